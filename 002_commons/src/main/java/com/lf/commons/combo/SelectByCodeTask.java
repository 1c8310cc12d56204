/*
 * Carries a code and notify flag so EntryComboBox.selectByCode can run again on the event dispatch
 * thread.
 */
package com.lf.commons.combo;

class SelectByCodeTask implements Runnable {
	
	final EntryComboBox owner;
	final String code;
	final boolean notify;
	
	SelectByCodeTask(EntryComboBox owner, String code, boolean notify) {
		this.owner = owner;
		this.code = code;
		this.notify = notify;
	}
	
	@Override
	public void run() {
		owner.selectByCode(code, notify);
	}
}
