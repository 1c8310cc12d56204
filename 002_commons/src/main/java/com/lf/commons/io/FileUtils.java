package com.lf.commons.io;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtils {

  private FileUtils() {
  }

  /**
   * Deletes everything inside the folder, and the file or folder itself when self is set.
   * @return true when all was deleted
   */
  public static boolean delete(File file, boolean self) {
    boolean ok = true;
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) ok &= delete(child, true);
    }
    return self ? (file.delete() && ok) : ok;
  }
}
