/*
 * Works the program on its embedded database through its menus and dialogs, as one user would, in
 * ordered tests that share one temporary home folder and one main window reference. Each test
 * starts from the database, settings and battman.cfg that the test before left behind. Some tests
 * restart the program with the static helpers, which write settings.properties, run the program
 * and answer dialogs from background threads. Tests that shut the window down replace it, and the
 * manager() and sessions() helpers always read from the current window.
 */
package com.lf.battman;

import static com.lf.battman.ProgramTestSupport.answer;
import static com.lf.battman.ProgramTestSupport.await;
import static com.lf.battman.ProgramTestSupport.click;
import static com.lf.battman.ProgramTestSupport.findAnywhere;
import static com.lf.battman.ProgramTestSupport.isEnabled;
import static com.lf.battman.ProgramTestSupport.label;
import static com.lf.battman.ProgramTestSupport.start;
import static com.lf.commons.SwingTestSupport.find;
import static com.lf.commons.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.battman.core.AppContext;
import com.lf.battman.core.DatabaseManager;
import com.lf.battman.gui.MainWindow;
import com.lf.commons.config.Configuration;
import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseUtils;
import com.lf.commons.docking.database.SessionWindow;
import com.lf.commons.docking.database.UpdateLogWindow;
import com.lf.commons.docking.output.OutputWindow;
import com.lf.commons.swing.link.Hyperlink;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.RowSorter;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program on its embedded database, as one user works it: each test goes on from the state
 * the one before left, over restarts of the program in the same home folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EmbeddedProgramTest {
  /**
   * Static, so one folder lives through every ordered test and every restart, holding
   * settings.properties, battman.cfg and the database folder.
   */
  @TempDir
  static Path home;
  /**
   * Replaced by each start; the helpers below read through it so they follow the window of the
   * latest restart.
   */
  static MainWindow window;

  /**
   * The registry hands out its database manager untyped; the cast reaches the connection list, the
   * allow checks and keep-alive scheduling.
   */
  static DatabaseManager manager() {
    return (DatabaseManager) window.getUnitRegistry().getDatabaseManager();
  }

  static SessionWindow sessions() {
    return (SessionWindow) window.getWindowManager().getWindow(SessionWindow.class);
  }

  /**
   * Starts the program for the first time, checks the created configurations, then makes the first
   * database creation fail before the second one succeeds.
   */
  @Test
  @Order(1)
  void firstStartCreatesTheConnectionsAndConnectCreatesTheDatabase() throws Exception {
    // Only this start passes settings; later starts pass null and keep this file, so the client,
    // town, country and modes hold for the whole class.
    window = start(home, "client.ACME=Acme Batteries\nlicensee_town=Lyon\nlicensee_country=France\n"
        + "developer_mode=true\nembedded_only=true\n");
    /* the client's embedded connection and one of each other connector type */
    assertEquals(6, manager().getConnectionConfigs().length);
    // On a first start the embedded database has not been started yet, so the state label reads
    // STOPPED.
    assertEquals("STOPPED", label(window, true));
    // Configurations of the other connector types are found by their connector class name and
    // carry their default settings, checked here through the port.
    ConnectionConfig mysql = manager().findConfiguration("com.lf.commons.db.mysql.MySQLConnector");
    assertEquals("3306", mysql.getSettings().get("PARAM_DB_PORT", String.class, null));
    /* embedded-only mode refuses the other connections */
    assertFalse(manager().isConnectionAllowed(0, mysql));
    // Selecting a non-embedded connection disables Connect, and selecting the client's connection
    // again makes the next Connect act on it.
    click(window, "MySQL");
    assertFalse(isEnabled(window, "Connect"));
    click(window, "Acme Batteries");
    /* a database folder holding a file of the database's name: creating fails, and the database
       directory keeps what it held */
    Path other = Files.createDirectories(home.resolve("database").resolve("other"));
    // A plain file named like the database blocks a database folder from being created there.
    Path elsewhere = Files.createDirectories(home.resolve("elsewhere"));
    Files.writeString(elsewhere.resolve("battman"), "");
    Configuration acme = manager().findConfiguration("ACME").getSettings();
    acme.set("PARAM_DB_FOLDER", elsewhere.toString());
    // The answering thread starts before the click, because the error dialog can open while the
    // click is still running on the event thread.
    Thread failed = answer("Create Database", d -> find(d, "OK", javax.swing.JButton.class).doClick());
    click(window, "Connect");
    failed.join();
    // With an empty folder setting, the database goes to the home's database folder, where the
    // last test opens it again.
    acme.set("PARAM_DB_FOLDER", "");
    click(window, "Connect");
    assertEquals("STARTED", label(window, true));
    assertTrue(window.getSessionConnector().isConnected());
    ResultSet rs = window.getSessionConnector().getConnection().createStatement()
        .executeQuery("SELECT CLID, CLTOWN, CLISO3166 FROM BATTMANSYS.SYSCLIENT");
    assertTrue(rs.next());
    // The country name from the settings is stored as its two-letter code next to the client id
    // and town.
    assertEquals("ACME Lyon FR", rs.getString(1) + ' ' + rs.getString(2) + ' ' + rs.getString(3));
    assertTrue(find(window.getWindowManager().getWindow(UpdateLogWindow.class), null, JTextArea.class).getText()
        .contains("Created table BATTMANDATA.BATTERY"));
    // The embedded database's own log is the first tab of the output window.
    assertEquals("derby.log", find(window.getWindowManager().getWindow(OutputWindow.class), null, JTabbedPane.class)
        .getTitleAt(0));
    assertTrue(Files.exists(other));
  }

  /**
   * Imports one good log file and one bad one, then checks what the records table shows after
   * sorting and filtering.
   */
  @Test
  @Order(2)
  void importedLogFilesShowAsFormattedRecords() throws Exception {
    // Twelve columns; the replace keeps the notes on one line. B2 leaves eight values empty: its
    // three text columns become empty text and the rest become null.
    File log = home.resolve("batteries.log").toFile();
    Files.writeString(log.toPath(), "BATID;BATNAME;PHASE;CAPACITY;EMAIL;DOCURL;NOTES;VOLTAGE;PURCHASED;MINTEMP;MAXTEMP;TEMPUNIT\n"
        + "B1;Drill pack;EOL;2000;svc@volta.example;https://volta.example/b1.pdf;two\nlines;18.00;2024-03-01;-10.5;40;C\n"
        .replace("two\nlines", "two lines") + "B2;Torch;DEPLOYED;800;;;;1.20;;;;\n");
    File bad = home.resolve("bad.log").toFile();
    Files.writeString(bad.toPath(), "BATID;BATNAME\nB3;Good\nB4;Bad;extra\n");
    JTable table = find(window.getRecordsView(), null, JTable.class);
    for (File file : new File[] {log, bad}) {
      Thread chooser = answer("Open", d -> {
        JFileChooser fc = find(d, null, JFileChooser.class);
        fc.setSelectedFiles(new File[] {file});
        fc.approveSelection();
      });
      click(window, "Import...");
      chooser.join();
      // After the file is chosen, the import runs from a menu item that is not in the main menu
      // bar, so it is looked up in every window.
      onEdt(() -> findAnywhere("Import file", JMenuItem.class).doClick());
      String done = (file == log) ? "1 file(s) imported." : "Importing bad.log failed.";
      // The status text can change after the click returns, so it is polled for up to 30 seconds.
      assertTrue(await(() -> label(window, false).equals(done)));
    }
    // Only B1 and B2 remain, because the bad file imported nothing.
    assertTrue(await(() -> table.getRowCount() == 2));
    onEdt(() -> {
      /* sorted by the phase code, then filtered by phase */
      table.getRowSorter().setSortKeys(java.util.List.of(new RowSorter.SortKey(2, SortOrder.ASCENDING)));
      assertEquals("B2", table.getValueAt(0, 0));
      // BigDecimal equality also compares scale, so this checks that the stored 1.20 keeps two
      // decimals.
      assertEquals(new java.math.BigDecimal("1.20"), table.getValueAt(0, 10));
      assertEquals("End of life", ((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(1, 2), 1, 2)).getText());
      assertEquals("mailto:svc@volta.example", ((Hyperlink) table.getValueAt(1, 6)).getUrl());
      // MINTEMP -10.5, MAXTEMP 40 and TEMPUNIT C are merged into one range cell, where -10.5 shows
      // as -10.
      assertEquals("-10\u00b0...40\u00b0 C", table.getValueAt(1, 8).toString());
      JComboBox phases = find(window.getRecordsView(), null, JComboBox.class);
      // Index 0 is the empty show-all item, so index 2 is the second phase, and it leaves only B2.
      phases.setSelectedIndex(2);
      assertEquals(1, table.getRowCount());
      assertEquals("B2", table.getValueAt(0, 0));
    });
  }

  /**
   * With keep-alive on, scheduling with null registers a job under the client's id; turning it off
   * and scheduling that connection removes the job.
   */
  @Test
  @Order(3)
  void keepAliveIsScheduledAndCancelled() throws Exception {
    ConnectionConfig acme = manager().findConfiguration("ACME");
    acme.getSettings().set("VAR_KEEP_ALIVE", true);
    manager().scheduleKeepAlive(null);
    assertTrue(AppContext.getInstance().getScheduler().isScheduled("ACME"));
    acme.getSettings().set("VAR_KEEP_ALIVE", false);
    manager().scheduleKeepAlive(acme);
    assertFalse(AppContext.getInstance().getScheduler().isScheduled("ACME"));
  }

  /**
   * Disconnect leaves no session and disables itself; stopping and starting the embedded database
   * flips the state label and the menu items.
   */
  @Test
  @Order(4)
  void disconnectStopAndStartFollowTheMenu() throws Exception {
    click(window, "Disconnect");
    assertEquals(0, sessions().getConnections().length);
    assertFalse(isEnabled(window, "Disconnect"));
    click(window, "Stop embedded database");
    assertEquals("STOPPED", label(window, true));
    assertFalse(isEnabled(window, "Stop embedded database"));
    click(window, "Start embedded database");
    assertEquals("STARTED", label(window, true));
  }

  /**
   * Shuts down and restarts the program, checking what battman.cfg keeps and what the restart
   * restores.
   */
  @Test
  @Order(5)
  void aRestartRestoresConnectionsSelectionDatabaseAndSessions() throws Exception {
    // Connecting again gives the shutdown an open session to store.
    click(window, "Connect");
    Configuration pg = manager().findConfiguration("com.lf.commons.db.postgresql.PostgreSQLConnector").getSettings();
    // Without the save flag this password must be missing from battman.cfg; the MySQL one, with
    // the flag, must be present.
    pg.set("PARAM_DB_USER_PWD", "forget");
    Configuration mysql = manager().findConfiguration("com.lf.commons.db.mysql.MySQLConnector").getSettings();
    mysql.set("PARAM_DB_USER_PWD", "keep");
    mysql.set("PARAM_DB_SAVE_USER_PWD", true);
    System.setProperty("DatabaseSessionUnitMode", "1");
    onEdt(() -> window.shutdown());
    // Read after the shutdown has written the file.
    Configuration stored = new Configuration();
    stored.load(home.resolve("battman.cfg").toFile());
    String text = Files.readString(home.resolve("battman.cfg"));
    assertFalse(text.contains("forget"));
    assertTrue(text.contains("keep"));
    assertEquals("ACME", stored.get("DatabaseManager:connections.selection", String.class, null));
    assertEquals("ACME", stored.get("DatabaseManager:sessions.0.connection", String.class, null));
    /* a stored session of a connection that no longer exists is skipped */
    stored.set("DatabaseManager:sessions.count", 2);
    stored.set("DatabaseManager:sessions.1.connection", "GONE");
    stored.save(home.resolve("battman.cfg").toFile());
    window = start(home, null);
    // The restart loads six configurations again instead of adding new ones.
    assertEquals(6, manager().getConnectionConfigs().length);
    assertEquals("ACME", window.getUnitRegistry().getSelection());
    assertEquals("STARTED", label(window, true));
    assertEquals("", manager().findConfiguration("ACME").getSettings().get("PARAM_DB_ADMIN_PWD", String.class, null));
    assertTrue(window.getSessionConnector().isConnected());
  }

  /**
   * Gives the database user a password while the program is closed, then checks that startup,
   * connecting, stopping and exit all work with it.
   */
  @Test
  @Order(6)
  void aSecuredDatabaseAsksForTheLoginAtStartAndRunsWithIt() throws Exception {
    System.setProperty("DatabaseSessionUnitMode", "0");
    onEdt(() -> window.shutdown());
    /* the user gets a password while the program is closed */
    String url = "jdbc:derby:" + home.resolve("database").resolve("battman");
    // Set through a direct connection while the program is down, so the program only finds out
    // about the password at its next start.
    try (Connection c = DriverManager.getConnection(url, "lfuser", "")) {
      DatabaseUtils.setProperty(c, "derby.user.lfuser", "secret");
    }
    // Derby reports a successful shutdown of one database by throwing, so the exception's state
    // shows the shutdown worked with the new password.
    assertEquals("08006", assertThrows(SQLException.class,
        () -> DriverManager.getConnection(url + ";shutdown=true", "lfuser", "secret")).getSQLState());
    // Two answers for two Login dialogs: the wrong password is refused, and the second dialog must
    // show the user name already filled in. The answer helper skips the dialog it already
    // answered.
    Thread login = answer("Login", d -> {
      find(d, null, JPasswordField.class).setText("wrong");
      find(d, "OK", javax.swing.JButton.class).doClick();
    }, d -> {
      assertEquals("lfuser", find(d, null, JTextField.class).getText());
      find(d, null, JPasswordField.class).setText("secret");
      find(d, "OK", javax.swing.JButton.class).doClick();
    });
    window = start(home, null);
    login.join();
    assertEquals("STARTED", label(window, true));
    Thread connectLogin = answer("Database Login", d -> {
      find(d, null, JPasswordField.class).setText("secret");
      find(d, "OK", javax.swing.JButton.class).doClick();
    });
    // Connecting asks for the database password again in its own dialog.
    click(window, "Connect");
    connectLogin.join();
    assertTrue(window.getSessionConnector().isConnected());
    assertEquals("STARTED", label(window, true));
    assertTrue(isEnabled(window, "Stop embedded database"));
    click(window, "Disconnect");
    click(window, "Stop embedded database");
    assertEquals("STOPPED", label(window, true));
    click(window, "Start embedded database");
    assertEquals("STARTED", label(window, true));
    /* Exit shuts the database down with the password, which battman.cfg does not keep */
    onEdt(() -> window.shutdown());
    // Derby removes its lock file only when the database is shut down, so a missing lock file
    // shows that exit shut it down.
    assertFalse(Files.exists(home.resolve("database").resolve("battman").resolve("db.lck")));
    assertFalse(Files.readString(home.resolve("battman.cfg")).contains("secret"));
  }
}
