package com.lf.commons.db.schema;

import com.lf.commons.core.Log;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;

/**
 * The properties stored in a database's schema properties table, VERSION among them.
 */
public class SchemaProperties extends Properties {

  /**
   * Reads the name and value rows of the query; a missing table leaves the properties empty.
   */
  public void load(Connection connection, String query) {
    try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(query)) {
      while (rs.next()) setProperty(rs.getString(1), String.valueOf(rs.getString(2)));
    } catch (SQLException e) {
      Log.log(Level.CONFIG, "No schema properties: " + e.getMessage());
    }
  }

  /**
   * @return the schema version stored, or null
   */
  public String getVersion() {
    return getProperty("VERSION");
  }
}
