package com.lf.commons.docking.database;

import com.lf.commons.docking.DockableWindow;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the log of the database updates.
 */
public class UpdateLogWindow extends DockableWindow {
  protected final JTextArea area = new JTextArea();

  public UpdateLogWindow() {
    super("Update log");
    area.setEditable(false);
    add(new JScrollPane(area), BorderLayout.CENTER);
  }

  /**
   * Appends a line to the log.
   */
  public void append(String line) {
    area.append(line + '\n');
  }
}
