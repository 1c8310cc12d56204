package com.lf.commons.table;

/**
 * A condition on the values of a column: EQUALS a value, or IN an array of values.
 */
public class Constraint {
  public static final int EQUALS = 1;
  public static final int IN = 2;

  protected final int type;
  protected final Object value;

  public Constraint(int type, Object value) {
    this.type = type;
    this.value = value;
  }

  public int getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  /**
   * @return the name of the constraint type
   */
  public static String typeName(int type) {
    return (type == EQUALS) ? "EQUALS" : (type == IN) ? "IN" : "TYPE " + type;
  }
}
