package com.lf.battman.core;

import com.lf.commons.config.Configuration;
import com.lf.commons.db.Entry;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * The home folder of the program: its database folder and its configuration, battman.cfg.
 */
public class Environment {
  protected final File home;
  protected final Configuration configuration = new Configuration();
  protected final Map<String, Closeable> closables = new LinkedHashMap<String, Closeable>();

  /**
   * Creates the folders when missing and loads the configuration.
   */
  public Environment(File home) {
    this.home = home;
    getDatabaseDirectory().mkdirs();
    try {
      if (getConfigurationFile().isFile()) configuration.load(getConfigurationFile());
    } catch (IOException e) {
      AppContext.log(Level.WARNING, "Reading " + getConfigurationFile() + " failed: " + e.getMessage());
    }
  }

  public File getHome() {
    return home;
  }

  public File getDatabaseDirectory() {
    return new File(home, "database");
  }

  protected File getConfigurationFile() {
    return new File(home, "battman.cfg");
  }

  public Configuration getConfiguration() {
    return configuration;
  }

  /**
   * @return the embedded Derby connector type
   */
  public Entry getDefaultConnectorType() {
    return JavaDBEmbeddedConnector.getConnectorType();
  }

  /**
   * Registers something to close on exit, replacing the one of the same name.
   */
  public void registerClosable(String name, Closeable closable) {
    closables.put(name, closable);
  }

  /**
   * Closes what was registered and saves the configuration.
   */
  public void close() throws IOException {
    for (Closeable closable : closables.values()) closable.close();
    closables.clear();
    configuration.save(getConfigurationFile());
  }
}
