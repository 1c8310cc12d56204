package com.lf.commons.task;

import javax.swing.ImageIcon;

/**
 * A piece of work run once, usually by a {@link TaskRunner} while the window manager shows its
 * progress. Its result is 2 on success; any other value is a failure.
 */
public abstract class Task implements Runnable {
  protected final String name;
  protected final ImageIcon icon;
  protected final String helpId;
  protected volatile int result = 0;

  /**
   * @param name the name shown while the task runs
   * @param icon the icon of the task, may be null
   * @param helpId the help id of the task
   */
  protected Task(String name, ImageIcon icon, String helpId) {
    this.name = name;
    this.icon = icon;
    this.helpId = helpId;
  }

  /**
   * Runs the body; an exception makes the result 1.
   */
  @Override
  public final void run() {
    try {
      result = execute();
    } catch (Exception e) {
      e.printStackTrace();
      result = 1;
    }
  }

  /**
   * @return the result: 2 success, other values failure
   */
  protected abstract int execute() throws Exception;

  public String getName() {
    return name;
  }

  public ImageIcon getIcon() {
    return icon;
  }

  public int getResult() {
    return result;
  }
}
