package com.lf.commons.task;

import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.docking.database.SessionListener;
import com.lf.commons.docking.database.SessionWindow;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Tasks that open sessions.
 */
public final class SessionTasks {

  private SessionTasks() {
  }

  /**
   * @return a task that adds the connectors as sessions to the window, closed through the handler,
   *         and shows the window
   */
  public static Task create(Vector<ConnectionConfig> configs, Vector<DatabaseConnector> connectors,
      AbstractDatabaseManager manager, SessionListener handler, boolean dynamic, ImageIcon icon, SessionWindow window,
      String helpId, boolean modal, int timeout) {
    return new SessionTask(new SessionAdder(configs, connectors, handler, window), icon, helpId);
  }

  /**
   * Adds the sessions on the event dispatch thread.
   */
  static final class SessionTask extends Task {
    final SessionAdder adder;

    SessionTask(SessionAdder adder, ImageIcon icon, String helpId) {
      super("Opening sessions", icon, helpId);
      this.adder = adder;
    }

    @Override
    protected int execute() throws Exception {
      SwingUtilities.invokeAndWait(adder);
      return 2;
    }
  }

  /**
   * Adds the sessions to the window and shows it.
   */
  static final class SessionAdder implements Runnable {
    final Vector<ConnectionConfig> configs;
    final Vector<DatabaseConnector> connectors;
    final SessionListener handler;
    final SessionWindow window;

    SessionAdder(Vector<ConnectionConfig> configs, Vector<DatabaseConnector> connectors, SessionListener handler,
        SessionWindow window) {
      this.configs = configs;
      this.connectors = connectors;
      this.handler = handler;
      this.window = window;
    }

    @Override
    public void run() {
      for (int i = 0; i < connectors.size(); i++) window.addSession(configs.get(i), connectors.get(i), handler);
      if (window.getWindowManager() != null) window.getWindowManager().show(window);
    }
  }
}
