package com.lf.commons.docking;

import com.lf.commons.task.Task;
import com.lf.commons.task.TaskRunner;
import com.lf.commons.ui.ProgressHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The dock of the program's windows, with its status bar and the runner of its tasks.
 */
public class WindowManager extends JTabbedPane {
  protected final Vector<DockableWindow> windows = new Vector<DockableWindow>();
  protected final ProgressHandler statusBar = new ProgressHandler();
  protected final TaskRunner taskRunner = new TaskRunner();

  /**
   * Adds the window as a tab of the dock.
   */
  public void add(DockableWindow window) {
    window.windowManager = this;
    windows.addElement(window);
    addTab(window.getTitle(), window);
  }

  /**
   * Shows the window in the dock, opening its tab again when it was closed.
   */
  public void show(DockableWindow window) {
    if (indexOfComponent(window) < 0) addTab(window.getTitle(), window);
    setSelectedComponent(window);
  }

  /**
   * @return the first window of the class, or null
   */
  public DockableWindow getWindow(Class type) {
    DockableWindow[] found = getWindows(type);
    return (found.length > 0) ? found[0] : null;
  }

  /**
   * @return the windows that are instances of the class
   */
  public DockableWindow[] getWindows(Class type) {
    Vector<DockableWindow> found = new Vector<DockableWindow>();
    for (DockableWindow window : windows) {
      if (type.isInstance(window)) found.addElement(window);
    }
    return found.toArray(new DockableWindow[0]);
  }

  /**
   * @return the windows whose class has the name
   */
  public DockableWindow[] getWindowsByName(String className) {
    Vector<DockableWindow> found = new Vector<DockableWindow>();
    for (DockableWindow window : windows) {
      if (window.getClass().getName().equals(className)) found.addElement(window);
    }
    return found.toArray(new DockableWindow[0]);
  }

  /**
   * Runs the task on a worker thread and shows a modal progress dialog meanwhile; returns when the
   * task has ended.
   * @param name the name of the dialog, may be null
   * @param owner a component of the owner window, null for the window of the dock
   */
  public void showTask(Task task, ImageIcon icon, String name, Component owner) {
    JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor((owner != null) ? owner : this), task.getName(),
        Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setName(name);
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JLabel label = new JLabel(task.getName(), icon, JLabel.LEFT);
    label.setBorder(new EmptyBorder(10, 10, 10, 10));
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    dialog.getContentPane().add(label, BorderLayout.CENTER);
    dialog.getContentPane().add(bar, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getOwner());
    DialogShower shower = new DialogShower(dialog, task, taskRunner);
    taskRunner.start(task, shower);
    try {
      if (SwingUtilities.isEventDispatchThread()) shower.run();
      else SwingUtilities.invokeAndWait(shower);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public TaskRunner getTaskRunner() {
    return taskRunner;
  }

  public ProgressHandler getStatusBar() {
    return statusBar;
  }

  /**
   * On the event dispatch thread, shows the progress dialog while its task runs. Run by the
   * worker when the task has ended, it closes the dialog on the event dispatch thread.
   */
  static final class DialogShower implements Runnable {
    final JDialog dialog;
    final Task task;
    final TaskRunner runner;

    DialogShower(JDialog dialog, Task task, TaskRunner runner) {
      this.dialog = dialog;
      this.task = task;
      this.runner = runner;
    }

    @Override
    public void run() {
      if (!SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeLater(this);
      else if (runner.isRunning(task) && !dialog.isVisible()) dialog.setVisible(true);
      else dialog.dispose();
    }
  }
}
