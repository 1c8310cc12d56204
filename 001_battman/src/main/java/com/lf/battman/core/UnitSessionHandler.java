package com.lf.battman.core;

import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.DatabaseUtils;
import com.lf.commons.docking.database.SessionWindow;

/**
 * Closing a session of the unit disconnects it and stores the unit's remaining sessions.
 */
class UnitSessionHandler extends SessionHandler {

  UnitSessionHandler(DatabaseManager manager) {
    super(manager);
  }

  @Override
  public void sessionClosed(SessionWindow window, DatabaseConnector connector) {
    super.sessionClosed(window, connector);
    DatabaseUtils.storeSessions(DatabaseManager.class.getSimpleName(),
        AppContext.getInstance().getEnvironment().getConfiguration(), window, "sessions");
  }
}
