package com.lf.commons.db;

import com.lf.commons.core.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The base of the connectors: one JDBC connection to a database, made from PARAM_ properties
 * (PARAM_DB_HOST, PARAM_DB_PORT, PARAM_DB_NAME, PARAM_DB_USER, PARAM_DB_USER_PWD). A subclass
 * builds the URL of its database.
 */
public abstract class DatabaseConnector {
  protected Properties properties;
  protected final AbstractDatabaseManager manager;
  protected final Entry type;
  protected final String driver;
  protected final String databaseType;
  protected final Map<String, String> schemaNames = new HashMap<String, String>();
  protected Connection connection = null;
  protected boolean initialized = false;
  /** the id of the connection configuration this connector was made from */
  String configId = null;

  /**
   * @param properties the PARAM_ properties
   * @param manager the manager of the connector
   * @param type the connector type
   * @param driver the class of the JDBC driver
   * @param databaseType the database type, e.g. "derby"
   */
  protected DatabaseConnector(Properties properties, AbstractDatabaseManager manager, Entry type, String driver,
      String databaseType) {
    this.properties = properties;
    this.manager = manager;
    this.type = type;
    this.driver = driver;
    this.databaseType = databaseType;
  }

  /**
   * @return the JDBC URL of the database
   */
  public abstract String getUrl();

  /**
   * Connects to the URL, closing a former connection first.
   * @return 0 connected, 2 the credentials were refused, 1 any other failure
   */
  public int connect(String url) {
    disconnect();
    try {
      connection = openConnection(url);
      initialized = true;
      return 0;
    } catch (SQLException e) {
      String state = e.getSQLState();
      Log.log(Level.CONFIG, "Connecting to " + url + " failed: " + state + " " + e.getMessage());
      return ("08004".equals(state) || ((state != null) && state.startsWith("28"))) ? 2 : 1;
    }
  }

  /**
   * @return a new JDBC connection to the URL with the credentials of this connector
   */
  public Connection openConnection(String url) throws SQLException {
    /* load the driver class; a missing one is reported by DriverManager */
    isDriverAvailable();
    return DriverManager.getConnection(url, getConnectionProperties());
  }

  /**
   * @return a new connector of the class, made with the properties
   */
  static DatabaseConnector create(String className, Properties properties, AbstractDatabaseManager manager) {
    try {
      return (DatabaseConnector) Class.forName(className)
          .getConstructor(Properties.class, AbstractDatabaseManager.class).newInstance(properties, manager);
    } catch (Exception | LinkageError e) {
      throw new IllegalArgumentException("No connector " + className, e);
    }
  }

  /**
   * @return true when the JDBC driver loads
   */
  boolean isDriverAvailable() {
    try {
      Class.forName(driver);
      return true;
    } catch (Exception | LinkageError e) {
      return false;
    }
  }

  public Connection getConnection() {
    return connection;
  }

  /**
   * Closes the connection.
   * @return true when a connection was closed
   */
  public boolean disconnect() {
    if (connection == null) return false;
    DbUtils.closeConnection(connection);
    connection = null;
    return true;
  }

  public boolean isConnected() {
    try {
      return (connection != null) && !connection.isClosed();
    } catch (SQLException e) {
      return false;
    }
  }

  /**
   * @return true once the connector has been connected
   */
  public boolean isInitialized() {
    return initialized;
  }

  public boolean isActive() {
    return isConnected();
  }

  /**
   * @return the user and password for the driver
   */
  public Properties getConnectionProperties() {
    Properties props = new Properties();
    String user = properties.getProperty("PARAM_DB_USER");
    if (user != null) props.setProperty("user", user);
    String pwd = properties.getProperty("PARAM_DB_USER_PWD");
    if (pwd != null) props.setProperty("password", pwd);
    return props;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  public String getUserPassword() {
    return properties.getProperty("PARAM_DB_USER_PWD");
  }

  public String getHost() {
    return properties.getProperty("PARAM_DB_HOST", "");
  }

  /**
   * @return the host and port part of a server URL, e.g. localhost:1527
   */
  protected String getHostAndPort(String defaultPort) {
    String host = getHost();
    return (host.isEmpty() ? "localhost" : host) + ':' + properties.getProperty("PARAM_DB_PORT", defaultPort);
  }

  public String getDatabaseType() {
    return databaseType;
  }

  public AbstractDatabaseManager getManager() {
    return manager;
  }

  /**
   * @return the name of the connector type
   */
  public String getName() {
    return type.getName();
  }

  public String getStyle() {
    return type.getStyle();
  }

  /**
   * Writes the changed current row of an updatable result set.
   */
  public void updateRow(ResultSet rs) throws SQLException {
    rs.updateRow();
  }

  /**
   * Inserts the insert row of an updatable result set.
   */
  public void insertRow(ResultSet rs) throws SQLException {
    rs.insertRow();
  }

  /**
   * Maps a schema of the program to the schema of this database.
   */
  public void setSchemaName(String logical, String actual) {
    schemaNames.put(logical, actual);
  }

  /**
   * Qualifies the table in the statement with the schema it belongs to, as the manager's schema
   * filters say; the statement stays as it is when no schema takes the table.
   */
  public String qualifyStatement(String sql, String table) {
    String schema = (manager != null) ? manager.findSchema(table) : null;
    if (schema == null) return sql;
    String actual = schemaNames.getOrDefault(schema, schema);
    return sql.replaceAll("(?<![.\\w])" + Pattern.quote(table) + "\\b", Matcher.quoteReplacement(actual + '.' + table));
  }

  /**
   * @return the schemas (or, where the database has none, the catalogs) the database holds, in
   *         upper case
   */
  private Set<String> knownSchemas() throws SQLException {
    Set<String> known = new HashSet<String>();
    for (ResultSet rs : new ResultSet[] {connection.getMetaData().getSchemas(), connection.getMetaData().getCatalogs()}) {
      while (rs.next()) known.add(rs.getString(1).toUpperCase());
      rs.close();
    }
    return known;
  }

  /**
   * Creates those of the schemas of the program that the database lacks; failures are logged.
   */
  public void createSchemas(String[] schemas) {
    try (Statement st = connection.createStatement()) {
      Set<String> known = knownSchemas();
      for (String schema : schemas) {
        String actual = schemaNames.getOrDefault(schema, schema);
        if (!known.contains(actual.toUpperCase())) st.executeUpdate("CREATE SCHEMA " + actual);
      }
    } catch (SQLException e) {
      Log.log(Level.WARNING, "Creating the schemas failed: " + e.getMessage());
    }
  }

  /**
   * Grants all privileges on the tables of the schemas to every user, where the database lets
   * the connected user do so.
   */
  public void grantAccess(String[] schemas) {
    try (Statement st = connection.createStatement();
        ResultSet rs = connection.getMetaData().getTables(null, null, "%", new String[] {"TABLE"})) {
      Set<String> wanted = new HashSet<String>();
      for (String schema : schemas) wanted.add(schemaNames.getOrDefault(schema, schema).toUpperCase());
      while (rs.next()) {
        String schema = rs.getString("TABLE_SCHEM");
        if ((schema == null) || !wanted.contains(schema.toUpperCase())) continue;
        try {
          st.executeUpdate("GRANT ALL PRIVILEGES ON " + schema + '.' + rs.getString("TABLE_NAME") + " TO PUBLIC");
        } catch (SQLException e) {
          Log.log(Level.CONFIG, "Granting access failed: " + e.getMessage());
        }
      }
    } catch (SQLException e) {
      Log.log(Level.WARNING, "Granting access failed: " + e.getMessage());
    }
  }
}
