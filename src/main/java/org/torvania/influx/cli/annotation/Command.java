package org.torvania.influx.cli.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to provide metadata for a command.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Command {

  String name() default "";

  /**
   * Unlike the other texts, this default is a placeholder rather than an empty string.
   */
  String description() default "(description unavailable)";

  String openingText() default "";

  String closingText() default "";

  // tokens that trigger a help message
  String[] helpTokens() default {"-h", "--help"};
}
