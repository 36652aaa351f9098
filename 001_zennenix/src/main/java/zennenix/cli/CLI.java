/*
 * Runs an interactive read-eval loop over an input stream. Each statement is compiled by a
 * GroovyShell whose scripts extend BGBextension and then run, and non-null results are printed.
 * Construction calls initRC, which lowers root logging to ERROR, registers two values from
 * DataProbe with PropertyManager, sets rollout settings from ConfigStore as shell variables, and
 * hands the shell to CLIProxy. run then prints the settings and reads statements until the input
 * ends or exit is typed. All statements share one shell, so a variable such as ply set in one
 * statement is visible in later ones.
 */
package zennenix.cli;

import zennenix.ConfigStore;
import zennenix.hecke.DataProbe;

import fbut.messages.PropertyManager;
import fbut.messages.PropertyEntry;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SignatureException;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CLI
  implements Runnable
{

    // -----------------------------------------------------------------------------------------------------------------
    public static final String n_no_of_games = "no_of_games";
    /**
     * Names under which the settings are bound as shell variables, so scripts read and change them
     * by these names.
     */
    public static final String n_ply = "ply";
    public static final String n_horizon = "horizon";
    public static final String n_settlement_level = "settlement_level";
    public static final String n_seed = "seed";
    public static final String n_truncated = "truncated";
    public static final String n_variance_reduction = "variance_reduction";
    public static final String n_cubeful = "cubeful";
    public static final String n_ignore_match_score = "ignore_match_score";
    public static final String n_truncate_at_bearoff_db = "truncate_at_bearoff_db";
    public static final String n_no_of_cpu = "no_of_cpu";


    // -----------------------------------------------------------------------------------------------------------------

    private static Logger log = LoggerFactory.getLogger("CLI");

    // -----------------------------------------------------------------------------------------------------------------
    GroovyShell shell;
    /**
     * Wraps the stream with the platform default charset and is read line by line in run.
     */
    BufferedReader reader;

    // -----------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------
    public CLI()
    {
        // Reads from standard input.
        this(System.in);
    }

    // -----------------------------------------------------------------------------------------------------------------
    public CLI(InputStream in)
    {
	reader = new BufferedReader(new InputStreamReader(in));
        CompilerConfiguration cc = new CompilerConfiguration();
        // Every script parsed by shell extends BGBextension, so eval, rollout and rolloutBatch can
        // be called directly in typed statements.
        cc.setScriptBaseClass("zennenix.cli.BGBextension");
        shell = new GroovyShell(cc);

        // Must come after shell is created, because initRC sets variables on it and passes it to
        // CLIProxy.
        initRC();
    }

    // -----------------------------------------------------------------------------------------------------------------
    void initRC()
    {
        // Cast to the Logback logger to set the level; this throws ClassCastException if SLF4J is
        // bound to another backend.
        Logger rl = LoggerFactory.getLogger("ROOT");
        ((ch.qos.logback.classic.Logger) rl).setLevel(ch.qos.logback.classic.Level.ERROR);

        // A SignatureException from the probe skips both registrations, but the rest of initRC
        // still runs.
        try
        {
            DataProbe probe = DataProbe.getInstance();

            int n = probe.getNumber();

            PropertyManager pm = PropertyManager.getInstance();

            pm.register(new PropertyEntry("Z_1", new Integer(n)));
            pm.register(new PropertyEntry("Z_3", new Integer(probe.getLicenseType())));
        }
        catch (SignatureException sex)
        {
            log.error("num failed??");
        }

        // Each value comes from the rolloutParm section, with a default when the key is absent,
        // such as 360 games and ply 2. Some keys differ from the variable names:
        // use_variance_reduction feeds variance_reduction and usecube feeds cubeful.
        shell.setVariable(n_no_of_games, ConfigStore.getIntegerOrDefault("rolloutParm","no_of_games", new Integer(360)));
        shell.setVariable(n_ply, ConfigStore.getIntegerOrDefault("rolloutParm","ply", new Integer(2)));
        shell.setVariable(n_horizon, ConfigStore.getIntegerOrDefault("rolloutParm","horizon", new Integer(7)));
        shell.setVariable(n_seed, ConfigStore.getIntegerOrDefault("rolloutParm","seed", new Integer(0)));
        shell.setVariable(n_truncated, Boolean.valueOf(ConfigStore.getBooleanOrDefault("rolloutParm","truncated", false)));
        shell.setVariable(n_variance_reduction, Boolean.valueOf(ConfigStore.getBooleanOrDefault("rolloutParm","use_variance_reduction", true)));
        shell.setVariable(n_cubeful, Boolean.valueOf(ConfigStore.getBooleanOrDefault("rolloutParm","usecube", false)));
        shell.setVariable(n_ignore_match_score, Boolean.valueOf(ConfigStore.getBooleanOrDefault("rolloutParm","ignore_match_score", false)));

        Integer noofCPU;
        try
        {
            // An unset numberCPU falls back to the processor count, and a non-numeric value falls
            // back to 1.
            noofCPU = ConfigStore.getInteger("General", "numberCPU");
            if(noofCPU == null){
               noofCPU = new Integer(Runtime.getRuntime().availableProcessors());
              }
            }
        catch (NumberFormatException e)
        {
            log.warn("value in NUMBER_CPU not numeric:"+ConfigStore.getString("General", "numberCPU"));
            noofCPU = new Integer(1);
        }

        shell.setVariable(n_no_of_cpu, noofCPU);

        // Called last, so CLIProxy gets a shell whose variables are already set.
        zennenix.cli.CLIProxy.setGsh(shell);
    }

    // -----------------------------------------------------------------------------------------------------------------
    void motd()
    {
        // Prints the greeting and then each setting as name = value, read back from the shell.
        System.out.println("Hello to ZenneNix version 2.8.4");
        System.out.println();
        System.out.println("Type help for available commands");
        System.out.println();
        System.out.println("Settings: ");
        System.out.println(n_no_of_games + " = " + shell.getVariable(n_no_of_games));
        System.out.println(n_ply + " = " + shell.getVariable(n_ply));
        System.out.println(n_horizon + " = " + shell.getVariable(n_horizon));
        System.out.println(n_settlement_level + " = " + shell.getVariable(n_settlement_level));
        System.out.println(n_seed + " = " + shell.getVariable(n_seed));
        System.out.println(n_truncated + " = " + shell.getVariable(n_truncated));
        System.out.println(n_variance_reduction + " = " + shell.getVariable(n_variance_reduction));
        System.out.println(n_cubeful + " = " + shell.getVariable(n_cubeful));
        System.out.println(n_ignore_match_score + " = " + shell.getVariable(n_ignore_match_score));
        System.out.println(n_truncate_at_bearoff_db + " = " + shell.getVariable(n_truncate_at_bearoff_db));
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void help()
    {
        // Prints usage, including the rule that a statement needs a trailing ';' to be evaluated
        // and the accepted eval and rollout call forms.
        System.out.println("start ZenneNix like this:");
        System.out.println();
        System.out.println("java -jar system/zennenix.jar -cli");
        System.out.println();
        System.out.println("then the known values are presented like ply etc.");
        System.out.println();
        System.out.println("you can set them with normal Groovy syntax, only you've had to add an ';' to force an evaluation");
        System.out.println("this are the possible calls:");
        System.out.println();
        System.out.println("    eval(posFile)");
        System.out.println("eval(XGID)");
        System.out.println("eval(combined Match-ID/Pos-ID)");
        System.out.println("    eval(Match-ID, Pos-ID)");
        System.out.println();
        System.out.println("    rollout(posFile)");
        System.out.println("    rollout(XGID)");
        System.out.println("    rollout(combined Match-ID/Pos-ID)");
        System.out.println("    rollout(Match-ID, Pos-ID)");
        System.out.println("    rollout(Match-ID, Pos-ID, title)");
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void run()
    {
        // Prints the settings once, then loops. Each outer pass collects and runs one statement,
        // and the method returns only on end of input or exit.
        motd();

        for (;;)
        {
            String thisCode = null;

            // Recreated on each outer pass, so the text of a failed statement is discarded.
            StringBuffer sb = new StringBuffer(1024);
            boolean first = true;

            try
            {
              for (;;)
              {
                // The primary prompt is shown until a line is buffered, and the continuation
                // prompt after that.
                System.out.print( first ? "bgb$ " : "> ");

                thisCode = this.reader.readLine();
                // A null line means the input stream has ended.
                if(null == thisCode){
                  return;
                 }

                // Checked on every line, so exit also abandons a partly typed statement.
                if ((thisCode.trim().equals("exit"))
                    ||
                    (thisCode.trim().equals("exit;")))
                {
                    return;
                 }

              // Recognised only as help; or help(); and leaves the buffer untouched.
              if ((thisCode.trim().equals("help;") || thisCode.trim().equals("help();")))
                {
                    help();
                    continue;
                 }

                    first = false;

                // The untrimmed line is buffered, so indentation is kept in the script text.
                sb.append(thisCode);
                sb.append('\n');

                // collect lines until a statement ends with ';' or an empty line is entered
                thisCode = thisCode.trim();
                if (!thisCode.endsWith(";")  && (thisCode.length() != 0))
                   {
                      continue;
                    }

                  // The whole buffer is compiled as one script. A syntax error throws here and is
                  // caught below, which ends the statement.
                  Script script = shell.parse(sb.toString());
                  Object result = script.run();
                  // Non-null script results are echoed after "==> ".
                  if (null!=result)
                   {
                      System.out.println("==> " + result);
                    }
                   // Leaves the inner loop so the next outer pass starts a new statement.
                   break;
                  }
                }
                catch (groovy.lang.MissingMethodException mme)
                {
                    // A missing method named main is passed over silently; any other missing
                    // method, such as a misspelled command, prints a stack trace.
                    if (!mme.getMethod().equals("main"))
                    {
                    mme.printStackTrace();
                 }
              }
                catch (Throwable t)
                {
                    // Any other failure is printed, and the loop continues with a fresh statement.
                    t.printStackTrace();
                }
        }
    }
}
