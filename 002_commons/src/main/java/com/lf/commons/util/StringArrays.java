package com.lf.commons.util;

/**
 * String array helpers.
 */
public final class StringArrays {

  private StringArrays() {
  }

  /**
   * @return true when the array holds a string equal to the value
   */
  public static boolean contains(String value, String[] array) {
    for (String s : array) {
      if (s.equals(value)) return true;
    }
    return false;
  }
}
