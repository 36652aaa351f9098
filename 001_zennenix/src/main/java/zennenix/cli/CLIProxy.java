/*
 * Routes Groovy shell commands to position evaluation and rollouts, so scripts can work on
 * positions given as text. A command string becomes a Position, is evaluated or rolled out, and
 * rollout results are saved to a file. The GroovyShell must be set with setGsh before eval or
 * rollout runs, because both read settings such as ply from its variables. The PositionEvaluator
 * is a static shared by all instances and is created on the first construction only.
 */
package zennenix.cli;

import zennenix.ConfigStore;
import zennenix.Position;
import zennenix.MatchInfo;
import zennenix.XgidPosition;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.jf.ActionDispatcher;
import zennenix.play.PositionEvaluator;
import zennenix.play.rollout.RolloutConfig;
import zennenix.play.rollout.RolloutJob2;
import zennenix.play.rollout.RolloutFactory;

import groovy.lang.GroovyShell;

import java.io.IOException;

/**
 * including all command line commands/functions
 */
public class CLIProxy {
    /**
     * Holds the script variables (ply, no_of_games, seed, …) that every evaluation and rollout
     * reads.
     */
    private static GroovyShell gsh;
    private static PositionEvaluator pe;
    public CLIProxy() {
        if(pe == null) 
            pe = BenchmarkFactory.createPosEvaluator();
    }
    
    public Object eval(String str) {
        return eval(str, null);
    }

    /**
     * Positions with dice set get a ranked move list, others a plain evaluation, both at the
     * shell's current ply; unreadable input prints a message and returns an empty string.
     */
    public Object eval(String str, String title) {
        Position pos = getPositionFromArgs(str, title);
        if(pos != null) {
            Integer plyd = (Integer) gsh.getVariable("ply");
            pe.setPly(plyd.intValue());
            if(pos.hasDiceSet())
                return pe.rankMoves(pos);
            else
                return pe.evaluate(pos, true);
        }
        System.out.println("can't read position:"+str);
        return "";
    }
    
    public Object rollout(String str) {
        return rollout(str, null, null);
    }
    public Object rollout(String str, String title) {
        return rollout(str, title, null);
    }

    
    /**
     * The job's name is set after run and before save, so save(null) writes the finished result
     * under that name.
     */
    public Object rollout(String str, String title, String name) {
        try{
            // in case command line parameters given
            ConfigStore.putString("General","numberCPU",((Integer) gsh.getVariable("no_of_cpu")).toString());
        }catch(Exception e){}
        RolloutConfig cfg = getRolloutConfig();
        Position pos = getPositionFromArgs(str, title);
        if(name == null)
            name = getTitle(str, title, name, pos);
        long ts = System.currentTimeMillis();
        System.out.println("rollout startet:"+name);
        RolloutJob2 job = RolloutFactory.createJob(pos, cfg);
        job.run();
        job.name = name;
        try {
            job.save(null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("rollout ready. Took "+(System.currentTimeMillis()-ts)+" msec");
        return "";
    }

    public Object rolloutBatch(String str) {
        throw new RuntimeException("Not yet implemented");
    }

    public static GroovyShell getGsh() {
        return gsh;
    }

    public static void setGsh(GroovyShell gsh) {
        CLIProxy.gsh = gsh;
    }

    /**
     * Builds a fresh config from shell variables on each call, so changes made in the script apply
     * to the next rollout.
     */
    private RolloutConfig getRolloutConfig() {
        RolloutConfig cfg = new RolloutConfig();
        cfg.noOfGames = (Integer) gsh.getVariable("no_of_games");
        cfg.ply = (Integer) gsh.getVariable("ply");
        cfg.horizon = (Integer) gsh.getVariable("horizon");
        // read, but its value is not used
        gsh.getVariable("settlement_level");
        cfg.seed = (Integer) gsh.getVariable("seed");
        cfg.truncated = (Boolean) gsh.getVariable("truncated");
        cfg.setVarianceReduction((Boolean) gsh.getVariable("variance_reduction"));
        cfg.setUseCube((Boolean) gsh.getVariable("cubeful"));
        cfg.ignoreMatchScore = (Boolean) gsh.getVariable("ignore_match_score");
        return cfg;
    }

    
    private Position getPositionFromArgs(String str) {
        return getPositionFromArgs(str, null);
    }
    
    /**
     * Checks formats in this order: a .pos file, an XGID string, a 27-character string holding a
     * 14-character position and 12-character match info after one separator character, and a bare
     * 14-character position whose 12-character title is the match info; anything else gives null.
     */
    private Position getPositionFromArgs(String str, String title) {
        if (str.toLowerCase().endsWith(".pos")) {
            Position pos = new Position();             
            ActionDispatcher.loadPosition(str, pos);
            return pos;
        }
        if (str.startsWith("XGID=")) {
            XgidPosition xgid = new XgidPosition(str);
            Position pos = new Position(xgid);
            return pos;
        }

        if (str.length() == 27) {
            MatchInfo mi = new MatchInfo(str.substring(15));
            Position pos = new Position(str.substring(0, 14), mi);
            return pos;
        }
        if (str.length() == 14 && title != null && title.length() == 12) {
            MatchInfo mi = new MatchInfo(title);
            Position pos = new Position(str, mi);
            return pos;
        }
        return null;
    }
    
    /**
     * An explicit name wins; for 27-character or XGID input, or a .pos file, the title is used.
     * For a bare 14-character position the title is the match info, so the name falls back to one
     * built from the two player names.
     */
    private String getTitle(String pos_or_xgid_or_fn, String title, String name, Position pos) {
        if(name != null) return name;
        String fn = pos_or_xgid_or_fn;
        if (fn.toLowerCase().endsWith(".pos")) {
            if(title != null) return title;
        }else{
            if(title != null && (fn.length() == 27 || fn.startsWith("XGID=")))
                return title;
        }
        return RolloutJob2.makeFileName(pos.getNameGreen(), pos.getNameRed());
    }
}
