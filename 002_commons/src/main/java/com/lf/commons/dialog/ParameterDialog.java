package com.lf.commons.dialog;

import com.lf.commons.config.Configuration;
import com.lf.commons.db.ConnectionConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * A modal editor of the settings of a connection. OK writes the fields back (result 1); "OK and
 * open sessions" also opens the other connections selected in the list (result 2); anything else
 * cancels.
 */
public class ParameterDialog extends JDialog implements ActionListener {
  protected final JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
  protected final DefaultListModel<String> otherNames = new DefaultListModel<String>();
  protected final JList<String> otherList = new JList<String>(otherNames);
  protected final JScrollPane otherPane = new JScrollPane(otherList);
  protected final JButton okButton = new JButton("OK");
  protected final JButton sessionsButton = new JButton("OK and open sessions");
  protected final Vector<String> keys = new Vector<String>();
  protected final Vector<JComponent> fields = new Vector<JComponent>();
  protected ConnectionConfig config = null;
  protected ConnectionConfig[] others = new ConnectionConfig[0];
  protected int result = 0;

  public ParameterDialog(Frame owner) {
    super(owner, true);
    form.setBorder(new EmptyBorder(10, 10, 10, 10));
    otherList.setName("others");
    JButton cancelButton = new JButton("Cancel");
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(sessionsButton);
    buttons.add(cancelButton);
    okButton.addActionListener(this);
    sessionsButton.addActionListener(this);
    cancelButton.addActionListener(this);
    getContentPane().add(form, BorderLayout.NORTH);
    getContentPane().add(otherPane, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  /**
   * Starts editing the connection.
   * @param others the connections that may be opened as sessions too, null for none
   */
  public void setConnectionConfig(ConnectionConfig config, ConnectionConfig[] others) {
    this.config = config;
    this.others = (others != null) ? others : new ConnectionConfig[0];
    setTitle(config.getName(""));
    form.removeAll();
    keys.clear();
    fields.clear();
    otherNames.clear();
    for (ConnectionConfig other : this.others) otherNames.addElement(other.getName("?"));
    otherPane.setVisible(others != null);
    sessionsButton.setVisible(others != null);
    result = 0;
  }

  /**
   * Adds a field for the setting, filled with its value: a check box for a flag, a text field
   * (or password field) for any other value.
   */
  public void addParameter(String key, String label, JComponent field) {
    Configuration settings = config.getSettings();
    if (field instanceof JCheckBox) ((JCheckBox) field).setSelected(settings.getBoolean(key, false));
    else ((JTextComponent) field).setText((String) settings.get(key, String.class, ""));
    field.setName(key);
    keys.addElement(key);
    fields.addElement(field);
    form.add(new JLabel(label));
    form.add(field);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    result = (e.getSource() == okButton) ? 1 : (e.getSource() == sessionsButton) ? 2 : 0;
    if (result != 0) {
      Configuration settings = config.getSettings();
      for (int i = 0; i < keys.size(); i++) {
        JComponent field = fields.elementAt(i);
        if (field instanceof JCheckBox) settings.set(keys.elementAt(i), ((JCheckBox) field).isSelected());
        else if (field instanceof JPasswordField) settings.set(keys.elementAt(i), new String(((JPasswordField) field).getPassword()));
        else settings.set(keys.elementAt(i), ((JTextComponent) field).getText());
      }
    }
    setVisible(false);
  }

  /**
   * @return 1 OK, 2 OK and open the selected connections, else cancelled
   */
  public int getResult() {
    return result;
  }

  public ConnectionConfig getConnectionConfig() {
    return config;
  }

  /**
   * @return the other connections selected in the list
   */
  public ConnectionConfig[] getSelectedConnections() {
    int[] idx = otherList.getSelectedIndices();
    ConnectionConfig[] selected = new ConnectionConfig[idx.length];
    for (int i = 0; i < idx.length; i++) selected[i] = others[idx[i]];
    return selected;
  }
}
