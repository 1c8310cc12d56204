/*
 * Listens for closed sessions and passes each closed session's connector to the database manager,
 * which disconnects it.
 */
package com.lf.battman.core;

import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.docking.database.SessionListener;
import com.lf.commons.docking.database.SessionWindow;

/**
 * Closing a session disconnects its connector.
 */
class SessionHandler implements SessionListener {
  final DatabaseManager manager;

  SessionHandler(DatabaseManager manager) {
    this.manager = manager;
  }

  @Override
  public void sessionClosed(SessionWindow window, DatabaseConnector connector) {
    manager.disconnect(connector);
  }
}
