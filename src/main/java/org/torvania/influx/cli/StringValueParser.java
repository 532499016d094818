package org.torvania.influx.cli;

/**
 * The default converter: hands each value on unchanged.
 */
public class StringValueParser implements TypeConverter<String> {

  @Override
  public Class<String> getType() {
    // convert accepts String, or any supertype, fields with this converter.
    return String.class;
  }

  @Override
  public String read(String value) {
    return value;
  }

  @Override
  public String write(String value) {
    return value;
  }
}
