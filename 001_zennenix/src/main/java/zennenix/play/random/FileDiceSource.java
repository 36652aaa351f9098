package zennenix.play.random;

import java.io.File;
import java.io.IOException;

/** Dice source the reads and returns dice from a text file of the digits 1 to 6. Every other
 * character in the file is skipped. If a file can't be found on construction a linear congruence
 * generator is used as fallback to not disturb the normal program flow. */
public final class FileDiceSource extends BinaryFileDiceSource {

  private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("FileDiceSource");

  public FileDiceSource(File filename) {
    super(filename);
  }

  /** @return the next dice value, taken from the fallback generator on IOException. */
  @Override
  public final int next() {
	int result = -1;
    try {
      // Unlike the binary source, fallback rolls here do not increase the counter.
      if (file == null) {
        return fallback.next();
      }
      int fromFile = file.read();
      boolean rewound = false;
      // End of file rewinds; any character other than the digits 1 to 6 is skipped by reading
      // again. If a whole pass after rewinding finds no digit, the fallback generator is used.
      while (result == -1) {
        switch (fromFile) {
          case -1:
            if (rewound) {
              count++;
              result = fallback.next();
              break;
            }
            rewind();
            rewound = true;
            fromFile = file.read();
            break;
          case 49: //'1'
          case 50: //'2'
          case 51: //'3'
          case 52: //'4'
          case 53: //'5'
          case 54: //'6'
            count++;
            // Subtracting the code of '0' turns the character into its face value.
            result = fromFile - 48;
            break;
          default:
            fromFile = file.read();
            break;
        }
      }
    } catch (IOException e) {
      log.error("reading RND File", e);
      count++;
      result = fallback.next();
    }

    return result;
  }

  @Override
  public final String getCode() {
    return "FI";
  }
}
