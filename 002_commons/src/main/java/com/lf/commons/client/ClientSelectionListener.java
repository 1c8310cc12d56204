package com.lf.commons.client;

import com.lf.commons.combo.ComboItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts the id of the client chosen in the client combo into the client id field.
 */
class ClientSelectionListener implements ActionListener {
  final ClientEditor editor;

  ClientSelectionListener(ClientEditor editor) {
    this.editor = editor;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ComboItem item = (ComboItem) editor.clientCombo.getSelectedItem();
    String id = (item != null) ? String.valueOf(item.getValue()) : null;
    if ((id != null) && !id.equals(editor.clientIdField.getText())) editor.clientIdField.setText(id);
  }
}
