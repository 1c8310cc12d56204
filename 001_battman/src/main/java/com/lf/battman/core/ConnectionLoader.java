package com.lf.battman.core;

import com.lf.commons.app.unit.ApplicationUnitRegistry;
import com.lf.commons.config.Configuration;

/**
 * Runs on the event thread after configureUnit: initializes the manager's connections, which read
 * the unit's settings themselves, and refreshes the connection lists. It holds the manager's lock
 * meanwhile, so the start can wait for it.
 */
class ConnectionLoader implements Runnable {
  final DatabaseManager manager;
  final ApplicationUnitRegistry registry;

  ConnectionLoader(DatabaseManager manager, Configuration settings, String prefix, ApplicationUnitRegistry registry) {
    this.manager = manager;
    this.registry = registry;
  }

  @Override
  public void run() {
    synchronized (manager) {
      manager.initConnections();
      registry.resolve();
    }
  }
}
