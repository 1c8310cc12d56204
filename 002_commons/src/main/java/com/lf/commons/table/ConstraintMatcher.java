package com.lf.commons.table;

/**
 * Decides whether a cell value meets a constraint; a column's renderer may implement it.
 */
public interface ConstraintMatcher {

  boolean matchesConstraint(Constraint constraint, Object value);
}
