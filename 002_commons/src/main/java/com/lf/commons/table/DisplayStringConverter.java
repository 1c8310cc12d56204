package com.lf.commons.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableStringConverter;

/**
 * Converts cells to the text a row sorter compares: the display string of the column's renderer
 * when it is a {@link DisplayStringProvider}, else the value's text.
 */
public class DisplayStringConverter extends TableStringConverter {
  protected final JTable table;

  public DisplayStringConverter(JTable table) {
    this.table = table;
  }

  @Override
  public String toString(TableModel model, int row, int column) {
    Object value = model.getValueAt(row, column);
    int viewColumn = table.convertColumnIndexToView(column);
    TableCellRenderer renderer = (viewColumn < 0) ? null : table.getColumnModel().getColumn(viewColumn).getCellRenderer();
    if (renderer instanceof DisplayStringProvider) {
      return ((DisplayStringProvider) renderer).toDisplayString(value, row, column,
          (renderer instanceof Component) ? (Component) renderer : null);
    }
    return String.valueOf(value);
  }
}
