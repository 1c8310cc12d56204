package com.lf.commons.task;

import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;

import java.awt.Component;

/**
 * Tasks that reconnect lost connections.
 */
public final class ReconnectTasks {

  private ReconnectTasks() {
  }

  /**
   * @param timeout the seconds to keep trying
   * @param interval the seconds between tries
   * @return a task that retries the connector of the connection until it connects (result 2) or
   *         the timeout passes
   */
  public static Task create(Component parent, String helpId, ConnectionConfig config, int timeout, boolean modal,
      int interval, boolean silent) {
    return new ReconnectTask(helpId, config, timeout, interval);
  }

  /**
   * Retries a connector.
   */
  static final class ReconnectTask extends Task {
    final ConnectionConfig config;
    final int timeout;
    final int interval;

    ReconnectTask(String helpId, ConnectionConfig config, int timeout, int interval) {
      super("Reconnecting " + config.getName(""), null, helpId);
      this.config = config;
      this.timeout = timeout;
      this.interval = interval;
    }

    @Override
    protected int execute() throws InterruptedException {
      long end = System.currentTimeMillis() + timeout * 1000L;
      while (true) {
        DatabaseConnector connector = config.getManager().findConnector(config.getId(""));
        if ((connector != null) && (connector.connect(connector.getUrl()) == 0)) return 2;
        if (System.currentTimeMillis() + interval * 1000L > end) return 1;
        Thread.sleep(interval * 1000L);
      }
    }
  }
}
