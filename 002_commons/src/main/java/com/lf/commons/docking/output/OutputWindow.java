package com.lf.commons.docking.output;

import com.lf.commons.docking.DockableWindow;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * Shows output, such as followed log files, in tabs.
 */
public class OutputWindow extends DockableWindow {
  protected final JTabbedPane tabs = new JTabbedPane();

  public OutputWindow() {
    super("Output");
    add(tabs, BorderLayout.CENTER);
  }

  /**
   * Adds the tab and shows it.
   */
  public void addTab(LogFileTab tab) {
    tabs.addTab(tab.getFile().getName(), tab);
    tabs.setSelectedComponent(tab);
  }
}
