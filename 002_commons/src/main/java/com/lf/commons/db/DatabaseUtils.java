package com.lf.commons.db;

import com.lf.commons.config.Configuration;
import com.lf.commons.dialog.LoginDialog;
import com.lf.commons.docking.database.SessionWindow;

import java.awt.Frame;
import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Database helpers of the program.
 */
public final class DatabaseUtils {

  private DatabaseUtils() {
  }

  /**
   * Sets a database property of Derby.
   */
  public static void setProperty(Connection connection, String key, String value) throws SQLException {
    try (CallableStatement cs = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)")) {
      cs.setString(1, key);
      cs.setString(2, value);
      cs.execute();
    }
  }

  /**
   * @param props the driver properties, user and password
   */
  public static Connection openConnection(String url, Properties props) throws SQLException {
    return DriverManager.getConnection(url, props);
  }

  /**
   * @return true when there is no lock file, the database behind it is booted in this program (a
   *         connection gets past the boot), or the user had the lock removed
   */
  public static boolean checkLock(File lock, Frame frame) {
    if (!lock.exists()) return true;
    /* XJ040: the database cannot boot, another program holds it or left the lock behind */
    try (Connection c = DriverManager.getConnection("jdbc:derby:" + lock.getAbsoluteFile().getParent())) {
      return true;
    } catch (SQLException e) {
      if (!"XJ040".equals(e.getSQLState())) return true;
    }
    int answer = JOptionPane.showConfirmDialog(frame, "The database is locked (" + lock + ").\n"
        + "Remove the lock when no other program uses the database.", "Database locked", JOptionPane.YES_NO_OPTION);
    return (answer == JOptionPane.YES_OPTION) && lock.delete();
  }

  /**
   * @return a login dialog, not shown yet
   */
  public static LoginDialog createLoginDialog(Frame frame, String title, boolean showSuperUser, boolean showAdmin,
      boolean checkAdmin, String subtitle, boolean checkSchema, String checkText) {
    return new LoginDialog(frame, title, subtitle);
  }

  /**
   * Stores the sessions of the window: identifier:prefix.count, then .i.connection (the
   * connection id) and .i.connected for each, counted from 0.
   */
  public static void storeSessions(String identifier, Configuration settings, SessionWindow window, String prefix) {
    prefix = identifier + ':' + prefix;
    int count = 0;
    for (DatabaseConnector connector : window.getConnections()) {
      ConnectionConfig config = connector.getManager().getConfiguration(connector);
      if (config == null) continue;
      settings.set(prefix + '.' + count + ".connection", config.getId(null));
      settings.set(prefix + '.' + count + ".connected", connector.isConnected());
      count++;
    }
    settings.set(prefix + ".count", count);
  }
}
