package com.lf.commons.config;

import java.util.Map;
import java.util.Properties;

/**
 * Copies settings between configurations and properties.
 */
public final class ConfigurationUtils {

  private ConfigurationUtils() {
  }

  /**
   * Copies the settings whose keys start with the prefix.
   * @param strip leave the prefix out of the copied keys
   */
  public static void copy(Configuration from, Configuration to, String prefix, boolean strip) {
    for (Map.Entry<String, String> e : from.values.entrySet()) {
      if (e.getKey().startsWith(prefix)) {
        to.set(strip ? e.getKey().substring(prefix.length()) : e.getKey(), e.getValue());
      }
    }
  }

  public static Properties toProperties(Configuration config) {
    Properties props = new Properties();
    props.putAll(config.values);
    return props;
  }

  public static Configuration fromProperties(Properties props) {
    Configuration config = new Configuration();
    for (String key : props.stringPropertyNames()) config.set(key, props.getProperty(key));
    return config;
  }

  /**
   * Sets the defaults whose keys the configuration does not hold yet.
   */
  public static void merge(Configuration defaults, Configuration into) {
    for (Map.Entry<String, String> e : defaults.values.entrySet()) {
      if (!into.values.containsKey(e.getKey())) into.set(e.getKey(), e.getValue());
    }
  }
}
