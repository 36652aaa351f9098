package zennenix.play.random;

import fbut.numeric.SequenceSource;
import fbut.numeric.SeededGenerator;
import fbut.numeric.Seedable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Dice source the reads and returns dice from a binary random file. For each value in the file it
 * is checked if the value can be translated in a valid dice value (including filtering of invalid
 * values). If a file can't be found on construction a linear congruence generator is used as
 * fallback to not disturb the normal program flow.
 */
public class BinaryFileDiceSource implements SequenceSource, Seedable {
  private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("BinaryFileDiceSource");

  /** Binary file to read dice values from. */
  protected RandomAccessFile file;
  /** FallBack SequenceSource, if given file couldn't be found. */
  protected SeededGenerator fallback;
  /** position in file. */
  private int position;
  /** length of file. */
  private int length;
  /** number of dice rolled. */
  protected int count;

  /**
   * Constucts a Source reading from the file ./system/random/quantum_random.bin.
   * 
   * @see java.io.RandomAccessFile
   */
  public BinaryFileDiceSource() {
    this("./system/random/quantum_random.bin");
  }

  /**
   * Constructs a new source that uses the given file to generate dice. If this file can't be found
   * on construction, the class silently falls back to the linear congruence generator.
   */
  public BinaryFileDiceSource(File filename) {
    try {
      // The fallback is always built, even when the file opens, so rollDie can switch to it on a
      // read error. A null file seeds it from the low 16 bits of the clock.
      fallback = new SeededGenerator((filename != null) ? filename.hashCode() : (int) System.currentTimeMillis() & 0xffff);
      if (filename != null) {
        try {
          file = new RandomAccessFile(filename, "r");
        } catch (Exception e) {
          log.warn("File " + filename.getAbsolutePath() + " not found. falling back??");
        }
      }
      if (file != null) {
        length = (int) file.length();
        // An empty file is closed and dropped, so setInitialValue never takes a modulo by zero
        // length.
        if (length <= 0) {
          log.warn("File " + filename.getAbsolutePath() + " is empty??");
          try {
            file.close();
          } catch (Exception e) {
            log.warn("problem closing empty file ???");
          }
          file = null;
        }
        if (file != null) {
          // The start offset is random within the file, e.g. length 1000 gives a position from 0
          // to 999.
          position = (int) (Math.random() * length);
          setSeed(position);
        }
      }
    } catch (IOException e) {
      // an unreadable file length leaves the constructor unchecked
      throw sneakyThrow(e);
    }
  }

  private BinaryFileDiceSource(String file) {
    this(new File(file));
  }

  /** Moves back to the start of the file. */
  protected final void rewind() throws IOException {
    if (file != null) {
      file.seek(0L);
    }
  }

  /** @return the next dice value, taken from the fallback generator on IOException. */
  @Override
  public int next() {
	/*
    0-251 splits evenly into six faces, so the bytes 252-255 are skipped.
    */
	int result = -1;
    try {
      if (file == null) {
        count++;
        return fallback.next();
      }
      // End of file rewinds to the start and reads again, so the file is used as a ring.
      int fromFile = file.read();
      switch (fromFile) {
        case -1:
          rewind();
          result = next();
          break;
        // Bytes 0 to 251 give 42 of each face; the four top bytes would favour faces 1 to 4, so
        // they are skipped.
        case 252:
        case 253:
        case 254:
        case 255:
          result = next();
          break;
        default:
          count++;
          // Example: byte 13 gives 13 % 6 + 1 = 2.
          result = fromFile % 6 + 1;
          break;
      }
    } catch (IOException e) {
      // A read error is logged and the die comes from the fallback; count still rises.
      log.error("reading RND File", e);
      count++;
      result = fallback.next();
    }
    return result;
  }

  @Override
  public final int getSeed() {
    return position;
  }

  @Override
  public final void setSeed(int newPos) {
    // The position is folded into the file, e.g. -1005 on length 1000 becomes 5. Without a file,
    // length is 0 and this throws ArithmeticException.
    position = java.lang.Math.abs(newPos) % length;
    try {
      file.seek(position);
    } catch (IOException e) {
      log.error("can't position to " + newPos, e);
    }
  }

  @Override
  public final int getCallCount() {
    return count;
  }

  @Override
  public String getCode() {
    return "QR";
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
