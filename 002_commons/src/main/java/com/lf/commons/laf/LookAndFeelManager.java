/*
 * Single shared instance answering questions about the look and feel currently installed in
 * UIManager.
 */
package com.lf.commons.laf;

import javax.swing.UIManager;

/**
 * Tells about the look and feel in use.
 */
public final class LookAndFeelManager {
  private static final LookAndFeelManager INSTANCE = new LookAndFeelManager();

  private LookAndFeelManager() {
  }

  public static LookAndFeelManager getInstance() {
    return INSTANCE;
  }

  public boolean isNimbus() {
    // The name is compared exactly, case included.
    return "Nimbus".equals(UIManager.getLookAndFeel().getName());
  }
}
