package com.lf.commons.db.javadb;

import com.lf.commons.core.Log;
import com.lf.commons.db.ManagedDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * An embedded Derby database that the program boots and shuts down, with the credentials of the
 * PARAM_ properties, or the ones a login was accepted with last.
 */
public class JavaDBDataSource implements ManagedDataSource {
  protected final Properties properties;
  protected boolean running = false;

  public JavaDBDataSource(Properties properties) {
    this.properties = properties;
  }

  @Override
  public String getId() {
    return JavaDBEmbeddedConnector.class.getName();
  }

  public String getUrl() {
    return "jdbc:derby:" + JavaDBEmbeddedConnector.getDatabasePath(properties);
  }

  private Connection open(String url, String user, String password) throws SQLException {
    Properties props = new Properties();
    if (user != null) props.setProperty("user", user);
    if (password != null) props.setProperty("password", password);
    return DriverManager.getConnection(url, props);
  }

  private Connection open(String suffix) throws SQLException {
    return open(getUrl() + suffix, properties.getProperty("PARAM_DB_USER"), properties.getProperty("PARAM_DB_USER_PWD"));
  }

  /**
   * Boots the database, creating it when PARAM_DB_CREATE is set.
   */
  @Override
  public boolean start() {
    boolean create = Boolean.parseBoolean(properties.getProperty("PARAM_DB_CREATE"));
    try (Connection c = open(create ? ";create=true" : "")) {
      running = true;
    } catch (SQLException e) {
      Log.log(Level.WARNING, "Starting " + getUrl() + " failed: " + e.getMessage());
    }
    return running;
  }

  /**
   * Shuts the database down.
   */
  @Override
  public boolean stop() {
    try (Connection c = open(";shutdown=true")) {
      Log.log(Level.WARNING, "Shutting down " + getUrl() + " did not report");
    } catch (SQLException e) {
      /* 08006: shut down; XJ004: no such database */
      if ("08006".equals(e.getSQLState()) || "XJ004".equals(e.getSQLState())) running = false;
      else Log.log(Level.WARNING, "Stopping " + getUrl() + " failed: " + e.getMessage());
    }
    return !running;
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public boolean isAvailable() {
    try {
      Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
      return true;
    } catch (Exception | LinkageError e) {
      return false;
    }
  }

  private File getFolder() {
    String folder = properties.getProperty("PARAM_DB_FOLDER", "");
    return new File(folder.isEmpty() ? System.getProperty("derby.system.home", System.getProperty("user.dir")) : folder);
  }

  @Override
  public boolean isEnabled() {
    return getFolder().canWrite();
  }

  @Override
  public boolean isReady() {
    return running && new File(getFolder(), properties.getProperty("PARAM_DB_NAME", "")).isDirectory();
  }

  /**
   * Keeps the credentials a login was accepted with, in memory only: the database is booted and
   * shut down with them from then on.
   */
  public void keepCredentials(String user, String password) {
    if (user != null) properties.setProperty("PARAM_DB_USER", user);
    if (password != null) properties.setProperty("PARAM_DB_USER_PWD", password);
  }

  @Override
  public boolean checkCredentials(String user, String password) {
    try (Connection c = open(getUrl(), user, password)) {
      keepCredentials(user, password);
      return true;
    } catch (SQLException e) {
      return false;
    }
  }
}
