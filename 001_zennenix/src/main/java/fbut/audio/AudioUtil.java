/*
 * Plays a sound file chosen by extension: names ending in .mp3, in any letter case, go to
 * Mp3Player and all others to JavaSoundPlayer; any Throwable is logged instead of thrown.
 */
package fbut.audio;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AudioUtil {
	
	private static Logger log = LoggerFactory.getLogger("AudioUtil");
	
	/**
	 * tries to trigger playing an audioClip. Might just silently do nothing
	 */
	public static void playClip(final File f) {
		// A missing file is only warned about; playback is still attempted.
		if(!f.exists()) log.warn(f.getPath() +" does not exist");
		try {
			log.warn("start play clip: " +f.getPath());
		    final String name = f.getName().toLowerCase();
		    if(name.endsWith(".mp3")) {
		       Mp3Player.play(f); 
		       log.warn("after play clip: mp3");
		    } else  {
				JavaSoundPlayer.playClip(f);
				log.warn("after play clip: au");
			} 
		} catch (final Throwable t) {
			 log.error("problem playing file",t );
		}
	}
}
