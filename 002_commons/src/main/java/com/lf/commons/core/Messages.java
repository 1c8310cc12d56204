package com.lf.commons.core;

import com.lf.commons.db.DatabaseConnector;

import java.awt.Component;
import java.awt.Container;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Reads the texts of a class from its resource bundle, a properties file named after the class.
 */
public final class Messages {

  private Messages() {
  }

  private static ResourceBundle bundle(Class cls) {
    try {
      return ResourceBundle.getBundle(cls.getName());
    } catch (MissingResourceException e) {
      return null;
    }
  }

  /**
   * @return the text of the key in the bundle of the class, or the key when it is missing
   */
  public static String getString(Class cls, String key) {
    ResourceBundle b = bundle(cls);
    return ((b != null) && b.containsKey(key)) ? b.getString(key) : key;
  }

  /**
   * Reads a text that may differ between databases: key.databaseType first, then the plain key
   * when fallback is set.
   * @return the text, or null when none is found
   */
  public static String getDbString(Class cls, String key, DatabaseConnector connector, boolean fallback) {
    ResourceBundle b = bundle(cls);
    if (b == null) return null;
    String dbKey = key + '.' + connector.getDatabaseType();
    if (b.containsKey(dbKey)) return b.getString(dbKey);
    return (fallback && b.containsKey(key)) ? b.getString(key) : null;
  }

  /**
   * Gives every component named *_I18N whose name is a key of the bundle of the class that text.
   */
  public static void localize(Container container, Class cls) {
    ResourceBundle b = bundle(cls);
    if (b == null) return;
    for (Component c : container.getComponents()) {
      String name = c.getName();
      if ((name != null) && name.endsWith("_I18N") && b.containsKey(name)) {
        if (c instanceof JLabel) ((JLabel) c).setText(b.getString(name));
        else if (c instanceof AbstractButton) ((AbstractButton) c).setText(b.getString(name));
      }
      if (c instanceof Container) localize((Container) c, cls);
    }
  }
}
