/*
 * Prepares a given ParameterDialog for one connector: it hands the dialog the connector's own
 * configuration and, on request, the manager's other configurations. It then adds the editable
 * fields under their setting keys and shows the dialog.
 */
package com.lf.battman.gui;

import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.dialog.ParameterDialog;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Fills the parameter dialog with the settings of a connection and shows it.
 */
public final class ConnectionDialog {

  private ConnectionDialog() {
  }

  /**
   * @param doDefaults also offer the other connections to open as sessions
   * @return the dialog, closed again when modal
   */
  public static ParameterDialog open(DatabaseConnector connector, ParameterDialog dialog, boolean modal,
      boolean doDefaults) {
    // The configuration the manager holds for this connector; the fields below edit its settings.
    ConnectionConfig config = connector.getManager().getConfiguration(connector);
    Vector<ConnectionConfig> others = new Vector<ConnectionConfig>();
    for (ConnectionConfig other : connector.getManager().getConnectionConfigs()) {
      // The comparison is by identity, so only the connector's own configuration object is left
      // out of the others.
      if (other != config) others.addElement(other);
    }
    // Without doDefaults the dialog gets null instead of the other configurations.
    dialog.setConnectionConfig(config, doDefaults ? others.toArray(new ConnectionConfig[0]) : null);
    // Each key names a setting of the configuration: VAR_ keys for connection variables, PARAM_
    // keys for connector parameters. The fields appear in the order they are added.
    dialog.addParameter("VAR_CONNECTION_NAME", "Name:", new JTextField(20));
    dialog.addParameter("PARAM_DB_HOST", "Host:", new JTextField());
    dialog.addParameter("PARAM_DB_PORT", "Port:", new JTextField());
    dialog.addParameter("PARAM_DB_NAME", "Database:", new JTextField());
    dialog.addParameter("PARAM_DB_USER", "User:", new JTextField());
    dialog.addParameter("PARAM_DB_USER_PWD", "Password:", new JPasswordField());
    dialog.addParameter("PARAM_DB_SAVE_USER_PWD", "Save password", new JCheckBox());
    dialog.addParameter("VAR_PROMPT_PARAMETERS", "Ask for the settings on connect", new JCheckBox());
    dialog.addParameter("VAR_RECONNECT", "Reconnect when the connection fails", new JCheckBox());
    dialog.addParameter("VAR_TIMEOUT", "Reconnect timeout (seconds):", new JTextField());
    dialog.addParameter("VAR_KEEP_ALIVE", "Keep the connection alive", new JCheckBox());
    dialog.addParameter("VAR_PING_KEEP_ALIVE", "Keep alive by ping", new JCheckBox());
    dialog.addParameter("VAR_KEEP_ALIVE_INTERVAL", "Keep-alive interval (seconds):", new JTextField());
    // With modal true, setVisible blocks until the user closes the dialog, so the returned dialog
    // is already closed; otherwise it returns while the dialog is still shown.
    dialog.setModal(modal);
    dialog.pack();
    // Placed after pack, so the centering over the owner uses the dialog's final size.
    dialog.setLocationRelativeTo(dialog.getOwner());
    dialog.setVisible(true);
    return dialog;
  }
}
