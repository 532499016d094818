/*
 * Reads a string array into a new instance of a class by reflection. Each non-static field not
 * marked Ignore is an option, and each field whose type carries Command is a sub-command entered
 * by its name. bind walks the tokens, then checks, converts and sets each option in turn.
 * bindOrExit turns a help request or a parse failure into printed text and a call on the exit
 * mechanism. The exitStatus field carries the failing status from bind to bindOrExit, so both must
 * run on the same instance.
 */
package org.torvania.influx.cli;

import java.lang.invoke.MethodType;
import java.lang.reflect.*;
import java.util.*;
import java.util.stream.*;

import org.torvania.influx.cli.annotation.*;
import org.torvania.influx.cli.exception.*;

/**
 * Binds a command line to the fields of a class, as their Arg, Command and Ignore annotations say.
 */
public class InfluxCli {

  /** Holds the annotations' defaults. */
  @Command
  private static class Defaults {
    /**
     * Left without attributes so that reading it gives every Arg default; DEFAULT_ARG reads index
     * 0, so this must stay the class's only field.
     */
    @Arg
    private Object arg;
  }

  /**
   * Used by command() for any class without Command, so such a class gets the default help tokens
   * and texts.
   */
  private static final Command DEFAULT_COMMAND = Defaults.class.getAnnotation(Command.class);

  private static final Arg DEFAULT_ARG = Defaults.class.getDeclaredFields()[0].getAnnotation(Arg.class);

  /**
   * Called with the status instead of returning from bindOrExit; the no-arg constructor passes
   * System.exit.
   */
  private final ExitMechanism exitMechanism;

  /**
   * Status for the next parse failure, so bindOrExit exits with the status of whatever bind was
   * handling when it threw.
   */
  private int exitStatus;

  public InfluxCli() {
    this(System::exit);
  }

  public InfluxCli(ExitMechanism exitMechanism) {
    this.exitMechanism = exitMechanism;
  }

  /** Binds the arguments, or prints the help or the error and exits; null when the exit returns. */
  public Object bindOrExit(Class<?> classType, String[] args) {
    try {
      return bind(classType, args);
    } catch (HelpException e) {
      System.out.print(help(e.getClassType()));
      exitMechanism.exit(0);
    } catch (ParseException e) {
      System.err.println(e.getMessage());
      exitMechanism.exit(exitStatus);
    }
    // Reached only when the exit mechanism returns, as with a lambda that just records the status.
    return null;
  }

  /** Binds the arguments to a new instance of the class, or of the sub-command they name. */
  public Object bind(Class<?> classType, String[] args) throws HelpException, ParseException {
    // Reset on entry so an unknown-argument error, raised before any field sets its own status,
    // exits with 1; a nested call for a sub-command resets it too.
    exitStatus = 1;
    Object target = create(classType);
    List<Field> options = new ArrayList<>();
    Map<String, Field> commands = new HashMap<>();
    fields(classType, options, commands);
    // Fields with a non-negative order take bare tokens in ascending order: with source at 0 and
    // destination at 1, "src dst" fills source then destination, and a third bare token finds the
    // iterator empty and is refused.
    Iterator<Field> ordered = options.stream().filter(field -> arg(field).order() >= 0)
        .sorted(Comparator.comparingInt(field -> arg(field).order())).iterator();
    Map<Field, List<String>> values = new HashMap<>();
    for (int i = 0; i < args.length; i++) {
      String token = args[i];
      // A token matches by long flag or by "-" plus the one-char code, where a code of ' ' means
      // no short form.
      Field option = options.stream().filter(field -> token.equals(flag(field))
          || arg(field).code() != ' ' && token.equals("-" + arg(field).code())).findFirst().orElse(null);
      if (Arrays.asList(command(classType).helpTokens()).contains(token)) {
        throw new HelpException(classType);
      } else if (option != null) {
        List<String> list = new ArrayList<>();
        // Replaces any earlier entry, so a repeated option keeps only its last occurrence.
        values.put(option, list);
        // Takes at most max following tokens and stops at one starting with "-": "--names a b c d"
        // with max 3 takes a, b, c and leaves d to the positional rule.
        while (list.size() < arg(option).max() && i + 1 < args.length && !args[i + 1].startsWith("-")) {
          list.add(args[++i]);
        }
      } else if (commands.containsKey(token)) {
        // Everything after the name goes to a fresh bind on the field's type, and that instance is
        // returned; values read before the name are dropped.
        return bind(commands.get(token).getType(), Arrays.copyOfRange(args, i + 1, args.length));
      } else if (!token.startsWith("-") && ordered.hasNext()) {
        values.put(ordered.next(), List.of(token));
      } else {
        throw new ParseException("Unknown argument: " + token);
      }
    }
    // Visits every option, named on the line or not, so required and environment checks apply to
    // all of them.
    for (Field field : options) {
      Arg arg = arg(field);
      // Set before this field's checks so a missing value, too few values or a converter failure
      // exits with this field's status, or 1 when it is 0.
      exitStatus = arg.exitStatus() == 0 ? 1 : arg.exitStatus();
      List<String> list = values.get(field);
      String variable = System.getenv(arg.environmentVariable());
      // The environment is read only when the option never appeared; an option given with no
      // values yields an empty list and doesn't fall back.
      if (list == null && variable != null) {
        list = List.of(variable);
      }
      if (arg.required() && (list == null || list.isEmpty())) {
        throw new ParseException("Missing a value for " + flag(field));
      }
      // An option given with fewer than min values is refused, e.g. "--names a" against min 2.
      if (list != null && list.size() < arg.min()) {
        throw new ParseException(flag(field) + " needs at least " + arg.min() + " values");
      }
      try {
        // Fields with no value keep what the constructor left.
        if (list != null && !list.isEmpty()) {
          field.setAccessible(true);
          field.set(target, convert(field, arg, list));
        }
      } catch (IllegalAccessException | InaccessibleObjectException e) {
        throw new InaccessibleFieldException(field.getName() + " can't be set", e, classType);
      }
    }
    return target;
  }

  /**
   * Builds a new converter each call; a collection field gets every value converted into a new
   * collection, any other field only the first value.
   */
  private Object convert(Field field, Arg arg, List<String> values) throws ParseException {
    TypeConverter<?> converter = create(arg.converter());
    if (Collection.class.isAssignableFrom(field.getType())) {
      // Object means none was chosen, so ArrayList is used; the type must fit the field and have a
      // no-arg constructor, so List fails in create.
      Class<?> type = arg.collectionType() == Object.class ? ArrayList.class : arg.collectionType();
      if (!field.getType().isAssignableFrom(type)) {
        throw new UnsupportedTypeConversionException(type.getName() + " is no " + field.getType().getName());
      }
      @SuppressWarnings("unchecked")
      Collection<Object> collection = (Collection<Object>) create(type);
      for (String value : values) {
        collection.add(converter.read(value));
      }
      return collection;
    }
    // wrap() boxes a primitive field type, so an int field accepts an Integer converter while a
    // String field refuses one.
    if (!MethodType.methodType(field.getType()).wrap().returnType().isAssignableFrom(converter.getType())) {
      throw new UnsupportedTypeConversionException(
          converter.getType().getName() + " can't be stored in " + field.getName());
    }
    return converter.read(values.get(0));
  }

  private String help(Class<?> classType) {
    Command command = command(classType);
    List<Field> options = new ArrayList<>();
    Map<String, Field> commands = new LinkedHashMap<>();
    fields(classType, options, commands);
    // Column width is the longest long flag or sub-command name, 1 when there are none.
    int width = Stream.concat(options.stream().map(this::flag), commands.keySet().stream())
        .mapToInt(String::length).max().orElse(1);
    String format = "  %-4s%-" + width + "s  %s";
    List<String> lines = new ArrayList<>(List.of(command.openingText()));
    String category = "";
    // The sort is stable, keeping field order within a category; the empty category sorts first
    // and gets no heading because the tracker starts at "".
    options.sort(Comparator.comparing(field -> arg(field).category()));
    for (Field field : options) {
      Arg arg = arg(field);
      if (!arg.category().equals(category)) {
        lines.add(category = arg.category());
      }
      lines.add(String.format(format, arg.code() == ' ' ? "" : "-" + arg.code(), flag(field), arg.description()));
    }
    commands.forEach((name, field) ->
        lines.add(String.format(format, "", name, command(field.getType()).description())));
    lines.add(command.closingText());
    // Blank lines such as empty opening text are dropped, and padding left by an empty description
    // is stripped, giving "  -f  --first-name".
    return lines.stream().filter(line -> !line.isBlank()).map(line -> line.stripTrailing() + "\n")
        .collect(Collectors.joining());
  }

  private void fields(Class<?> classType, List<Field> options, Map<String, Field> commands) {
    for (Field field : classType.getDeclaredFields()) {
      Command command = field.getType().getAnnotation(Command.class);
      if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class)) {
        continue;
      } else if (command == null) {
        options.add(field);
      } else {
        // A repeated sub-command name keeps the later field.
        commands.put(command.name().isEmpty() ? field.getName() : command.name(), field);
      }
    }
  }

  private String flag(Field field) {
    String flag = arg(field).flag();
    // firstName becomes first-Name, then lower case: "--first-name".
    return "--" + (flag.isEmpty() ? field.getName().replaceAll("([A-Z])", "-$1").toLowerCase() : flag);
  }

  private Arg arg(Field field) {
    Arg arg = field.getAnnotation(Arg.class);
    return arg == null ? DEFAULT_ARG : arg;
  }

  private Command command(Class<?> classType) {
    Command command = classType.getAnnotation(Command.class);
    return command == null ? DEFAULT_COMMAND : command;
  }

  /**
   * setAccessible lets hidden constructors be used; a missing no-arg constructor becomes
   * MissingNoArgConstructorException and other reflection failures are wrapped in
   * RethrownException.
   */
  private <T> T create(Class<T> classType) throws ParseException {
    try {
      Constructor<T> constructor = classType.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (NoSuchMethodException e) {
      throw new MissingNoArgConstructorException(classType.getName() + " has no no-arg constructor", e, classType);
    } catch (ReflectiveOperationException | InaccessibleObjectException e) {
      throw new RethrownException(e);
    }
  }
}
