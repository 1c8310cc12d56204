package com.lf.commons.core;

/**
 * Defaults that a system property of the same name overrides.
 */
public final class Defaults {

  private Defaults() {
  }

  /**
   * @return the system property of the key converted to the type of def, or def
   */
  public static Object get(String key, Object def) {
    String value = System.getProperty(key);
    if (value == null) return def;
    try {
      if (def instanceof Integer) return Integer.valueOf(value.trim());
    } catch (NumberFormatException e) {
      return def;
    }
    return (def instanceof Boolean) ? (Object) Boolean.valueOf(value.trim()) : value;
  }
}
