package com.lf.commons.i18n;

/**
 * Hands out the internationalization services by name.
 */
public final class I18nRegistry {
  /** the name of the CountryCodes service */
  public static final String COUNTRY_CODES = "COUNTRY_CODES";

  private static final I18nRegistry INSTANCE = new I18nRegistry();

  private final CountryCodes countryCodes = new CountryCodes();

  private I18nRegistry() {
  }

  public static I18nRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * @param name the name of the service
   * @return the service, or null when unknown
   */
  public Object request(String name) {
    return COUNTRY_CODES.equals(name) ? countryCodes : null;
  }
}
