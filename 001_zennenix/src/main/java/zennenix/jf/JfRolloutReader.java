package zennenix.jf;

import zennenix.RolloutEquities;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Reader of JellyFish rollout files (.rol) for the doubling strategy dialog: the rolled out
 * probabilities in equities, index the entry to show.
 * <p>
 * The layout of .rol files is not documented anywhere this program can rely on (unlike the .pos
 * position format, see ActionDispatcher), so no file is accepted: the constructor reports that
 * with an IOException and the dialog keeps its values.
 */
public final class JfRolloutReader {

  /** the rolled out probabilities, one entry per rolled out candidate */
  public Vector<RolloutEquities> equities = new Vector<RolloutEquities>();

  /** the entry of equities to use; -1 for none */
  public int index = -1;

  public JfRolloutReader(String fileName) throws IOException {
    // A missing or unreadable file gets its own message. A readable one still fails below.
    if (!new File(fileName).canRead()) {
      throw new IOException("cannot read " + fileName);
    }
    // Every construction ends in an IOException, which callers take as "keep the current values".
    throw new IOException(fileName + ": the JellyFish rollout (.rol) layout is not known, the file cannot be read");
  }
}
