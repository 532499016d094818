package org.torvania.influx.cli.exception;

/**
 * Wraps another exception rethrown as a ParseException.
 */
public class RethrownException extends ParseException {

  /**
   * Lets any Throwable, checked or not, leave through a ParseException signature.
   */
  public RethrownException(Throwable cause) {
    super(cause);
  }

  public RethrownException(String message, Throwable cause) {
    super(message, cause);
  }
}
