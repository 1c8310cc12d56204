package com.lf.battman.core;

import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.dialog.ParameterDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the program's shared components by name, made on the first request.
 */
public final class ComponentRegistry {
  /** the shared dialog for connection settings */
  public static final String CONNECTION_DIALOG = "CONNECTION_DIALOG";

  private static final ComponentRegistry INSTANCE = new ComponentRegistry();

  private final Map<String, Object> components = new HashMap<String, Object>();

  private ComponentRegistry() {
  }

  public static ComponentRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * @return the component of the name, or null when unknown
   */
  public synchronized Object request(String name) {
    if (CONNECTION_DIALOG.equals(name) && !components.containsKey(name)) {
      components.put(name, new ParameterDialog(DialogUtils.getFrame(AppContext.getInstance().getMainWindow())));
    }
    return components.get(name);
  }
}
