/*
 * Fixes the PostgreSQL driver, the type entry and the server URL; connecting, credentials and
 * schema handling stay in the base class.
 */
package com.lf.commons.db.postgresql;

import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.Entry;

import java.util.Properties;

/**
 * Connects to PostgreSQL: jdbc:postgresql://HOST:PORT/NAME.
 */
public class PostgreSQLConnector extends DatabaseConnector {

  public PostgreSQLConnector(Properties properties, AbstractDatabaseManager manager) {
    super(properties, manager, getConnectorType(), "org.postgresql.Driver", "postgresql");
  }

  public static Entry getConnectorType() {
    return new Entry(PostgreSQLConnector.class.getName(), "PostgreSQL", null, true);
  }

  @Override
  public String getUrl() {
    return "jdbc:postgresql://" + getHostAndPort("5432") + '/' + properties.getProperty("PARAM_DB_NAME", "");
  }
}
