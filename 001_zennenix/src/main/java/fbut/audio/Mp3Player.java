/*
 * Plays MP3 files one at a time with an AdvancedPlayer. play closes the current instance's player,
 * builds a new instance for the file and queues it on a single-thread executor whose run plays it
 * to the end; with one worker thread each run starts only after the previous one returns, and
 * closing the old player first lets that happen without waiting out the old file. Each instance is
 * its own playback listener and clears current when playback finishes.
 */
package fbut.audio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.advanced.AdvancedPlayer;
import javazoom.jl.player.advanced.PlaybackEvent;
import javazoom.jl.player.advanced.PlaybackListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Mp3Player extends PlaybackListener implements Runnable{
	
	private static Logger log = LoggerFactory.getLogger("MP3Player");

	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	
	private static Mp3Player current = null;
	
	private AdvancedPlayer player;
	private File file;
	
	static void play(final File f) {
		if(f == null) return;
		if(current != null) {
			current.player.close();
		}
		final Mp3Player next = new Mp3Player(f);
		current = next;
		executor.execute(next);
	}
	
	
	private Mp3Player(final File f) {
		 try {
			file = f;
			 // The file is opened on the caller's thread, so a missing file fails here and the
			 // exception reaches play's caller undeclared.
			 player =  new AdvancedPlayer(new BufferedInputStream(new FileInputStream(f)));
			 player.setPlayBackListener(this);
		 } catch(Throwable t) {
			 throw sneakyThrow(t);
		}
	}

	@Override
	public final void playbackStarted(PlaybackEvent evt) {
		log.debug("MP3 STARTED");
	}

	@Override
	public final void playbackFinished(PlaybackEvent evt) {
		log.debug("MP3 STOPPED" + System.currentTimeMillis());
		current = null;
	}

	@Override
	public final void run() {
		try {
			log.debug("MP3 CALL");
			player.play(0, Integer.MAX_VALUE);
		} catch (JavaLayerException e) {
			log.warn("playing " +file.getAbsolutePath(),e);
		}
	}

	/** rethrows any throwable unchanged, without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
