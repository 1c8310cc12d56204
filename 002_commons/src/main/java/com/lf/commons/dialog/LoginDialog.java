/*
 * Asks for a user name and a password in a modal dialog and reports which action ended it. The
 * caller may preset the user, then calls getResult. getResult packs and shows the dialog once and
 * blocks until a button, or Enter in the password field, disposes it. The fields stay readable
 * afterwards through getUser and getPassword.
 */
package com.lf.commons.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * A modal dialog that asks for a user name and a password.
 */
public class LoginDialog extends JDialog implements ActionListener {
  protected final JTextField userField = new JTextField(20);
  protected final JPasswordField passwordField = new JPasswordField(20);
  protected final JButton okButton = new JButton("OK");
  /**
   * Stays 0 until an action ends the dialog, then becomes 1 for OK or Enter in the password field
   * and 2 for Cancel.
   */
  protected int result = 0;
  /**
   * Guards getResult, so later calls return the stored result without showing the dialog again.
   */
  protected boolean shown = false;

  public LoginDialog(Frame owner, String title, String subtitle) {
    super(owner, title, true);
    JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
    fields.setBorder(new EmptyBorder(10, 10, 10, 10));
    fields.add(new JLabel("User:"));
    fields.add(userField);
    fields.add(new JLabel("Password:"));
    fields.add(passwordField);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton cancelButton = new JButton("Cancel");
    buttons.add(okButton);
    buttons.add(cancelButton);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // Enter in the password field counts as OK in actionPerformed.
    passwordField.addActionListener(this);
    getContentPane().add(new JLabel(subtitle), BorderLayout.NORTH);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  public void setUser(String user) {
    userField.setText(user);
  }

  /**
   * Shows the dialog when it was not shown yet.
   * @return 1 OK, else cancelled
   */
  public int getResult() {
    if (!shown) {
      shown = true;
      pack();
      setLocationRelativeTo(getOwner());
      // Because the dialog is modal, this call blocks until actionPerformed disposes it.
      setVisible(true);
    }
    return result;
  }

  public String getUser() {
    return userField.getText();
  }

  public String getPassword() {
    return new String(passwordField.getPassword());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    result = ((e.getSource() == okButton) || (e.getSource() == passwordField)) ? 1 : 2;
    dispose();
  }
}
