package com.lf.commons.ui.combo;

import com.lf.commons.combo.ComboItem;

import java.util.Locale;

import javax.swing.JComboBox;

/**
 * Helpers for combos of ComboItems.
 */
public final class ComboUtils {

  private ComboUtils() {
  }

  /**
   * Fills the combo with the ISO 3166 country codes.
   * @param selected the code to select, may be null
   * @param empty add an empty first item
   */
  public static void fillCountryCodes(JComboBox combo, String selected, boolean empty) {
    if (empty) combo.addItem(new ComboItem("", ""));
    for (String code : Locale.getISOCountries()) combo.addItem(new ComboItem(code, code));
    if (selected != null) {
      ComboItem item = findItem(combo, selected);
      if (item != null) combo.setSelectedItem(item);
    }
  }

  /**
   * @return the first item of the combo with the value, or null
   */
  public static ComboItem findItem(JComboBox combo, Object value) {
    for (int i = 0; i < combo.getItemCount(); i++) {
      Object item = combo.getItemAt(i);
      if ((item instanceof ComboItem) && ((ComboItem) item).getValue().equals(value)) return (ComboItem) item;
    }
    return null;
  }
}
