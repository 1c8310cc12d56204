package com.lf.commons.db;

import com.lf.commons.config.Configuration;
import com.lf.commons.config.ConfigurationUtils;
import com.lf.commons.util.ObjectMap;

import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The base of a program's database manager: the schemas of the program, the connector types, the
 * stored connections, the managed data sources, the connectors and the way they connect.
 */
public abstract class AbstractDatabaseManager {
  /** the connection configurations by id, in the order added */
  protected final Map<String, ConnectionConfig> connectionConfigs = new LinkedHashMap<String, ConnectionConfig>();
  protected final Vector<Entry> connectorTypes = new Vector<Entry>();
  protected final Vector<ManagedDataSource> dataSources = new Vector<ManagedDataSource>();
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
   * Adds a connector type; the first one added is the default type.
   */
  public void addConnectorType(Entry type) {
    if (!connectorTypes.contains(type)) connectorTypes.addElement(type);
  }

  public Entry[] getConnectorTypes() {
    return connectorTypes.toArray(new Entry[0]);
  }

  public void addDataSource(ManagedDataSource dataSource) {
    dataSources.addElement(dataSource);
  }

  /**
   * @param id the connector class the data source serves
   * @return the first data source of the id, or null
   */
  public ManagedDataSource getDataSource(String id) {
    ManagedDataSource[] found = getDataSources(id);
    return (found.length > 0) ? found[0] : null;
  }

  /**
   * @return the data sources serving the connector class
   */
  public ManagedDataSource[] getDataSources(String connectorClass) {
    Vector<ManagedDataSource> found = new Vector<ManagedDataSource>();
    for (ManagedDataSource ds : dataSources) {
      if (ds.getId().equals(connectorClass)) found.addElement(ds);
    }
    return found.toArray(new ManagedDataSource[0]);
  }

  public ManagedDataSource[] getAllDataSources() {
    return dataSources.toArray(new ManagedDataSource[0]);
  }

  /**
   * Adds the connection, replacing the one with the same id.
   */
  public void putConnection(String id, ConnectionConfig config) {
    connectionConfigs.put(id, config);
  }

  public ConnectionConfig[] getConnectionConfigs() {
    return connectionConfigs.values().toArray(new ConnectionConfig[0]);
  }

  public ConnectionConfig findConfiguration(String id) {
    return connectionConfigs.get(id);
  }

  /**
   * Adds a connection of the default connector type for every client that has none yet, with the
   * client id as id and the client name as name.
   * @param clients the client names by id
   */
  public void addDefaultConnections(ObjectMap clients) {
    if (connectorTypes.isEmpty()) return;
    for (Map.Entry<String, Object> client : clients.entrySet()) {
      if (connectionConfigs.containsKey(client.getKey())) continue;
      Configuration settings = new Configuration();
      settings.set("VAR_CONNECTION_NAME", String.valueOf(client.getValue()));
      settings.set("VAR_CONNECTOR_CLASS", connectorTypes.firstElement().getCode());
      putConnection(client.getKey(), new ConnectionConfig(client.getKey(), settings, this));
    }
  }

  /**
   * Makes and registers a connector of the configuration's connector class from its PARAM_
   * settings.
   * @param connect connect it at once
   */
  public DatabaseConnector createConnector(ConnectionConfig config, boolean connect) {
    Configuration params = new Configuration();
    ConfigurationUtils.copy(config.getSettings(), params, "PARAM_", false);
    DatabaseConnector connector = DatabaseConnector.create(config.getConnectorClass(null),
        ConfigurationUtils.toProperties(params), this);
    connector.configId = config.getId(null);
    addConnector(connector);
    if (connect) connect(connector, true, null, false);
    return connector;
  }

  /**
   * Registers the connector.
   */
  public void addConnector(DatabaseConnector connector) {
    if (!connectors.contains(connector)) connectors.addElement(connector);
  }

  /**
   * @return the connector last made from the configuration with the id, or null
   */
  public DatabaseConnector findConnector(String configId) {
    for (int i = connectors.size() - 1; i >= 0; i--) {
      if (configId.equals(connectors.elementAt(i).configId)) return connectors.elementAt(i);
    }
    return null;
  }

  /**
   * @return the configuration the connector was made from, else the first one of its class
   */
  public ConnectionConfig getConfiguration(DatabaseConnector connector) {
    if (connector.configId != null) return connectionConfigs.get(connector.configId);
    for (ConnectionConfig config : connectionConfigs.values()) {
      if (connector.getClass().getName().equals(config.getConnectorClass(null))) return config;
    }
    return null;
  }

  /**
   * @return the name to show for the connector: its connection's name, else its type's name
   */
  public String getDisplayName(DatabaseConnector connector) {
    ConnectionConfig config = getConfiguration(connector);
    return (config != null) ? config.getName(connector.getName()) : connector.getName();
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
