/*
 * Drives the audio player from start to finish. It loads the third row of the playlist list, a
 * four-entry audio playlist of type 6601, and waits for the 600 ms first WAV to end so that the
 * next entry follows. It then presses keys and checks the current file, Config's volume and
 * shuffle, and the screens that keys 3, 5, -4 and -1 lead to. Phone.key waits for pending screen
 * changes before and after each press, so each assertion sees the effect of the keys before it.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.zalneren.PlaylistManager;

/** Job 7: Load plays the entry in the audio player, the next follows, the keys as coded. */
public class AudioPlayerTest {

	@Test
	public void loadPlaysAndTheKeysSteerThePlayer() throws Exception {
		Phone.start();
		Phone.music(600);
		Phone.playlist(6601, "mix", "0:/Music/a.wav", "0:/Music/b.wav", "0:/Music/c.wav", "0:/Music/d.wav");
		Phone.row(0);
		Phone.row(0);
		Phone.row(1);
		Phone.command(Command.SCREEN);
		assertSame(mme.playerCanvas, Phone.current());
		assertEquals("0:/Music/a.wav", PlaylistManager.getCurrentFile());
		assertNotNull(mme.player);
		// Polls up to 100 times at 50 ms, about five seconds, until mme.playerUpdate's
		// end-of-media call has run nextFile and moved the playlist off a.wav.
		for (int i = 0; i < 100 && PlaylistManager.getCurrentFile().endsWith("a.wav"); i++) Thread.sleep(50);
		assertEquals("0:/Music/b.wav", PlaylistManager.getCurrentFile());

		Phone.key('1');
		Phone.key('6');
		assertEquals("0:/Music/c.wav", PlaylistManager.getCurrentFile());
		Phone.key(-62);
		assertEquals("0:/Music/d.wav", PlaylistManager.getCurrentFile());
		Phone.key('4');
		Phone.key(-61);
		assertEquals("0:/Music/c.wav", PlaylistManager.getCurrentFile());

		Phone.key('2');
		Phone.key(-59);
		Phone.key(-13);
		assertEquals(100, Config.volume);
		Phone.key('8');
		Phone.key(-60);
		assertEquals(50, Config.volume);
		Phone.key('7');
		assertTrue(Config.shuffle);

		// With '#' pressed first, '8' leaves the volume at 50, which the second '#' follows.
		Phone.key('#');
		Phone.key('8');
		assertEquals(50, Config.volume);
		Phone.key('#');

		Phone.key('3');
		assertSame(mme.infoCanvas, Phone.current());
		Phone.key('3');
		Phone.key('5');
		assertTrue(Phone.current() instanceof FileListScreen);
		Phone.command(Command.BACK);
		Phone.key(-4);
		assertArrayEquals(new String[] {"<НОВЫЙ>"}, Phone.rows());
		Phone.command(Command.BACK);
		Phone.key(-1);
		assertSame(mme.readerCanvas, Phone.current());
	}
}
