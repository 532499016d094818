package org.torvania.influx.cli.exception;

/**
 * Thrown when help was requested for the given command class.
 */
public class HelpException extends Exception {

  private final Class<?> classType;

  /**
   * Records which command class the help request belongs to.
   */
  public HelpException(Class<?> classType) {
    this.classType = classType;
  }

  public Class<?> getClassType() {
    return classType;
  }
}
