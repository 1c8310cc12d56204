package com.lf.commons.util;

/**
 * String helpers.
 */
public final class StringUtils {

  private StringUtils() {
  }

  /**
   * @return the text with every occurrence of search replaced
   */
  public static String replace(String text, String search, String replacement) {
    return (text == null) ? null : text.replace(search, String.valueOf(replacement));
  }
}
