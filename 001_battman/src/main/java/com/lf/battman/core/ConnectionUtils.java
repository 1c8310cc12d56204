package com.lf.battman.core;

import com.lf.commons.config.Configuration;
import com.lf.commons.config.ConfigurationUtils;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.Entry;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;

import java.awt.Component;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Helpers for the program's connections.
 */
public final class ConnectionUtils {
  private static final String PASSWORD_CHARS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

  private ConnectionUtils() {
  }

  /**
   * @return the PARAM_ settings of the embedded connection, its defaults applied; without one, the
   *         defaults of the embedded database with a new password
   */
  public static Properties getDefaultProperties(AbstractDatabaseManager manager) {
    for (ConnectionConfig config : manager.getConnectionConfigs()) {
      if (JavaDBEmbeddedConnector.class.getName().equals(config.getConnectorClass(null))) {
        ((DatabaseManager) manager).applyDefaults(config);
        Configuration params = new Configuration();
        ConfigurationUtils.copy(config.getSettings(), params, "PARAM_", false);
        return ConfigurationUtils.toProperties(params);
      }
    }
    String pwd = generatePassword();
    return JavaDBEmbeddedConnector.createDefaults(AppContext.getInstance().getDatabaseName(),
        DatabaseManager.ADMIN_USER, pwd, DatabaseManager.DEFAULT_USER, "", false,
        DatabaseManager.CIPHER_TRANSFORMATION, pwd, "");
  }

  /**
   * @return the default connections and one connection of every other connector type
   */
  public static ConnectionConfig[] getConnections(AbstractDatabaseManager manager) {
    Vector<ConnectionConfig> conns = new Vector<ConnectionConfig>();
    for (ConnectionConfig config : getDefaultConnections(manager)) conns.addElement(config);
    Entry[] types = manager.getConnectorTypes();
    for (int i = 1; i < types.length; i++) {
      ConnectionConfig config = manager.findConfiguration(types[i].getCode());
      if (config == null) {
        Configuration settings = new Configuration();
        settings.set("VAR_CONNECTION_NAME", types[i].getName());
        settings.set("VAR_CONNECTOR_CLASS", types[i].getCode());
        config = new ConnectionConfig(types[i].getCode(), settings, manager);
        ((DatabaseManager) manager).applyDefaults(config);
      }
      conns.addElement(config);
    }
    return conns.toArray(new ConnectionConfig[0]);
  }

  /**
   * @return the manager's connections of the default connector type, their defaults applied
   */
  public static ConnectionConfig[] getDefaultConnections(AbstractDatabaseManager manager) {
    Vector<ConnectionConfig> conns = new Vector<ConnectionConfig>();
    String type = manager.getConnectorTypes()[0].getCode();
    for (ConnectionConfig config : manager.getConnectionConfigs()) {
      if (type.equals(config.getConnectorClass(null))) {
        ((DatabaseManager) manager).applyDefaults(config);
        conns.addElement(config);
      }
    }
    return conns.toArray(new ConnectionConfig[0]);
  }

  /**
   * Shows a message over the main window.
   * @param button the text of the button that confirms, null for a plain message
   * @return 0 when OK or the button was chosen
   */
  public static int showMessage(String title, String message, String button) {
    Component parent = AppContext.getInstance().getMainWindow();
    if (button == null) {
      JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
      return 0;
    }
    Object[] options = {button, UIManager.getString("OptionPane.cancelButtonText")};
    return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
        JOptionPane.WARNING_MESSAGE, null, options, options[0]);
  }

  /**
   * @return a random password of 16 letters and digits
   */
  public static String generatePassword() {
    SecureRandom random = new SecureRandom();
    StringBuilder sb = new StringBuilder(16);
    for (int i = 0; i < 16; i++) sb.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
    return sb.toString();
  }
}
