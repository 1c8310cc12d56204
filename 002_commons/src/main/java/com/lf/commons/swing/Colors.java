/*
 * Shared background colours, one per battery phase, held as constants; the class cannot be
 * instantiated.
 */
package com.lf.commons.swing;

import java.awt.Color;

/**
 * The background colours of the battery phases.
 */
public final class Colors {
  public static final Color DEPLOYED_BACKGROUND = new Color(0x9ce79c);
  public static final Color IDLE_BACKGROUND = new Color(0xc6dbf7);
  public static final Color DEFECT_BACKGROUND = new Color(0xff8c8c);
  public static final Color RETOUR_BACKGROUND = new Color(0xe7c6f7);
  public static final Color DISPOSED_BACKGROUND = new Color(0xc0c0c0);

  /**
   * The private constructor keeps this a holder of constants only.
   */
  private Colors() {
  }
}
