package com.lf.commons.core;

import com.lf.commons.util.SystemUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of the library.
 */
public final class Log {
  private static final Logger LOGGER = Logger.getLogger("com.lf.commons");

  private Log() {
  }

  /**
   * Logs a message.
   */
  public static void log(Level level, String message) {
    LOGGER.log(level, message);
  }

  /**
   * Logs a message with the name of the calling method in front.
   */
  public static void logDetail(Level level, String message) {
    if (LOGGER.isLoggable(level)) LOGGER.log(level, SystemUtils.getCallerName(true) + ": " + message);
  }
}
