/*
 * Passes this class and the raw arguments to InfluxCli.bindOrExit, then branches on the runtime
 * type of the object it returns. The top-level fields take options 'f' and 'l', and the nested
 * SubCommand takes 'u' and 'd'. Each branch casts the object and prints a line from that class's
 * own fields.
 */
import org.torvania.influx.cli.InfluxCli;
import org.torvania.influx.cli.annotation.Arg;
import org.torvania.influx.cli.annotation.Command;

@Command(openingText = "This is the opening text",
         closingText = "This is the closing text.")
public class MainBind {

  @Arg(code = 'f')
  private String firstName;

  @Arg(code = 'l')
  private String lastName;

  private SubCommand sub;

  public static void main(String[] args) {
    Object object = new InfluxCli().bindOrExit(MainBind.class, args);

    // A result that is neither type falls through both branches and prints nothing.
    if (object instanceof MainBind) {
      MainBind main = (MainBind) object;
      System.out.printf("Hello, %s %s!\n", main.firstName, main.lastName);
    } else if (object instanceof SubCommand) {
      SubCommand subCommand = (SubCommand) object;
      System.out.printf("url is %s and sort direction is %s\n", subCommand.getUrl(), subCommand.getDirection());
    }
  }

    @Command(openingText   = "Before text for SubCommand",
            closingText   = "After text for SubCommand",
            description   = "An example sub-command")
    public static class SubCommand {

      @Arg(code = 'u')
      private String url;

      @Arg(code = 'd')
      private String direction;

      public String getUrl() {
        return url;
      }

      public String getDirection() {
        return direction;
      }
    }

}
