/*
 * Runs a small demonstration of the library's combo boxes and client editor. The constructor
 * creates an embedded database in a new temporary folder and creates its SYSCLIENT table. It then
 * connects and hands ClientEditor.resolveClientId a map of two client ids and a set of licensee
 * properties. main then builds the frame on the event dispatch thread. The object itself serves as
 * data source, context, connection plugin and connection provider, so the combos and the editor
 * call back into it for clients, entries and its single connector.
 */
package com.lf.commons.example;

import com.lf.commons.client.ClientEditor;
import com.lf.commons.client.EditorDialog;
import com.lf.commons.combo.ClientComboBox;
import com.lf.commons.combo.ComboHelper;
import com.lf.commons.combo.DefinitionComboBox;
import com.lf.commons.combo.EntryComboBox;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ClientDefinition;
import com.lf.commons.db.DataSource;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.Entry;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.framework.Context;
import com.lf.commons.framework.service.ConnectionPlugin;
import com.lf.commons.framework.service.ConnectionProvider;
import com.lf.commons.plugin.Plugin;
import com.lf.commons.ui.ProgressHandler;
import com.lf.commons.util.ObjectMap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the library's combos and the client editor on a data source of its own, with an embedded
 * Derby database in a temporary folder.
 */
public class CommonsExample implements DataSource, Context, ConnectionPlugin, ConnectionProvider, ActionListener {
  protected final ProgressHandler statusBar = new ProgressHandler();
  protected final DatabaseConnector connector;
  /**
   * Maps client ids to names; resolveClientId and the client editor get this same map.
   */
  protected final ObjectMap clients = new ObjectMap();
  /**
   * Holds the connector types that getEntry searches by code; they are built once in the
   * constructor.
   */
  protected final Entry[] entries;
  protected JFrame frame;

  /**
   * Creates the database with its SYSCLIENT row and connects to it.
   */
  public CommonsExample() throws Exception {
    // Each run creates a new temporary directory for the database, so the CREATE TABLE below
    // starts from an empty database.
    Properties props = JavaDBEmbeddedConnector.createDefaults("clients", "admin", "", "app", "", false, "", "",
        Files.createTempDirectory("commons-example").toString());
    connector = new JavaDBEmbeddedConnector(props, new ExampleManager());
    // ";create=true" has the embedded driver create the database when it does not exist. This
    // plain JDBC connection only creates the table and closes at the end of the block.
    try (Connection c = DriverManager.getConnection(connector.getUrl() + ";create=true");
        Statement st = c.createStatement()) {
      st.executeUpdate("CREATE TABLE SYSCLIENT (CLID VARCHAR(64) PRIMARY KEY, CLNAME VARCHAR(128), "
          + "CLSTREET VARCHAR(128), CLPOSTALCODE VARCHAR(16), CLTOWN VARCHAR(64), CLSTATE VARCHAR(64), "
          + "CLCOUNTRY VARCHAR(64), CLISO3166 VARCHAR(2), CLPHONE VARCHAR(32), CLFAX VARCHAR(32), "
          + "CLEMAIL VARCHAR(128), CLURL VARCHAR(256))");
    }
    clients.put("ACME", "Acme Batteries");
    clients.put("VOLTA", "Volta Works");
    Properties licensee = new Properties();
    licensee.setProperty("licensee_town", "Springfield");
    licensee.setProperty("licensee_country", "Germany");
    // The connector connects only after the table exists, and resolveClientId then works on its
    // connection.
    connector.connect(connector.getUrl());
    ClientEditor.resolveClientId(connector, connector.getConnection(), licensee, clients, true);
    Entry embedded = JavaDBEmbeddedConnector.getConnectorType();
    embedded.setStyle("color: blue");
    entries = new Entry[] {embedded, new Entry("com.example.MissingConnector", "Missing connector", null, false)};
  }

  public static void main(String[] args) throws Exception {
    CommonsExample example = new CommonsExample();
    // The database work runs on the main thread in the constructor, and only the frame is built on
    // the event dispatch thread.
    SwingUtilities.invokeLater(new Starter(example));
  }

  /**
   * Builds the frame: the three combos, a second combo in step with the entry combo, and the
   * button that opens the client editor.
   */
  void showFrame() {
    frame = new JFrame("Commons example");
    JPanel combos = new JPanel(new FlowLayout(FlowLayout.LEFT));
    ClientComboBox clientCombo = new ClientComboBox();
    clientCombo.setDataSource(this);
    clientCombo.refresh();
    DefinitionComboBox definitionCombo = new DefinitionComboBox();
    definitionCombo.setSource(this);
    EntryComboBox entryCombo = new EntryComboBox();
    entryCombo.setSource(this);
    JComboBox mirror = new JComboBox();
    ComboHelper.synchronize(entryCombo, mirror);
    JButton editButton = new JButton("Edit client...");
    editButton.addActionListener(this);
    combos.add(clientCombo);
    combos.add(definitionCombo);
    combos.add(entryCombo);
    combos.add(mirror);
    combos.add(editButton);
    frame.getContentPane().add(combos, BorderLayout.CENTER);
    frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Each click builds a new EditorDialog on the frame with a new ClientEditor, both working on
    // the shared clients map.
    ClientEditor.showClientEditor(this, clients, new EditorDialog(frame, new ClientEditor()));
  }

  @Override
  public ClientDefinition[] getClients() {
    // Builds a new array on each call. The second client's connector class string equals the code
    // of the second entry in entries, so getEntry finds that entry for it.
    return new ClientDefinition[] {
        new ClientDefinition("ACME", "Acme Batteries", JavaDBEmbeddedConnector.class.getName()),
        new ClientDefinition("VOLTA", "Volta Works", "com.example.MissingConnector")};
  }

  @Override
  public Entry getEntry(String code) {
    // Searches the entries in order by code; a null or unknown code finds no match and gives null.
    for (Entry entry : entries) {
      if (entry.getCode().equals(code)) return entry;
    }
    return null;
  }

  @Override
  public Entry[] getEntries() {
    return entries;
  }

  @Override
  public DatabaseConnector[] getConnectors() {
    return new DatabaseConnector[] {connector};
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public Plugin[] getPlugins(Class type) {
    // This object is the only plugin. A type it implements, such as ConnectionPlugin, yields it,
    // and any other type yields an empty array.
    return type.isInstance(this) ? new Plugin[] {this} : new Plugin[0];
  }

  @Override
  public ProgressHandler getStatusBar() {
    return statusBar;
  }

  @Override
  public ConnectionProvider getConnectionProvider() {
    return this;
  }

  @Override
  public DatabaseConnector getConnector() {
    return connector;
  }

  /**
   * Shows the frame on the event dispatch thread.
   */
  static final class Starter implements Runnable {
    final CommonsExample example;

    Starter(CommonsExample example) {
      this.example = example;
    }

    @Override
    public void run() {
      example.showFrame();
    }
  }

  /**
   * The manager of the example's connector: connects directly.
   */
  public static final class ExampleManager extends AbstractDatabaseManager {

    @Override
    public boolean connect(DatabaseConnector connection, boolean doProps, Boolean doParams, boolean doDefaults) {
      // Succeeds only when connect returns 0; the property, parameter and default flags are
      // ignored.
      return connection.connect(connection.getUrl()) == 0;
    }

    @Override
    public boolean disconnect(DatabaseConnector connection) {
      return connection.disconnect();
    }

    @Override
    public boolean applyConnectionSettings(DatabaseConnector connection) {
      // There are no settings to apply, so this always reports success.
      return true;
    }

    @Override
    public Connection getJdbcConnection(DatabaseConnector connection, String dbUrl) {
      // A failure to open prints its stack trace and yields null, so callers must check for null.
      try {
        return connection.openConnection(dbUrl);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
  }
}
