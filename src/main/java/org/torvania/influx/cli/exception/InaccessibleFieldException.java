package org.torvania.influx.cli.exception;

/**
 * Thrown when a field is not accessible.
 */
public class InaccessibleFieldException extends ParseException {
  protected Class<?> classType;

  /**
   * The class is kept in a protected field, and no getter is provided.
   */
  public InaccessibleFieldException(String message, Throwable cause, Class<?> classType) {
    super(message, cause);
    this.classType = classType;
  }
}
