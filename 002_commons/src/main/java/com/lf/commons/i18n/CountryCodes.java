package com.lf.commons.i18n;

import java.util.Locale;

/**
 * Looks up ISO 3166 country codes.
 */
public class CountryCodes {

  /**
   * @param country the name of the country in the locale, case ignored
   * @param locale the locale of the name
   * @return the ISO 3166 code of the country
   * @throws IllegalArgumentException when no country has the name
   */
  public String lookupCountryCode(String country, Locale locale) {
    for (String code : Locale.getISOCountries()) {
      if (new Locale("", code).getDisplayCountry(locale).equalsIgnoreCase(country)) return code;
    }
    throw new IllegalArgumentException("Unknown country " + country);
  }
}
