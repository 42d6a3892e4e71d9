/*
 * Stand-in for the phone's media Manager, ahead of MicroEmulator's own on the classpath: only
 * createPlayer(InputStream, String), the one member this program calls. Audio goes to the
 * emulator's own players as before; video goes to VideoPlayer, the stand-in for the phone's video
 * device; any other type is refused.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		Player player;
		// A null type fails here; MMAPI guesses it from the stream.
		if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
			SampledAudioPlayer sampled = new SampledAudioPlayer();
			sampled.open(stream, type);
			player = sampled;
		} else if (type.equals("audio/midi")) {
			MidiAudioPlayer midi = new MidiAudioPlayer();
			midi.open(stream, type);
			player = midi;
		} else if (type.equals("video/3gpp") || type.equals("video/mp4")) {
			player = new VideoPlayer(stream, type);
		} else {
			throw new MediaException("no player for " + type);
		}
		MIDletBridge.addMediaPlayer(player);
		return player;
	}
}
