/*
 * Replays EntryComboBox.selectNullItem with its notify flag once on the event dispatch thread.
 */
package com.lf.commons.combo;

class SelectNullItemTask implements Runnable {
	
	final EntryComboBox owner;
	final boolean notify;
	
	SelectNullItemTask(EntryComboBox owner, boolean notify) {
		this.owner = owner;
		this.notify = notify;
	}

	@Override
	public void run() {
		owner.selectNullItem(notify);
	}
}
