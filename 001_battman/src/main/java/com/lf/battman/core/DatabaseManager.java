package com.lf.battman.core;

import com.lf.battman.gui.ConnectionDialog;
import com.lf.battman.gui.MainWindow;
import com.lf.commons.access.AccessPolicy;
import com.lf.commons.app.status.MessageType;
import com.lf.commons.app.unit.ApplicationUnitRegistry;
import com.lf.commons.client.ClientEditor;
import com.lf.commons.config.Configuration;
import com.lf.commons.config.ConfigurationUtils;
import com.lf.commons.core.Defaults;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.DatabaseUtils;
import com.lf.commons.db.DbUtils;
import com.lf.commons.db.ManagedDataSource;
import com.lf.commons.db.javadb.JavaDBClientConnector;
import com.lf.commons.db.javadb.JavaDBCreator;
import com.lf.commons.db.javadb.JavaDBDataSource;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.db.mysql.MySQLConnector;
import com.lf.commons.db.oracle.OracleConnector;
import com.lf.commons.db.postgresql.PostgreSQLConnector;
import com.lf.commons.db.schema.SchemaDefinition;
import com.lf.commons.db.schema.SchemaProperties;
import com.lf.commons.db.schema.SchemaUpdater;
import com.lf.commons.db.sqlserver.SQLServerConnector;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.dialog.LoginDialog;
import com.lf.commons.dialog.ParameterDialog;
import com.lf.commons.dialog.session.SessionUnitMode;
import com.lf.commons.docking.DockableWindow;
import com.lf.commons.docking.WindowManager;
import com.lf.commons.docking.database.SessionWindow;
import com.lf.commons.docking.database.UpdateLogWindow;
import com.lf.commons.docking.output.LogFileTab;
import com.lf.commons.docking.output.OutputWindow;
import com.lf.commons.io.FileUtils;
import com.lf.commons.task.KeepAliveTasks;
import com.lf.commons.task.ReconnectTasks;
import com.lf.commons.task.ScheduledTask;
import com.lf.commons.task.SessionTasks;
import com.lf.commons.task.Task;
import com.lf.commons.task.TaskRunner;
import com.lf.commons.task.TaskScheduler;
import com.lf.commons.ui.ResourceLoader;
import com.lf.commons.unit.Unit;
import com.lf.commons.unit.UnitListener;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.SystemUtils;

import java.beans.Beans;
import java.io.File;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.derby.drda.NetworkServerControl;

/**
 * The application specific data source manager.
 */
public class DatabaseManager extends AbstractDatabaseManager
  implements AccessPolicy, UnitListener {
  static {
    // Derby reads derby.system.home only when its engine boots, so this must run before any Derby
    // class is used. It makes the database directory hold both the databases and derby.log. If the
    // environment is not ready, the exception is swallowed and Derby keeps its own default home.
    try {
      String dbdir = AppContext.getInstance().getEnvironment().getDatabaseDirectory().toString();
      System.getProperties().setProperty("derby.system.home", dbdir);
    } catch (Exception e) { /* ignore */ }
  }

  public static final String SYSTEM_SCHEMA = "BATTMANSYS";
  public static final String DATA_SCHEMA = "BATTMANDATA";
  public static final String ADMIN_USER = "lfadmin";
  public static final String DEFAULT_USER = "lfuser";
  public static final String CIPHER_TRANSFORMATION = "AES/CBC/NoPadding";

  public static final String SCHEMAS[] = {
    SYSTEM_SCHEMA, DATA_SCHEMA
  };

  protected LogFileTab logTab = null;
  protected File derbyLogFile = null;


  /**
   * Constructs a new manager.
   */
  public DatabaseManager() {
    super();

    // Design-time tools get a bare instance with no schemas, connectors or registry entry.
    if (Beans.isDesignTime()) return;

    /* configure the base manager to not blindly handle internal tables */
    super.setSchemaFilter(DATA_SCHEMA, null, "(^SEQ_.*$|^SYS.*$)");

    super.addSchema(DATA_SCHEMA);
    super.addSchema(SYSTEM_SCHEMA);

    /* add the connectors to be managed */
    super.addConnectorType(AppContext.getInstance().getEnvironment().getDefaultConnectorType());
    super.addConnectorType(JavaDBEmbeddedConnector.getConnectorType());
    super.addConnectorType(JavaDBClientConnector.getConnectorType());
    super.addConnectorType(MySQLConnector.getConnectorType());
    super.addConnectorType(OracleConnector.getConnectorType());
    super.addConnectorType(PostgreSQLConnector.getConnectorType());
    super.addConnectorType(SQLServerConnector.getConnectorType());

    /* register with the unit registry */
    ApplicationUnitRegistry unitRegistry = AppContext.getInstance().getMainWindow().getUnitRegistry();
    // Registration comes last, so the registry only ever sees a manager whose schemas and
    // connectors are set.
    unitRegistry.setDatabaseManager(this);
    unitRegistry.addAccessPolicy(this);
  }


  /**
   * Initializes the configured data sources.
   * <p/>
   * Without known connections the default connections are created, otherwise
   * the stored selection, the embedded database state and the session
   * windows are restored.
   */
  public void initConnections() {
    AppContext cxt = AppContext.getInstance();
    Configuration appConfig = cxt.getEnvironment().getConfiguration();
    ConfigSettings defaults = cxt.getConfigSettings();
    MainWindow mw = cxt.getMainWindow();
    Properties defprops = ConnectionUtils.getDefaultProperties(this);

    /* create the embedded datasource */
    JavaDBDataSource jds = new JavaDBDataSource(defprops);
    super.addDataSource(jds);

    // No stored connections means a first start. Defaults are created only then, otherwise stored
    // state is restored.
    if (super.connectionConfigs.isEmpty()) {
      /* create default connections from configuration */
      super.addDefaultConnections(defaults.getClientKeys());

      /* add the default connections */
      ConnectionConfig[] conns = null;
      // Developer mode offers every connection, while normal mode offers only the default set.
      if (defaults.isDeveloperMode()) conns = ConnectionUtils.getConnections(this);
      else conns = ConnectionUtils.getDefaultConnections(this);
      if (conns != null) {
        for (ConnectionConfig conn : conns) {
          super.putConnection(conn.getId(null), conn);
        }
      }

      cxt.getMainWindow().updateStates(); /* reapply component states */
    } else {
      /* set the selected connection */
      String connid = (String) appConfig.get(DatabaseManager.class.getSimpleName() + ":connections" + ".selection",
              String.class, null);
      // With identifier "DatabaseManager", this is the key storeUnit writes as
      // "DatabaseManager:connections.selection".
      if (connid != null) mw.getUnitRegistry().select(connid);

      /* start the embedded database if configured */
      if (appConfig.getBoolean(DatabaseManager.class.getSimpleName() + ":embedded" + ".running", false)) {
        startEmbeddedDatabase();
      }

      /* add known connections if not present from the registry */
      super.addDefaultConnections(defaults.getClientKeys());

      /* show a session monitor window if configured */
      showSessionsWindow();

      cxt.getMainWindow().updateStates(); /* reapply component states */
    }
  }


  /**
   * Starts the embedded database managed by this manager.
   * <p/>
   * The method first tries to find the database with the name provided
   * by the current AppContext. If this cannot be found, creates the
   * database if possible.
   *
   * @return true if the database was started successfully or created new and
   *         started.
   */
  private boolean startEmbeddedDatabase() {
    AppContext cxt = AppContext.getInstance();
    Environment env = cxt.getEnvironment();
    File dbDir = env.getDatabaseDirectory();
    ConfigSettings config = cxt.getConfigSettings();
    MainWindow handler = cxt.getMainWindow();
    Connection con = null;
    boolean running = false;
    boolean enabled = config.isDeveloperMode();
    JavaDBDataSource jds = (JavaDBDataSource) super.getDataSource(JavaDBEmbeddedConnector.class.getName());
    // The existing running instance counts as success. No second connection is made.
    if (jds.isRunning()) return true; /* do not create a connection to itself */

    String dbUrl = jds.getUrl();
    /* get the current settings */
    Properties defprops = ConnectionUtils.getDefaultProperties(this);
    JavaDBEmbeddedConnector embedded = new JavaDBEmbeddedConnector(defprops, this);
    embedded.setSchemaName(SYSTEM_SCHEMA, SYSTEM_SCHEMA);
    embedded.setSchemaName(DATA_SCHEMA, DATA_SCHEMA);

    /* enable tracing if in debug mode */
    Properties props = System.getProperties();
    // System properties are read when a database boots, so these are set before any start below.
    // Nothing here resets them, so they last for the JVM.
    props.setProperty("derby.database.forceDatabaseLock", "true");
    // Tracing needs developer mode and a logger level of exactly CONFIG. A finer level does not
    // enable it.
    boolean trace = (enabled && (cxt.getLogger().getLevel() == Level.CONFIG));
    if (trace) {
      props.setProperty("derby.stream.error.logSeverityLevel", "0");
      props.setProperty("derby.language.logQueryPlan", "true");
    }

    // The network server runs only in developer mode with the system flag. Exceptions and Errors
    // from it are swallowed, so a missing or failing server never stops the embedded start.
    if (enabled && SystemUtils.isNetworkServerEnabled()) {
      try {
        /* start the network server */
        NetworkServerControl server = new NetworkServerControl();
        server.start(null);
      } catch (Exception e) {
      } catch (Error e) {
      }
    }

    AppContext.log(Level.CONFIG, "Using database directory " + dbDir);

    /* check if database exists */
    String dbName = defprops.getProperty("PARAM_DB_NAME");
    // A Derby database is a directory named after the database inside the database directory.
    if (!(new File(dbDir.toString() + File.separator + dbName)).exists()) {
      /* create database */
      if (createEmbeddedDatabase()) {
        try {
          /* create the connection */
          embedded.connect(dbUrl);
          con = embedded.getConnection();

          /* activate user management */
          DatabaseUtils.setProperty(con, "derby.database.propertiesOnly", "true");
          DatabaseUtils.setProperty(con, "derby.authentication.provider", "BUILTIN");
          DatabaseUtils.setProperty(con, "derby.user." + ADMIN_USER, defprops.getProperty("PARAM_DB_ENCRYPTION_KEY"));
          DatabaseUtils.setProperty(con, "derby.user." + DEFAULT_USER, "");
          DatabaseUtils.setProperty(con, "derby.database.fullAccessUsers", ADMIN_USER);
          DatabaseUtils.setProperty(con, "derby.connection.requireAuthentication", "true");
          // Derby applies sqlAuthorization only when the database boots again. That is why the
          // database is stopped and restarted after this block.
          DatabaseUtils.setProperty(con, "derby.database.sqlAuthorization", "true");

          embedded.disconnect();

          /* stop database and update UI */
          running = jds.stop();
          handler.setDatabaseRunning(!running);

          /* apply the current settings to the connection */
          embedded.setProperties(ConnectionUtils.getDefaultProperties(this));

          /* restart database and update UI */
          running = jds.start();
          handler.setDatabaseRunning(running);
        } catch (Exception e) {
          // A failure while securing the new database is only printed. Schema creation below still
          // runs.
          e.printStackTrace();
        }

        /* create default schema */
        embedded.connect(dbUrl);
        // Empty schema properties mean no stored version, so the updater builds the full schema.
        if (!updateSchema(embedded, new SchemaProperties())) {
          String msg = AppContext.getString(DatabaseManager.class, "UPDATE_ERROR_MSG");
          String title = AppContext.getString(DatabaseManager.class, "UPDATE_ERROR_TITLE");
          ConnectionUtils.showMessage(title, msg, null);
        }
        embedded.disconnect();
      }
    } else {
      /* start database */
      String msg = "Database " + dbName + " already exists, starting database";
      AppContext.log(Level.CONFIG, msg);

      /* check if the database is locked by an exclusive lock */
      File lock = new File(dbDir.toString() + File.separator + dbName + File.separator + "db.lck");
      // Derby keeps db.lck in a booted database's directory. If checkLock returns false, nothing
      // is started and no connector is added.
      if (!DatabaseUtils.checkLock(lock, DialogUtils.getFrame(cxt.getMainWindow()))) {
        return false;
      }

      /* start database */
      running = jds.start();
      handler.setDatabaseRunning(running);
    }

    /* add connection */
    try {
      // The connector is registered on every path that reaches here, even if the start failed.
      super.addConnector(embedded);
      // Derby stores database properties inside the database, so they outlast a restart. Writing
      // the trace value explicitly switches statement logging and lock monitoring off again once
      // tracing is no longer wanted. Any failure here is ignored and the connector stays
      // registered.
      if (enabled) {
        /* update trace level for JavaDB */
        con = DatabaseUtils.openConnection(dbUrl, embedded.getConnectionProperties());
        DatabaseUtils.setProperty(con, "derby.language.logStatementText", String.valueOf(trace));
        DatabaseUtils.setProperty(con, "derby.locks.monitor", String.valueOf(trace));
        con.close();
      }
    } catch (Exception e) {
      /* ignore, but close the connection opened for the trace level */
      DbUtils.closeConnection(con);
    }

    /* open the log file */
    if (running && (logTab == null)) {
      DockableWindow[] bars = cxt.getMainWindow().getWindowManager().getWindows(OutputWindow.class);
      if (bars.length >= 1) {
        OutputWindow bar = (OutputWindow) bars[0];

        derbyLogFile = new File(dbDir.toString() + File.separator + "derby.log");
        logTab = new LogFileTab(derbyLogFile, null);
        String helpId = AppContext.getHelpId("COMMONS_HELP_ID_OUTPUT_WINDOW_LOGFILE_TAB");
        logTab.setHelpId(helpId);
        bar.addTab(logTab);

        /* store the tab to close it on exit */
        env.registerClosable("JavaDBLogFileTab", logTab);
      }
    }

    return running;
  }

  /**
   * Creates the embedded database managed by this manager.
   * <p/>
   * The method uses the current AppContext's database name and executes the
   * database creating wizard.
   *
   * @return true if the database was created.
   */
  public boolean createEmbeddedDatabase() {
    AppContext cxt = AppContext.getInstance();
    MainWindow handler = cxt.getMainWindow();
    File dbDir = cxt.getEnvironment().getDatabaseDirectory();
    String dbName = cxt.getDatabaseName();

    String msg = "Creating embedded database " + dbName;
    AppContext.log(Level.CONFIG, msg);

    Properties defprops = ConnectionUtils.getDefaultProperties(this);
    JavaDBDataSource jds = new JavaDBDataSource(defprops);

    /* force creation of the database by setting the parameter */
    defprops.setProperty("PARAM_DB_CREATE", "true");
    /* remove admin password as we have no admin account for this task */
    defprops.remove("PARAM_DB_ADMIN_PWD");

    /* start schema creation wizard */
    Task task = JavaDBCreator.createTask(null, AppContext.getHelpId("BATTMAN_HELP_ID_DATABASE_WIZARD"), jds, true);
    cxt.getMainWindow().getWindowManager().showTask(task, task.getIcon(), "DBCreatorTaskDialog", null);
    int status = task.getResult();

    /* show error message if not created */
    if (status != 2) {
      String msg2 = AppContext.getString(DatabaseManager.class, "CREATE_ERROR_MSG");
      String title2 = AppContext.getString(DatabaseManager.class, "CREATE_ERROR_TITLE");
      ConnectionUtils.showMessage(title2, msg2, null);

      /* stop database if started but not created */
      try {
        // Deletion targets only the database's own directory inside the environment's database
        // directory, which also holds derby.log and other databases. Errors are ignored.
        handler.setDatabaseRunning(!jds.stop());
        /* remove the directory */
        FileUtils.delete(new File(dbDir, dbName), true);
      } catch (Exception e) { /* ignore */ }
    }

    return (status == 2);
  }

  /**
   * Shows session windows previously opened and saved between runs of
   * the application.
   */
  private void showSessionsWindow() {
    AppContext cxt = AppContext.getInstance();
    Configuration appConfig = cxt.getEnvironment().getConfiguration();

    int mode = ((Integer) Defaults.get("DatabaseSessionUnitMode",
            Integer.valueOf(SessionUnitMode.SHARED))).intValue();
    // The default is SHARED, in which case nothing is opened here.
    if (mode == SessionUnitMode.PER_UNIT) {
      /* show one window per stored unit */
      openUnitSessions(DatabaseManager.class.getSimpleName(), appConfig, "sessions");
    }
  }

  /**
   * Returns the name of the given connection.
   *
   * @param connection the connection to retrieve the name for.
   * @return the URL of the connection.
   * @throws NullPointerException if connection is null.
   */
  public String getConnectionName(DatabaseConnector connection) {
    if (connection == null) throw new NullPointerException();
    return connection.getUrl();
  }

  /**
   * Connects the provided connection.
   *
   * @param connection the connection to initialize.
   * @return true if the connection was established and initialized completely.
   * @throws NullPointerException if connection is null.
   */
  @Override
  public boolean connect(DatabaseConnector connection, boolean doProps,
                         Boolean doParams, boolean doDefaults) {
    // doProps also creates the schemas, grants access, checks the schema version and, for embedded
    // connections, triggers one reconnect. doParams TRUE forces the parameter dialog and FALSE
    // suppresses it. A null doParams defers to the configuration's prompt setting. doDefaults
    // permits opening the extra sessions chosen in the dialog.
    if (connection == null) throw new NullPointerException();
    boolean status = false;
    boolean embedded = (connection instanceof JavaDBEmbeddedConnector);
    String title2 = AppContext.getString(DatabaseManager.class, "DIALOG_TITLE");
    String subtitle = AppContext.getString(DatabaseManager.class, "DIALOG_SUBTITLE");
    subtitle = StringUtils.replace(subtitle, "(%name%)", super.getDisplayName(connection));
    boolean showSuperUser = false;
    // The admin fields are shown for every connector except the embedded one.
    boolean showAdmin = !embedded;
    boolean checkAdmin = false;
    boolean checkSchema = false;
    String checkText = null;
    AppContext cxt = AppContext.getInstance();
    MainWindow handler = cxt.getMainWindow();
    ComponentRegistry cr = ComponentRegistry.getInstance();
    JavaDBDataSource jds = (JavaDBDataSource) super.getDataSource(JavaDBEmbeddedConnector.class.getName());
    ConnectionConfig conn = super.getConfiguration(connection);
    String klass = conn.getConnectorClass(null);
    AppContext.log(Level.CONFIG, "available=" + conn.isAvailable() +
            ", valid=" + conn.validate(getSchemas(), this));
    boolean available = (klass != null) && conn.isAvailable();

    /* check if connection is valid */
    if (available && (conn.validate(getSchemas(), this) != null)) {
      available = false;
    }

    if (!available) {
      /* connection not defined, cannot be opened */
      String msg = AppContext.getString(DatabaseManager.class, "INVALID_CONNECTION");
      String title = AppContext.formatString(DatabaseManager.class, "CLIENT_ERROR_TITLE",
              new String[]{"(%name%)"}, new String[]{conn.getName("")});
      ConnectionUtils.showMessage(title, msg, null);
      return false;
    }

    if (((doParams != null) && doParams) ||
            ((doParams == null) && conn.isPromptParameters(false))) {
      /* get and set the managed connection parameters */
      ParameterDialog dlg = (ParameterDialog) cr.request(ComponentRegistry.CONNECTION_DIALOG);
      // If the parameter dialog is already visible, this whole step is skipped and connecting goes
      // on with the current properties.
      if (!dlg.isVisible()) {
        dlg = ConnectionDialog.open(connection, dlg, true, doDefaults);
        int res = dlg.getResult();
        // Result 1 accepts the dialog. Result 2 also allows the extra sessions below. Any other
        // result cancels the connect.
        if ((res != 1) && (res != 2)) {
          return false;
        }
        applyDefaults(dlg.getConnectionConfig());

        /* set the user/password combination stored in the dialog */
        Configuration params = conn.getSettings();
        Configuration custom = new Configuration();
        ConfigurationUtils.copy(params, custom, "PARAM_", false);
        connection.setProperties(ConfigurationUtils.toProperties(custom));
        /* update the UI's connection states */
        handler.updateStates();

        ConnectionConfig[] conns = dlg.getSelectedConnections();
        if ((conns != null) && (conns.length == 1)) {
          String id = conns[0].getId(null);
          if (id != null) {
            /* handle the selected connection */
            cxt.getMainWindow().getUnitRegistry().select(id);
          }
        }

        /* refresh the keep alive tasks of all connections */
        scheduleKeepAlive(null);

        /* open additional sessions */
        if ((res == 2) && doDefaults &&
                (conns != null) && (conns.length >= 1)) {
          // Each selected configuration is checked on its own. An invalid one produces a message
          // but neither stops the loop nor this connect.
          for (ConnectionConfig conn2 : conns) {
            available = (conn2.getConnectorClass(null) != null) && conn2.isAvailable();
            if (available && (conn2.validate(getSchemas(), this) != null)) {
              available = false;
            }
            if (available) openSession(conn2, true, false, true, true);
            else {
              String msg = AppContext.getString(DatabaseManager.class, "INVALID_CONNECTION");
              title2 = AppContext.formatString(DatabaseManager.class, "CLIENT_ERROR_TITLE",
                      new String[]{"(%name%)"}, new String[]{conn2.getName("")});
              ConnectionUtils.showMessage(title2, msg, null);
            }
          }
        }
      }
    }

    try {
      /* start embedded database if configured */
      if (embedded) {
        // The start result is ignored, and connecting is attempted anyway.
        startEmbeddedDatabase();
      }

      // The loop ends on success, on a cancelled login, or on a failure without reconnect. A new
      // login continues it. A successful reconnect sets status and also loops back to try
      // connecting again.
      while (true) {
        /* get url dynamically for embedded JavaDB */
        String dbUrl = getConnectionName(connection);
        // With doProps, the embedded connection uses the data source URL instead of the
        // connector's own URL.
        if (doProps && embedded) {
          dbUrl = jds.getUrl();
        }
        // connect() results: 0 means connected, 2 means credentials are required, and any other
        // value is a failure.
        int res = connection.connect(dbUrl);

        if (res == 0) {
          /* connection successful */
          AppContext.log(Level.CONFIG, "Connection established to " + dbUrl);
          Connection c = connection.getConnection();
          if (doProps) {
            connection.createSchemas(SCHEMAS);
            connection.grantAccess(SCHEMAS);
          }

          /* check for client */
          ConfigSettings appConfig = cxt.getConfigSettings();
          boolean clientRestricted = appConfig.isClientRestricted();
          Properties preloaded = appConfig.getProperties();

          // A null client id is accepted only when doProps is set. Without doProps the
          // connection is refused with a message.
          final String clientId = ClientEditor.resolveClientId(connection, c, preloaded,
                  appConfig.getClientKeys(), embedded);
          if (clientId == null) {
            if (!doProps) {
              String content = AppContext.getString(DatabaseManager.class, "CLIENT_ERROR_MSG");
              String title = AppContext.formatString(DatabaseManager.class, "CLIENT_ERROR_TITLE",
                      new String[]{"(%name%)"}, new String[]{conn.getName("")});
              ConnectionUtils.showMessage(title, content, null);
              return false;
            }
          } else if (!appConfig.getClientKeys().containsKey(clientId) && clientRestricted && !embedded) {
            /* unknown client, ask whether to register it */
            String content = AppContext.getString(DatabaseManager.class, "INVALID_CLIENT_MSG");
            String title = AppContext.formatString(DatabaseManager.class, "CLIENT_ERROR_TITLE",
                    new String[]{"(%name%)"}, new String[]{conn.getName("")});
            String buttonText = AppContext.getString(DatabaseManager.class, "INVALID_CLIENT_BUTTON");
            if (ConnectionUtils.showMessage(title, content, buttonText) != 0) {
              return false;
            }

            // The repeated lookup passes true as the last argument, the value otherwise used for
            // embedded connections. A null result still refuses the connection.
            if (ClientEditor.resolveClientId(connection, c, preloaded, appConfig.getClientKeys(), true) == null) {
              String msg = AppContext.getString(DatabaseManager.class, "CLIENT_ERROR_MSG");
              ConnectionUtils.showMessage(AppContext.formatString(DatabaseManager.class, "CLIENT_ERROR_TITLE",
                      new String[]{"(%name%)"}, new String[]{conn.getName("")}), msg, null);
              return false;
            }
          }

          /* check for schema is up-to-date */
          if (doProps) {
            SchemaProperties props = readSchemaProperties(connection, c);

            String dbVersion = cxt.getVersionInfo().getSchemaVersion();
            String scVersion = props.getVersion();
            /* create table, etc. may not exist before this point */
            if (scVersion == null) scVersion = "0";
            // Versions are compared as strings, so any difference triggers the update, not only an
            // older schema. Example: a stored "3" against an application "4" runs the updater, and
            // so does a missing version read as "0". A failed update shows a message, but
            // connecting continues.
            if (!scVersion.equals(dbVersion)) {
              if (!updateSchema(connection, props)) {
                String msg2 = AppContext.getString(DatabaseManager.class, "UPDATE_ERROR_MSG");
                String title3 = AppContext.getString(DatabaseManager.class, "UPDATE_ERROR_TITLE");
                ConnectionUtils.showMessage(title3, msg2, null);
              }
            } else {
              AppContext.log(Level.CONFIG, "Schema is up-to-date");
            }

            /* reconnect embedded database to apply changes */
            if (embedded) {
              connection.disconnect();
              return connect(connection, false,
                      Boolean.valueOf(((doParams != null) && doParams.booleanValue()) || conn.isPromptParameters(false)),
                      doDefaults);
            }
          }

          if (embedded) {
            /* store the current password */
            conn = super.getConfiguration(connection);
            if (conn != null) {
              // This password is kept in memory only. storeUnit always blanks embedded passwords
              // before saving.
              conn.getSettings().set("PARAM_DB_USER_PWD", connection.getUserPassword());
            }
          }
          status = true;
          break;
        }

        if (res == 2) {
          /* get username and password */
          AppContext.log(Level.CONFIG, "Authentication required for " + dbUrl);
          Properties newprops = connection.getProperties();
          LoginDialog login = DatabaseUtils.createLoginDialog(DialogUtils.getFrame(cxt.getMainWindow()), title2,
                  showSuperUser, showAdmin, checkAdmin, subtitle, checkSchema, checkText);
          login.setUser(newprops.getProperty("PARAM_DB_USER"));
          if (login.getResult() == 1) {
            String password = login.getPassword();
            // For embedded connections the user name stays as configured and only the password is
            // replaced. For other connections the password is also cached in the configuration.
            if (embedded) {
              /* set the new password only */
              newprops.setProperty("PARAM_DB_USER_PWD", password);
            } else {
              newprops.setProperty("PARAM_DB_USER", login.getUser());
              newprops.setProperty("PARAM_DB_USER_PWD", password);
              conn.setCachedPassword(password);
            }

            /* retry connecting with new password */
            connection.setProperties(newprops);
            continue;
          }
          // Any login result other than 1 ends the loop with status false.
          status = false;
          break;
        }

        AppContext.log(Level.CONFIG, "Connecting failed for " + dbUrl);
        /* handle reconnecting for disconnected connections */
        if (conn.isReconnect(false)) {
          // The reconnect wait defaults to 60 seconds when no timeout is configured.
          status = waitForReconnect(connection, conn.getTimeout(60));
        }
        if (!status) break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    /* update STARTED/STOPPED label */
    handler.setDatabaseRunning(jds.isRunning());
    /* update the UI's connection states due to potential password change */
    AppContext.getInstance().getMainWindow().updateStates();

    /* refresh keep alive task */
    if (status) scheduleKeepAlive(conn);

    return status;
  }

  /**
   * Disconnects the provided connection.
   *
   * @param connection the connection to disconnect.
   * @throws NullPointerException if connection is null.
   */
  @Override
  public synchronized boolean disconnect(DatabaseConnector connection) {
    if (connection == null) throw new NullPointerException();
    boolean res = connection.disconnect();
    ConnectionConfig conn = super.getConfiguration(connection);
    // If the configuration lookup yields null, all configurations are re-evaluated.
    if (res) scheduleKeepAlive(conn); /* refresh keep alive task */
    /* update the UI's connection states due to potential password change */
    AppContext.getInstance().getMainWindow().updateStates();
    return res;
  }

  /**
   * Applies the stored connection parameters to the given connection.
   *
   * @param connection the connection to change settings for.
   * @return always true.
   * @throws NullPointerException if connection is null.
   */
  @Override
  public boolean applyConnectionSettings(DatabaseConnector connection) {
    if (connection == null) throw new NullPointerException();
    ConnectionConfig conn = super.getConfiguration(connection);
    if (conn != null) {
      Configuration params = conn.getSettings();

      /* apply connection parameters */
      if (params != null) {
        /* map the stored connection parameters to connection parameters */
        Configuration custom = new Configuration();
        ConfigurationUtils.copy(params, custom, "PARAM_", false);
        Properties props = ConfigurationUtils.toProperties(custom);
        /* set the properties for the connection (e.g. username and password) */
        Properties newprops = connection.getProperties();
        // Each stored PARAM_ key overwrites the same key in the properties from getProperties.
        // Keys not stored there stay as they are.
        for (Enumeration en = props.keys(); en.hasMoreElements(); ) {
          String key = (String) en.nextElement();
          newprops.setProperty(key, props.getProperty(key));
        }
        custom.clear();
      }
    }

    /* update the UI's connection states due to potential password change */
    AppContext.getInstance().getMainWindow().updateStates();

    return true;
  }

  /**
   * Returns the JDBC connection for a given URL and connection.
   *
   * @param connection the connection managed by this manager.
   * @param dbUrl      the database URL to use.
   * @return the connection, or null if there's an error.
   */
  @Override
  public Connection getJdbcConnection(DatabaseConnector connection, String dbUrl) {
    try {
      return connection.openConnection(dbUrl);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Returns whether or not the first version is more current than
   * the second.
   *
   * @param v1 the first version to compare to v2.
   * @param v2 the second version to compare to v1.
   * @return true if v1 is newer than v2, false otherwise.
   */
  public boolean isNewerVersion(String v1, String v2) {
    // Versions are compared numerically, e.g. "10" against "9" is newer. Non-numeric input throws
    // NumberFormatException.
    return (Integer.parseInt(v1) > Integer.parseInt(v2));
  }

  /**
   * Updates the database schema for an opened and managed connection by
   * running the schema update task.
   *
   * @param connection  the connection managed by this manager.
   * @param schemaProps the existing properties to use.
   * @return true if the update task finished successfully.
   */
  public boolean updateSchema(DatabaseConnector connection,
                              SchemaProperties schemaProps) {
    AppContext appContext = AppContext.getInstance();
    SchemaDefinition defaults = appContext.getSchemaDefinition(connection.getDatabaseType());
    String helpId = AppContext.getHelpId("COMMONS_HELP_ID_DATABASE_UPDATE_LOG_WINDOW");
    String tableNames[] = null;
    String viewNames[] = null;
    /* get the log window if available to show progress and log messages. */
    UpdateLogWindow bar = null;
    WindowManager uiHandler = appContext.getMainWindow().getWindowManager();
    DockableWindow[] bars = uiHandler.getWindows(UpdateLogWindow.class);
    // If no log window exists, null is passed and the updater runs without one.
    if (bars.length >= 1) {
      bar = (UpdateLogWindow) bars[0];
      if (bar.isClosed()) uiHandler.show(bar);
    }

    // "SYSSCHEMAPROP" is the same table name used by readSchemaProperties and the query keep
    // alive.
    Task task = SchemaUpdater.createTask(null, helpId, connection, schemaProps,
            defaults, tableNames, viewNames, appContext.getVersionInfo(),
            "SYSSCHEMAPROP", bar, SCHEMAS,
            true);
    appContext.getMainWindow().getWindowManager().showTask(task, task.getIcon(), "DBUpdaterTaskDialog", null);

    return (task.getResult() == 2);
  }

  /**
   * Initializes and configures all registered data sources for the unit with
   * the identification string provided.
   *
   * @param identifier the identification string, i.e. the key-prefix for
   *                   unit's specific settings, to retrieve stored settings for.
   * @param settings   the application configuration to retrieve data sources for unit
   *                   from.
   */
  public void configureUnit(String identifier, Configuration settings) {
    MainWindow handler = AppContext.getInstance().getMainWindow();
    // Entries are one-based, matching storeUnit. For identifier "DatabaseManager" the keys are
    // "DatabaseManager:connections.count", then "DatabaseManager:connections.1.",
    // "DatabaseManager:connections.2." and so on.
    String prefix = identifier + ":" + "connections";

    int count = settings.getInt(prefix + ".count", 0);

    for (int i = 0; i < count; i++) {
      Configuration conn = (Configuration) settings.get(prefix + '.' + (i + 1) + '.',
              Configuration.class, null);
      if (conn != null) {
        String id = (String) conn.get("VAR_CONNECTION_ID", String.class, null);
        // Entries without VAR_CONNECTION_ID are skipped. An entry with a known id replaces the
        // earlier configuration.
        if (id != null) {
          /* add the configuration overwriting the existing ones */
          putConnection(id, new ConnectionConfig(id, conn, this));
        }
      }
    }

    /* force connection resolving in the UI */
    ApplicationUnitRegistry reg = handler.getUnitRegistry();
    reg.resolve();

    /* connect to requested connections */
    Runnable loader = new ConnectionLoader(this, settings,
            prefix, reg);
    // The loader always runs on the event dispatch thread, inline when already there.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(loader);
    } else loader.run();
  }

  /**
   * Stores the data sources configuration of the unit with the identification
   * string provided.
   *
   * @param identifier the identification string, i.e. the key-prefix for
   *                   unit's specific settings, to retrieve stored settings for.
   * @param settings   the application configuration to store data sources for unit
   *                   in.
   */
  public void storeUnit(String identifier, Configuration settings) {
    AppContext cxt = AppContext.getInstance();
    MainWindow handler = cxt.getMainWindow();
    String prefix = identifier + ":" + "connections";
    ConnectionConfig[] values = getConnectionConfigs();
    // The count is written first and entries follow at 1..count. For example, two configurations
    // give ".count"=2, ".1." and ".2.".
    settings.set(prefix + ".count", values.length);

    for (int i = 0; i < values.length; i++) {
      /* clear the passwords that are not to be saved */
      Configuration conn = values[i].getSettings();
      String klass = values[i].getConnectorClass("");
      // A password is kept only when its SAVE flag is true. Absent or empty passwords are left
      // untouched.
      if (!conn.getBoolean("PARAM_DB_SAVE_USER_PWD", false) &&
              conn.contains("PARAM_DB_USER_PWD") &&
              !((String) conn.get("PARAM_DB_USER_PWD", String.class, "")).isEmpty()) {
        conn.set("PARAM_DB_USER_PWD", "");
      }
      if (!conn.getBoolean("PARAM_DB_SAVE_ADMIN_PWD", false) &&
              conn.contains("PARAM_DB_ADMIN_PWD") &&
              !((String) conn.get("PARAM_DB_ADMIN_PWD", String.class, "")).isEmpty()) {
        conn.set("PARAM_DB_ADMIN_PWD", "");
      }
      /* always reset the passwords for the embedded connection */
      if (klass.equals(JavaDBEmbeddedConnector.class.getName())) {
        conn.set("PARAM_DB_ADMIN_PWD", "");
        conn.set("PARAM_DB_USER_PWD", "");
      }

      settings.set(prefix + '.' + (i + 1) + '.', conn);
    }

    /* store internal selection state */
    settings.set(prefix + ".selection", handler.getUnitRegistry().getSelection());

    /* store embedded database connection state for later reuse */
    boolean running = false;
    // The flag is true if any managed data source is running, not only the embedded one.
    // initConnections reads it back to restart the embedded database.
    ManagedDataSource[] jsources = super.getAllDataSources();
    for (ManagedDataSource jsource : jsources) {
      if (jsource.isRunning()) {
        running = true;
        break;
      }
    }
    settings.set(identifier + ":" + "embedded" + ".running",
            running);

    /* store configuration for the session window */
    DockableWindow[] bars = cxt.getMainWindow().getWindowManager().getWindows(SessionWindow.class);
    // Only the first session window is stored.
    if (bars.length >= 1) {
      DatabaseUtils.storeSessions(identifier, settings,
              (SessionWindow) bars[0], "sessions");
    }
  }

  public void unitRegistered(Unit unit, String identifier) { /* ignore */ }

  public void unitUnregistered(Unit unit, String identifier) { /* ignore */ }

  /**
   * Returns all data sources connections defined by this manager.
   *
   * @return the data source connections in the order defined.
   */
  public ConnectionConfig[] getAvailableConnections() {
    return ConnectionUtils.getConnections(this);
  }

  public boolean isConnected(String identifier) {
    ManagedDataSource jsource = super.getDataSource(identifier);
    return (jsource != null) && jsource.isRunning();
  }

  /**
   * The identifier is not used, and only the embedded database is started.
   */
  public boolean startEmbedded(String identifier) {
    MainWindow handler = AppContext.getInstance().getMainWindow();
    boolean running = startEmbeddedDatabase();
    handler.setDatabaseRunning(running);
    return running;
  }

  /**
   * This only ever stops. The result is true when the stop succeeded.
   */
  public boolean toggleConnection(String identifier) {
    MainWindow handler = AppContext.getInstance().getMainWindow();
    ManagedDataSource jsource = super.getDataSource(identifier);
    boolean running = false;
    if (jsource != null) {
      running = jsource.stop();
      handler.setDatabaseRunning(!running);
    }
    return running;
  }

  public boolean isAvailable(String identifier) {
    ManagedDataSource jsource = super.getDataSource(identifier);
    return (jsource != null) && jsource.isAvailable();
  }

  public boolean isEnabled(String identifier) {
    ManagedDataSource jsource = super.getDataSource(identifier);
    return (jsource != null) && jsource.isEnabled();
  }

  public boolean isReady(String identifier) {
    ManagedDataSource jsource = super.getDataSource(identifier);
    return (jsource != null) && jsource.isReady();
  }

  public boolean checkCredentials(String identifier,
                                  String username,
                                  String password) {
    ManagedDataSource jsource = super.getDataSource(identifier);
    return (jsource != null) && jsource.checkCredentials(username, password);
  }

  public boolean requiresAuthentication() {
    // This check runs only with exactly one embedded data source. It connects and registers a
    // connector as a side effect, and result 2 means credentials are required.
    if (super.getDataSources(JavaDBEmbeddedConnector.class.getName()).length == 1) {
      /* check for our connection */
      Properties defprops = ConnectionUtils.getDefaultProperties(this);
      JavaDBEmbeddedConnector embedded = new JavaDBEmbeddedConnector(defprops, this);

      /* attempt to connect to it with current values */
      int res = embedded.connect(embedded.getUrl());
      super.addConnector(embedded);

      return res == 2;
    }

    return false;
  }

  /**
   * Opens a new session for the provided connection.
   *
   * @param conn        the connection to use.
   * @param qualifier   true if the connection needs to be opened.
   * @param force       optional force values on connect.
   * @param managed     true if the connection needs to be enabled in UI.
   * @param dynamic     true to show a dynamic panel instead of a window.
   */
  public void openSession(ConnectionConfig conn, boolean qualifier, boolean force,
                          boolean managed, boolean dynamic) {
    WindowManager uiHandler = AppContext.getInstance().getMainWindow().getWindowManager();
    SessionWindow bar = (SessionWindow) uiHandler.getWindow(SessionWindow.class);
    // Without a session window, nothing happens.
    if (bar == null) return;
    if (conn == null) return;

    AppContext.log(Level.CONFIG, SystemUtils.getCallerName(false) + ": dbconn=" +
            conn.getName("?") + ", connect=" + qualifier);
    DatabaseConnector connection = super.createConnector(conn, false);
    connection.setSchemaName(SYSTEM_SCHEMA, conn.getSchema(SYSTEM_SCHEMA));
    connection.setSchemaName(DATA_SCHEMA, conn.getSchema(DATA_SCHEMA));
    // force is passed as doParams and as doDefaults, so the forced dialog can open extra sessions.
    if (qualifier && !connect(connection, true, Boolean.valueOf(force), force)) {
      String displayName = super.getDisplayName(connection);
      String title = AppContext.formatString(DatabaseManager.class, "CLIENT_ERROR_STATUS",
              new String[]{"(%name%)"}, new String[]{displayName});
      AppContext.log(Level.WARNING, title);
      // The warning stays for 15000 ms, i.e. 15 seconds.
      uiHandler.getStatusBar().showTimedMessage(title, MessageType.WARNING, 15000);
      return;
    }

    int timeout = conn.getTimeout(60);
    Vector<ConnectionConfig> vConn = new Vector<ConnectionConfig>(1);
    vConn.addElement(conn);
    Vector<DatabaseConnector> vConnection = new Vector<DatabaseConnector>(1);
    vConnection.addElement(connection);
    SessionHandler sessionHandler = new SessionHandler(this);

    ImageIcon icon = ResourceLoader.getIcon(String.valueOf(AbstractDatabaseManager.class.getResource(
            "/com/lf/commons/resource/data_16.png")));
    Task task = SessionTasks.create(vConn, vConnection, this,
            sessionHandler, dynamic, icon, bar,
            AppContext.getHelpId("COMMONS_HELP_ID_DATABASE_SESSION_WINDOW"), true,
            (timeout > 0) ? timeout : 60);
    uiHandler.showTask(task, icon, null, null);
  }

  /**
   * Opens all session for the provided unit's connection configuration.
   *
   * @param identifier the identification string, i.e. the key-prefix for
   *                   unit's specific settings, to retrieve stored settings for.
   * @param settings   the application configuration to retrieve data sources for unit
   *                   from.
   * @param prefix      the settings key prefix for the list of opened session.
   */
  public void openUnitSessions(String identifier, Configuration settings, String prefix) {
    if (identifier == null) throw new NullPointerException();
    WindowManager uiHandler = AppContext.getInstance().getMainWindow().getWindowManager();
    SessionWindow bar = (SessionWindow) uiHandler.getWindow(SessionWindow.class);
    // Without a session window, nothing happens.
    if (bar == null) return;
    // Keys are zero-based, e.g. "DatabaseManager:sessions.0.connection" and
    // "DatabaseManager:sessions.0.connected". The default for connected is true.
    prefix = identifier + ':' + prefix;
    Vector<ConnectionConfig> vConn = new Vector<ConnectionConfig>(1);
    Vector<DatabaseConnector> vConnection = new Vector<DatabaseConnector>(1);
    int timeout = 0;
    int count = settings.getInt(prefix + ".count", 0);
    for (int i = 0; i < count; i++) {
      String id = (String) settings.get(prefix + '.' + i + ".connection",
              String.class, null);
      if (id != null) {
        ConnectionConfig conn = findConfiguration(id);
        // A session of a connection that no longer exists is skipped.
        if (conn == null) continue;
        boolean connect = settings.getBoolean(prefix + '.' + i +
                ".connected", true);
        vConn.addElement(conn);
        // The timeout comes from the first configuration only. A non-positive value falls back to
        // 60 below.
        if (timeout == 0) timeout = conn.getTimeout(60);
        boolean defaults = conn.isPromptParameters(false);

        DatabaseConnector connection = super.createConnector(conn, false);
        connection.setSchemaName(SYSTEM_SCHEMA, conn.getSchema(SYSTEM_SCHEMA));
        connection.setSchemaName(DATA_SCHEMA, conn.getSchema(DATA_SCHEMA));
        // One failed connect leaves vConnection shorter than vConn, and the size check below then
        // drops every session of this unit. Entries with connected=false are added without being
        // connected.
        if (connect && !connect(connection, true, Boolean.valueOf(defaults), false)) {
          String displayName = super.getDisplayName(connection);
          String title = AppContext.formatString(DatabaseManager.class, "CLIENT_ERROR_STATUS",
                  new String[]{"(%name%)"}, new String[]{displayName});
          AppContext.log(Level.WARNING, title);
          uiHandler.getStatusBar().showTimedMessage(title, MessageType.WARNING, 15000);
        } else {
          vConnection.addElement(connection);
        }
      }
    }

    if (vConn.isEmpty() ||
            (vConn.size() != vConnection.size())) {
      /* ignore calls without (any) definitions */
      return;
    }

    /* add all connections as a connector to the bar */
    UnitSessionHandler sessionHandler = new UnitSessionHandler(this);

    ImageIcon icon = ResourceLoader.getIcon(String.valueOf(AbstractDatabaseManager.class.getResource(
            "/com/lf/commons/resource/data_16.png")));
    Task task = SessionTasks.create(vConn, vConnection, this,
            sessionHandler, false, icon, bar,
            AppContext.getHelpId("COMMONS_HELP_ID_DATABASE_SESSION_WINDOW"), true,
            (timeout > 0) ? timeout : 60);
    bar.getWindowManager().showTask(task, icon, null, null);
  }

  public void applyDefaults(ConnectionConfig conn) {
    Properties defaults = new Properties();
    String klass = conn.getConnectorClass("");
    if (klass.equals(JavaDBClientConnector.class.getName())) {
      // These are the usual default ports of the Derby network server, MySQL, Oracle, PostgreSQL
      // and SQL Server.
      defaults.setProperty("PARAM_DB_PORT", "1527");
    } else if (klass.equals(JavaDBEmbeddedConnector.class.getName())) {
      String dbName = AppContext.getInstance().getDatabaseName();
      String pwd = ConnectionUtils.generatePassword();
      // The same generated password is passed twice.
      defaults = JavaDBEmbeddedConnector.createDefaults(dbName, ADMIN_USER, pwd,
              DEFAULT_USER, "", false, CIPHER_TRANSFORMATION, pwd, "");
    } else if (klass.equals(MySQLConnector.class.getName())) {
      defaults.setProperty("PARAM_DB_PORT", "3306");
    } else if (klass.equals(OracleConnector.class.getName())) {
      defaults.setProperty("PARAM_DB_PORT", "1521");
    } else if (klass.equals(PostgreSQLConnector.class.getName())) {
      defaults.setProperty("PARAM_DB_PORT", "5432");
    } else if (klass.equals(SQLServerConnector.class.getName())) {
      defaults.setProperty("PARAM_DB_PORT", "1433");
    }

    if (!defaults.isEmpty()) {
      Configuration dfltconfig = ConfigurationUtils.fromProperties(defaults);
      ConfigurationUtils.merge(dfltconfig, conn.getSettings());
    }

    // An existing schema mapping is kept. Otherwise each schema maps to itself, e.g. BATTMANDATA
    // to BATTMANDATA.
    if (conn.getSettings().contains("PARAM_DB_SCHEMAS")) return;

    String[] schemas = getSchemas();
    if ((schemas != null) && (schemas.length >= 1)) {
      Configuration sc = new Configuration();
      for (String schema : schemas) {
        sc.set(schema, schema);
      }
      conn.getSettings().set("PARAM_DB_SCHEMAS", sc);
    }
  }

  /**
   * Schedules a keep alive task for the given connection.
   *
   * @param conn the connection to schedule a task for, all connections are
   *             handled if this value is null.
   */
  public void scheduleKeepAlive(ConnectionConfig conn) {
    ConnectionConfig[] conns = (conn != null) ?
            new ConnectionConfig[]{conn} : super.getConnectionConfigs();
    if (conns == null) return;
    TaskScheduler dispatcher = AppContext.getInstance().getScheduler();
    if (dispatcher == null) return;
    for (int i = 0; i < conns.length; i++) {
      String id = conns[i].getId(null);
      if (id != null) {
        DatabaseConnector conn2 = super.findConnector(conns[i].getId(null));
        if ((conn2 != null) && (conns[i].isKeepAlive(false))) {
          /* connection exists and keep alive is needed */
          if (!dispatcher.isScheduled(id)) {
            Runnable runner = null;
            String desc = null;
            if (conns[i].isPingKeepAlive(true)) {
              /* ping the connection's host */
              String host = conn2.getHost();
              runner = KeepAliveTasks.createPing(host, 1000);
              desc = AppContext.getString(DatabaseManager.class, "DESCRIPTION_PING");
            } else {
              /* use provided statement and wrap it */
              String query = AppContext.getStatement(DatabaseManager.class, "KEEPALIVE", conn2);
              query = conn2.qualifyStatement(query, "SYSSCHEMAPROP");
              runner = KeepAliveTasks.createQuery(conns[i], query);
              desc = AppContext.getString(DatabaseManager.class, "DESCRIPTION_QUERY");
            }
            int delay = conns[i].getKeepAliveInterval(60);
            String name = "Keep Alive Task " + conns[i].getName("");
            desc += " (" + conns[i].getName("") + ')';
            ScheduledTask task = new ScheduledTask(runner, desc,
                    name, delay, 1, false);
            dispatcher.schedule(id, task);
          }
        } else if (dispatcher.isScheduled(id)) {
          dispatcher.cancel(id);
        }
      }
    }
  }

  /**
   * Shows the reconnect task for a connection and waits until it has finished.
   *
   * @param connection the connection to reconnect.
   * @param timeout    the timeout in seconds to wait for reconnecting.
   * @return true if the connection was established.
   */
  private boolean waitForReconnect(DatabaseConnector connection, int timeout) {
    WindowManager uiHandler = AppContext.getInstance().getMainWindow().getWindowManager();
    TaskRunner runner = uiHandler.getTaskRunner();
    /* get the reconnect task */
    ConnectionConfig conn = connection.getManager().getConfiguration(connection);
    Task task = ReconnectTasks.create(null, AppContext.getHelpId("BATTMAN_HELP_ID_EDIT_DATABASE"),
            conn, timeout, true, 1,
            true);
    uiHandler.showTask(task, task.getIcon(), "RetryConnectTaskDialog", null);

    /* wait for next execution */
    while (runner.isRunning(task)) {
      try {
        Thread.sleep(250L);
      } catch (Exception e) {
      }
    }

    boolean res = (task.getResult() == 2);

    /* show success message */
    if (res) {
      String msg = AppContext.getString(DatabaseManager.class, "RECONNECT_SUCCESS");
      uiHandler.getStatusBar().showMessage(msg, MessageType.SUCCESS);
    }

    return res;
  }

  /**
   * Returns the log file of the embedded database.
   *
   * @return the log file, or null if it has not been opened.
   */
  public File getDerbyLogFile() {
    return derbyLogFile;
  }

  /**
   * Reads the current schema properties from the connection.
   *
   * @param managed    the managed connection.
   * @param connection the database connection to the provided connection.
   * @return the schema properties from the current connection.
   */
  public SchemaProperties readSchemaProperties(DatabaseConnector managed, Connection connection) {
    SchemaProperties props = new SchemaProperties();
    props.load(connection,
      managed.qualifyStatement(AppContext.getStatement(DatabaseManager.class, "SYSSCHEMAPROP", managed), "SYSSCHEMAPROP"));
    return props;
  }

  /**
   * This method returns whether or not opening the new connection is allowed
   * by the application.
   * <p>
   * Embedded JavaDB connections are always allowed. If only embedded
   * connections are allowed, other connections are denied. If client
   * connections are restricted, a connection is denied when an opened session
   * uses another connector type or another host of the same type.
   * </p>
   * @param args the arguments to check.
   * @return true to enable connection to be opened, false to deny connection.
   */
  public boolean isConnectionAllowed(int openSessions, Object ...args) {
    // openSessions is not used. Without a ConnectionConfig as the first argument, the connection
    // is allowed.
    if ((args != null) && (args.length >= 1) && (args[0] instanceof ConnectionConfig)) {
      ConnectionConfig conn = (ConnectionConfig) args[0];
      String klass = conn.getConnectorClass("");
      ConfigSettings appConfig = AppContext.getInstance().getConfigSettings();
      MainWindow handler = AppContext.getInstance().getMainWindow();
      WindowManager uiHandler = (handler != null) ? handler.getWindowManager() :
        null;

      if (klass.equals(JavaDBEmbeddedConnector.class.getName())) {
        /* always allow embedded connector to connect */
        return true;
      } else if (appConfig.isEmbeddedOnly()) {
        // Embedded connectors returned above, so this is always false here.
        return (klass.equals(JavaDBEmbeddedConnector.class.getName()));
      } else if (appConfig.isClientRestricted()) {
        String name = conn.getHost("");
        boolean avail = true;

        /* check the connections of all opened sessions */
        if (uiHandler != null) {
          DockableWindow[] bars = uiHandler.getWindowsByName(SessionWindow.class.getName());
          for (int i = 0, l = bars.length; i < l; i++) {
            SessionWindow bar = (SessionWindow) bars[i];
            for (DatabaseConnector conn2 : bar.getConnections()) {
              /* ignore running embedded JavaDB connections */
              if (!conn2.getClass().getName().equals(JavaDBEmbeddedConnector.class.getName())) {
                if (conn2.getClass().getName().equals(klass)) {
                  /* same host? */
                  if (!conn2.getHost().equals(name)) {
                    avail = false;
                    break;
                  }
                } else {
                  /* another connector type */
                  avail = false;
                  break;
                }
              }
            }

            if (!avail) break;
          }
        }

        return (avail);
      }
    }

    return true;
  }
}
