/*
 * Lists the open database sessions in three parallel structures that share one index per session:
 * the connectors, the close handlers and the display strings in the list model. addSession appends
 * to all three and selects the new row. disconnect removes the selected index from each, then
 * tells that session's handler and the change listeners. Listeners hear of every addition and
 * every removal.
 */
package com.lf.commons.docking.database;

import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.docking.DockableWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lists the open database sessions; Disconnect closes the selected one through its handler.
 */
public class SessionWindow extends DockableWindow implements ActionListener {
  protected final DefaultListModel<String> model = new DefaultListModel<String>();
  protected final JList<String> list = new JList<String>(model);
  /**
   * Index i of connectors, handlers and model describes the same session, so every change must
   * touch all three in step.
   */
  protected final Vector<DatabaseConnector> connectors = new Vector<DatabaseConnector>();
  protected final Vector<SessionListener> handlers = new Vector<SessionListener>();
  protected final Vector<ChangeListener> listeners = new Vector<ChangeListener>();

  public SessionWindow() {
    super("Sessions");
    JButton disconnect = new JButton("Disconnect");
    disconnect.addActionListener(this);
    add(new JScrollPane(list), BorderLayout.CENTER);
    add(disconnect, BorderLayout.SOUTH);
  }

  /**
   * Adds a session of the connector, closed through the handler, and selects it.
   */
  public void addSession(ConnectionConfig config, DatabaseConnector connector, SessionListener handler) {
    connectors.addElement(connector);
    handlers.addElement(handler);
    model.addElement(config.getName("?") + " (" + connector.getUrl() + ')');
    // Selecting the newest row makes Disconnect act on it until the user picks another row.
    list.setSelectedIndex(model.size() - 1);
    fireChanged();
  }

  /**
   * @return the connectors of the sessions
   */
  public DatabaseConnector[] getConnections() {
    return connectors.toArray(new DatabaseConnector[0]);
  }

  /**
   * Closes the selected session through its handler.
   */
  public void disconnect() {
    int idx = list.getSelectedIndex();
    // With no row selected, nothing is closed and no listener is told.
    if (idx < 0) return;
    DatabaseConnector connector = connectors.remove(idx);
    SessionListener handler = handlers.remove(idx);
    model.remove(idx);
    // After a removal the selection jumps to the first remaining row, so repeated Disconnect
    // clicks close sessions from the top.
    if (!model.isEmpty()) list.setSelectedIndex(0);
    // The handler runs after the entry is gone, so getConnections no longer lists the closed
    // connector.
    handler.sessionClosed(this, connector);
    fireChanged();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    disconnect();
  }

  /**
   * @param listener told when sessions come and go
   */
  public void addChangeListener(ChangeListener listener) {
    listeners.addElement(listener);
  }

  protected void fireChanged() {
    for (ChangeListener listener : listeners) listener.stateChanged(new ChangeEvent(this));
  }
}
