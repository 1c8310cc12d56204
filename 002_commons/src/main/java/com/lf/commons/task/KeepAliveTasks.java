package com.lf.commons.task;

import com.lf.commons.core.Log;
import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;

import java.net.InetAddress;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * Tasks that keep connections alive.
 */
public final class KeepAliveTasks {

  private KeepAliveTasks() {
  }

  /**
   * @return a task that pings the host
   */
  public static Runnable createPing(String host, int millis) {
    return new PingTask(host, millis);
  }

  /**
   * @return a task that runs the query on the connection's connector while it is connected
   */
  public static Runnable createQuery(ConnectionConfig config, String query) {
    return new QueryTask(config, query);
  }

  /**
   * Pings a host.
   */
  static final class PingTask implements Runnable {
    final String host;
    final int millis;

    PingTask(String host, int millis) {
      this.host = host;
      this.millis = millis;
    }

    @Override
    public void run() {
      try {
        Log.log(Level.CONFIG, "Ping " + host + ": " + InetAddress.getByName(host).isReachable(millis));
      } catch (Exception e) {
        Log.log(Level.WARNING, "Ping " + host + " failed: " + e.getMessage());
      }
    }
  }

  /**
   * Runs a query on a connector.
   */
  static final class QueryTask implements Runnable {
    final ConnectionConfig config;
    final String query;

    QueryTask(ConnectionConfig config, String query) {
      this.config = config;
      this.query = query;
    }

    @Override
    public void run() {
      DatabaseConnector connector = config.getManager().findConnector(config.getId(""));
      if ((connector == null) || !connector.isConnected()) return;
      try (Statement st = connector.getConnection().createStatement()) {
        st.executeQuery(query).close();
      } catch (Exception e) {
        Log.log(Level.WARNING, "Keep-alive query of " + config.getName("") + " failed: " + e.getMessage());
      }
    }
  }
}
