package org.torvania.influx.cli.exception;

/**
 * Thrown when a type conversion is unsupported.
 */
public class UnsupportedTypeConversionException extends ParseException {

  /**
   * Takes a message only, so no cause is chained.
   */
  public UnsupportedTypeConversionException(String message) {
    super(message);
  }
}
