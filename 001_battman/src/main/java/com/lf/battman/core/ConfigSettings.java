/*
 * Reads the shipped settings.properties resource first and then the user's file of the same name
 * from the home folder over it, so any key the user sets replaces its default. The boolean mode
 * getters and the client map all read that one merged Properties, which getProperties also hands
 * out.
 */
package com.lf.battman.core;

import com.lf.commons.access.PropertiesProvider;
import com.lf.commons.util.ObjectMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Level;

/**
 * The settings of the user, settings.properties in the home folder, over the shipped defaults:
 * the modes, the clients (client.ID=NAME) and the licensee address (licensee_*).
 */
public class ConfigSettings implements PropertiesProvider {
  protected final Properties properties = new Properties();

  public ConfigSettings(File home) {
    File file = new File(home, "settings.properties");
    try (InputStream defaults = ConfigSettings.class.getResourceAsStream("settings.properties")) {
      properties.load(defaults);
      // Loaded second so that its keys override the defaults; when the file is missing, only the
      // defaults apply.
      if (file.isFile()) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
          properties.load(in);
        }
      }
    } catch (IOException e) {
      // A failed read is only logged, and the properties keep whatever was loaded before the
      // failure.
      AppContext.log(Level.WARNING, "Reading " + file + " failed: " + e.getMessage());
    }
  }

  private boolean flag(String key) {
    // A missing key reads as false; after trimming, parseBoolean ignores case, so " TRUE " gives
    // true and any other text gives false.
    return Boolean.parseBoolean(properties.getProperty(key, "false").trim());
  }

  public boolean isDeveloperMode() {
    return flag("developer_mode");
  }

  public boolean isClientRestricted() {
    return flag("client_restricted");
  }

  public boolean isEmbeddedOnly() {
    return flag("embedded_only");
  }

  /**
   * @return the client names by client id
   */
  public ObjectMap getClientKeys() {
    ObjectMap clients = new ObjectMap();
    for (String key : properties.stringPropertyNames()) {
      // substring(7) drops the seven characters of "client.", so client.7= Lab A maps the id 7 to
      // the name Lab A.
      if (key.startsWith("client.")) clients.put(key.substring(7), properties.getProperty(key).trim());
    }
    return clients;
  }

  @Override
  public Properties getProperties() {
    return properties;
  }
}
