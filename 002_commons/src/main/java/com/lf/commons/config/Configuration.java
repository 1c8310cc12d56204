package com.lf.commons.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * An ordered map of settings with String keys. A nested configuration is stored under its key
 * as a prefix: "connections.1." + "PARAM_DB_HOST", and read back the same way.
 */
public class Configuration {
  protected final Map<String, String> values = new LinkedHashMap<String, String>();

  /**
   * @param type String, Integer, Boolean or Configuration
   * @return the value of the key as the type, or def when it is missing or invalid
   */
  public Object get(String key, Class type, Object def) {
    if (type == Configuration.class) {
      Configuration nested = new Configuration();
      for (Map.Entry<String, String> e : values.entrySet()) {
        if (e.getKey().startsWith(key) && (e.getKey().length() > key.length())) {
          nested.values.put(e.getKey().substring(key.length()), e.getValue());
        }
      }
      return nested.values.isEmpty() ? def : nested;
    }
    String value = values.get(key);
    if (value == null) return def;
    try {
      if (type == Integer.class) return Integer.valueOf(value.trim());
    } catch (NumberFormatException e) {
      return def;
    }
    return (type == Boolean.class) ? (Object) Boolean.valueOf(value.trim()) : value;
  }

  public int getInt(String key, int def) {
    return ((Integer) get(key, Integer.class, Integer.valueOf(def))).intValue();
  }

  public boolean getBoolean(String key, boolean def) {
    return ((Boolean) get(key, Boolean.class, Boolean.valueOf(def))).booleanValue();
  }

  /**
   * Sets the value of the key; null removes it.
   */
  public void set(String key, String value) {
    if (value == null) values.remove(key);
    else values.put(key, value);
  }

  public void set(String key, int value) {
    set(key, String.valueOf(value));
  }

  public void set(String key, boolean value) {
    set(key, String.valueOf(value));
  }

  /**
   * Stores the nested configuration under the key, replacing the one stored before.
   */
  public void set(String key, Configuration value) {
    for (Iterator<String> it = values.keySet().iterator(); it.hasNext();) {
      if (it.next().startsWith(key)) it.remove();
    }
    for (Map.Entry<String, String> e : value.values.entrySet()) values.put(key + e.getKey(), e.getValue());
  }

  /**
   * @return true when the key holds a value or a nested configuration
   */
  public boolean contains(String key) {
    for (String k : values.keySet()) {
      if (k.startsWith(key)) return true;
    }
    return false;
  }

  public void clear() {
    values.clear();
  }

  /**
   * Replaces the settings with those of the properties file.
   */
  public void load(File file) throws IOException {
    Properties props = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      props.load(in);
    }
    clear();
    for (String key : props.stringPropertyNames()) values.put(key, props.getProperty(key));
  }

  /**
   * Saves the settings as a properties file.
   */
  public void save(File file) throws IOException {
    try (OutputStream out = new FileOutputStream(file)) {
      ConfigurationUtils.toProperties(this).store(out, null);
    }
  }
}
