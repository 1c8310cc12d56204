/*
 * Builds the JDBC URL of a SQL Server database from the connection properties and passes the
 * driver class name and a short type key to the base connector.
 */
package com.lf.commons.db.sqlserver;

import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.Entry;

import java.util.Properties;

/**
 * Connects to SQL Server: jdbc:sqlserver://HOST:PORT;databaseName=NAME.
 */
public class SQLServerConnector extends DatabaseConnector {

  public SQLServerConnector(Properties properties, AbstractDatabaseManager manager) {
    super(properties, manager, getConnectorType(), "com.microsoft.sqlserver.jdbc.SQLServerDriver", "sqlserver");
  }

  public static Entry getConnectorType() {
    return new Entry(SQLServerConnector.class.getName(), "SQL Server", null, true);
  }

  @Override
  public String getUrl() {
    // A missing PARAM_DB_NAME gives an empty databaseName. trustServerCertificate=true makes the
    // driver accept the server's certificate without validating it.
    return "jdbc:sqlserver://" + getHostAndPort("1433") + ";databaseName=" + properties.getProperty("PARAM_DB_NAME", "")
        + ";trustServerCertificate=true";
  }
}
