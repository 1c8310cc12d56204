/*
 * Fixes the MySQL driver, the type entry and the server URL; the base class does the connecting
 * with the PARAM_ credentials.
 */
package com.lf.commons.db.mysql;

import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.Entry;

import java.util.Properties;

/**
 * Connects to MySQL: jdbc:mysql://HOST:PORT/NAME.
 */
public class MySQLConnector extends DatabaseConnector {

  public MySQLConnector(Properties properties, AbstractDatabaseManager manager) {
    super(properties, manager, getConnectorType(), "com.mysql.cj.jdbc.Driver", "mysql");
  }

  public static Entry getConnectorType() {
    return new Entry(MySQLConnector.class.getName(), "MySQL", null, true);
  }

  @Override
  public String getUrl() {
    // Port 3306 is used only when PARAM_DB_PORT is unset; an empty host becomes localhost.
    return "jdbc:mysql://" + getHostAndPort("3306") + '/' + properties.getProperty("PARAM_DB_NAME", "");
  }
}
