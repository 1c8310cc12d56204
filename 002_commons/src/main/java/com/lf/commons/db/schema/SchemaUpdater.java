package com.lf.commons.db.schema;

import com.lf.commons.app.VersionInfo;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.docking.database.UpdateLogWindow;
import com.lf.commons.task.Task;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Brings a database schema up to the program's version.
 */
public final class SchemaUpdater {

  private SchemaUpdater() {
  }

  /**
   * @param tableNames the tables to create, null for all of the definition
   * @param propsTable the schema properties table, with PROPNAME and PROPVALUE
   * @param log the window to log each step to, may be null
   * @param schemas the schemas of the program, created when missing
   * @return a task that creates each missing table in its schema and writes VERSION into the
   *         properties table; its result is 2 on success
   */
  public static Task createTask(Component parent, String helpId, DatabaseConnector connector,
      SchemaProperties schemaProps, SchemaDefinition definition, String[] tableNames, String[] viewNames,
      VersionInfo versionInfo, String propsTable, UpdateLogWindow log, String[] schemas, boolean modal) {
    return new UpdateTask(helpId, connector, schemaProps, definition, tableNames, versionInfo, propsTable, log,
        schemas);
  }

  /**
   * Creates the missing tables and records the version.
   */
  static final class UpdateTask extends Task {
    final DatabaseConnector connector;
    final SchemaProperties schemaProps;
    final SchemaDefinition definition;
    final String[] tableNames;
    final VersionInfo versionInfo;
    final String propsTable;
    final UpdateLogWindow log;
    final String[] schemas;

    UpdateTask(String helpId, DatabaseConnector connector, SchemaProperties schemaProps, SchemaDefinition definition,
        String[] tableNames, VersionInfo versionInfo, String propsTable, UpdateLogWindow log, String[] schemas) {
      super("Updating the database schema", null, helpId);
      this.connector = connector;
      this.schemaProps = schemaProps;
      this.definition = definition;
      this.tableNames = (tableNames != null) ? tableNames : definition.getTables();
      this.versionInfo = versionInfo;
      this.propsTable = propsTable;
      this.log = log;
      this.schemas = schemas;
    }

    private void log(String line) {
      if (log != null) log.append(line);
    }

    private PreparedStatement prepare(Connection c, String sql, String value, String name) throws SQLException {
      PreparedStatement ps = c.prepareStatement(connector.qualifyStatement(sql, propsTable));
      ps.setString(1, value);
      ps.setString(2, name);
      return ps;
    }

    @Override
    protected int execute() {
      Connection c = connector.getConnection();
      String version = versionInfo.getSchemaVersion();
      log("Updating " + connector.getUrl() + " from version " + schemaProps.getVersion() + " to " + version);
      try (Statement st = c.createStatement()) {
        connector.createSchemas(schemas);
        for (String table : tableNames) {
          try {
            st.executeQuery(connector.qualifyStatement("SELECT * FROM " + table + " WHERE 1 = 0", table)).close();
            log("Table " + table + " exists");
          } catch (SQLException e) {
            st.executeUpdate(connector.qualifyStatement(definition.getStatement(table), table));
            log("Created table " + connector.qualifyStatement(table, table));
          }
        }
        /* record the version */
        try (PreparedStatement up = prepare(c, "UPDATE " + propsTable + " SET PROPVALUE = ? WHERE PROPNAME = ?",
            version, "VERSION")) {
          if (up.executeUpdate() == 0) {
            try (PreparedStatement in = prepare(c, "INSERT INTO " + propsTable + " (PROPVALUE, PROPNAME) VALUES (?, ?)",
                version, "VERSION")) {
              in.executeUpdate();
            }
          }
        }
        schemaProps.setProperty("VERSION", version);
        log("Schema version " + version + " recorded");
        return 2;
      } catch (SQLException e) {
        log("Update failed: " + e.getMessage());
        return 1;
      }
    }
  }
}
