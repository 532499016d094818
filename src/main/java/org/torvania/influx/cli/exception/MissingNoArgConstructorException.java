package org.torvania.influx.cli.exception;

/**
 * Thrown if an encountered class does not have a no-argument constructor.
 */
public class MissingNoArgConstructorException extends ParseException {

  protected Class<?> unusableClass;

  /**
   * unusableClass is protected, and no public getter is provided.
   */
  public MissingNoArgConstructorException(String message, Throwable cause, Class<?> unusableClass) {
    super(message, cause);
    this.unusableClass = unusableClass;
  }
}
