package com.lf.commons.client;

import com.lf.commons.combo.ComboItem;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Locale;

/**
 * Puts the name of the country chosen in the country code combo into the country field when the
 * combo loses the focus.
 */
class CountryCodeFocusListener extends FocusAdapter {
  final ClientEditor editor;

  CountryCodeFocusListener(ClientEditor editor) {
    this.editor = editor;
  }

  @Override
  public void focusLost(FocusEvent e) {
    ComboItem item = (ComboItem) editor.countryCodeCombo.getSelectedItem();
    String code = (item != null) ? String.valueOf(item.getValue()) : "";
    if (!code.isEmpty()) editor.countryField.setText(new Locale("", code).getDisplayCountry(Locale.ENGLISH));
  }
}
