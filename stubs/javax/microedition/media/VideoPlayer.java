/*
 * Stand-in for the phone's video device, which MicroEmulator lacks: a Player for MP4 and 3GP
 * files that is also their VideoControl. Its time is the file's own, read from the movie header
 * ('mvhd'); it keeps the display settings it is handed and draws no picture.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

public class VideoPlayer implements Player, VideoControl {

	private final InputStream stream;
	private final String type;
	private final Vector listeners = new Vector();
	private int state = UNREALIZED;
	private long duration = TIME_UNKNOWN;
	/** Media time in microseconds when last stopped, and the clock when last started. */
	private long mediaTime;
	private long startedAt;
	private Timer timer;

	/** What the VideoControl was handed. */
	public int displayMode;
	public Object canvas;
	public int x, y, width, height;
	public boolean fullScreen, visible;

	VideoPlayer(InputStream stream, String type) {
		this.stream = stream;
		this.type = type;
	}

	public synchronized void realize() throws MediaException {
		open();
		if (state != UNREALIZED) return;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) > 0;) bytes.write(buffer, 0, n);
		} catch (IOException e) {
			throw new MediaException(e.toString());
		}
		byte[] file = bytes.toByteArray();
		duration = movieDuration(file, 0, file.length);
		if (duration < 0) throw new MediaException("no movie header");
		state = REALIZED;
	}

	/** The duration in microseconds from the 'mvhd' box, in 'moov'; -1 where there is none. */
	static long movieDuration(byte[] b, int from, int to) {
		while (from + 8 <= to) {
			long size = number(b, from, 4);
			String box = new String(b, from + 4, 4);
			int header = 8;
			if (size == 1 && from + 16 <= to) {
				size = number(b, from + 8, 8);
				header = 16;
			} else if (size == 0) {
				size = to - from;
			}
			if (size < header || size > to - from) return -1;
			int body = from + header, end = (int) (from + size);
			if (box.equals("moov")) return movieDuration(b, body, end);
			if (box.equals("mvhd")) {
				boolean long64 = body < end && b[body] == 1;
				int at = body + (long64 ? 20 : 12);
				if (at + (long64 ? 12 : 8) > end) return -1;
				long timescale = number(b, at, 4);
				long units = number(b, at + 4, long64 ? 8 : 4);
				return timescale == 0 ? -1 : units * 1000000 / timescale;
			}
			from = end;
		}
		return -1;
	}

	private static long number(byte[] b, int at, int length) {
		long n = 0;
		for (int i = 0; i < length; i++) n = n << 8 | b[at + i] & 0xFF;
		return n;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) state = PREFETCHED;
	}

	public void start() throws MediaException {
		synchronized (this) {
			prefetch();
			if (state == STARTED) return;
			if (mediaTime >= duration) mediaTime = 0;
			state = STARTED;
			startedAt = System.currentTimeMillis();
			final Timer ending = timer = new Timer(true);
			ending.schedule(new TimerTask() {
				public void run() {
					ended(ending);
				}
			}, (duration - mediaTime) / 1000);
		}
		send(PlayerListener.STARTED, Long.valueOf(mediaTime));
	}

	private void ended(Timer ending) {
		synchronized (this) {
			if (ending != timer || state != STARTED) return;
			halt();
			mediaTime = duration;
		}
		send(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
	}

	/** Leaves STARTED for PREFETCHED, keeping the time played. */
	private void halt() {
		mediaTime = getMediaTime();
		timer.cancel();
		timer = null;
		state = PREFETCHED;
	}

	public void stop() throws MediaException {
		synchronized (this) {
			open();
			if (state != STARTED) return;
			halt();
		}
		send(PlayerListener.STOPPED, Long.valueOf(mediaTime));
	}

	public void deallocate() {
		try {
			stop();
		} catch (MediaException e) {
		}
		synchronized (this) {
			if (state == PREFETCHED) state = REALIZED;
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) return;
			if (timer != null) timer.cancel();
			timer = null;
			state = CLOSED;
		}
		MIDletBridge.removeMediaPlayer(this);
		send(PlayerListener.CLOSED, null);
		listeners.removeAllElements();
	}

	private void open() {
		if (state == CLOSED) throw new IllegalStateException("closed");
	}

	private void send(String event, Object data) {
		Object[] all;
		synchronized (listeners) {
			all = new Object[listeners.size()];
			listeners.copyInto(all);
		}
		for (int i = 0; i < all.length; i++) ((PlayerListener) all[i]).playerUpdate(this, event, data);
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long getMediaTime() {
		open();
		if (state != STARTED) return mediaTime;
		return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
	}

	public synchronized long getDuration() {
		open();
		return duration;
	}

	public long setMediaTime(long now) throws MediaException {
		throw new MediaException("setMediaTime is not offered");
	}

	/**
	 * This answers even when closed, while an MMAPI Player throws IllegalStateException for
	 * getContentType in the UNREALIZED or CLOSED state.
	 */
	public String getContentType() {
		return type;
	}

	/**
	 * The count is ignored, so each start plays to the end once; an MMAPI Player repeats the media
	 * for a count above one and loops without end for -1.
	 */
	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
		open();
		if (listener != null) listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control getControl(String name) {
		open();
		return "VideoControl".equals(name) ? this : null;
	}

	public Control[] getControls() {
		return new Control[] {this};
	}

	/**
	 * Any mode gives null and a second call is accepted; an MMAPI VideoControl returns the GUI
	 * item for USE_GUI_PRIMITIVE and throws IllegalStateException when called again after a
	 * successful call.
	 */
	public Object initDisplayMode(int mode, Object arg) {
		displayMode = mode;
		canvas = arg;
		return null;
	}

	public void setDisplayLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setDisplaySize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setDisplayFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
