/*
 * Declares option fields coded 'f' and 'l', passes the class and raw arguments to
 * InfluxCli.bindOrExit, and prints a greeting from the two fields.
 */
import org.torvania.influx.cli.InfluxCli;
import org.torvania.influx.cli.annotation.Arg;
import org.torvania.influx.cli.annotation.Command;

@Command(openingText = "This is the opening text",
         closingText = "This is the closing text.")
public class Example {

  @Arg(code = 'f')
  private String firstName;

  @Arg(code = 'l')
  private String lastName;

  public static void main(String[] args) {
    // The cast assumes bindOrExit returns an Example instance, and any other type would throw
    // ClassCastException.
    Example example = (Example) new InfluxCli().bindOrExit(Example.class, args);

    System.out.printf("Hello, %s %s!\n", example.firstName, example.lastName);
  }
}
