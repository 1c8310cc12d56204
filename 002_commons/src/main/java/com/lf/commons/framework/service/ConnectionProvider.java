package com.lf.commons.framework.service;

import com.lf.commons.db.DatabaseConnector;

/**
 * Provides a database connector.
 */
public interface ConnectionProvider {

  /**
   * @return the connector
   */
  DatabaseConnector getConnector();
}
