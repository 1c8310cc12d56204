package com.lf.commons.app;

/**
 * The versions of the program.
 */
public class VersionInfo {
  protected final String schemaVersion;

  /**
   * @param schemaVersion the version of the database schema the program needs
   */
  public VersionInfo(String schemaVersion) {
    this.schemaVersion = schemaVersion;
  }

  public String getSchemaVersion() {
    return schemaVersion;
  }
}
