package com.lf.commons.db;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The base of a program's database manager: the schemas of the program, the connectors and the
 * way they connect.
 */
public abstract class AbstractDatabaseManager {
  protected final Vector<String> schemas = new Vector<String>();
  protected final Map<String, String[]> schemaFilters = new HashMap<String, String[]>();
  protected final Vector<DatabaseConnector> connectors = new Vector<DatabaseConnector>();

  /**
   * Sets which tables a schema takes.
   * @param include the pattern of the tables taken, null for all
   * @param exclude the pattern of the tables left out, null for none
   */
  public void setSchemaFilter(String schema, String include, String exclude) {
    schemaFilters.put(schema, new String[] {include, exclude});
  }

  public void addSchema(String name) {
    if (!schemas.contains(name)) schemas.addElement(name);
  }

  public String[] getSchemas() {
    return schemas.toArray(new String[0]);
  }

  /**
   * @return the first schema whose filter takes the table, or null
   */
  public String findSchema(String table) {
    for (String schema : schemas) {
      String[] filter = schemaFilters.get(schema);
      if ((filter == null) || (((filter[0] == null) || table.matches(filter[0]))
          && ((filter[1] == null) || !table.matches(filter[1])))) return schema;
    }
    return null;
  }

  /**
   * Registers the connector.
   */
  public void addConnector(DatabaseConnector connector) {
    if (!connectors.contains(connector)) connectors.addElement(connector);
  }

  /**
   * @return the name to show for the connector
   */
  public String getDisplayName(DatabaseConnector connector) {
    return connector.getName();
  }

  /**
   * @return a new JDBC connection to the database of the connector
   */
  public Connection openConnection(DatabaseConnector connector) {
    return getJdbcConnection(connector, connector.getUrl());
  }

  /**
   * Checks the connection of each connected connector and disconnects those that broke.
   */
  public void keepAlive() {
    for (DatabaseConnector connector : connectors.toArray(new DatabaseConnector[0])) {
      try {
        if (connector.isConnected() && !connector.getConnection().isValid(5)) disconnect(connector);
      } catch (Exception e) {
        disconnect(connector);
      }
    }
  }

  /**
   * Connects the connector.
   * @param doProps also prepare the database (schemas, access, version)
   * @param doParams TRUE asks for the parameters, FALSE does not, null as configured
   * @param doDefaults allow the extra sessions chosen in the parameter dialog
   * @return true when connected
   */
  public abstract boolean connect(DatabaseConnector connection, boolean doProps, Boolean doParams,
      boolean doDefaults);

  public abstract boolean disconnect(DatabaseConnector connection);

  public abstract boolean applyConnectionSettings(DatabaseConnector connection);

  /**
   * @return a new JDBC connection of the connector to the URL, or null
   */
  public abstract Connection getJdbcConnection(DatabaseConnector connection, String dbUrl);
}
