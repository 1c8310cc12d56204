package com.lf.commons.util;

/**
 * System helpers.
 */
public final class SystemUtils {

  private SystemUtils() {
  }

  /**
   * @return true when the system property NetworkServerEnabled is true
   */
  public static boolean isNetworkServerEnabled() {
    return Boolean.getBoolean("NetworkServerEnabled");
  }

  /**
   * @param line add the line number
   * @return the class and method that called the caller of this method
   */
  public static String getCallerName(boolean line) {
    StackTraceElement[] stack = new Throwable().getStackTrace();
    if (stack.length < 3) return "?";
    StackTraceElement e = stack[2];
    return e.getClassName() + '.' + e.getMethodName() + (line ? ":" + e.getLineNumber() : "");
  }
}
