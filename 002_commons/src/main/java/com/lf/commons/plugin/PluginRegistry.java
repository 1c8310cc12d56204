package com.lf.commons.plugin;

import java.util.Vector;

/**
 * The registered plugins, looked up by type.
 */
public class PluginRegistry {
  protected final Vector<Plugin> plugins = new Vector<Plugin>();

  public void register(Plugin plugin) {
    plugins.addElement(plugin);
  }

  /**
   * @return the plugins of the type, in the order registered
   */
  public Plugin[] getPlugins(Class type) {
    Vector<Plugin> found = new Vector<Plugin>();
    for (Plugin plugin : plugins) {
      if (type.isInstance(plugin)) found.addElement(plugin);
    }
    return found.toArray(new Plugin[0]);
  }
}
