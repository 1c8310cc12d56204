package com.lf.commons.db;

import com.lf.commons.access.AccessPolicy;
import com.lf.commons.config.Configuration;

/**
 * The stored settings of one connection: VAR_ settings for the program, PARAM_ settings for the
 * connector.
 */
public class ConnectionConfig {
  protected final Configuration settings;
  protected final AbstractDatabaseManager manager;

  /**
   * @param id the id of the connection, kept as VAR_CONNECTION_ID in the settings
   */
  public ConnectionConfig(String id, Configuration settings, AbstractDatabaseManager manager) {
    this.settings = settings;
    this.manager = manager;
    settings.set("VAR_CONNECTION_ID", id);
  }

  private String string(String key, String def) {
    return (String) settings.get(key, String.class, def);
  }

  public String getId(String def) {
    return string("VAR_CONNECTION_ID", def);
  }

  public String getName(String def) {
    return string("VAR_CONNECTION_NAME", def);
  }

  public String getConnectorClass(String def) {
    return string("VAR_CONNECTOR_CLASS", def);
  }

  public String getHost(String def) {
    return string("PARAM_DB_HOST", def);
  }

  /**
   * @return the schema of the database that the schema of the program maps to
   */
  public String getSchema(String name) {
    Configuration schemas = (Configuration) settings.get("PARAM_DB_SCHEMAS", Configuration.class, null);
    return (schemas != null) ? (String) schemas.get(name, String.class, name) : name;
  }

  /**
   * @return the timeout in seconds
   */
  public int getTimeout(int def) {
    return settings.getInt("VAR_TIMEOUT", def);
  }

  public boolean isPromptParameters(boolean def) {
    return settings.getBoolean("VAR_PROMPT_PARAMETERS", def);
  }

  public boolean isReconnect(boolean def) {
    return settings.getBoolean("VAR_RECONNECT", def);
  }

  public boolean isKeepAlive(boolean def) {
    return settings.getBoolean("VAR_KEEP_ALIVE", def);
  }

  public boolean isPingKeepAlive(boolean def) {
    return settings.getBoolean("VAR_PING_KEEP_ALIVE", def);
  }

  /**
   * @return the keep-alive interval in seconds
   */
  public int getKeepAliveInterval(int def) {
    return settings.getInt("VAR_KEEP_ALIVE_INTERVAL", def);
  }

  public Configuration getSettings() {
    return settings;
  }

  public AbstractDatabaseManager getManager() {
    return manager;
  }

  public void setCachedPassword(String password) {
    settings.set("PARAM_DB_USER_PWD", password);
  }

  /**
   * @return true when the connector class and its JDBC driver load
   */
  public boolean isAvailable() {
    try {
      return DatabaseConnector.create(getConnectorClass(null), new java.util.Properties(), null).isDriverAvailable();
    } catch (RuntimeException e) {
      return false;
    }
  }

  /**
   * @param schemas the schemas of the program
   * @param policy the policy to ask, may be null
   * @return null when the connection may be opened, else the reason
   */
  public String validate(String[] schemas, AccessPolicy policy) {
    if (!isAvailable()) return "The connector " + getConnectorClass("") + " is not available";
    if ((policy != null) && !policy.isConnectionAllowed(0, this)) return "The connection is not allowed";
    return null;
  }
}
