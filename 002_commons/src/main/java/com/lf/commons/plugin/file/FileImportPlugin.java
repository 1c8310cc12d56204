package com.lf.commons.plugin.file;

import com.lf.commons.plugin.Plugin;

import java.io.File;

/**
 * Imports files.
 */
public interface FileImportPlugin extends Plugin {

  /**
   * @return true when the file was imported
   */
  boolean importFile(File file);
}
