package zennenix.play.random;

import fbut.numeric.SequenceSource;

import java.security.SecureRandom;

/**
 * An implementation of the SequenceSource interface that directly uses the Java SecureRandom class.
 * You have to test the result to assert it conforms to your requirements concerning "secure".
 */
public final class SecureRandomDiceSource implements SequenceSource {

  /** counter to count number of throws of this source. */
  private int count;

  /** initial value for the generator. */
  private int seed;

  /** the natural random generator. */
  private SecureRandom random;

  /** construct an instance of the secure random generator that returns a different number sequence
   * for every instance. */
  public SecureRandomDiceSource() {
    random = new SecureRandom();
  }

  /** construct an instance of the secure random generator with the given seed. */
  public SecureRandomDiceSource(int ini) {
    // ini must be converted to byte[]
    seed = ini;
    byte[] seedArray = new byte[4];
    int i;
    // The seed bytes are taken little-endian, e.g. 0x01020304 gives 4, 3, 2, 1.
    for (i = 0; i < 4; i++) {
      seedArray[i] = (byte) ini;
      ini = ini >> 8;
    }
    // Seeding SecureRandom this way does not promise a repeatable sequence; the same seed may give
    // different dice.
    random = new SecureRandom(seedArray);
  }

  @Override
  public final String getCode() {
    return "CR";
  }

  @Override
  public final int next() {
    int res;
    count++;
    // nextInt(6) draws evenly from 0 to 5, so no rejection loop is needed here.
    res = random.nextInt(6) + 1; //0..5->1..6
    return res;
  }

  @Override
  public final int getCallCount() {
    return count;
  }

  @Override
  public final int getSeed() {
    return seed;
  }

}
