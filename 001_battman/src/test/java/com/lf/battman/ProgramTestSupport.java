package com.lf.battman;

import static com.lf.commons.SwingTestSupport.find;
import static com.lf.commons.SwingTestSupport.onEdt;

import com.lf.battman.core.AppContext;
import com.lf.battman.gui.MainWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * Starts the program in a home folder of the test, and works its windows and dialogs.
 */
public final class ProgramTestSupport {

  private ProgramTestSupport() {
  }

  public interface DialogAnswer {
    void answer(Dialog dialog) throws Exception;
  }

  /**
   * @return the component in any window of the program
   */
  public static <T extends Component> T findAnywhere(String name, Class<T> type) {
    for (Window window : Window.getWindows()) {
      T found = find(window, name, type);
      if (found != null) return found;
    }
    return null;
  }

  /**
   * Answers the dialogs whose titles hold the text, one answer a dialog, on the event thread.
   */
  public static Thread answer(String title, DialogAnswer... answers) {
    Thread thread = new Thread(() -> {
      Dialog previous = null;
      try {
        for (DialogAnswer answer : answers) {
          Dialog dialog = null;
          for (int i = 0; (dialog == null) && (i < 1200); i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
              if ((w instanceof Dialog) && (w != previous) && w.isShowing() && ((Dialog) w).getTitle().contains(title)) {
                dialog = (Dialog) w;
              }
            }
          }
          Dialog shown = dialog;
          onEdt(() -> answer.answer(shown));
          previous = dialog;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    thread.start();
    return thread;
  }

  /**
   * Starts the program in the home folder, with the settings when given.
   */
  public static MainWindow start(Path home, String settings) throws Exception {
    if (settings != null) Files.writeString(home.resolve("settings.properties"), settings);
    System.setProperty("battman.home", home.toString());
    MainWindow.main(new String[0]);
    return AppContext.getInstance().getMainWindow();
  }

  /**
   * Clicks the menu item with the text, on the event thread.
   */
  public static void click(MainWindow window, String text) throws Exception {
    onEdt(() -> find(window.getJMenuBar(), text, JMenuItem.class).doClick());
  }

  public static boolean isEnabled(MainWindow window, String text) {
    return find(window.getJMenuBar(), text, JMenuItem.class).isEnabled();
  }

  /**
   * @return the text of the status bar, or of the STARTED/STOPPED label
   */
  public static String label(MainWindow window, boolean state) {
    Container status = (Container) window.getContentPane().getComponent(1);
    return state ? ((JLabel) status.getComponent(1)).getText()
        : ((JLabel) ((Container) status.getComponent(0)).getComponent(0)).getText();
  }

  /**
   * Waits up to 30 seconds for the condition.
   */
  public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 300; i++) {
      if (condition.getAsBoolean()) return true;
      Thread.sleep(100);
    }
    return false;
  }
}
