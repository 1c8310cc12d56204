/*
 * On each action event, copies the source combo's selected item into the target combo, so the same
 * item object, not its index, becomes selected there.
 */
package com.lf.commons.combo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class SelectionSyncListener implements ActionListener{
	
	@SuppressWarnings("rawtypes")
	final JComboBox target;
	@SuppressWarnings("rawtypes")
	final JComboBox source;
	
	@SuppressWarnings("rawtypes")
	SelectionSyncListener(JComboBox target, JComboBox source){
		this.target = target;
		this.source = source;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		target.setSelectedItem(source.getSelectedItem());
	}

}
