package com.lf.commons.i18n;

import java.util.Locale;

/**
 * Locale helpers.
 */
public final class LocaleUtils {

  private LocaleUtils() {
  }

  /**
   * Parses a locale of the form language_COUNTRY, where the language may be an ISO 639-2 code,
   * e.g. "eng_US".
   */
  public static Locale parseLocale(String text) {
    String[] parts = text.split("_", 2);
    String language = parts[0];
    for (String code : Locale.getISOLanguages()) {
      if (new Locale(code).getISO3Language().equals(language)) language = code;
    }
    return new Locale(language, (parts.length > 1) ? parts[1] : "");
  }
}
