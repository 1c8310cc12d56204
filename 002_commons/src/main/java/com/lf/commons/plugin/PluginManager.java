package com.lf.commons.plugin;

/**
 * Manages the plugins of the program through its registry.
 */
public class PluginManager {
  protected final PluginRegistry registry = new PluginRegistry();

  public PluginRegistry getRegistry() {
    return registry;
  }
}
