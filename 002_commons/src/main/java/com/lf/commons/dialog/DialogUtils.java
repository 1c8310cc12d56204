package com.lf.commons.dialog;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Dialog helpers.
 */
public final class DialogUtils {

  private DialogUtils() {
  }

  /**
   * @return the frame of the component, or the shared frame of the dialogs without one
   */
  public static Frame getFrame(Component component) {
    return JOptionPane.getFrameForComponent(component);
  }
}
