package com.lf.commons.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A titled panel that the {@link WindowManager} shows as a dock tab.
 */
public class DockableWindow extends JPanel {
  protected final String title;
  WindowManager windowManager = null;

  public DockableWindow(String title) {
    super(new BorderLayout());
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * @return the manager the window was added to, or null
   */
  public WindowManager getWindowManager() {
    return windowManager;
  }

  /**
   * @return true when the window is not shown in its manager's dock
   */
  public boolean isClosed() {
    return (windowManager == null) || (windowManager.indexOfComponent(this) < 0);
  }
}
