package com.lf.commons.db;

import com.lf.commons.framework.Context;

/**
 * The source of clients, entries and connectors that the combos read. It is handed in by the
 * library's caller.
 */
public interface DataSource {

  /**
   * @return the known clients
   */
  ClientDefinition[] getClients();

  /**
   * @param code the code of the entry
   * @return the entry with the code, or null
   */
  Entry getEntry(String code);

  /**
   * @return the known entries
   */
  Entry[] getEntries();

  /**
   * @return the known connectors
   */
  DatabaseConnector[] getConnectors();

  /**
   * @return the context the clients are validated in
   */
  Context getContext();
}
