package com.lf.commons.table;

import java.awt.Component;

/**
 * Gives the text a cell value is sorted by; a column's renderer may implement it.
 */
public interface DisplayStringProvider {

  String toDisplayString(Object value, int row, int column, Component renderer);
}
