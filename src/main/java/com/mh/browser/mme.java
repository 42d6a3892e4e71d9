package com.mh.browser;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;

/**
 * The MIDlet: loads the texts, skin, settings and playlists, opens the start screen and joins
 * the screens with the player.
 */
public class mme extends MIDlet implements PlayerListener, Runnable {

	/**
	 * Set on the first startApp; a later call on the same instance returns at once.
	 */
	private static mme instance;
	private static Display display;

	public static Strings strings;
	public static SkinTheme skin;
	// Stays null when no settings are saved yet; its fields are static and keep their defaults.
	public static Config config;
	public static PlaylistManager playlistManager;

	// The audio player view.
	public static PlayerCanvas playerCanvas;
	// The info and video view.
	public static InfoCanvas infoCanvas;
	public static ReaderCanvas readerCanvas;
	public static ProgressView progressView = new ProgressView();

	public static Player player;
	public static String artist, title;

	// Whether the next track follows at the end of one.
	private static boolean playing;
	// Whether openFile gives the video the region, and the whole screen.
	private static boolean videoPlaylist, fullScreen;
	private static int[] region = new int[4];
	private static boolean regionVisible;
	private static Canvas regionCanvas;
	// The player view shown last, where the reader goes back to.
	private static Displayable lastPlayerScreen;

	public void startApp() {
		// startApp runs again after every resume from a pause, so this check keeps the screens,
		// playlists and player from being built a second time.
		if (instance == this) return;
		instance = this;
		display = Display.getDisplay(this);
		strings = new Strings();
		skin = new SkinTheme();
		show(new SplashCanvas());
		try {
			// A failure leaves config null. The reads through it below still work, because its
			// fields are static and Java reads static fields even through a null reference.
			config = new Config();
		} catch (Exception e) {
			System.out.println("no settings saved: " + e);
		}
		playlistManager = new PlaylistManager();
		playerCanvas = new PlayerCanvas();
		infoCanvas = new InfoCanvas();
		lastPlayerScreen = playerCanvas;

		// 6601 and 6602 start the saved audio or video playlist at the saved row.
		if (config.startScreen == PlaylistManager.TYPE_APL || config.startScreen == PlaylistManager.TYPE_VPL) {
			try {
				playlistManager.selectPlaylist(config.playlistIndex, config.startScreen);
				playlistManager.setCurrentIndex(config.mediaIndex);
				if (config.startScreen == PlaylistManager.TYPE_VPL) {
					setVideoPlaylist(true);
					// The video flag and region must be set before setCurrentFile, because
					// openFile reads them when it builds the player.
					showRegion(0, 0, 132, 144, true, infoCanvas);
				}
				setCurrentFile(playlistManager.getCurrentFile());
				show(config.startScreen == PlaylistManager.TYPE_APL ? playerCanvas : infoCanvas);
				return;
			} catch (Exception e) {
				System.out.println("start playlist: " + e);
			}
		}
		// Reached when the start screen is not a playlist, or when opening the saved one threw,
		// for example because that playlist is gone.
		show(new MenuScreen(0));
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		Config.saveConfig(false);
		if (readerCanvas != null) {
			// The reader position is saved only when a reader was opened during this run.
			ReaderCanvas.savePosition();
		}
		releasePlayer();
	}

	public static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public static void show(Displayable d) {
		// Only the two player views are remembered for goBack; the reader and menus are not.
		if (d == playerCanvas || d == infoCanvas) {
			lastPlayerScreen = d;
		}
		display.setCurrent(d);
	}

	/** Switches between the audio player and the info view. */
	public static void nextScreen() {
		// From any screen other than the player view, this goes to the player view.
		show(display.getCurrent() == playerCanvas ? infoCanvas : playerCanvas);
	}

	public static void goBack() {
		show(lastPlayerScreen);
	}

	public static void refreshFileScreen() {
		InfoCanvas.setCurrentFile(PlaylistManager.getCurrentFile());
	}

	/** Plays one file; at its end the next file of the playlist follows while playing is set. */
	public static void openFile(String path) {
		// Only one player exists at a time. Artist and title are cleared so a file without
		// metadata does not show the previous file's.
		releasePlayer();
		artist = null;
		title = null;
		try {
			String name = path.toLowerCase();
			// The type comes from the extension, ignoring case, so "X.MP3" gives audio/mpeg. Any
			// other extension, such as ".avi", is tried as video/3gpp.
			String type = name.endsWith(".wav") ? "audio/x-wav"
					: name.endsWith(".mid") || name.endsWith(".midi") ? "audio/midi"
					: name.endsWith(".amr") ? "audio/amr"
					: name.endsWith(".mp3") ? "audio/mpeg"
					: name.endsWith(".mp4") ? "video/mp4" : "video/3gpp";
			// The whole file is read into memory before the player is made.
			player = Manager.createPlayer(new ByteArrayInputStream(FileStore.readFileBytes(path)), type);
			player.addPlayerListener(instance);
			// Controls are fetched only after realize, because an unrealized player gives none.
			player.realize();
			MetaDataControl meta = (MetaDataControl) player.getControl("MetaDataControl");
			if (meta != null) {
				artist = meta.getKeyValue(MetaDataControl.AUTHOR_KEY);
				title = meta.getKeyValue(MetaDataControl.TITLE_KEY);
			}
			VideoControl video = (VideoControl) player.getControl("VideoControl");
			// The video is placed only for a video playlist or full screen; otherwise it keeps the
			// player's own default display.
			if (video != null && (videoPlaylist || fullScreen)) {
				video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, regionCanvas);
				video.setDisplayLocation(region[0], region[1]);
				video.setDisplaySize(region[2], region[3]);
				video.setDisplayFullScreen(fullScreen);
				video.setVisible(regionVisible);
			}
			player.prefetch();
			// This runs after prefetch and stores the volume again, so the new player starts at
			// the saved level.
			setVolume(config.volume);
			player.start();
		} catch (Exception e) {
			// A file that fails is only logged. No end event follows, so the playlist does not
			// move on by itself.
			System.out.println("cannot play " + path + ": " + e);
		}
	}

	public void playerUpdate(Player p, String event, Object data) {
		// Events from a player that has already been replaced, and ends while playing is off, are
		// ignored.
		if (p == player && playing && PlayerListener.END_OF_MEDIA.equals(event)) {
			// openFile closes p, so the work is queued on the display's serial thread rather than
			// run inside p's own listener call.
			display.callSerially(this);
		}
	}

	/** Plays the next file of the playlist, out of the player's own event thread. */
	public void run() {
		openFile(playlistManager.nextFile(config.shuffle));
		playerCanvas.repaint();
		infoCanvas.repaint();
	}

	/** The playlist's Load: plays that file and the ones after it. */
	public static void setCurrentFile(String path) {
		PlayerCanvas.setCurrentFile(path);
		// Set before openFile so that an end arriving right after start still moves on.
		playing = true;
		openFile(path);
	}

	public static void stopPlayback() {
		// Cleared before stop so that an end event arriving meanwhile starts no next file.
		playing = false;
		try {
			if (player != null) player.stop();
		} catch (Exception e) {
			System.out.println("stop: " + e);
		}
	}

	public static void releasePlayer() {
		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}
	}

	public static void setVolume(int v) {
		// The level is stored even with no player, and openFile applies it to the next one.
		config.volume = v;
		if (player != null) {
			VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
			if (volume != null) volume.setLevel(v);
		}
	}

	public static void setShuffle(boolean shuffle) {
		config.shuffle = shuffle;
	}

	public static void setPlaying(boolean on) {
		playing = on;
	}

	public static void setVideoPlaylist(boolean on) {
		videoPlaylist = on;
	}

	public static void setFullScreen(boolean on) {
		fullScreen = on;
	}

	/** The region of the canvas that a video plays in. */
	public static void showRegion(int x, int y, int width, int height, boolean visible, Canvas canvas) {
		// A new array each time, so an earlier region is never changed in place.
		region = new int[] {x, y, width, height};
		regionVisible = visible;
		regionCanvas = canvas;
	}

	/**
	 * Language packs are Windows-1251 text read one char per byte: the Cyrillic letters become
	 * their Unicode ones, the rest stay.
	 */
	public static String decodeString(String s) {
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0xC0 && c <= 0xFF) {
				// The Windows-1251 block 0xC0 to 0xFF maps in order onto U+0410 to U+044F. For
				// example, 0xC1 becomes 0x411.
				c = (char) (c - 0xC0 + 0x410);
			} else if (c == 0xA8) {
				c = '\u0401';
			} else if (c == 0xB8) {
				c = '\u0451';
			}
			out.append(c);
		}
		return out.toString();
	}

	/** The reader's progress-line toggle. */
	static class ProgressView {
		boolean enabled;

		void setEnabled(boolean on) {
			enabled = on;
		}
	}
}
