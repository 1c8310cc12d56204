package com.lf.commons.dialog.session;

/**
 * How sessions are kept: shared by the application, or stored and reopened per unit.
 */
public final class SessionUnitMode {
  public static final int SHARED = 0;
  public static final int PER_UNIT = 1;

  private SessionUnitMode() {
  }
}
