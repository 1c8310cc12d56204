package com.lf.commons.task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs tasks on worker threads.
 */
public class TaskRunner {
  protected final Set<Task> running = Collections.synchronizedSet(new HashSet<Task>());

  /**
   * Runs the task on a new worker thread.
   * @param done run after the task, may be null
   */
  public void start(Task task, Runnable done) {
    running.add(task);
    Thread thread = new Thread(new Worker(task, done), task.getName());
    thread.setDaemon(true);
    thread.start();
  }

  public boolean isRunning(Task task) {
    return running.contains(task);
  }

  /**
   * Runs one task, then the done runnable.
   */
  final class Worker implements Runnable {
    final Task task;
    final Runnable done;

    Worker(Task task, Runnable done) {
      this.task = task;
      this.done = done;
    }

    @Override
    public void run() {
      try {
        task.run();
      } finally {
        running.remove(task);
        if (done != null) done.run();
      }
    }
  }
}
