/*
 * Exercises the database layer against Derby. A step run once before all tests picks a free port
 * and creates a password-protected database in a temporary folder. Each test then connects through
 * the shared example manager, either embedded or through a network server started on that port.
 * Client configurations are registered in the manager under an id before connectors are built from
 * them, so findConnector can look them up later. The tests check connect result codes,
 * schema-mapped statement qualification and schema update, nested configurations surviving a save
 * and load, keep-alive scheduling with logged warnings, and a reconnect task that waits for the
 * server.
 */
package com.lf.commons.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.app.VersionInfo;
import com.lf.commons.config.Configuration;
import com.lf.commons.db.javadb.JavaDBClientConnector;
import com.lf.commons.db.javadb.JavaDBDataSource;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.db.schema.SchemaDefinition;
import com.lf.commons.db.schema.SchemaProperties;
import com.lf.commons.db.schema.SchemaUpdater;
import com.lf.commons.example.CommonsExample;
import com.lf.commons.task.KeepAliveTasks;
import com.lf.commons.task.ReconnectTasks;
import com.lf.commons.task.ScheduledTask;
import com.lf.commons.task.Task;
import com.lf.commons.task.TaskScheduler;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database layer on Derby: embedded in a temporary folder, and the network server on a free
 * local port.
 */
class DatabaseLayerTest {
  /**
   * JUnit fills this static folder once for the whole class, so every test shares the secured
   * database that createSecuredDatabase puts here.
   */
  @TempDir
  static Path folder;
  /**
   * Chosen before any test runs; clientConfig and startServer both read it, so the server and the
   * client connectors meet on the same port.
   */
  static int port;
  /**
   * Shared by all tests but the schema test; clientConfig and the keep-alive test register
   * connections in it, so ids such as good, bad, alive and retry must stay distinct across tests.
   */
  static AbstractDatabaseManager manager = new CommonsExample.ExampleManager();

  /** A secured database "secure" with the user app/secret. */
  @BeforeAll
  static void createSecuredDatabase() throws Exception {
    // Port 0 lets the system pick a free port, and the socket is closed at once so the Derby
    // network server can bind that port later.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Properties props = JavaDBEmbeddedConnector.createDefaults("secure", "", "", "app", "secret", false, "", "",
        folder.toString());
    // Only this database is created on connect; the missing database in the first test has no
    // create flag and therefore fails.
    props.setProperty("PARAM_DB_CREATE", "true");
    JavaDBDataSource ds = new JavaDBDataSource(props);
    assertTrue(ds.start());
    JavaDBEmbeddedConnector embedded = new JavaDBEmbeddedConnector(props, manager);
    assertEquals(0, embedded.connect(embedded.getUrl()));
    // These three properties turn on Derby's built-in authentication for user app with password
    // secret, which later client connections through the network server must present.
    DatabaseUtils.setProperty(embedded.getConnection(), "derby.authentication.provider", "BUILTIN");
    DatabaseUtils.setProperty(embedded.getConnection(), "derby.user.app", "secret");
    DatabaseUtils.setProperty(embedded.getConnection(), "derby.connection.requireAuthentication", "true");
    embedded.disconnect();
    // The data source is stopped only after the embedded connector disconnects, and the test
    // asserts it no longer reports running.
    assertTrue(ds.stop());
    assertFalse(ds.isRunning());
  }

  /**
   * The database name is the full path of the secure folder, so the server needs no base directory
   * to find it; the password is passed as given, so a wrong one leads to a refused login.
   */
  static ConnectionConfig clientConfig(String id, String password) {
    Configuration settings = new Configuration();
    settings.set("VAR_CONNECTOR_CLASS", JavaDBClientConnector.class.getName());
    settings.set("PARAM_DB_PORT", port);
    settings.set("PARAM_DB_NAME", new File(folder.toFile(), "secure").getPath());
    settings.set("PARAM_DB_USER", "app");
    settings.set("PARAM_DB_USER_PWD", password);
    ConnectionConfig config = new ConnectionConfig(id, settings, manager);
    manager.putConnection(id, config);
    return config;
  }

  /**
   * Pings up to 100 times, 100 ms apart, so it waits about 10 seconds at most; the server is
   * returned even if no ping succeeded, leaving that failure to show up in the caller's connect.
   */
  static NetworkServerControl startServer() throws Exception {
    NetworkServerControl server = new NetworkServerControl(InetAddress.getLoopbackAddress(), port);
    server.start(null);
    for (int i = 0; i < 100; i++) {
      try {
        server.ping();
        return server;
      } catch (Exception e) {
        Thread.sleep(100);
      }
    }
    return server;
  }

  /**
   * The test expects connect to return 0 when the server accepts the login, 2 when it refuses the
   * password, and 1 for other failures, here an embedded database that does not exist.
   */
  @Test
  void connectTellsRefusedCredentialsFromOtherFailures() throws Exception {
    NetworkServerControl server = startServer();
    try {
      DatabaseConnector good = manager.createConnector(clientConfig("good", "secret"), false);
      assertEquals(0, good.connect(good.getUrl()));
      assertTrue(good.isConnected());
      DatabaseConnector bad = manager.createConnector(clientConfig("bad", "wrong"), false);
      assertEquals(2, bad.connect(bad.getUrl()));
      good.disconnect();
    } finally {
      // Shutting down in finally frees the port even when an assertion fails, so the reconnect
      // test can start its own server on it.
      server.shutdown();
    }
    Properties missing = JavaDBEmbeddedConnector.createDefaults("missing", "", "", "app", "", false, "", "",
        folder.toString());
    DatabaseConnector embedded = new JavaDBEmbeddedConnector(missing, manager);
    assertEquals(1, embedded.connect(embedded.getUrl()));
  }

  /**
   * Uses its own manager so that the schema filter and the DATA and SYS schemas stay out of the
   * manager the other tests share.
   */
  @Test
  void schemaUpdateCreatesTablesInMappedSchemasAndRecordsTheVersion() throws Exception {
    AbstractDatabaseManager schemaManager = new CommonsExample.ExampleManager();
    // Judging by the assertions below, table names matching the pattern belong to SYS and all
    // others to DATA: SYSPROPS qualifies as MYSYS.SYSPROPS and ITEMS as MYDATA.ITEMS.
    schemaManager.setSchemaFilter("DATA", null, "^SYS.*$");
    schemaManager.addSchema("DATA");
    schemaManager.addSchema("SYS");
    Properties props = JavaDBEmbeddedConnector.createDefaults("schema;create=true", "", "", "app", "", false, "", "",
        folder.toString());
    DatabaseConnector connector = new JavaDBEmbeddedConnector(props, schemaManager);
    // The mapping from logical to physical schema is set per connector; qualifyStatement prefixes
    // only the table named in its second argument, so SYSPROPS stays bare in the first statement.
    connector.setSchemaName("DATA", "MYDATA");
    connector.setSchemaName("SYS", "MYSYS");
    assertEquals("SELECT A FROM MYDATA.ITEMS, SYSPROPS", connector.qualifyStatement("SELECT A FROM ITEMS, SYSPROPS", "ITEMS"));
    assertEquals("DELETE FROM MYSYS.SYSPROPS", connector.qualifyStatement("DELETE FROM SYSPROPS", "SYSPROPS"));
    File sql = new File(folder.toFile(), "schema.sql");
    // The script has a comment line and two statements ended by semicolons; it names tables
    // without a schema, so the updater must place them through the mapping.
    Files.writeString(sql.toPath(), "-- test schema\nCREATE TABLE SYSPROPS (PROPNAME VARCHAR(64) PRIMARY KEY, "
        + "PROPVALUE VARCHAR(255));\nCREATE TABLE ITEMS (ID INTEGER);\n");
    assertEquals(0, connector.connect(connector.getUrl()));
    SchemaProperties schemaProps = new SchemaProperties();
    schemaProps.load(connector.getConnection(), "SELECT PROPNAME, PROPVALUE FROM MYSYS.SYSPROPS");
    // On a freshly created database the load is expected to find no version yet.
    assertNull(schemaProps.getVersion());
    // The task is expected to end with result 2 both on this first run, which creates the tables
    // and stores version 7, and on the second run below.
    Task task = SchemaUpdater.createTask(null, null, connector, schemaProps, new SchemaDefinition(sql.toURI().toURL()),
        null, null, new VersionInfo("7"), "SYSPROPS", null, schemaManager.getSchemas(), true);
    task.run();
    assertEquals(2, task.getResult());
    // Querying MYDATA.ITEMS proves the table landed in the mapped schema; the query throws
    // otherwise.
    connector.getConnection().createStatement().executeQuery("SELECT ID FROM MYDATA.ITEMS").close();
    SchemaProperties stored = new SchemaProperties();
    stored.load(connector.getConnection(), "SELECT PROPNAME, PROPVALUE FROM MYSYS.SYSPROPS");
    assertEquals("7", stored.getVersion());
    /* a second run finds the tables and updates the version row */
    task.run();
    assertEquals(2, task.getResult());
  }

  @Test
  void nestedConfigurationsSurviveSaveAndLoad() throws Exception {
    Configuration connection = new Configuration();
    connection.set("PARAM_DB_HOST", "db.example.org");
    Configuration schemas = new Configuration();
    schemas.set("BATTMANDATA", "DATA2");
    connection.set("PARAM_DB_SCHEMAS", schemas);
    Configuration settings = new Configuration();
    // The count is 10 while only entries 1 and 10 are set; entry 2 loads as null, so a reader must
    // not assume every index up to the count exists.
    settings.set("Manager:connections.count", 10);
    // The settings of a ConnectionConfig are expected to carry its id under VAR_CONNECTION_ID,
    // which is how the config is rebuilt after loading.
    settings.set("Manager:connections.1.", new ConnectionConfig("one", connection, manager).getSettings());
    settings.set("Manager:connections.10.", new Configuration());
    settings.set("Manager:embedded.running", true);
    File file = new File(folder.toFile(), "settings.cfg");
    settings.save(file);
    Configuration loaded = new Configuration();
    loaded.load(file);
    assertEquals(10, loaded.getInt("Manager:connections.count", 0));
    assertTrue(loaded.getBoolean("Manager:embedded.running", false));
    Configuration one = (Configuration) loaded.get("Manager:connections.1.", Configuration.class, null);
    ConnectionConfig config = new ConnectionConfig((String) one.get("VAR_CONNECTION_ID", String.class, null), one, manager);
    assertEquals("one", config.getId(null));
    assertEquals("db.example.org", config.getHost(null));
    // BATTMANDATA is mapped to DATA2, while an unmapped name such as BATTMANSYS comes back
    // unchanged.
    assertEquals("DATA2", config.getSchema("BATTMANDATA"));
    assertEquals("BATTMANSYS", config.getSchema("BATTMANSYS"));
    assertNull(loaded.get("Manager:connections.2.", Configuration.class, null));
  }

  @Test
  void keepAliveTasksAreScheduledAndCancelled() throws Exception {
    // A Vector is used because the handler may be called on the scheduler's thread while the test
    // thread reads the list.
    Vector<String> warnings = new Vector<String>();
    Logger.getLogger("com.lf.commons").addHandler(new Handler() {
      @Override
      public void publish(LogRecord record) {
        warnings.add(record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    });
    Properties props = JavaDBEmbeddedConnector.createDefaults("alive;create=true", "", "", "app", "", false, "", "",
        folder.toString());
    // The embedded defaults become a Configuration and get a connector class and a name so the
    // manager can build the connector from them.
    Configuration settings = com.lf.commons.config.ConfigurationUtils.fromProperties(props);
    settings.set("VAR_CONNECTOR_CLASS", JavaDBEmbeddedConnector.class.getName());
    settings.set("VAR_CONNECTION_NAME", "alive");
    ConnectionConfig config = new ConnectionConfig("alive", settings, manager);
    manager.putConnection("alive", config);
    DatabaseConnector connector = manager.createConnector(config, false);
    assertEquals(0, connector.connect(connector.getUrl()));
    TaskScheduler scheduler = new TaskScheduler();
    // The query names a table that does not exist, so each run fails and is expected to log a
    // warning starting with the text asserted below.
    scheduler.schedule("alive", new ScheduledTask(KeepAliveTasks.createQuery(config, "SELECT * FROM NOWHERE"),
        "query", "Keep Alive Task alive", 1, 0, false));
    assertTrue(scheduler.isScheduled("alive"));
    // The 1.5 second wait gives the schedule time to run the query at least once before it is
    // cancelled.
    Thread.sleep(1500);
    scheduler.cancel("alive");
    assertFalse(scheduler.isScheduled("alive"));
    assertTrue(warnings.stream().anyMatch(m -> m.startsWith("Keep-alive query of alive failed")));
  }

  /**
   * With no server running, a task with a timeout of 1 ends with result 1; one with 20 runs on its
   * own thread, the server starts after 1.5 seconds, and the task should end with 2 and leave the
   * retry connector connected.
   */
  @Test
  void reconnectTaskWaitsForTheServerUntilItsTimeout() throws Exception {
    ConnectionConfig config = clientConfig("retry", "secret");
    // The connector must exist in the manager beforehand, because the test later looks it up by
    // the id retry.
    manager.createConnector(config, false);
    Task failing = ReconnectTasks.create(null, null, config, 1, true, 1, true);
    failing.run();
    assertEquals(1, failing.getResult());
    Task task = ReconnectTasks.create(null, null, config, 20, true, 1, true);
    Thread runner = new Thread(task);
    runner.start();
    Thread.sleep(1500);
    NetworkServerControl server = startServer();
    try {
      // Joining for at most 30 seconds bounds the wait; a task still running then fails the result
      // assertion rather than hanging the test.
      runner.join(30000);
      assertEquals(2, task.getResult());
      assertTrue(manager.findConnector("retry").isConnected());
      manager.findConnector("retry").disconnect();
    } finally {
      server.shutdown();
    }
  }
}
