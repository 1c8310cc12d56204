/*
 * Keeps two combos' item lists in step by calling ComboHelper.syncItems on every add, remove or
 * content change, so all three list events take the same path.
 */
package com.lf.commons.combo;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ComboSyncListener implements ListDataListener {

	/**
	 * Passed to ComboHelper.syncItems in this order on each event; the event details themselves
	 * are ignored.
	 */
	@SuppressWarnings("rawtypes")
	final JComboBox first;
	@SuppressWarnings("rawtypes")
	final JComboBox second;

	@SuppressWarnings("rawtypes")
	ComboSyncListener(JComboBox first, JComboBox second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		ComboHelper.syncItems(first, second, true);
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		ComboHelper.syncItems(first, second, true);
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		ComboHelper.syncItems(first, second, true);
	}

}
