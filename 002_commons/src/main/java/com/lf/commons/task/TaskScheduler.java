/*
 * Keeps at most one scheduled job per id on one shared single-thread executor, so all jobs run one
 * at a time. Scheduling under an id first cancels the previous job of that id, and cancelling
 * removes the id from the map.
 */
package com.lf.commons.task;

import com.lf.commons.core.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Runs scheduled tasks by id on a scheduled executor.
 */
public class TaskScheduler {
  /**
   * With one thread, a long run delays every other job.
   */
  protected final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  protected final Map<String, ScheduledFuture<?>> scheduled = new HashMap<String, ScheduledFuture<?>>();

  public synchronized boolean isScheduled(String id) {
    return scheduled.containsKey(id);
  }

  /**
   * Schedules the task under the id.
   */
  public synchronized void schedule(String id, ScheduledTask task) {
    cancel(id);
    Log.log(Level.CONFIG, "Scheduling " + task.name + ": " + task.description);
    scheduled.put(id, task.fixedRate
        ? executor.scheduleAtFixedRate(task.runner, task.initialDelay, task.period, TimeUnit.SECONDS)
        : executor.scheduleWithFixedDelay(task.runner, task.initialDelay, task.period, TimeUnit.SECONDS));
  }

  /**
   * Cancels the task of the id.
   */
  public synchronized void cancel(String id) {
    ScheduledFuture<?> future = scheduled.remove(id);
    // Passing false lets a run already in progress finish; only the later runs stop.
    if (future != null) future.cancel(false);
  }
}
