package com.lf.commons.swing.link;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Opens the {@link Hyperlink} of a table cell when the cell is clicked.
 */
public class HyperlinkOpener extends MouseAdapter {
  protected final JTable table;

  public HyperlinkOpener(JTable table) {
    this.table = table;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    int row = table.rowAtPoint(e.getPoint());
    int column = table.columnAtPoint(e.getPoint());
    if ((row < 0) || (column < 0)) return;
    Object value = table.getValueAt(row, column);
    if (value instanceof Hyperlink) ((Hyperlink) value).open();
  }
}
