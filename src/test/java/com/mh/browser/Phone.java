package com.mh.browser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.zalneren.PlaylistManager;

/**
 * Starts mme in MicroEmulator headless on a file root in a temporary folder, and drives it by
 * the current screen's commands and the canvases' keys.
 */
class Phone {

	static File root;

	/** Starts the emulator, with an empty record store, on a new file root. */
	static void start() throws Exception {
		root = Files.createTempDirectory("phone").toFile();
		// The root needs a folder so that the file browser lists something.
		new File(root, "0:/Misc").mkdirs();
		// The emulated device's file roots live under this folder.
		System.setProperty("siemens.root", root.getPath());
		Headless.main(new String[] {"--usesystemclassloader", "--device", "siemens/device.xml", "com.mh.browser.mme"});
		// Returns only once startApp has left the splash screen.
		started(null, null);
	}

	/**
	 * Exit, then a new start on the same record stores and files; what a new VM would not hold
	 * is forgotten first.
	 */
	static void restart() throws Exception {
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		Displayable shown = current();
		mme.exit();
		// These fields are static and outlive exit in this VM, so they are reset to the defaults a
		// new VM would have.
		Config.startScreen = Config.playlistIndex = Config.mediaIndex = Config.mode = 0;
		Config.blockIndex = Config.topToken = 0;
		Config.volume = 50;
		mme.readerCanvas = null;
		ReaderCanvas.lines = new String[0];
		ReaderCanvas.bookmarks = new String[0];
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		started(before, shown);
	}

	/** Waits until a new MIDlet's startApp has left the splash for a screen not shown before. */
	private static void started(MIDlet before, Displayable shown) throws Exception {
		// Waits up to 200 × 50 ms = 10 s, then returns without failing.
		for (int i = 0; i < 200; i++) {
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			if (midlet instanceof mme && midlet != before) {
				Displayable d = Display.getDisplay(midlet).getCurrent();
				// The old screen stays current until the new instance sets its own.
				if (d != null && d != shown && !(d instanceof SplashCanvas)) return;
			}
			Thread.sleep(50);
		}
	}

	/** The screen shown, once the screen changes asked for so far have taken effect. */
	static Displayable current() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// callSerially runs after the screen changes already queued, so getCurrent then shows
		// their result. The wait is capped at 5 s.
		display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
		return display.getCurrent();
	}

	static List list() throws Exception {
		return (List) current();
	}

	static String[] rows() throws Exception {
		List list = list();
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++) rows[i] = list.getString(i);
		return rows;
	}

	/** Presses a key, by its Siemens code, on the canvas shown. */
	static void key(int code) throws Exception {
		// Waiting before and after the press makes it hit the latest screen and finish its
		// effects.
		current();
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		current();
	}

	/** Chooses a row of the list shown. */
	static void row(int index) throws Exception {
		select(index);
		command(List.SELECT_COMMAND);
	}

	/** Chooses the row with that text. */
	static void row(String text) throws Exception {
		// Text that is not found gives index -1.
		row(java.util.Arrays.asList(rows()).indexOf(text));
	}

	static void select(int index) throws Exception {
		list().setSelectedIndex(index, true);
	}

	/** Fires a command of that type on the screen shown. */
	static void command(int type) throws Exception {
		// Only the type is set; the label and priority are empty.
		command(new Command("", type, 0));
	}

	static void command(Command command) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, current());
	}

	static File file(String path) {
		return new File(root, path);
	}

	static void write(String path, byte[] data) throws Exception {
		File f = file(path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/** A mono 8 kHz 8-bit WAV file of that length. */
	static void wav(String path, int ms) throws Exception {
		// At 8 kHz, 8-bit mono, that is 8 bytes per ms; 600 ms gives 4800 data bytes after the
		// 44-byte header.
		int n = 8 * ms;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16);
		// PCM format 1, one channel, 8000 Hz, 8000 bytes per second, 1-byte blocks, 8 bits.
		b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes()).putInt(n);
		// A 16-sample square wave, 500 Hz at 8 kHz, around the 8-bit midpoint of 128.
		for (int i = 0; i < n; i++) b.put((byte) (i % 16 < 8 ? 168 : 88));
		write(path, b.array());
	}

	/** An MP4 / 3GP file whose movie header (version 0 'mvhd' in 'moov') gives that length. */
	static void video(String path, int ms) throws Exception {
		// 16 bytes of ftyp plus a 116-byte moov make 132.
		ByteBuffer b = ByteBuffer.allocate(132);
		b.putInt(16).put("ftyp3gp4".getBytes()).putInt(0);
		// moov is its 8-byte header plus a 108-byte mvhd. Only version, times, timescale and
		// duration are written; the rest stays zero.
		b.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
		// Timescale 1000 makes the duration count in ms.
		b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms);
		write(path, b.array());
	}

	/** 0:/Music/a.wav to d.wav, and e.wav in 0:/Music/sub. */
	static void music(int ms) throws Exception {
		for (String name : new String[] {"a", "b", "c", "d", "sub/e"}) wav("0:/Music/" + name + ".wav", ms);
	}

	/** A saved playlist, made as NameForm and the file browser make one. */
	static void playlist(int type, String name, String... files) {
		int id = PlaylistManager.addPlaylist(name, type);
		PlaylistManager.addFiles(files, id, type);
		PlaylistManager.writeEntry(id, type);
	}

	/** A text of about 64 KB: numbered words, a line break after every twelfth. */
	static void text(String path) throws Exception {
		StringBuilder text = new StringBuilder();
		// 8000 words of about 8 bytes make about 64 KB.
		for (int i = 0; i < 8000; i++) text.append("word").append(i).append(i % 12 == 0 ? ".\r\n" : " ");
		write(path, text.toString().getBytes("ISO-8859-1"));
	}

	/** The text on the reader's screen row. */
	static String readerRow(int row) {
		return ReaderCanvas.getLine(ReaderCanvas.rowStarts[row], ReaderCanvas.columnX.length);
	}
}
