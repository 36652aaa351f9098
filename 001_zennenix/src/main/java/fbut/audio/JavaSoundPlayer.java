/*
 * Plays short sounds through Java Sound, keeping one open Clip per absolute file path in
 * clipCache. playClip loads and caches a clip on first use, or on later calls stops it if it is
 * still running; either way it rewinds to frame 0 and starts it, so replaying a file restarts it
 * rather than overlapping. A load that fails returns null and is not cached, so it is tried again
 * on the next call.
 */
package fbut.audio;

import java.io.File;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class JavaSoundPlayer {
	
	private static Logger log = LoggerFactory.getLogger("JavaSoundPlayer");
	private static Hashtable clipCache = new Hashtable();

	static void playClip(final File clipFile) {
		if ( clipFile == null ) return;

		Clip clip = (Clip)clipCache.get(clipFile.getAbsolutePath());
		if ( clip == null ) {
			clip = loadClip(clipFile);
			if ( clip != null) {
				clipCache.put(clipFile.getAbsolutePath(), clip);
			}
		} else {
			log.warn("clip.stop");
			if(clip.isRunning()) clip.stop();
		}

		if ( clip != null ) {
			try {
				log.warn("clip.start  " +clipFile.getName());
				clip.setFramePosition(0);
				clip.start();
				log.warn("XXX clip.open:" +clip.isOpen() + "   isActive:" +clip.isActive()+ "   isRunning:" + clip.isRunning()  
						+ "  clip.pos:" +clip.getFramePosition());
			} catch (final Exception e) {
				log.warn("unexpected things...", e);
			}
		} else {
			log.warn("no sound for " + clipFile.getAbsolutePath());
		}
	}

	private static Clip loadClip(final File clipFile) {
		AudioInputStream audioInputStream = null;
		try {
			audioInputStream = AudioSystem.getAudioInputStream(clipFile);
		} catch (final Exception e) {
			log.warn("Problem loading " + clipFile, e);
			return null;
		}

		AudioFormat format = audioInputStream.getFormat();
		// Other encodings are converted to big-endian signed PCM with sample and frame size
		// doubled, e.g. 8-bit mono with 1-byte frames becomes 16-bit with 2-byte frames.
		if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
			format = new AudioFormat(
					AudioFormat.Encoding.PCM_SIGNED,
					format.getSampleRate(),
					format.getSampleSizeInBits() * 2,
					format.getChannels(),
					format.getFrameSize() * 2,
					format.getFrameRate(),
					true					// big endian
			);

			audioInputStream = AudioSystem.getAudioInputStream(format, audioInputStream);
		}

		final DataLine.Info info = new DataLine.Info(Clip.class, format);
		try {
			final Clip clip = (Clip) AudioSystem.getLine(info);
			clip.open(audioInputStream);
			return clip;
		} catch (final Exception e) {
			log.warn("Problem getting a line " + clipFile, e);
			// The stream is closed here because no clip has taken it over.
			try {
				if (audioInputStream != null) audioInputStream.close();
			} catch (final Exception e2) {
				log.warn("Problem releasing an audioInputStream:" + clipFile, e2);
			}
		}

		return null;
	}
}
