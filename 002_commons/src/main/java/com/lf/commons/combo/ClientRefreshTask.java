/*
 * Reruns ClientComboBox.populate later, on the event dispatch thread, via invokeLater.
 */
package com.lf.commons.combo;

class ClientRefreshTask implements Runnable {
	
	final ClientComboBox owner;
	
	ClientRefreshTask(ClientComboBox owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.populate();
	}

}
