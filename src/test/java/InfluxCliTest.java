/*
 * Runs InfluxCli against the Example and MainBind classes and two local classes. Its exit
 * mechanism only records the status, so bindOrExit returns null instead of ending the JVM. Each
 * test redirects System.out and System.err into buffers first and restores them afterwards. The
 * help helper expects status 0 and returns stdout, while assertRefused expects the given status
 * and some text on stderr.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.torvania.influx.cli.*;
import org.torvania.influx.cli.annotation.*;
import org.torvania.influx.cli.exception.*;

/**
 * Tries each job of InfluxCli, through the examples and a class that uses every attribute.
 */
public class InfluxCliTest {

  /**
   * Accepts only digit strings and throws ParseException otherwise, which makes a bad -n value
   * exit with the number field's status 7.
   */
  static class IntegerConverter implements TypeConverter<Integer> {
    public Class<Integer> getType() {
      return Integer.class;
    }

    public Integer read(String value) throws ParseException {
      if (!value.matches("\\d+")) {
        throw new ParseException(value + " is no number");
      }
      return Integer.valueOf(value);
    }

    public String write(Integer value) {
      return value.toString();
    }
  }

  /**
   * Setting helpTokens replaces the default ones, so --help is an unknown argument for this class.
   */
  @Command(helpTokens = {"-?"})
  static class Options {
    // Order, not field position, decides which bare token each field takes: source gets the first,
    // destination the second.
    @Arg(order = 1)
    String destination;
    @Arg(order = 0)
    String source;
    @Arg(code = 'n', converter = IntegerConverter.class, exitStatus = 7, category = "Numbers", description = "a number")
    Integer number;
    @Arg(min = 2, max = 3, collectionType = LinkedList.class)
    List<String> names;
    @Arg(environmentVariable = "PATH")
    String path;
    @Arg(required = true, flag = "must")
    String must;
    @Ignore
    String ignored;
    // It has no annotation, yet the default Arg still makes it an option, shown as --plain-field.
    String plainField;
  }

  /**
   * Neither field can be bound: text is a String but its converter yields Integer, and List is an
   * interface with no constructor.
   */
  static class BadTypes {
    @Arg(converter = IntegerConverter.class)
    String text;
    @Arg(collectionType = List.class)
    List<String> list;
  }

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final ByteArrayOutputStream err = new ByteArrayOutputStream();
  private final PrintStream stdout = System.out;
  private final PrintStream stderr = System.err;
  private int status;
  /**
   * JUnit builds a new test instance per method, so status, buffers and cli start fresh in each
   * test.
   */
  private final InfluxCli cli = new InfluxCli(exitStatus -> status = exitStatus);

  @Before
  public void capture() {
    System.setOut(new PrintStream(out));
    System.setErr(new PrintStream(err));
  }

  @After
  public void restore() {
    System.setOut(stdout);
    System.setErr(stderr);
  }

  private Options bind(String line) throws Exception {
    return (Options) cli.bind(Options.class, line.split(" "));
  }

  private String help(Class<?> classType, String line) {
    assertNull(cli.bindOrExit(classType, line.split(" ")));
    assertEquals(0, status);
    return out.toString();
  }

  private void assertRefused(Class<?> classType, String line, int exitStatus) {
    // Set to -1 first so a refusal that never calls the exit mechanism fails the status check.
    status = -1;
    err.reset();
    assertNull(cli.bindOrExit(classType, line.split(" ")));
    assertEquals(exitStatus, status);
    assertFalse(err.toString().isBlank());
  }

  @Test
  public void bindsOptionsByCodeAndFlag() throws Exception {
    Object example = cli.bindOrExit(Example.class, "-f Ada --last-name Lovelace".split(" "));
    Field first = Example.class.getDeclaredField("firstName");
    Field last = Example.class.getDeclaredField("lastName");
    AccessibleObject.setAccessible(new Field[]{first, last}, true);
    assertEquals("Ada Lovelace", first.get(example) + " " + last.get(example));
  }

  @Test
  public void printsHelp() {
    assertEquals("This is the opening text\n  -f  --first-name\n  -l  --last-name\nThis is the closing text.\n",
        help(Example.class, "--help"));
  }

  @Test
  public void printsCategoriesAndOwnHelpTokensWithoutIgnoredFields() {
    String help = help(Options.class, "-?");
    // plainField, in the empty category, comes just before the Numbers heading because categories
    // are sorted.
    assertTrue(help, help.matches("(?s).*--plain-field\nNumbers\n  -n  --number +a number\n"));
    assertFalse(help.contains("ignored"));
    assertRefused(Options.class, "--help", 1);
    // An ignored field is no option, so its flag is an unknown argument.
    assertRefused(Options.class, "--ignored x", 1);
  }

  @Test
  public void refusesUnknownArguments() {
    assertRefused(Example.class, "-x", 1);
  }

  @Test
  public void bindsSubCommands() throws Exception {
    MainBind.main("-f Ada -l L".split(" "));
    assertEquals("Hello, Ada L!\n", out.toString());
    out.reset();
    // The returned object is the sub-command's instance, not a MainBind.
    MainBind.SubCommand sub = (MainBind.SubCommand) cli.bind(MainBind.class, "sub -u http://x -d asc".split(" "));
    assertEquals("http://x", sub.getUrl());
    assertEquals("asc", sub.getDirection());
    assertTrue(help(MainBind.class, "--help").matches("(?s).*\n +sub +An example sub-command\n.*"));
    out.reset();
    // The help token is met inside the nested bind, so the sub-command's own help is printed.
    String help = help(MainBind.class, "sub --help");
    assertTrue(help, help.startsWith("Before text for SubCommand\n  -u  --url\n"));
    assertRefused(MainBind.class, "sub -x", 1);
  }

  @Test
  public void bindsPositionalValuesByOrder() throws Exception {
    Options options = bind("src dst --must y");
    assertEquals("src", options.source);
    assertEquals("dst", options.destination);
    assertRefused(Options.class, "src dst extra", 1);
  }

  @Test
  public void bindsSeveralValuesIntoTheCollectionType() throws Exception {
    // names stops at its max of 3, and d falls through to source as the first positional value.
    Options options = bind("--names a b c d --must y");
    assertEquals(LinkedList.class, options.names.getClass());
    assertEquals(List.of("a", "b", "c"), options.names);
    assertEquals("d", options.source);
    assertRefused(Options.class, "--names a --must y", 1);
  }

  @Test
  public void convertsValues() throws Exception {
    assertEquals(Integer.valueOf(5), bind("-n 5 --must y").number);
    assertThrows(UnsupportedTypeConversionException.class,
        () -> cli.bind(BadTypes.class, new String[]{"--text", "1"}));
    assertThrows(MissingNoArgConstructorException.class,
        () -> cli.bind(BadTypes.class, new String[]{"--list", "1"}));
  }

  @Test
  public void takesMissingValuesFromTheEnvironment() throws Exception {
    // With no --path the value comes from the PATH variable, and a value given on the line wins.
    assertEquals(System.getenv("PATH"), bind("--must y").path);
    assertEquals("x", bind("--path x --must y").path);
  }

  @Test
  public void exitsWithTheFailingFieldsStatus() {
    // Missing --must fails while must is being checked, so number's status 7 no longer applies and
    // the exit is 1.
    assertRefused(Options.class, "-n 5", 1);
    // The converter rejects abc while number is handled, so the exit uses its status 7.
    assertRefused(Options.class, "-n abc --must y", 7);
  }
}
