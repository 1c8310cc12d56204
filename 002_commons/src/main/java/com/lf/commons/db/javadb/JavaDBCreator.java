package com.lf.commons.db.javadb;

import com.lf.commons.task.Task;

import java.awt.Component;

/**
 * Creates embedded Derby databases.
 */
public final class JavaDBCreator {

  private JavaDBCreator() {
  }

  /**
   * @param dataSource the data source of the database, with PARAM_DB_CREATE set
   * @return the task that creates the database; its result is 2 when the database exists
   */
  public static Task createTask(Component parent, String helpId, JavaDBDataSource dataSource, boolean silent) {
    return new CreateTask(helpId, dataSource);
  }

  /**
   * Boots the database with create set.
   */
  static final class CreateTask extends Task {
    final JavaDBDataSource dataSource;

    CreateTask(String helpId, JavaDBDataSource dataSource) {
      super("Creating database " + dataSource.getUrl(), null, helpId);
      this.dataSource = dataSource;
    }

    @Override
    protected int execute() {
      return (dataSource.start() && dataSource.isReady()) ? 2 : 1;
    }
  }
}
