package com.lf.commons.client;

import com.lf.commons.util.ObjectMap;

/**
 * Helpers for editors.
 */
public final class EditorSupport {

  private EditorSupport() {
  }

  /**
   * @param panels the panels of the editor
   * @param more further panels, may be null
   * @return all panels in one map
   */
  public static ObjectMap collectPanels(ObjectMap panels, ObjectMap more) {
    ObjectMap ret = new ObjectMap(panels.size());
    ret.putAll(panels);
    if (more != null) ret.putAll(more);
    return ret;
  }
}
