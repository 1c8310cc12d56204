/*
 * Holds five int codes, 0 to 4, one for each kind of status bar message.
 */
package com.lf.commons.app.status;

/**
 * The types of status bar messages.
 */
public final class MessageType {
  public static final int TYPE_READY = 0;
  public static final int TYPE_BUSY = 1;
  public static final int TYPE_ERROR = 2;
  public static final int WARNING = 3;
  public static final int SUCCESS = 4;

  /**
   * Private, so code outside the class cannot create an instance of it.
   */
  private MessageType() {
  }
}
