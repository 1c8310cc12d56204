/*
 * Reports an error in the status bar when no import plugin is given. Otherwise it starts a thread
 * named Import that feeds the files to the plugin one at a time. When the loop ends, that thread
 * reports the first failed file or the count of imported files, then queues the records view to
 * run on the event thread.
 */
package com.lf.battman.gui;

import com.lf.battman.core.AppContext;
import com.lf.commons.app.status.MessageType;
import com.lf.commons.plugin.file.FileImportPlugin;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Imports files through an import plugin, off the event thread, and reports in the status bar.
 */
public final class ImportController {

  private ImportController() {
  }

  /**
   * @param plugin the importer, null when none is registered
   */
  public static void importFiles(File[] files, FileImportPlugin plugin) {
    MainWindow window = AppContext.getInstance().getMainWindow();
    if (plugin == null) {
      window.getWindowManager().getStatusBar().showMessage(AppContext.getString(MainWindow.class, "NO_IMPORTER"),
          MessageType.TYPE_ERROR);
      return;
    }
    // Each call starts its own thread, so a slow import does not block the event thread.
    Thread thread = new Thread(new ImportRunner(window, files, plugin), "Import");
    thread.start();
  }

  /**
   * Imports the files one by one, reports, then reloads the records view.
   */
  static final class ImportRunner implements Runnable {
    final MainWindow window;
    final File[] files;
    final FileImportPlugin plugin;

    ImportRunner(MainWindow window, File[] files, FileImportPlugin plugin) {
      this.window = window;
      this.files = files;
      this.plugin = plugin;
    }

    @Override
    public void run() {
      int imported = 0;
      // Only the name of the first failing file is kept; later failures are not reported.
      String failed = null;
      for (File file : files) {
        if (plugin.importFile(file)) imported++;
        else if (failed == null) failed = file.getName();
      }
      // A failure overrides the count. For three files where the second fails, the message names
      // the second file even though two were imported.
      if (failed != null) {
        window.getWindowManager().getStatusBar().showMessage(AppContext.formatString(MainWindow.class,
            "IMPORT_FAILED", new String[] {"(%name%)"}, new String[] {failed}), MessageType.TYPE_ERROR);
      } else {
        // A success message is shown for 10000 ms, that is ten seconds.
        window.getWindowManager().getStatusBar().showTimedMessage(AppContext.formatString(MainWindow.class,
            "IMPORT_DONE", new String[] {"(%count%)"}, new String[] {String.valueOf(imported)}),
            MessageType.SUCCESS, 10000);
      }
      // The records view is itself a Runnable; it runs on the event thread after every file has
      // been tried.
      SwingUtilities.invokeLater(window.getRecordsView());
    }
  }
}
