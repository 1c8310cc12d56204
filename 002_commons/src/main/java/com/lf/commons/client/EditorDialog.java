package com.lf.commons.client;

import com.lf.commons.ui.ProgressHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog that hosts one {@link Editor}. Showing it loads the record; Save writes it and
 * closes with return code 1, Cancel closes with 2, any failure gives -1.
 */
public class EditorDialog extends JDialog implements ActionListener {
  protected final Editor editor;
  protected final JButton saveButton = new JButton("Save");
  protected final JButton cancelButton = new JButton("Cancel");
  protected final ProgressHandler statusBar = new ProgressHandler();
  protected Object[] params = null;
  protected boolean initialized = false;
  protected int returnCode = -1;
  protected Vector<Properties> result = new Vector<Properties>();

  /**
   * @param owner the owner frame, may be null
   * @param editor the hosted editor
   */
  public EditorDialog(Frame owner, Editor editor) {
    super(owner, true);
    this.editor = editor;
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(saveButton);
    buttons.add(cancelButton);
    saveButton.addActionListener(this);
    cancelButton.addActionListener(this);
    JPanel south = new JPanel(new BorderLayout());
    south.add(buttons, BorderLayout.CENTER);
    south.add(statusBar, BorderLayout.SOUTH);
    getContentPane().add(south, BorderLayout.SOUTH);
    editor.setButton(17, saveButton);
    editor.setButton(23, cancelButton);
    editor.setStatusBar(statusBar);
  }

  /**
   * @param params the parameters of the editor, element 0 is passed to initialize
   */
  public void setParams(Object[] params) {
    this.params = params;
  }

  /**
   * Showing loads the record into the editor and blocks until the dialog closes.
   */
  @Override
  public void setVisible(boolean visible) {
    if (!visible || isVisible()) {
      super.setVisible(visible);
      return;
    }
    returnCode = -1;
    result.clear();
    Object param = params[0];
    try {
      /* a repeated initialize needs the clients emptied first */
      if (initialized) editor.resetClients(param);
      getContentPane().add(editor.initialize(param, 2), BorderLayout.CENTER);
      initialized = true;
      setTitle(editor.getTitle());
      editor.openResultSet(param);
      boolean loaded = editor.loadRecord(param) && editor.refreshRecord(param);
      editor.setEnabled(loaded);
      if (!loaded) {
        editor.closeResources(param);
        return;
      }
      editor.initFocus(param);
    } catch (RuntimeException e) {
      e.printStackTrace();
      return;
    }
    pack();
    setLocationRelativeTo(getOwner());
    super.setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == saveButton) {
      Properties changed = new Properties();
      returnCode = editor.saveRecord(params[0], changed) ? 1 : -1;
      if (returnCode == 1) result.addElement(changed);
    } else {
      returnCode = 2;
    }
    editor.closeResources(params[0]);
    dispose();
  }

  /**
   * Closing the window cancels.
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) cancelButton.doClick();
    else super.processWindowEvent(e);
  }

  /**
   * @return 1 saved, 2 cancelled, else failed
   */
  public int getReturnCode() {
    return returnCode;
  }

  /**
   * @return the changed fields of each save
   */
  public Vector getResult() {
    return result;
  }
}
