/*
 * Loads playlist "two" from the third row, which sets the saved start screen to 6601. Key '0' then
 * leads back to the list, where STOP deletes "two". The test checks that the name record keeps
 * only "one", that loading "two" now throws, and that the start screen is reset to 0.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.zalneren.FileStore;

/** Job 6: Delete in the playlist list removes it from the store and resets a start on it. */
public class DeletePlaylistTest {

	@Test
	public void aDeletedPlaylistLeavesTheStoreAndTheStart() throws Exception {
		Phone.start();
		Phone.music(60000);
		Phone.playlist(6601, "one", "0:/Music/a.wav", "0:/Music/b.wav", "0:/Music/c.wav");
		Phone.playlist(6601, "two", "0:/Music/b.wav", "0:/Music/c.wav", "0:/Music/d.wav");
		Phone.row(0);
		Phone.row(0);
		Phone.row(2);
		Phone.command(Command.SCREEN);
		assertEquals(6601, Config.startScreen);
		Phone.key('0');
		Phone.row(0);
		Phone.row(0);
		Phone.select(2);
		Phone.command(Command.STOP);

		assertArrayEquals(new String[] {"<НОВЫЙ>", "one"}, Phone.rows());
		assertArrayEquals(new String[] {"one"}, FileStore.loadPlaylistEntry(6601));
		try {
			FileStore.loadPlaylist(6601, "two");
			fail("the playlist's store is left");
		} catch (Exception expected) {
		}
		assertEquals(0, Config.startScreen);
	}
}
