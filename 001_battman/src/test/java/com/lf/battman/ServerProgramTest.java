/*
 * Works the program against a Derby network server that the tests start in the same JVM, with the
 * program started in client-restricted mode. The setup method creates a password-protected
 * database and serves it on a free loopback port. The ordered tests then open server sessions next
 * to the client's embedded one and count them after each step. They check the schema, the client
 * check stored in the database, the refusal of other servers, and reconnecting after a server
 * restart.
 */
package com.lf.battman;

import static com.lf.battman.ProgramTestSupport.answer;
import static com.lf.battman.ProgramTestSupport.click;
import static com.lf.battman.ProgramTestSupport.isEnabled;
import static com.lf.battman.ProgramTestSupport.label;
import static com.lf.battman.ProgramTestSupport.start;
import static com.lf.commons.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.battman.core.DatabaseManager;
import com.lf.battman.gui.MainWindow;
import com.lf.commons.config.Configuration;
import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.DatabaseUtils;
import com.lf.commons.docking.database.SessionWindow;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program on a Derby network server, in client-restricted mode.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerProgramTest {
  /**
   * Sessions and configurations of the network server connector are picked out by this class name.
   */
  static final String CLIENT = "com.lf.commons.db.javadb.JavaDBClientConnector";
  @TempDir
  static Path home;
  static MainWindow window;
  /**
   * A free loopback port, found once and reused by every server start, including the restart in
   * the last test.
   */
  static int port;
  static String dbPath;

  /** Starts the program, then a network server with the database "srv" of the user app/secret. */
  @BeforeAll
  static void startProgramAndServer() throws Exception {
    window = start(home, "client.ACME=Acme Batteries\ndeveloper_mode=true\nclient_restricted=true\n");
    // Port 0 makes the system pick a free port; the socket is closed again so the server can bind
    // it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    dbPath = home.resolve("srv").toString();
    // Built-in authentication with one user, stored as database properties before anyone connects
    // through the server.
    try (Connection c = DriverManager.getConnection("jdbc:derby:" + dbPath + ";create=true")) {
      DatabaseUtils.setProperty(c, "derby.authentication.provider", "BUILTIN");
      DatabaseUtils.setProperty(c, "derby.user.app", "secret");
      DatabaseUtils.setProperty(c, "derby.connection.requireAuthentication", "true");
    }
    try {
      // The shutdown makes the database boot again, with the new properties, when the server opens
      // it; Derby signals a successful shutdown by throwing, hence the empty catch.
      DriverManager.getConnection("jdbc:derby:" + dbPath + ";shutdown=true");
    } catch (SQLException e) {
      /* shut down */
    }
    startServer();
  }

  /**
   * Starts the server and polls ping until it answers or 30 seconds pass; the wait's result is
   * ignored.
   */
  static void startServer() throws Exception {
    NetworkServerControl server = new NetworkServerControl(InetAddress.getLoopbackAddress(), port);
    server.start(null);
    ProgramTestSupport.await(() -> {
      try {
        server.ping();
        return true;
      } catch (Exception e) {
        return false;
      }
    });
  }

  static DatabaseManager manager() {
    return (DatabaseManager) window.getUnitRegistry().getDatabaseManager();
  }

  static int sessions() {
    return ((SessionWindow) window.getWindowManager().getWindow(SessionWindow.class)).getConnections().length;
  }

  /** @return the connection of the first server session */
  static Connection server() {
    // Only sessions of the network server connector count, so the client's embedded session is
    // skipped; null when none is open.
    for (DatabaseConnector c : ((SessionWindow) window.getWindowManager().getWindow(SessionWindow.class)).getConnections()) {
      if (c.getClass().getName().equals(CLIENT)) return c.getConnection();
    }
    return null;
  }

  /**
   * The client id of the first row of the server's client table, or null when the table is empty.
   */
  static String storedClient() throws SQLException {
    ResultSet rs = server().createStatement()
        .executeQuery("SELECT CLID FROM BATTMANSYS.SYSCLIENT");
    return rs.next() ? rs.getString(1) : null;
  }

  /**
   * Fills in the server settings with a wrong password, recovers through the login dialog, and
   * opens the client's embedded connection as well.
   */
  @Test
  @Order(1)
  void settingsAndLoginConnectAndCreateTheSchema() throws Exception {
    click(window, "JavaDB (network server)");
    // The settings dialog is answered from a background thread; the login dialog that follows the
    // wrong password is answered by a second thread.
    Thread dialogs = answer("JavaDB (network server)", d -> {
      find(d, "PARAM_DB_PORT", JTextField.class).setText(String.valueOf(port));
      find(d, "PARAM_DB_NAME", JTextField.class).setText(dbPath);
      find(d, "PARAM_DB_USER", JTextField.class).setText("app");
      find(d, "PARAM_DB_USER_PWD", JPasswordField.class).setText("wrong");
      /* the embedded connection of the client opens as a second session */
      find(d, "others", JList.class).setSelectedIndex(0);
      find(d, "OK and open sessions", JButton.class).doClick();
    });
    Thread login = answer("Database Login", d -> {
      find(d, null, JPasswordField.class).setText("secret");
      find(d, "OK", JButton.class).doClick();
    });
    click(window, "Connect with settings...");
    dialogs.join();
    login.join();
    // One server session plus the client's embedded session.
    assertEquals(2, sessions());
    assertEquals("ACME", window.getUnitRegistry().getSelection());
    // Selecting the server connection again makes the following Connect clicks and schema query
    // act on it.
    click(window, "JavaDB (network server)");
    ResultSet rs = server().createStatement()
        .executeQuery("SELECT PROPVALUE FROM BATTMANSYS.SYSSCHEMAPROP WHERE PROPNAME = 'VERSION'");
    assertTrue(rs.next());
    assertEquals("1", rs.getString(1));
  }

  /**
   * The stored client id decides whether a server session is allowed; changing it forces the
   * program to ask before connecting.
   */
  @Test
  @Order(2)
  void restrictedModeChecksTheClientAndRefusesOtherServers() throws Exception {
    click(window, "Connect");
    // A second server session makes three, and the server stores the client's own id.
    assertEquals(3, sessions());
    assertEquals("ACME", storedClient());
    // A foreign client id in the database makes the next connect ask before going on.
    server().createStatement().executeUpdate("UPDATE BATTMANSYS.SYSCLIENT SET CLID = 'OTHER'");
    /* an unknown client: registering it is refused, then accepted */
    Thread refuse = answer("Connection JavaDB (network server)", d -> find(d, "Cancel", JButton.class).doClick());
    click(window, "Connect");
    refuse.join();
    // Cancelling leaves the session count at three and reports the failure in the status bar.
    assertEquals(3, sessions());
    assertEquals("Connecting to JavaDB (network server) failed.", label(window, false));
    Thread register = answer("Connection JavaDB (network server)", d -> find(d, "Register", JButton.class).doClick());
    click(window, "Connect");
    register.join();
    // Registering opens a fourth session and writes the client's id back over the foreign one.
    assertEquals(4, sessions());
    assertEquals("ACME", storedClient());
    /* another connector type, or another host of the same type, is refused while sessions are open */
    ConnectionConfig mysql = manager().findConfiguration("com.lf.commons.db.mysql.MySQLConnector");
    assertFalse(manager().isConnectionAllowed(0, mysql));
    Configuration elsewhere = new Configuration();
    elsewhere.set("VAR_CONNECTOR_CLASS", CLIENT);
    elsewhere.set("PARAM_DB_HOST", "db.example.org");
    // Same connector class, different host: refused, while the configured server and the embedded
    // client connection stay allowed.
    assertFalse(manager().isConnectionAllowed(0, new ConnectionConfig("x", elsewhere, manager())));
    assertTrue(manager().isConnectionAllowed(0, manager().findConfiguration(CLIENT)));
    assertTrue(manager().isConnectionAllowed(0, manager().findConfiguration("ACME")));
    click(window, "MySQL");
    assertFalse(isEnabled(window, "Connect"));
    click(window, "JavaDB (network server)");
  }

  /**
   * With reconnect on, a Connect while the server is down keeps retrying until a thread restarts
   * the server two seconds later, and then opens a fifth session.
   */
  @Test
  @Order(3)
  void aFailedConnectionIsRetriedUntilTheServerIsBack() throws Exception {
    manager().findConfiguration(CLIENT).getSettings().set("VAR_RECONNECT", true);
    new NetworkServerControl(InetAddress.getLoopbackAddress(), port).shutdown();
    // The restart runs on its own thread because the Connect click below does not return before
    // the connection succeeds.
    Thread restart = new Thread(() -> {
      try {
        Thread.sleep(2000);
        startServer();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    restart.start();
    click(window, "Connect");
    restart.join();
    assertEquals(5, sessions());
  }
}
