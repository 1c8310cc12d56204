package com.lf.commons.table.render;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The base of the library's cell renderers.
 */
public class BaseCellRenderer extends DefaultTableCellRenderer {
}
