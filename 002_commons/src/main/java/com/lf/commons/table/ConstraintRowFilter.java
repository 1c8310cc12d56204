package com.lf.commons.table;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Keeps the rows whose value in a column meets a constraint, as the column's renderer decides when
 * it is a {@link ConstraintMatcher}; else the value must equal the constraint's value.
 */
public class ConstraintRowFilter extends RowFilter<TableModel, Integer> {
  protected final JTable table;
  protected final int column;
  protected final Constraint constraint;

  /**
   * @param column the model column
   */
  public ConstraintRowFilter(JTable table, int column, Constraint constraint) {
    this.table = table;
    this.column = column;
    this.constraint = constraint;
  }

  @Override
  public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
    Object value = entry.getValue(column);
    TableCellRenderer renderer = table.getColumnModel().getColumn(table.convertColumnIndexToView(column)).getCellRenderer();
    if (renderer instanceof ConstraintMatcher) return ((ConstraintMatcher) renderer).matchesConstraint(constraint, value);
    return String.valueOf(constraint.getValue()).equals(String.valueOf(value));
  }
}
