package org.torvania.influx.cli.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.torvania.influx.cli.StringValueParser;
import org.torvania.influx.cli.TypeConverter;

/**
 * Annotation used to provide metadata for configuration of an argument passed on the
 * command line.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Arg {

  /**
   * @return the single-character option code.
   */
  char code() default ' ';

  /**
   * @return the option flag.
   */
  String flag() default "";

  /**
   * The relative order of the argument. The default is -1.
   */
  int order() default -1;

  /**
   * The minimum number of expected values for the option. The default is 0.
   */
  int min() default 0;

  /**
   * The maximum number of expected values for the option. The default is 1.
   */
  int max() default 1;

  /**
   * The exit status associated with the option. The default is 0.
   */
  int exitStatus() default 0;

  /**
   * Whether the argument is required.
   */
  boolean required() default false;

  /**
   * @return an option category
   */
  String category() default "";

  /**
   * A description used in the --help option.
   *
   * @return an optional description of the option (argument)
   */
  String description() default "";

  /**
   * @return the Collection class to use for this option's values
   */
  Class<?> collectionType() default Object.class;

  /**
   * A converter intended to process the incoming arguments. The default is StringValueParser.
   *
   * @return the converter class implementation
   */
  Class<? extends TypeConverter<?>> converter() default StringValueParser.class;

  /**
   * @return the name of an environment variable associated with the option
   */
  String environmentVariable() default "";
}
