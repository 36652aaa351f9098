package zennenix.cube;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.awt.AppPaths;

/**
 * Makes match equity tables. The configured one (settings "met_type" and "met_gammon_rate") is
 * shared; named models are read from XG .met files in &lt;baseDir&gt;/met/&lt;MODEL&gt;.met, and a model
 * whose file is missing falls back to the dynamic table.
 */
public final class CubeEvaluatorFactory {

  private static Logger log = LoggerFactory.getLogger("CubeEvaluatorFactory");

  private static final CubeEvaluatorFactory instance = new CubeEvaluatorFactory();

  private static EquityModel metType = EquityModel.DYNAMIC;

  private static double gammonRate = 0.24;

  private static MatchEquityTable table;

  private CubeEvaluatorFactory() {
  }

  public static CubeEvaluatorFactory getInstance() {
    return instance;
  }

  /** @return the table of the configured model and gammon rate (shared) */
  public static synchronized MatchEquityTable getMatchEquityTable() {
    // Built lazily and shared; each setter clears it so the next call rebuilds with the new
    // settings.
    if (table == null) {
      table = instance.createTable(metType, gammonRate);
    }
    return table;
  }

  /**
   * Applies the settings.
   *
   * @param type name of an EquityModel, or null to keep the current one
   * @param gammonRatePercent gammon rate in percent, or null to keep the current one
   */
  public static synchronized void configure(String type, Integer gammonRatePercent) {
    if (type != null) {
      try {
        // An unknown name is logged and the current model is kept.
        metType = EquityModel.valueOf(type);
      } catch (IllegalArgumentException e) {
        log.warn("unknown met_type " + type);
      }
    }
    if (gammonRatePercent != null) {
      // 24 percent gives a rate of 0.24.
      gammonRate = gammonRatePercent.intValue() / 100.0;
    }
    table = null;
  }

  public static synchronized void setGammonRate(double rate) {
    gammonRate = rate;
    table = null;
  }

  public static synchronized void setMetType(EquityModel model) {
    metType = model;
    table = null;
  }

  /** a table of the model at the configured gammon rate */
  public MatchEquityTable createTable(EquityModel model) {
    return createTable(model, gammonRate);
  }

  /** a table of the model; the gammon rate is used by the dynamic models */
  public MatchEquityTable createTable(EquityModel model, double rate) {
    switch (model) {
      case DYNAMIC:
        // Cube setting 1: the cube is counted; 0, as for CUBELESS, leaves it out.
        return new MatchEquityTable(EquityModel.DYNAMIC, rate, 1);
      case CUBELESS:
        return new MatchEquityTable(EquityModel.CUBELESS, rate, 0);
      default:
        File f = new File(new File(AppPaths.getBaseDir(), "met"), model.name() + ".met");
        if (f.exists()) {
          try {
            return new XgmeTable(f);
          } catch (Exception e) {
            // A file that cannot be read also falls through to the dynamic table.
            log.error("reading " + f, e);
          }
        } else {
          log.warn("no table file " + f + ", using the dynamic table");
        }
        return new MatchEquityTable(EquityModel.DYNAMIC, rate, 1);
    }
  }

  /** a dynamic table with the given cube setting (0 cubeless, 1 cube counted) */
  public MatchEquityTable tableWithCubeSetting(EquityModel model, int cubeSetting) {
    // Not cached; every call builds a new table at the current gammon rate.
    return new MatchEquityTable(model, gammonRate, cubeSetting);
  }
}
