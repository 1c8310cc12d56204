/*
 * Fixes the Derby client driver, the type entry and the server URL; connecting and credentials
 * come from the base class.
 */
package com.lf.commons.db.javadb;

import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.Entry;

import java.util.Properties;

/**
 * Connects to JavaDB (network server): jdbc:derby://HOST:PORT/NAME.
 */
public class JavaDBClientConnector extends DatabaseConnector {

  public JavaDBClientConnector(Properties properties, AbstractDatabaseManager manager) {
    super(properties, manager, getConnectorType(), "org.apache.derby.jdbc.ClientDriver", "derby");
  }

  public static Entry getConnectorType() {
    return new Entry(JavaDBClientConnector.class.getName(), "JavaDB (network server)", null, true);
  }

  @Override
  public String getUrl() {
    return "jdbc:derby://" + getHostAndPort("1527") + '/' + properties.getProperty("PARAM_DB_NAME", "");
  }
}
