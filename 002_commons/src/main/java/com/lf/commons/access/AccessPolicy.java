package com.lf.commons.access;

/**
 * Decides what the program may do with its data sources and connections.
 */
public interface AccessPolicy {

  boolean isConnected(String identifier);

  boolean startEmbedded(String identifier);

  boolean toggleConnection(String identifier);

  boolean isAvailable(String identifier);

  boolean isEnabled(String identifier);

  boolean isReady(String identifier);

  boolean checkCredentials(String identifier, String username, String password);

  /**
   * @return true when the user has to log in before working
   */
  boolean requiresAuthentication();

  /**
   * @param args the connection configuration to check first
   * @return true when the connection may be opened
   */
  boolean isConnectionAllowed(int openSessions, Object... args);
}
