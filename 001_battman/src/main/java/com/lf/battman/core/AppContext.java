package com.lf.battman.core;

import com.lf.battman.gui.MainWindow;
import com.lf.commons.app.VersionInfo;
import com.lf.commons.core.Messages;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.schema.SchemaDefinition;
import com.lf.commons.io.FileTypeFilters;
import com.lf.commons.plugin.PluginManager;
import com.lf.commons.task.TaskScheduler;
import com.lf.commons.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The context of one run of the program: its environment, settings, main window, scheduler,
 * plugins and file filters. The main window creates it when the program starts.
 */
public class AppContext {
  private static final Logger LOGGER = Logger.getLogger("com.lf.battman");
  private static AppContext instance = null;

  protected final Environment environment;
  protected final ConfigSettings configSettings;
  protected final MainWindow mainWindow;
  protected final TaskScheduler scheduler = new TaskScheduler();
  protected final PluginManager pluginManager = new PluginManager();
  protected final FileTypeFilters fileFilters = new FileTypeFilters();
  protected final VersionInfo versionInfo = new VersionInfo("1");

  /**
   * Creates the context of a run of the program in its home folder: the system property
   * battman.home, else ~/.battman.
   */
  protected AppContext(MainWindow mainWindow) {
    String home = System.getProperty("battman.home", System.getProperty("user.home") + File.separator + ".battman");
    this.environment = new Environment(new File(home));
    this.configSettings = new ConfigSettings(environment.getHome());
    this.mainWindow = mainWindow;
  }

  /**
   * Starts a run of the program with its main window.
   */
  public static synchronized AppContext create(MainWindow mainWindow) {
    instance = new AppContext(mainWindow);
    return instance;
  }

  public static synchronized AppContext getInstance() {
    return instance;
  }

  public Environment getEnvironment() {
    return environment;
  }

  public ConfigSettings getConfigSettings() {
    return configSettings;
  }

  public MainWindow getMainWindow() {
    return mainWindow;
  }

  public Logger getLogger() {
    return LOGGER;
  }

  public TaskScheduler getScheduler() {
    return scheduler;
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public FileTypeFilters getFileFilters() {
    return fileFilters;
  }

  public VersionInfo getVersionInfo() {
    return versionInfo;
  }

  public String getDatabaseName() {
    return "battman";
  }

  /**
   * @return the tables of the program's schema; one portable definition serves every database
   */
  public SchemaDefinition getSchemaDefinition(String databaseType) {
    try {
      return new SchemaDefinition(AppContext.class.getResource("/com/lf/battman/schema/battman.sql"));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @return the text of the key in the bundle of the class
   */
  public static String getString(Class cls, String key) {
    return Messages.getString(cls, key);
  }

  /**
   * @return the text of the key with each name replaced by its value
   */
  public static String formatString(Class cls, String key, String[] names, String[] values) {
    String text = getString(cls, key);
    for (int i = 0; i < names.length; i++) text = StringUtils.replace(text, names[i], values[i]);
    return text;
  }

  /**
   * @return the statement of the key for the connector's database
   */
  public static String getStatement(Class cls, String key, DatabaseConnector connector) {
    return Messages.getDbString(cls, key, connector, true);
  }

  /**
   * @return the help id of the key; no help viewer ships, so the id is only kept
   */
  public static String getHelpId(String key) {
    return key;
  }

  public static void log(Level level, String message) {
    LOGGER.log(level, message);
  }
}
