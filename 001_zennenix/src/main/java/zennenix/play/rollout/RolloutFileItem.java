package zennenix.play.rollout;

import zennenix.Position;

import java.io.File;

/**
 * A record class containing of a filename and a position.
 */
final class RolloutFileItem {

	/** The file of the position */
	File file;

	/** The position */
	Position position;

	/** Whether we already verified this position */
	int verified;

	/** The Rollout label this file belongs to */
	RolloutJob2 label;

	/** The rollout parameters this file is rolled out with */
	RolloutConfig params;

	
	/** 
	 * Returns a descriptive string.
	 * @return a descriptive string.
	 */
	public final String toString() {
		StringBuffer result = new StringBuffer(30);
		// With no file, the label supplies the name, so at least one of file and label must be
		// set.
		String name = (file != null) ? file.getName() : label.name;
		result.append(name);
		// Any nonzero verified shows " ok"; zero pads with three spaces so both cases have the
		// same width.
		result.append((this.verified == 0) ? "   " : " ok");
		return result.toString();
	}
}
