package zennenix.play.random;

import zennenix.ConfigStore;

import fbut.numeric.SequenceSource;
import fbut.numeric.SeededGenerator;

import java.io.File;
import java.util.ResourceBundle;

public final class DiceSourceFactory {

  private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

  private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("DiceSourceFactory");

  public static final String linearCongruence = bundle.getString("LinearCongruence");

  public static final String mersenneTwister = bundle.getString("MersenneTwister");

  public static final String secureRandom = bundle.getString("SECURE_RANDOM");

  public static final String randomOrg = bundle.getString("random.org");

  public static final String randomFile = bundle.getString("RANDOM_FILE");

  public static final String quantumRandomFile = bundle.getString("QUANTUM_RANDOM_FILE");

  public static final String humanRandom = bundle.getString("HumanRandom");

  /**
   * Default generator type, overridden from configuration in the static block when it holds a
   * value from 1 to 7.
   */
  private static int defaultType = 1;

  private static File defaultFile = null;

  /** generator type: 1 linear congruence, 2 Mersenne Twister, 3 secure random, 4 random.org,
   * 5 random file, 6 quantum random file, 7 human random. */
  int type = defaultType;

  private int seed = 0;

  File file = defaultFile;

  int skipCount = 0;

  private static DiceSourceFactory instance = null;

  static {
    
    Integer val = ConfigStore.getInteger("random", "rngType");
    if (val != null && val > 0 && val <= 7) 
    {
      defaultType = val;
    }
    // The stored file path is read only when the configured type is 5, the text file source.
    if (defaultType == 5)
    {
      String path = ConfigStore.getString("random", "rngFile");
      if (path != null && path.length() > 0)
      {
        defaultFile = new File(path);
      }
    }
    instance = new DiceSourceFactory();
  }

  /** Package-private; the shared instance is available through getInstance(). */
  DiceSourceFactory() {
  }

  /** @return the single instance. */
  public static DiceSourceFactory getInstance() {
    return instance;
  }

  /** set the instance for the DiceSourceFactory to use. The original is lost.
   * 
   * @param fcty the instance to set */
  static void setInstance(DiceSourceFactory fcty) {
    instance = fcty;
  }

  /** Creates the SequenceSource as given in settings. if the created source is not able to init with
   * previous given settings, it falls back to the linear congruence generator. */
  public final SequenceSource createSource() {
    // A zero seed is replaced by a fixed constant, so an unset seed still gives a repeatable
    // sequence.
    int seed = (this.seed != 0) ? this.seed : 31762938;
    SequenceSource source;

    switch (type) {
      case 2:
        source = new MersenneTwisterDiceSource(seed);
        break;
      case 3:
        source = new SecureRandomDiceSource(seed);
        break;
      case 4:
        source = new RandomOrgDiceSource(seed);
        break;
      case 5:
        try {
          FileDiceSource fileSource = new FileDiceSource(file);
          // file sources are positioned by the unadjusted seed
          fileSource.setSeed(this.seed);
          source = fileSource;
        } catch (Exception e) {
          log.error("Error loading FileDiceSource:" + (file != null ? file.getAbsoluteFile() : null), e);
          source = new SeededGenerator(seed);
        }
        break;
      case 6:
        try {
          BinaryFileDiceSource binarySource = new BinaryFileDiceSource();
          // The quantum file source always uses its default path; the factory file is not passed.
          binarySource.setSeed(this.seed);
          source = binarySource;
        } catch (Exception e) {
          // If no quantum file exists the source has no length, so setInitialValue throws and the
          // linear congruence generator takes over here.
          log.error("Error loading BinaryFileDiceSource:", e);
          source = new SeededGenerator(seed);
        }
        break;
      case 7:
        source = new HumanRandomDiceSource(seed);
        break;
      case 1:
      default:
        source = new SeededGenerator(seed);
        break;
    }
    // Each skipped throw is two dice, matching one roll in a game.
    for (int i = 0; i < skipCount; i++) {
      source.next();
      source.next();
    }
    return source;
  }

  /** @return the absolute path of the set File. */
  public final String getFilePath() {
    if (file != null) {
      return file.getAbsolutePath();
    } else {
      return null;
    }
  }

  /** set the seed to initiate the SequenceSource.
   * 
   * @param seed the seed */
  public final void setSeed(int seed) {
    this.seed = seed;
    // A new seed resets the skip count; set skipCount after calling this.
    skipCount = 0;
  }
}
