package com.lf.commons;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Runs test code on the event dispatch thread and finds components.
 */
public final class SwingTestSupport {

  private SwingTestSupport() {
  }

  public interface EdtTask {
    void run() throws Exception;
  }

  /**
   * Runs the task on the event dispatch thread and rethrows its failure.
   */
  public static void onEdt(EdtTask task) throws Exception {
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        task.run();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) throw failure[0];
  }

  /**
   * @param name the name of the component or the text of a button, null for any
   * @return the first component of the type that matches, inside the container or its menus
   */
  public static <T extends Component> T find(Container parent, String name, Class<T> type) {
    for (Component c : parent.getComponents()) {
      if (type.isInstance(c) && ((name == null) || name.equals(c.getName())
          || ((c instanceof AbstractButton) && name.equals(((AbstractButton) c).getText())))) return type.cast(c);
      T found = (c instanceof Container) ? find((Container) c, name, type) : null;
      if (found != null) return found;
    }
    if (parent instanceof JMenu) return find(((JMenu) parent).getPopupMenu(), name, type);
    return null;
  }

  /**
   * Runs the answer on the event dispatch thread, from another thread, once the window shows.
   */
  public static Thread answer(Window window, EdtTask answer) {
    Thread thread = new Thread(() -> {
      try {
        while (!window.isShowing()) Thread.sleep(50);
        onEdt(answer);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    thread.start();
    return thread;
  }
}
