/*
 * Fixes the Oracle thin driver, the type entry and the service URL; the base class opens and
 * closes the connection.
 */
package com.lf.commons.db.oracle;

import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.Entry;

import java.util.Properties;

/**
 * Connects to Oracle: jdbc:oracle:thin:@//HOST:PORT/SERVICE.
 */
public class OracleConnector extends DatabaseConnector {

  public OracleConnector(Properties properties, AbstractDatabaseManager manager) {
    super(properties, manager, getConnectorType(), "oracle.jdbc.OracleDriver", "oracle");
  }

  public static Entry getConnectorType() {
    return new Entry(OracleConnector.class.getName(), "Oracle", null, true);
  }

  @Override
  public String getUrl() {
    // PARAM_DB_NAME serves as the service name here; with no host or port this yields
    // @//localhost:1521/NAME.
    return "jdbc:oracle:thin:@//" + getHostAndPort("1521") + '/' + properties.getProperty("PARAM_DB_NAME", "");
  }
}
