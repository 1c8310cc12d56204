/*
 * Edits one row of the SYSCLIENT table in a Swing form, and provides static helpers that open the
 * editor and keep that table down to a single row. createParams packs the clients and connector,
 * and initialize validates them and builds or resets the form. openResultSet then queries the
 * table, loadRecord binds the first row to the fields through a RecordBinder, and refreshRecord
 * shows its values. saveRecord writes the fields back and closeResources closes the result set and
 * connection, so these methods assume that call order and share the connection, resultSet and
 * recordBinder fields. showClientEditor looks up a connected connector and runs the dialog, and
 * resolveClientId deletes extra rows, replaces or inserts the client id and returns it.
 */
package com.lf.commons.client;

import com.lf.commons.core.Messages;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.DbUtils;
import com.lf.commons.db.RecordBinder;
import com.lf.commons.framework.Context;
import com.lf.commons.plugin.Plugin;
import com.lf.commons.framework.service.ConnectionPlugin;
import com.lf.commons.framework.service.ConnectionProvider;
import com.lf.commons.i18n.CountryCodes;
import com.lf.commons.i18n.I18nRegistry;
import com.lf.commons.i18n.LocaleUtils;
import com.lf.commons.ui.FocusHelper;
import com.lf.commons.ui.ProgressHandler;
import com.lf.commons.ui.ResourceLoader;
import com.lf.commons.ui.SwingUtils;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.ui.combo.ComboUtils;
import com.lf.commons.app.status.MessageType;
import com.lf.commons.util.ObjectMap;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ClientEditor extends JPanel implements Editor {
  /**
   * Resolved once from the classpath; getIcon passes its string form to the shared ResourceLoader
   * as the lookup key.
   */
  protected static final URL ICON_URL = ClientEditor.class.getResource("/com/lf/commons/resource/businessman_24.png");
  /**
   * Keys under which createParams stores the clients and the connector and under which initialize
   * reads them back, so both methods depend on these exact strings.
   */
  protected static final String PARAM_CLIENTS_KEY = "PARAM_CLIENTS";
  protected static final String PARAM_CONNECTOR_KEY = "PARAM_CONNECTOR";

  /**
   * Stays -1 until initialize runs; openResultSet opens a read-only result set for mode 4 and an
   * updatable one otherwise.
   */
  protected int mode = -1;
  /**
   * Each key becomes the key of a client combo item and each value that item's text, in
   * fillClients.
   */
  protected Hashtable clients = null;
  protected DatabaseConnector connector = null;
  /**
   * Opened by openResultSet, used by loadRecord, refreshRecord and saveRecord, and closed by
   * closeResources; closing does not set these fields back to null.
   */
  protected Connection connection = null;
  protected ResultSet resultSet = null;
  /**
   * Optional; when it is null, initialize, refreshRecord and saveRecord skip all progress and
   * status messages.
   */
  protected ProgressHandler statusBar = null;
  /**
   * Assigned through setButton; initialize wires it to the text fields only if it is already set
   * at the first initialize, so setButton has to come before that call.
   */
  protected JButton saveButton = null;
  protected JButton cancelButton = null;
  protected JButton clearButton = null;
  protected JButton extraButton = null;
  protected JButton helpButton = null;
  /**
   * The first initialize builds the components and sets this flag; later calls only blank the text
   * fields and add the clients again.
   */
  protected boolean initialized = false;

  /**
   * Created anew by each loadRecord that finds a row; refreshRecord and saveRecord use it, so a
   * row must have been loaded before either is called.
   */
  protected RecordBinder recordBinder = null;

  /**
   * Create object.
   */
  public ClientEditor() {
    // Components are built here only inside a GUI builder; at runtime formPanel and the other
    // widgets stay null until the first initialize.
    if (Beans.isDesignTime()) {
      initComponents();
    }
  }

  /**
   * Create the parameters for this component to operate on.
   * 
   * @param clients
   *          The client addresses to select from
   * @param connector
   *          The connector to use
   * @return The parameters to pass to the {@link #initialize(Object, int)
   *         initialize} method
   */
  public static Object[] createParams(Hashtable clients, DatabaseConnector connector) {
    // The array holds one element, the Hashtable; initialize accepts only a Hashtable as its
    // params object.
    Object[] ret = new Object[1];
    // Capacity 3 leaves room for the two entries without a rehash.
    Hashtable params = new Hashtable(3);
    params.put(PARAM_CLIENTS_KEY, clients);
    params.put(PARAM_CONNECTOR_KEY, connector);
    ret[0] = params;
    return ret;
  }

  /** @inheritDoc */
  @Override
  public String getTitle() {
    // Any failure while asking the connector's manager for a display name is ignored, so the title
    // falls back to the localized TITLE alone; a display name such as "Main" gives "<TITLE>
    // (Main)".
    String connectorStr = null;
    if (connector != null) {
      try {
        connectorStr = connector.getManager().getDisplayName(connector);
      } catch (Exception ex) {
      }
    }
    return Messages.getString(ClientEditor.class, "TITLE") + (connectorStr != null ? " (" + connectorStr + ')' : "");
  }

  /** @inheritDoc */
  @Override
  public ImageIcon getIcon() {
    ResourceLoader loader = ResourceLoader.getInstance();
    return loader.request(ICON_URL.toString());
  }

  /** @inheritDoc */
  @Override
  public void setStatusBar(ProgressHandler statusBar) {
    this.statusBar = statusBar;
  }

  /** @inheritDoc */
  @Override
  public void setButton(int pos, JButton button) {
    // Each recognized position stores the button in its field; a repeated position replaces the
    // earlier button and any other position is ignored.
    if (pos == 17) {
      saveButton = button;
    } else if (pos == 23) {
      cancelButton = button;
    } else if (pos == 47) {
      clearButton = button;
    } else if (pos == 103) {
      extraButton = button;
    } else if (pos == 111) {
      helpButton = button;
    }
  }
  
  /** @inheritDoc */
  @Override
  public void setEnabled(boolean enabled) {
    // Exceptions are swallowed, for example when saveButton was never set; the form panel has
    // already been enabled or disabled by then.
    try {
      SwingUtils.setEnabledDeep(formPanel, enabled);      
      // The save button is enabled only while the editor is enabled and the client id field holds
      // non-blank text.
      saveButton.setEnabled(enabled && !clientIdField.getText().trim().isEmpty());
    } catch (Exception ex) {
    }
  }

  /** @inheritDoc */
  @Override
  public int getPosition(String command) {
    // Returns 0 for every command.
    return 0;
  }

  /** @inheritDoc */
  @Override
  public void setHelpText(String helpText) {
  }

  /** @inheritDoc */
  @Override
  public ObjectMap getPanels() {
    // The form panel is the only panel, registered under the key "null" before
    // EditorSupport.collectPanels is asked for the final map.
    final ObjectMap panels = new ObjectMap(1);
    panels.put("null", formPanel);
    return EditorSupport.collectPanels(panels, null);
  }

  /** @inheritDoc */
  @Override
  public Component initialize(Object params, int mode) {
    // Each check can only clear this flag, so a single failing condition leads to the
    // IllegalArgumentException below; a ClassCastException from a wrongly typed value is caught
    // and counted as invalid too.
    boolean isParamsOk = true;
    if (params instanceof Hashtable) {
      try {
        // mode is stored before validation, so a rejected call still changes it.
        this.mode = mode;
        // Only modes 2 and 4 are accepted; every other value makes the parameters invalid.
        if (mode != 2 && mode != 4) {
          isParamsOk = false;
        }
        final Hashtable vals = (Hashtable) params;
        clients = (Hashtable) vals.get(PARAM_CLIENTS_KEY);
        if (clients == null || clients.isEmpty()) {
          isParamsOk = false;
        }
        connector = (DatabaseConnector) vals.get(PARAM_CONNECTOR_KEY);
        // The connector must be both initialized and connected at this moment, not just present.
        if (connector == null || !connector.isInitialized() || !connector.isConnected()) {
          isParamsOk = false;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        isParamsOk = false;
      }
    } else {
      isParamsOk = false;
    }
    if (!isParamsOk) {
      throw new IllegalArgumentException("Parameter params is invalid, call createParams() properly first"); //$NON-NLS-1$
    }

    // The text fields of the previous run are blanked, clientIdField among them; fillClients
    // appends, so earlier combo entries remain unless resetClients has emptied the combo
    // beforehand.
    if (initialized) {
      final Vector vec = new Vector(0);
      SwingUtils.collectComponents(formPanel, vec, JTextField.class.getName());
      for (Iterator iter = vec.iterator(); iter.hasNext();) {
        JTextField comp = (JTextField) iter.next();
        comp.setText(""); //$NON-NLS-1$
      }
      fillClients();
    } else {
      // On the first run the form is built, its labels are passed to Messages.localize, the
      // country code combo is filled and the listeners are attached, each exactly once.
      initComponents();
      Messages.localize(this, ClientEditor.class);
      ComboUtils.fillCountryCodes(countryCodeCombo, null, true);
      clientCombo.addActionListener(new ClientSelectionListener(this));
      // activate the "modified" marking on all text fields
      final Vector vec = new Vector(0);
      SwingUtils.collectComponents(formPanel, vec, JTextField.class.getName());
      for (Iterator iter = vec.iterator(); iter.hasNext();) {
        JTextField comp = (JTextField) iter.next();
        SwingUtils.installModifiedMarker(comp);
      }
      // let the text fields control the save button
      if (saveButton != null) {
        // Copies the collected fields into an array, because enableOnInput takes the fields that
        // decide whether the save button is enabled.
        final int fieldCount = vec.size();
        final JTextField[] fields = new JTextField[fieldCount];
        for (int idx = 0; idx < fieldCount; idx++) {
          fields[idx] = (JTextField) vec.elementAt(idx);
        }
        SwingUtils.enableOnInput(saveButton, fields);
      }
      // ClientSelectionListener and CountryCodeFocusListener receive this editor and can reach the
      // package-private widgets below.
      countryCodeCombo.addFocusListener(new CountryCodeFocusListener(this));      
      fillClients();
      initialized = true;
    }

    // The progress bar switches to indeterminate while loading; refreshRecord's finally block
    // switches it back.
    if (statusBar != null) {
      statusBar.getStatusPanel().getProgressBar().setIndeterminate(true);
      statusBar.showMessage(Messages.getString(ClientEditor.class, "LOADING"), MessageType.TYPE_BUSY); //$NON-NLS-1$
    }
    return this;
  }

  /** @inheritDoc */
  @Override
  public void openResultSet(Object params) {
    try {
      // Any failure is only printed, which leaves connection and resultSet unchanged, so a later
      // loadRecord works on whatever they held before.
      connection = connector.getManager().openConnection(connector);
      resultSet = queryClients(connector, connection, mode == 4 ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /** @inheritDoc */
  @Override
  public boolean loadRecord(Object params) {
    boolean ret = false;
    try {
      // keepAlive is called on the connector's manager before the cursor moves.
      connector.getManager().keepAlive();
      // Only the first row is ever read; an empty result returns false and leaves recordBinder as
      // it was.
      if (resultSet.next()) {
        // The binder is named after the runtime class, which is the subclass name when this editor
        // is extended.
        recordBinder = new RecordBinder(getClass().getSimpleName());
        recordBinder.bind(connector, resultSet, formPanel);
        ret = recordBinder.prepare(resultSet);
        // The CLID column is copied directly into clientIdField.
        clientIdField.setText(resultSet.getString("CLID")); //$NON-NLS-1$
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      ret = false;
    }
    return ret;
  }

  /** @inheritDoc */
  @Override
  public boolean refreshRecord(Object params) {
    boolean ret = false;
    try {
      // After the binder copies the row into the fields, clearModified resets the markers so that
      // loaded values do not count as user edits.
      ret = recordBinder.readFields(resultSet);
      recordBinder.clearModified();      
      final String clid = resultSet.getString("CLID");
      if (clid != null) {
        // The combo item matching the row's CLID is selected; when none is found or CLID is null,
        // the selection stays unchanged.
        final ComboItem clientComboItem = ComboUtils.findItem(clientCombo, clid);
        if (clientComboItem != null) {
          clientCombo.setSelectedItem(clientComboItem);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      ret = false;
    } finally {
      // Runs even after a failure, showing the display hint for 10 seconds and ending the
      // indeterminate progress that initialize started.
      if (statusBar != null) {
        statusBar.showTimedMessage(Messages.getString(getClass(), "HINT_DISPLAY"), //$NON-NLS-1$
            MessageType.TYPE_READY, 10000);
        statusBar.getStatusPanel().getProgressBar().setIndeterminate(false);
      }
    }
    return ret;
  }

  /** @inheritDoc */
  @Override
  public void initFocus(Object params) {
    // A FocusHelper is created for nameField and then not kept.
    new FocusHelper(nameField);
  }

  /** @inheritDoc */
  @Override
  public boolean saveRecord(Object params, java.util.Properties changedFlds) {
    // The progress bar is put into busy mode; the finally block below resets it whether saving
    // succeeds or fails.
    if (statusBar != null) {
      statusBar.getStatusPanel().getProgressBar().setIndeterminate(true);
      statusBar.showMessage(Messages.getString(ClientEditor.class, "SAVING"), MessageType.TYPE_BUSY); //$NON-NLS-1$
    }
    boolean ret = false;
    try {
      // The binder writes the fields into the current row and its markers are cleared even if it
      // returns false; CLID is then set from clientIdField, and only a true result leads to
      // collecting the changed fields and updating the row.
      ret = recordBinder.writeFields(resultSet);
      recordBinder.clearModified();
      resultSet.updateString("CLID", clientIdField.getText()); //$NON-NLS-1$
      if (ret) {
        DbUtils.collectChangedFields(resultSet, changedFlds, connector);
        connector.updateRow(resultSet);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // On any failure the caller's changed-field set is emptied, so no field is reported as
      // changed.
      changedFlds.clear();
      ret = false;
    } finally {
      if (statusBar != null) {
        statusBar.getStatusPanel().getProgressBar().setIndeterminate(false);
        // Success clears the status text and failure shows ERROR_SAVE as an error.
        if (ret) {
          statusBar.showMessage("", MessageType.TYPE_READY); //$NON-NLS-1$
        } else {
          statusBar.showMessage(Messages.getString(ClientEditor.class, "ERROR_SAVE"), //$NON-NLS-1$
              MessageType.TYPE_ERROR);
        }
      }
    }
    return ret;
  }

  @Override
  public void closeResources(Object params) {
    // The result set is closed before the connection that produced it.
    DbUtils.closeResultSet(resultSet);
    DbUtils.closeConnection(connection);
  }

  /**
   * Reset the clients.
   * 
   * @param params
   *          The parameters
   */
  @Override
  public void resetClients(Object params) {
    // just reset the clients
    clientCombo.removeAllItems();
  }

  /**
   * Query the clients.
   * 
   * @param connector
   *          The connector to use
   * @param connection
   *          The connection to use
   * @param resultSetConcurrency
   *          The concurrency of the result set
   * @return The query result
   */
  public static ResultSet queryClients(DatabaseConnector connector,
      Connection connection, int resultSetConcurrency) {
    // A null connection is rejected at once; any other failure is only printed and the method
    // returns null.
    if (connection == null) {
      throw new NullPointerException();
    }
    ResultSet ret = null;
    try {
      // The query text is looked up per connector under QUERY_CLIENT, then qualified for the
      // SYSCLIENT table, the same two steps resolveClientId uses.
      String queryStatement = Messages.getDbString(ClientEditor.class, "QUERY_CLIENT",
          connector, true);
      queryStatement = connector.qualifyStatement(queryStatement, "SYSCLIENT");
      ret = DbUtils.executeQuery(connection, queryStatement,
          resultSetConcurrency);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return ret;
  }

  /**
   * Show the client editor.
   * 
   * @param context
   *          The context to use
   * @param clients
   *          The client addresses to select from
   * @param frame
   *          The frame owning the editor
   * @return The client addresses data
   */
  public static Vector showClientEditor(Context context, Hashtable clients,
      EditorDialog frame) {
    // Only the first ConnectionPlugin is used, and its connector is discarded when it is not
    // connected, so the editor never opens without a live connection.
    DatabaseConnector connector = null;
    final Plugin[] plugins = context
        .getPlugins(ConnectionPlugin.class);
    if (plugins.length >= 1) {
      final ConnectionProvider provider = ((ConnectionPlugin) plugins[0])
          .getConnectionProvider();
      if (provider != null) {
        connector = provider.getConnector();
        if (!connector.isConnected()) {
          connector = null;
        }
      }
    }
    // Both precondition failures show an error for 15 seconds and return null before the dialog is
    // configured.
    if (connector == null) {
      final String msg = Messages.getString(ClientEditor.class, "CLIENT_EDITOR_NO_CONNECTOR");
      context.getStatusBar().showTimedMessage(msg, MessageType.TYPE_ERROR,
          15000);
      return null;
    }    
    if (clients == null || clients.isEmpty()) {
      final String msg = Messages.getString(ClientEditor.class, "CLIENT_EDITOR_NO_CLIENT");
      context.getStatusBar().showTimedMessage(msg, MessageType.TYPE_ERROR,
          15000);
      return null;
    }
    // The parameter array is handed to the dialog before it is shown; the return code is read
    // right after setVisible(true).
    final Object[] params = createParams(clients, connector);
    frame.setParams(params);
    frame.setVisible(true);
    int returnCode = frame.getReturnCode();
    // Return code 1 shows CLIENT_EDITOR_SAVED and 2 shows CLIENT_EDITOR_CANCEL, each for 5
    // seconds; any other value shows CLIENT_EDITOR_ERROR for 30 seconds.
    if (returnCode == 1) {
      final String msg = Messages.getString(ClientEditor.class, "CLIENT_EDITOR_SAVED");
      context.getStatusBar().showTimedMessage(msg,
          MessageType.TYPE_READY, 5000);
    } else if (returnCode == 2) {
      final String msg = Messages.getString(ClientEditor.class, "CLIENT_EDITOR_CANCEL");
      context.getStatusBar().showTimedMessage(msg,
          MessageType.TYPE_READY, 5000);
    } else {
      final String msg = Messages.getString(ClientEditor.class, "CLIENT_EDITOR_ERROR");
      context.getStatusBar().showTimedMessage(msg,
          MessageType.TYPE_ERROR, 30000);
    }
    // The dialog's result is returned whatever the return code was.
    return frame.getResult();
  }

  /**
   * Resolve the client id stored in the SYSCLIENT table. All rows but the
   * first one are deleted. If the table contains no row, a row for the first
   * given client is inserted. On error null is returned.
   * 
   * @param connector
   *          The connector to use
   * @param connection
   *          The connection ot use
   * @param dataInit
   *          Optional data to initialize a new row with
   * @param clientsInit
   *          The clients to use for inserting a new row
   * @param allowUpdate
   *          Set to true to replace a stored client id that is not among the
   *          given clients
   * @return The resolved client id
   */
  public static String resolveClientId(DatabaseConnector connector,
      Connection connection, Properties dataInit, ObjectMap clientsInit,
      boolean allowUpdate) {
    // Used only on the insert path, to turn the licensee country name into a code.
    final CountryCodes countryCodes = (CountryCodes) I18nRegistry.getInstance().request(
        I18nRegistry.COUNTRY_CODES);
    String clientId = null;
    ResultSet rs = null;
    try {
      String queryStatement = Messages
          .getDbString(ClientEditor.class, "QUERY_CLIENT", connector, true);
      queryStatement = connector.qualifyStatement(queryStatement, "SYSCLIENT");
      // The result set must be updatable and scrollable so that the loop can delete rows and the
      // fallback can move to the insert row.
      rs = DbUtils.executeQueryWithType(connection, queryStatement,
          ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
      // a) leave the first row for further processing,
      // b) delete all other rows
      int rowsFound = 0;
      // rowsFound is 0 only for the first row; with rows A, B and C, A is kept and B and C are
      // deleted.
      while (rs.next()) {
        if (rowsFound == 0) {
          clientId = rs.getString("CLID");
          // replace a client id unknown to the given clients
          if (!clientsInit.containsKey(clientId) && allowUpdate) {
            Enumeration clientsKeys = clientsInit.keys();
            if (clientsKeys.hasMoreElements()) {
              String newClid = (String) clientsKeys.nextElement();
              rs.updateString("CLID", newClid); //$NON-NLS-1$
              connector.updateRow(rs);
              clientId = newClid;
            }
            // clientId can only be null here when the stored CLID was null and no replacement was
            // available; the exception is caught below and the method then returns null.
            if (clientId == null) {
              throw new IllegalStateException();
            }
          }
        } else {
          rs.deleteRow();
        }
        rowsFound++;
      }
      // as a fallback just insert the first client entry to the db as the
      // current user client
      if (clientId == null) {
        Enumeration clientsKeys = clientsInit.keys();
        if (clientsKeys.hasMoreElements()) {
          String newClid = (String) clientsKeys.nextElement();
          String newClName = (String) clientsInit.get(newClid);
          rs.moveToInsertRow();
          rs.updateString("CLID", newClid); //$NON-NLS-1$
          rs.updateString("CLNAME", newClName); //$NON-NLS-1$
          // Each column takes the matching licensee_* property, or an empty string when the
          // property is missing.
          if (dataInit != null) {
            rs.updateString("CLSTREET", dataInit.getProperty(
                "licensee_address", "")); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLPOSTALCODE", dataInit.getProperty(
                "licensee_postal_code", "")); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLTOWN", dataInit.getProperty("licensee_town", "")); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLSTATE", dataInit.getProperty("licensee_state", "")); //$NON-NLS-1$ //$NON-NLS-2$
            // The country name is upper-cased and looked up with the eng_US locale; on failure the
            // code stays an empty string while the country name is still stored.
            final String country = dataInit.getProperty("licensee_country", ""); //$NON-NLS-1$ //$NON-NLS-2$
            String countryCode = ""; //$NON-NLS-1$
            try {
              countryCode = countryCodes.lookupCountryCode(country.toUpperCase(),
                  LocaleUtils.parseLocale("eng_US"));
            } catch (Exception ignore) {
              ignore.printStackTrace();
            }
            rs.updateString("CLCOUNTRY", country); //$NON-NLS-1$
            rs.updateString("CLISO3166", countryCode); //$NON-NLS-1$
            rs.updateString("CLPHONE", dataInit.getProperty("licensee_phone", "")); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLFAX", dataInit.getProperty("licensee_fax", "")); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLEMAIL", dataInit //$NON-NLS-1$
                .getProperty("licensee_email", "")); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLURL", ""); //$NON-NLS-1$ //$NON-NLS-2$
          } else {
            rs.updateString("CLSTREET", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLPOSTALCODE", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLTOWN", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLSTATE", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLCOUNTRY", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLISO3166", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLPHONE", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLFAX", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLEMAIL", ""); //$NON-NLS-1$ //$NON-NLS-2$
            rs.updateString("CLURL", ""); //$NON-NLS-1$ //$NON-NLS-2$
          }
          // The insert goes through the connector; only after it succeeds does the new id become
          // the result.
          connector.insertRow(rs);
          clientId = newClid;
        }
      }
    } catch (Exception ex) {
      // Rows deleted or updated before the failure are not restored by this method; it only
      // reports null.
      ex.printStackTrace();
      clientId = null;
    } finally {
      // Always closes the result set; the connection belongs to the caller and stays open.
      DbUtils.closeResultSet(rs);
    }
    return clientId;
  }

  /**
   * A null clients table adds nothing, not even the blank item.
   */
  private void fillClients() {
    if (clients == null) {
      return;
    }
    // prevent the selection of a "first" (default) client
    clientCombo.addItem(new ComboItem("", ""));
    Enumeration enumeration = clients.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String) enumeration.nextElement();
      // Items appear in the Hashtable's enumeration order, which need not match insertion order.
      ComboItem comboValue = new ComboItem(key, (String) clients.get(key));
      clientCombo.addItem(comboValue);
    }
  }

  /**
   * Initialize the UI components.
   */
  private void initComponents() {
    // The form is a two-column grid: labels in column 0, inputs in column 1, one of the thirteen
    // rows per field.
    JScrollPane scrollPane = new JScrollPane();
    formPanel = new JPanel();
    labelCLID_I18N = new JLabel();
    clientIdField = new JTextField();
    labelClient_I18N = new JLabel();
    clientCombo = new JComboBox();
    labelCLNAME_I18N = new JLabel();
    nameField = new JTextField();
    labelCLSTREET_I18N = new JLabel();
    streetField = new JTextField();
    labelCLPOSTALCODE_I18N = new JLabel();
    postalCodeField = new JTextField();
    labelCLTOWN_I18N = new JLabel();
    townField = new JTextField();
    labelCLSTATE_I18N = new JLabel();
    stateField = new JTextField();
    labelCLISO3166_I18N = new JLabel();
    countryCodeCombo = new JComboBox();
    labelCLCOUNTRY_I18N = new JLabel();
    countryField = new JTextField();
    labelCLPHONE_I18N = new JLabel();
    phoneField = new JTextField();
    labelCLFAX_I18N = new JLabel();
    faxField = new JTextField();
    labelCLEMAIL_I18N = new JLabel();
    emailField = new JTextField();
    labelCLURL_I18N = new JLabel();
    urlField = new JTextField();

    setBorder(null);
    setName("this"); //$NON-NLS-1$
    setLayout(new BorderLayout());

    scrollPane.setViewportBorder(null);
    scrollPane.setBorder(null);
    scrollPane.setName("scrollPane"); //$NON-NLS-1$

    formPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    formPanel.setName("panelForm"); //$NON-NLS-1$
    // The first column takes the labels' preferred width and the second fills the rest; all
    // thirteen rows use their preferred height.
    formPanel.setLayout(new TableLayout(new double[][] {
        {TableLayout.PREFERRED, TableLayout.FILL},
        {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
            TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
            TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
            TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
            TableLayout.PREFERRED}}));
    ((TableLayout) formPanel.getLayout()).setHGap(5);
    ((TableLayout) formPanel.getLayout()).setVGap(5);

    // English default text, later passed through Messages.localize in initialize.
    labelCLID_I18N.setText("Client ID:"); //$NON-NLS-1$
    labelCLID_I18N.setLabelFor(clientIdField);
    labelCLID_I18N.setName("labelCLID_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLID_I18N, new TableLayoutConstraints(0, 0, 0, 0,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    clientIdField.setColumns(40);
    // Not editable by the user; loadRecord fills it and saveRecord writes its text into CLID.
    clientIdField.setEditable(false);
    clientIdField.setName("textFieldCLID"); //$NON-NLS-1$
    formPanel.add(clientIdField, new TableLayoutConstraints(1, 0, 1, 0,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelClient_I18N.setText("Client:"); //$NON-NLS-1$
    labelClient_I18N.setLabelFor(clientCombo);
    labelClient_I18N.setName("labelClient_I18N"); //$NON-NLS-1$
    formPanel.add(labelClient_I18N, new TableLayoutConstraints(0, 1, 0, 1,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    clientCombo.setEditable(false);
    clientCombo.setName("comboBoxClient"); //$NON-NLS-1$
    // Anchored LEFT, so the combo keeps its preferred width instead of stretching like the text
    // fields.
    formPanel.add(clientCombo, new TableLayoutConstraints(1, 1, 1, 1,
        TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    labelCLNAME_I18N.setText("Name:"); //$NON-NLS-1$
    labelCLNAME_I18N.setLabelFor(nameField);
    labelCLNAME_I18N.setName("labelCLNAME_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLNAME_I18N, new TableLayoutConstraints(0, 2, 0, 2,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    nameField.setColumns(40);
    nameField.setName("textField_CLNAME"); //$NON-NLS-1$
    formPanel.add(nameField, new TableLayoutConstraints(1, 2, 1, 2,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLSTREET_I18N.setText("Street:"); //$NON-NLS-1$
    labelCLSTREET_I18N.setLabelFor(streetField);
    labelCLSTREET_I18N.setName("labelCLSTREET_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLSTREET_I18N, new TableLayoutConstraints(0, 3, 0, 3,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    streetField.setColumns(40);
    streetField.setName("textField_CLSTREET"); //$NON-NLS-1$
    formPanel.add(streetField, new TableLayoutConstraints(1, 3, 1, 3,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLPOSTALCODE_I18N.setText("Postal Code:"); //$NON-NLS-1$
    labelCLPOSTALCODE_I18N.setLabelFor(postalCodeField);
    labelCLPOSTALCODE_I18N.setName("labelCLPOSTALCODE_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLPOSTALCODE_I18N, new TableLayoutConstraints(0, 4, 0, 4,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    postalCodeField.setColumns(40);
    postalCodeField.setName("textField_CLPOSTALCODE"); //$NON-NLS-1$
    formPanel.add(postalCodeField, new TableLayoutConstraints(1, 4, 1, 4,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLTOWN_I18N.setText("Town:"); //$NON-NLS-1$
    labelCLTOWN_I18N.setLabelFor(townField);
    labelCLTOWN_I18N.setName("labelCLTOWN_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLTOWN_I18N, new TableLayoutConstraints(0, 5, 0, 5,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    townField.setColumns(40);
    townField.setName("textField_CLTOWN"); //$NON-NLS-1$
    formPanel.add(townField, new TableLayoutConstraints(1, 5, 1, 5,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLSTATE_I18N.setText("State:"); //$NON-NLS-1$
    labelCLSTATE_I18N.setLabelFor(stateField);
    labelCLSTATE_I18N.setName("labelCLSTATE_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLSTATE_I18N, new TableLayoutConstraints(0, 6, 0, 6,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    stateField.setColumns(40);
    stateField.setName("textField_CLSTATE"); //$NON-NLS-1$
    formPanel.add(stateField, new TableLayoutConstraints(1, 6, 1, 6,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLISO3166_I18N.setText("Country Code:"); //$NON-NLS-1$
    labelCLISO3166_I18N.setLabelFor(countryCodeCombo);
    labelCLISO3166_I18N.setName("labelCLISO3166_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLISO3166_I18N, new TableLayoutConstraints(0, 7, 0, 7,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    countryCodeCombo.setName("comboBox_CLISO3166"); //$NON-NLS-1$
    formPanel.add(countryCodeCombo, new TableLayoutConstraints(1, 7, 1, 7,
        TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    labelCLCOUNTRY_I18N.setText("Country:"); //$NON-NLS-1$
    labelCLCOUNTRY_I18N.setLabelFor(countryField);
    labelCLCOUNTRY_I18N.setName("labelCLCOUNTRY_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLCOUNTRY_I18N, new TableLayoutConstraints(0, 8, 0, 8,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    countryField.setColumns(40);
    countryField.setName("textField_CLCOUNTRY"); //$NON-NLS-1$
    formPanel.add(countryField, new TableLayoutConstraints(1, 8, 1, 8,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLPHONE_I18N.setText("Phone:"); //$NON-NLS-1$
    labelCLPHONE_I18N.setLabelFor(phoneField);
    labelCLPHONE_I18N.setName("labelCLPHONE_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLPHONE_I18N, new TableLayoutConstraints(0, 9, 0, 9,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    phoneField.setColumns(40);
    phoneField.setName("textField_CLPHONE"); //$NON-NLS-1$
    formPanel.add(phoneField, new TableLayoutConstraints(1, 9, 1, 9,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLFAX_I18N.setText("Fax:"); //$NON-NLS-1$
    labelCLFAX_I18N.setLabelFor(faxField);
    labelCLFAX_I18N.setName("labelCLFAX_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLFAX_I18N, new TableLayoutConstraints(0, 10, 0, 10,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    faxField.setColumns(40);
    faxField.setName("textField_CLFAX"); //$NON-NLS-1$
    formPanel.add(faxField, new TableLayoutConstraints(1, 10, 1, 10,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLEMAIL_I18N.setText("E-Mail:"); //$NON-NLS-1$
    labelCLEMAIL_I18N.setLabelFor(emailField);
    labelCLEMAIL_I18N.setName("labelCLEMAIL_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLEMAIL_I18N, new TableLayoutConstraints(0, 11, 0, 11,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    emailField.setColumns(40);
    emailField.setName("textField_CLEMAIL"); //$NON-NLS-1$
    formPanel.add(emailField, new TableLayoutConstraints(1, 11, 1, 11,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelCLURL_I18N.setText("Internet:"); //$NON-NLS-1$
    labelCLURL_I18N.setLabelFor(urlField);
    labelCLURL_I18N.setName("labelCLURL_I18N"); //$NON-NLS-1$
    formPanel.add(labelCLURL_I18N, new TableLayoutConstraints(0, 12, 0, 12,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    urlField.setColumns(40);
    urlField.setName("textField_CLURL"); //$NON-NLS-1$
    formPanel.add(urlField, new TableLayoutConstraints(1, 12, 1, 12,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    scrollPane.setViewportView(formPanel);

    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Null until initComponents runs, which is why most instance methods need initialize, or design
   * time, first.
   */
  private JPanel formPanel;
  private JLabel labelCLID_I18N;
  /**
   * Package-private, like clientCombo, countryCodeCombo and countryField, so classes in this
   * package can reach them through the editor.
   */
  JTextField clientIdField;
  private JLabel labelClient_I18N;
  JComboBox clientCombo;
  private JLabel labelCLNAME_I18N;
  private JTextField nameField;
  private JLabel labelCLSTREET_I18N;
  private JTextField streetField;
  private JLabel labelCLPOSTALCODE_I18N;
  private JTextField postalCodeField;
  private JLabel labelCLTOWN_I18N;
  private JTextField townField;
  private JLabel labelCLSTATE_I18N;
  private JTextField stateField;
  private JLabel labelCLISO3166_I18N;
  JComboBox countryCodeCombo;
  private JLabel labelCLCOUNTRY_I18N;
  JTextField countryField;
  private JLabel labelCLPHONE_I18N;
  private JTextField phoneField;
  private JLabel labelCLFAX_I18N;
  private JTextField faxField;
  private JLabel labelCLEMAIL_I18N;
  private JTextField emailField;
  private JLabel labelCLURL_I18N;
  private JTextField urlField;

}
