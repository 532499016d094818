/*
 * Two-way conversion between strings and type P, with getType naming P and failures thrown as
 * ParseException.
 */
package org.torvania.influx.cli;

import org.torvania.influx.cli.exception.ParseException;

public interface TypeConverter<P> {
  Class<P> getType();

  P read(String value) throws ParseException;

  String write(P value) throws ParseException;
}
