package com.lf.commons.db;

/**
 * A database engine that the program runs itself, such as embedded Derby.
 */
public interface ManagedDataSource {

  /**
   * @return the connector class the data source serves
   */
  String getId();

  /**
   * @return true when started
   */
  boolean start();

  /**
   * @return true when stopped
   */
  boolean stop();

  boolean isRunning();

  /**
   * @return true when the engine loads
   */
  boolean isAvailable();

  /**
   * @return true when the database folder can be written
   */
  boolean isEnabled();

  /**
   * @return true when running and the database exists
   */
  boolean isReady();

  /**
   * @return true when a connection opens with the credentials
   */
  boolean checkCredentials(String user, String password);
}
