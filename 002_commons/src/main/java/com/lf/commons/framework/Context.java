package com.lf.commons.framework;

import com.lf.commons.plugin.Plugin;
import com.lf.commons.ui.ProgressHandler;

/**
 * The context a library component runs in, handed in by the caller.
 */
public interface Context {

  /**
   * @param type the plugin type
   * @return the plugins of the type
   */
  Plugin[] getPlugins(Class type);

  /**
   * @return the status bar of the context
   */
  ProgressHandler getStatusBar();
}
