package com.lf.battman.gui;

import com.lf.battman.core.AppContext;
import com.lf.battman.core.DatabaseManager;
import com.lf.battman.views.fileimport.ImportFileMenuProvider;
import com.lf.battman.views.fileimport.LogFileImporter;
import com.lf.battman.views.records.RecordsView;
import com.lf.commons.access.AccessPolicy;
import com.lf.commons.app.unit.ApplicationUnitRegistry;
import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.DatabaseUtils;
import com.lf.commons.db.ManagedDataSource;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.dialog.LoginDialog;
import com.lf.commons.docking.WindowManager;
import com.lf.commons.docking.database.SessionWindow;
import com.lf.commons.docking.database.UpdateLogWindow;
import com.lf.commons.docking.output.OutputWindow;
import com.lf.commons.io.FileTypeFilter;
import com.lf.commons.plugin.Plugin;
import com.lf.commons.plugin.file.FileMenuPlugin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main window of the battery manager, and the start of the program: the records view, the
 * dock with the output, session and update-log windows, the status bar and the menus.
 */
public class MainWindow extends JFrame implements ActionListener, ChangeListener {
  /** the id of the embedded database's data source */
  static final String EMBEDDED = JavaDBEmbeddedConnector.class.getName();

  protected final ApplicationUnitRegistry unitRegistry = new ApplicationUnitRegistry();
  protected final WindowManager windowManager = new WindowManager();
  protected final SessionWindow sessionWindow = new SessionWindow();
  protected final RecordsView recordsView;
  protected final JLabel stateLabel = new JLabel();
  protected final JMenu databaseMenu = new JMenu(getString("MENU_DATABASE"));
  protected final JMenuItem connectItem = item("ITEM_CONNECT");
  protected final JMenuItem connectSettingsItem = item("ITEM_CONNECT_SETTINGS");
  protected final JMenuItem disconnectItem = item("ITEM_DISCONNECT");
  protected final JMenuItem startItem = item("ITEM_START");
  protected final JMenuItem stopItem = item("ITEM_STOP");
  protected DatabaseManager manager = null;

  /**
   * Creates the window of a new run of the program, with its context, windows and plugins.
   */
  public MainWindow() {
    super(getString("TITLE"));
    AppContext cxt = AppContext.create(this);
    cxt.getFileFilters().addFilter("FILTER_FILE_LOGS", new FileTypeFilter(getString("FILTER_FILE_LOGS"), "log", "txt", "csv"));
    cxt.getPluginManager().getRegistry().register(new ImportFileMenuProvider());
    cxt.getPluginManager().getRegistry().register(new LogFileImporter());
    recordsView = new RecordsView();
    windowManager.add(new OutputWindow());
    windowManager.add(sessionWindow);
    windowManager.add(new UpdateLogWindow());
    sessionWindow.addChangeListener(recordsView);
    sessionWindow.addChangeListener(this);
    unitRegistry.addChangeListener(this);

    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu(getString("MENU_FILE"));
    fileMenu.add(item("ITEM_IMPORT"));
    fileMenu.addSeparator();
    fileMenu.add(item("ITEM_EXIT"));
    menuBar.add(fileMenu);
    menuBar.add(databaseMenu);
    setJMenuBar(menuBar);

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, recordsView, windowManager);
    split.setResizeWeight(0.7);
    JPanel status = new JPanel(new BorderLayout());
    stateLabel.setBorder(new EmptyBorder(2, 5, 2, 5));
    status.add(windowManager.getStatusBar(), BorderLayout.CENTER);
    status.add(stateLabel, BorderLayout.EAST);
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(status, BorderLayout.SOUTH);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new Closer(this));
    setDatabaseRunning(false);
    stateChanged(null);
    setSize(1000, 700);
  }

  private static String getString(String key) {
    return AppContext.getString(MainWindow.class, key);
  }

  /**
   * @return a menu item with the text of the key as its command
   */
  private JMenuItem item(String key) {
    JMenuItem item = new JMenuItem(getString(key));
    item.setActionCommand(key);
    item.addActionListener(this);
    return item;
  }

  /**
   * Starts the program: the main window on the event thread, then the rest off it.
   */
  public static void main(String[] args) throws Exception {
    Creator creator = new Creator();
    SwingUtilities.invokeAndWait(creator);
    creator.window.start();
  }

  /**
   * Off the event thread: the database manager and its connections, then the login when a policy
   * requires it, after which the embedded database runs; cancelling the login ends the program.
   */
  public void start() throws Exception {
    manager = new DatabaseManager();
    manager.configureUnit(DatabaseManager.class.getSimpleName(), AppContext.getInstance().getEnvironment().getConfiguration());
    /* wait for the connection loader: it has started once the event thread runs this */
    SwingUtilities.invokeAndWait(recordsView);
    synchronized (manager) {
      /* the connection loader has finished */
    }
    for (AccessPolicy policy : unitRegistry.getAccessPolicies()) {
      if (!policy.requiresAuthentication()) continue;
      while (true) {
        LoginDialog login = DatabaseUtils.createLoginDialog(this, getString("LOGIN_TITLE"), false, false, false,
            getString("LOGIN_SUBTITLE"), false, null);
        login.setUser(DatabaseManager.DEFAULT_USER);
        if (login.getResult() != 1) {
          exit();
          return;
        }
        if (policy.checkCredentials(EMBEDDED, login.getUser(), login.getPassword())) break;
      }
      /* the check has booted the embedded database: it runs from now on, with the credentials accepted */
      policy.startEmbedded(EMBEDDED);
    }
  }

  public ApplicationUnitRegistry getUnitRegistry() {
    return unitRegistry;
  }

  public WindowManager getWindowManager() {
    return windowManager;
  }

  public RecordsView getRecordsView() {
    return recordsView;
  }

  /**
   * @return the connector of the first connected session, or null
   */
  public DatabaseConnector getSessionConnector() {
    for (DatabaseConnector connector : sessionWindow.getConnections()) {
      if (connector.isConnected()) return connector;
    }
    return null;
  }

  /**
   * Enables the Database menu as the access policies allow.
   */
  public void updateStates() {
    String selection = unitRegistry.getSelection();
    ConnectionConfig conf = ((manager != null) && (selection != null)) ? manager.findConfiguration(selection) : null;
    boolean connectable = (conf != null);
    boolean startable = (manager != null);
    boolean running = false;
    for (AccessPolicy policy : unitRegistry.getAccessPolicies()) {
      connectable &= (conf != null) && policy.isConnectionAllowed(sessionWindow.getConnections().length, conf);
      startable &= policy.isAvailable(EMBEDDED) && policy.isEnabled(EMBEDDED) && !policy.isConnected(EMBEDDED);
      running |= policy.isConnected(EMBEDDED);
    }
    connectItem.setEnabled(connectable);
    connectSettingsItem.setEnabled(connectable);
    disconnectItem.setEnabled(sessionWindow.getConnections().length > 0);
    startItem.setEnabled(startable);
    stopItem.setEnabled(running);
  }

  /**
   * Shows whether the embedded database runs.
   */
  public void setDatabaseRunning(boolean running) {
    stateLabel.setText(getString(running ? "STARTED" : "STOPPED"));
    updateStates();
  }

  /**
   * The connections, the selection or the sessions changed: rebuilds the Database menu.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    databaseMenu.removeAll();
    if (manager != null) {
      ButtonGroup group = new ButtonGroup();
      for (ConnectionConfig conf : manager.getConnectionConfigs()) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(conf.getName(conf.getId("")));
        item.setSelected(conf.getId("").equals(unitRegistry.getSelection()));
        item.setActionCommand("SELECT " + conf.getId(""));
        item.addActionListener(this);
        group.add(item);
        databaseMenu.add(item);
      }
      databaseMenu.addSeparator();
    }
    for (JMenuItem item : new JMenuItem[] {connectItem, connectSettingsItem, disconnectItem}) databaseMenu.add(item);
    databaseMenu.addSeparator();
    databaseMenu.add(startItem);
    databaseMenu.add(stopItem);
    updateStates();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    ConnectionConfig conf = (manager != null) ? manager.findConfiguration(String.valueOf(unitRegistry.getSelection())) : null;
    if (command.startsWith("SELECT ")) unitRegistry.select(command.substring(7));
    else if (command.equals("ITEM_CONNECT")) manager.openSession(conf, true, false, true, true);
    else if (command.equals("ITEM_CONNECT_SETTINGS")) manager.openSession(conf, true, true, true, true);
    else if (command.equals("ITEM_DISCONNECT")) sessionWindow.disconnect();
    else if (command.equals("ITEM_START")) manager.startEmbedded(EMBEDDED);
    else if (command.equals("ITEM_STOP")) manager.toggleConnection(EMBEDDED);
    else if (command.equals("ITEM_IMPORT")) importFiles();
    else if (command.equals("ITEM_EXIT")) exit();
  }

  /**
   * Lets the user choose log files, then offers the items of every file menu plugin for them.
   */
  protected void importFiles() {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(true);
    chooser.setFileFilter(AppContext.getInstance().getFileFilters().getFilter("FILTER_FILE_LOGS"));
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
    File[] files = chooser.getSelectedFiles();
    JPopupMenu popup = new JPopupMenu();
    for (Plugin plugin : AppContext.getInstance().getPluginManager().getRegistry().getPlugins(FileMenuPlugin.class)) {
      for (JMenuItem item : ((FileMenuPlugin) plugin).createFileMenuItems(files)) popup.add(item);
    }
    popup.show(recordsView, 20, 20);
  }

  /**
   * Ends the run: stores the connections and sessions, stops the embedded database, closes what
   * was registered and saves the configuration.
   */
  public void shutdown() throws IOException {
    AppContext cxt = AppContext.getInstance();
    if (manager != null) {
      manager.storeUnit(DatabaseManager.class.getSimpleName(), cxt.getEnvironment().getConfiguration());
      for (ManagedDataSource ds : manager.getAllDataSources()) {
        if (ds.isRunning()) ds.stop();
      }
    }
    cxt.getEnvironment().close();
    dispose();
  }

  /**
   * Ends the program.
   */
  public void exit() {
    try {
      shutdown();
    } catch (IOException e) {
      e.printStackTrace();
    }
    System.exit(0);
  }

  /**
   * Creates and shows the main window on the event thread.
   */
  static final class Creator implements Runnable {
    MainWindow window;

    @Override
    public void run() {
      window = new MainWindow();
      window.setVisible(true);
    }
  }

  /**
   * Closing the window ends the program.
   */
  static final class Closer extends WindowAdapter {
    final MainWindow window;

    Closer(MainWindow window) {
      this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
      window.exit();
    }
  }
}
