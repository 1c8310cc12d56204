/*
 * Swing file chooser filter: folders always pass so the user can browse into them; other files
 * pass when the name ends with a dot and any of the extensions.
 */
package com.lf.commons.io;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files with one of the extensions, case ignored.
 */
public class FileTypeFilter extends FileFilter {
  protected final String description;
  protected final String[] extensions;

  public FileTypeFilter(String description, String... extensions) {
    this.description = description;
    this.extensions = extensions;
  }

  @Override
  public boolean accept(File file) {
    if (file.isDirectory()) return true;
    String name = file.getName().toLowerCase(Locale.ROOT);
    for (String extension : extensions) {
      // Both sides are lower-cased with Locale.ROOT, so extension "PDF" matches "Report.Pdf"
      // through ".pdf".
      if (name.endsWith('.' + extension.toLowerCase(Locale.ROOT))) return true;
    }
    return false;
  }

  @Override
  public String getDescription() {
    return description;
  }
}
