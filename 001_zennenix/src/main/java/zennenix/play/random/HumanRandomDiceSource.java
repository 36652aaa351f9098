package zennenix.play.random;

import fbut.numeric.LcgRandom;
import fbut.numeric.Seedable;
import fbut.numeric.SequenceSource;

/**
 * Dice as people expect random dice to fall: every block of 36 rolls holds each of the 36 rolls
 * exactly once, in a shuffled order. The dice of one roll are returned one after the other.
 */
public final class HumanRandomDiceSource implements SequenceSource, Seedable {

  private LcgRandom random;

  private int seed;

  private int count;

  /** the 36 rolls as first die * 6 + second die (0..35) in the current block's order */
  private final int[] rolls = new int[36];

  public HumanRandomDiceSource(int ini) {
    setSeed(ini);
  }

  @Override
  public int next() {
    // A block is 72 calls, two dice for each of the 36 rolls. Count 75 gives inBlock 3, the second
    // die of rolls[1].
    int inBlock = count % 72;
    if (inBlock == 0) {
      shuffle();
    }
    int roll = rolls[inBlock >> 1];
    count++;
    // Even calls give roll / 6 + 1 and odd calls give roll % 6 + 1. Roll 23 gives 4, then 6.
    return ((inBlock & 1) == 0 ? roll / 6 : roll % 6) + 1;
  }

  private void shuffle() {
    for (int i = 0; i < 36; i++) {
      rolls[i] = i;
    }
    for (int i = 35; i > 0; i--) {
      int j = (int) (random.nextDouble() * (i + 1));
      // Keeps j in 0..i even if the product reaches i + 1.
      if (j > i) {
        j = i;
      }
      int t = rolls[i];
      rolls[i] = rolls[j];
      rolls[j] = t;
    }
  }

  @Override
  public String getCode() {
    return "HR";
  }

  @Override
  public int getCallCount() {
    return count;
  }

  @Override
  public int getSeed() {
    return seed;
  }

  @Override
  public void setSeed(int value) {
    seed = value;
    // Count 0 restarts the block, so the next call shuffles a fresh order.
    count = 0;
    // LcgRandom takes a seed of 0 as "seed from the clock", so 0 is mapped to a constant.
    random = new LcgRandom(value != 0 ? value : 31762938);
  }
}
