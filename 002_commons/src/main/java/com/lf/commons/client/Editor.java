package com.lf.commons.client;

import com.lf.commons.ui.ProgressHandler;
import com.lf.commons.util.ObjectMap;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * An editor of one database record, hosted by an {@link EditorDialog}. The host calls initialize,
 * openResultSet, loadRecord, refreshRecord and initFocus in this order, saveRecord on Save and
 * closeResources when it closes.
 */
public interface Editor {

  String getTitle();

  ImageIcon getIcon();

  void setStatusBar(ProgressHandler statusBar);

  /**
   * Hands in a button of the host: 17 Save, 23 Cancel, 47 Clear, 103 Extra, 111 Help.
   */
  void setButton(int pos, JButton button);

  void setEnabled(boolean enabled);

  int getPosition(String command);

  void setHelpText(String helpText);

  ObjectMap getPanels();

  /**
   * @return the component to show
   */
  Component initialize(Object params, int mode);

  void openResultSet(Object params);

  boolean loadRecord(Object params);

  boolean refreshRecord(Object params);

  void initFocus(Object params);

  /**
   * @param changedFlds receives the changed fields
   * @return true when the record was saved
   */
  boolean saveRecord(Object params, java.util.Properties changedFlds);

  void closeResources(Object params);

  void resetClients(Object params);
}
