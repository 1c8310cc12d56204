package com.lf.commons.combo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class SelectionSyncListener implements ActionListener{
	
	@SuppressWarnings("rawtypes")
	final JComboBox source;
	@SuppressWarnings("rawtypes")
	final JComboBox target;
	
	@SuppressWarnings("rawtypes")
	SelectionSyncListener(JComboBox source, JComboBox target){
		this.source = source;
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection flows from target into source, despite the field names.
		source.setSelectedItem(target.getSelectedItem());
	}

}
