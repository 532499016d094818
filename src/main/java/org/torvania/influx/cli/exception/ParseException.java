package org.torvania.influx.cli.exception;

/**
 * Thrown when a command line can't be bound to the fields of a command class.
 */
public class ParseException extends Exception {

  public ParseException(String message) {
    super(message);
  }

  /**
   * With only a cause, the message becomes the cause's toString().
   */
  public ParseException(Throwable cause) {
    super(cause);
  }

  public ParseException(String message, Throwable cause) {
    super(message, cause);
  }
}
