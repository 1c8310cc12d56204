package com.lf.commons.framework.service;

import com.lf.commons.plugin.Plugin;

/**
 * A plugin that provides the current database connection.
 */
public interface ConnectionPlugin extends Plugin {

  /**
   * @return the provider of the connection
   */
  ConnectionProvider getConnectionProvider();
}
