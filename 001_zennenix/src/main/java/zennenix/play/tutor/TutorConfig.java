package zennenix.play.tutor;

import zennenix.ConfigStore;
import zennenix.hecke.DataProbe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class holds configuration values for the GUI tutor.
 * 
 */
public final class TutorConfig
{

    /** logger. */
    private static Logger logger = LoggerFactory.getLogger("TutorConfig");
    /**
     * Created eagerly when the class loads, so the configuration is read once per program run.
     */
    private static TutorConfig instance = new TutorConfig();
    /** the number of started sessions. */
    private static int sessionCount = 0;
    /** if tutor should comment moves. */
    public boolean commentMoves;
    /** should send a dialog with the hint instead of the solution first. */
    public boolean hintBeforeSolution;
    /** if tutor should comment the cubes. */
    public boolean commentCubes;
    /** show best move line. */
    public boolean bestMoveAlways;
    /** if errors greater than this are assumed to be errors. */
    public double errTolerance;
    /** always questionable */
    public double errQuestionable;
    /** if hints are enabled. */
    boolean hintEnabled;
    /** toggle the display of the tutor rating stuff. */
    public boolean showTutorRating;

    /**
     * creates a new TutorConfig from the stored configuration.
     */
    private TutorConfig()
    {
        try
        {
            // Defaults remain whenever the stored value is missing or empty; if parsing fails, the
            // catch keeps the values read so far.
            errTolerance = 0.03;
            errQuestionable = 0.005;
            commentMoves = ConfigStore.getBoolean("tutor", "comment_moves");
            hintBeforeSolution = ConfigStore.getBoolean("tutor", "hintBeforeSolution");
            commentCubes = ConfigStore.getBoolean("tutor", "comment_cubes");
            bestMoveAlways = ConfigStore.getBoolean("tutor", "best_move_always");
            showTutorRating = ConfigStore.getBoolean("tutor", "showTutorRating");

            String tx;

            if (((tx = ConfigStore.getString("tutor", "err_tolerance")) != null) &&
                    (tx.length() > 0))
            {
                // abs() makes a negative stored tolerance count as its positive size.
                errTolerance = Math.abs((new Double(tx)).doubleValue());
            }

            if (((tx = ConfigStore.getString("tutor", "err_questionable")) != null) &&
                    (tx.length() > 0))
            {
                errQuestionable = Math.abs((new Double(tx)).doubleValue());
            }
        }
        catch (Exception exc)
        {
            logger.warn("TutorConfig", exc);
        }
    }

    /**
     * returns the static instance.
     *
     * @return TutorConfig.
     */
    public static TutorConfig getInstance()
    {
        return instance;
    }

    /**
     * used to count the number of started sessions since starting program.
     */
    public static void incrementSessionCount()
    {
        sessionCount++;
    }

    /**
     * returns true if hints should be shown.
     *
     * @return boolean
     */
    public static boolean shouldShowHints()
    {
        try
        {
            int level = (int) DataProbe.getInstance().getLicenseType();

            // At level 3 or above hints are always shown; otherwise only during the first two
            // sessions (sessionCount 0 or 1).
            if (level >= 3)
            {
                return true;
            }
            else if (sessionCount < 2)
            {
                return true;
            }

            return false;
        }
        catch (Exception exc)
        {
            logger.warn("exp", exc);

            // If the level cannot be read, hints are off.
            return false;
        }
    }

    /**
     * returns true if tutor is disabled in this session.
     *
     * @return boolean
     */
    public static boolean isTutorDisabled()
    {
        try
        {
            int level = (int) DataProbe.getInstance().getLicenseType();

            // Level 17 already meets level >= 3, so the second test has no extra effect.
            if ((level >= 3) || (level == 17))
            {
                return true;
            }
        }
        catch (Exception exc)
        {
            logger.warn("exp", exc);
        }

        return false;
    }
}
