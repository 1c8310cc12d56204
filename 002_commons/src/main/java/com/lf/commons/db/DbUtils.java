package com.lf.commons.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

/**
 * JDBC helpers; the closing ones are null-safe and quiet.
 */
public final class DbUtils {

  private DbUtils() {
  }

  /**
   * @return the result of the query on a forward-only cursor of the concurrency
   */
  public static ResultSet executeQuery(Connection connection, String sql, int concurrency) throws SQLException {
    return executeQueryWithType(connection, sql, ResultSet.TYPE_FORWARD_ONLY, concurrency);
  }

  /**
   * @return the result of the query on a cursor of the type and concurrency
   */
  public static ResultSet executeQueryWithType(Connection connection, String sql, int type, int concurrency)
      throws SQLException {
    return connection.createStatement(type, concurrency).executeQuery(sql);
  }

  /**
   * Puts the column values of the current row into the properties, null values as empty text.
   */
  public static void collectChangedFields(ResultSet rs, Properties fields, DatabaseConnector connector)
      throws SQLException {
    ResultSetMetaData meta = rs.getMetaData();
    for (int i = 1; i <= meta.getColumnCount(); i++) {
      String value = rs.getString(i);
      fields.setProperty(meta.getColumnName(i), (value != null) ? value : "");
    }
  }

  /**
   * Closes the result set and its statement.
   */
  public static void closeResultSet(ResultSet rs) {
    if (rs == null) return;
    try {
      rs.getStatement().close();
    } catch (Exception e) { /* ignore */ }
    try {
      rs.close();
    } catch (Exception e) { /* ignore */ }
  }

  public static void closeConnection(Connection connection) {
    if (connection == null) return;
    try {
      connection.close();
    } catch (Exception e) { /* ignore */ }
  }
}
