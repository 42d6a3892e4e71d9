/*
 * Builds state across the stores and then restarts. It makes a playlist, opens and leaves the
 * reader, and sets four settings with SettingsTest.choose. Phone.restart first clears the statics
 * that a new VM would not hold. The restart must then show the player view on the playlist's first
 * file, with the names, mode 2, clockPosition 7, the language and the reader font's cellWidth 4
 * read back.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import org.junit.Test;

import com.zalneren.PlaylistManager;

/** Job 13: settings, playlists, skin, font and language survive a restart. */
public class PersistenceTest {

	@Test
	public void theRecordStoresSurviveARestart() throws Exception {
		Phone.start();
		SettingsTest.packs();
		Phone.music(60000);
		Phone.playlist(6601, "mix", "0:/Music/a.wav", "0:/Music/b.wav", "0:/Music/c.wav");
		Phone.text("0:/Misc/Text/readme.txt");
		ReaderTest.openReadme();
		Phone.key('0');
		SettingsTest.choose(2, 2, 2, 2);
		Phone.restart();

		assertSame(mme.playerCanvas, Phone.current());
		assertEquals("0:/Music/a.wav", PlaylistManager.getCurrentFile());
		assertArrayEquals(new String[] {"mix"}, PlaylistManager.getNames(6601));
		assertEquals(2, Config.mode);
		assertEquals(7, SkinTheme.clockPosition[0]);
		assertEquals("Меню", Strings.mainMenu);
		Phone.key(-1);
		assertEquals(4, ReaderCanvas.cellWidth);
	}
}
