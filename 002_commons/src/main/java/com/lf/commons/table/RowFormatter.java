package com.lf.commons.table;

/**
 * Turns a raw row into the cells shown in a table.
 */
public interface RowFormatter {

  Object[] formatRow(Object[] input);
}
