package com.lf.commons.db;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.ui.SwingUtils;
import com.lf.commons.ui.combo.ComboUtils;

import java.awt.Component;
import java.awt.Container;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Binds the fields of a form to the columns of a result set: a component named textField_COL or
 * comboBox_COL stands for the column COL.
 */
public class RecordBinder {
  protected final String name;
  protected final Map<String, JComponent> fields = new LinkedHashMap<String, JComponent>();

  /**
   * @param name the name of the binder
   */
  public RecordBinder(String name) {
    this.name = name;
  }

  /**
   * Binds the named components inside the container.
   */
  public void bind(DatabaseConnector connector, ResultSet rs, Container container) {
    for (Component c : container.getComponents()) {
      String n = c.getName();
      if ((n != null) && (c instanceof JTextComponent) && n.startsWith("textField_")) {
        fields.put(n.substring(10), (JComponent) c);
      } else if ((n != null) && (c instanceof JComboBox) && n.startsWith("comboBox_")) {
        fields.put(n.substring(9), (JComponent) c);
      } else if (c instanceof Container) {
        bind(connector, rs, (Container) c);
      }
    }
  }

  /**
   * @return true when every bound column is in the result set
   */
  public boolean prepare(ResultSet rs) {
    try {
      for (String column : fields.keySet()) rs.findColumn(column);
      return true;
    } catch (SQLException e) {
      return false;
    }
  }

  /**
   * Fills the fields from the current row.
   */
  public boolean readFields(ResultSet rs) throws SQLException {
    for (Map.Entry<String, JComponent> e : fields.entrySet()) {
      String value = rs.getString(e.getKey());
      if (e.getValue() instanceof JComboBox) {
        ((JComboBox) e.getValue()).setSelectedItem(ComboUtils.findItem((JComboBox) e.getValue(), value));
      } else {
        ((JTextComponent) e.getValue()).setText((value != null) ? value : "");
      }
    }
    return true;
  }

  /**
   * Updates the current row from the fields.
   */
  public boolean writeFields(ResultSet rs) throws SQLException {
    for (Map.Entry<String, JComponent> e : fields.entrySet()) {
      String value;
      if (e.getValue() instanceof JComboBox) {
        ComboItem item = (ComboItem) ((JComboBox) e.getValue()).getSelectedItem();
        value = (item != null) ? String.valueOf(item.getValue()) : "";
      } else {
        value = ((JTextComponent) e.getValue()).getText();
      }
      rs.updateString(e.getKey(), value);
    }
    return true;
  }

  /**
   * Clears the modified marks of the fields.
   */
  public void clearModified() {
    for (JComponent field : fields.values()) SwingUtils.clearModifiedMarker(field);
  }
}
