package com.lf.commons.docking.database;

import com.lf.commons.db.DatabaseConnector;

/**
 * Handles the sessions of a {@link SessionWindow}.
 */
public interface SessionListener {

  /**
   * The user closed the session of the connector.
   */
  void sessionClosed(SessionWindow window, DatabaseConnector connector);
}
