package com.lf.commons.task;

/**
 * A runnable with its schedule, for the {@link TaskScheduler}.
 */
public class ScheduledTask {
  final Runnable runner;
  final String description;
  final String name;
  final int period;
  final int initialDelay;
  final boolean fixedRate;

  /**
   * @param period the seconds between runs
   * @param initialDelay the seconds before the first run
   * @param fixedRate run at a fixed rate, else with a fixed delay between runs
   */
  public ScheduledTask(Runnable runner, String description, String name, int period, int initialDelay,
      boolean fixedRate) {
    this.runner = runner;
    this.description = description;
    this.name = name;
    this.period = period;
    this.initialDelay = initialDelay;
    this.fixedRate = fixedRate;
  }
}
