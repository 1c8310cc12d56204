package com.lf.commons.io;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's file filters by name.
 */
public class FileTypeFilters {
  protected final Map<String, FileTypeFilter> filters = new HashMap<String, FileTypeFilter>();

  public void addFilter(String name, FileTypeFilter filter) {
    filters.put(name, filter);
  }

  /**
   * @return the filter of the name, or null
   */
  public FileTypeFilter getFilter(String name) {
    return filters.get(name);
  }
}
