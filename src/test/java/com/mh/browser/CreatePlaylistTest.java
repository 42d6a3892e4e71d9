/*
 * Makes an audio playlist through the menus. Its name "mix" is already taken, so it is saved as
 * "mix_1". Two WAVs are added with ITEM, and EXIT with only two entries shows an alert and stays
 * in the browser. HELP on row 5, the sub folder, adds its e.wav as a third entry, and EXIT then
 * saves. A second new playlist left by BACK with one entry is dropped.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;

/** Job 4: a new playlist is named, filled in the browser, and kept only with 3 entries. */
public class CreatePlaylistTest {

	@Test
	public void aNewPlaylistIsFilledAndSavedWithThreeEntries() throws Exception {
		Phone.start();
		Phone.music(100);
		Phone.playlist(6601, "mix", "0:/Music/a.wav", "0:/Music/b.wav", "0:/Music/c.wav");
		Phone.row(0);
		Phone.row(0);
		Phone.row(0);
		((NameForm) Phone.current()).nameField.setString("mix");
		Phone.command(Command.OK);
		assertArrayEquals(new String[] {"0:/Misc", "0:/Music"}, Phone.rows());
		Phone.row(1);
		Phone.select(1);
		Phone.command(Command.ITEM);
		Phone.select(2);
		Phone.command(Command.ITEM);
		Phone.command(Command.EXIT);
		assertTrue(Phone.current() instanceof Alert);
		Phone.command(Alert.DISMISS_COMMAND);
		assertTrue(Phone.current() instanceof DirectoryList);

		// Row 0 of 0:/Music is "..", so rows 1 and 2 were a.wav and b.wav and row 5 is sub/.
		Phone.select(5);
		Phone.command(Command.HELP);
		Phone.command(Command.EXIT);
		assertArrayEquals(new String[] {"<НОВЫЙ>", "mix", "mix_1"}, Phone.rows());
		// The doubled slash is the form the recursive listing gives to files inside a subfolder.
		assertArrayEquals(new String[] {"0:/Music/a.wav", "0:/Music/b.wav", "0:/Music/sub//e.wav"},
				FileStore.loadPlaylist(6601, "mix_1"));

		// Back with fewer than three entries drops the new playlist
		Phone.row(0);
		Phone.command(Command.OK);
		Phone.row(1);
		Phone.select(1);
		Phone.command(Command.ITEM);
		Phone.command(Command.BACK);
		assertTrue(Phone.current() instanceof MenuScreen);
		assertEquals(Arrays.asList("mix", "mix_1"), Arrays.asList(PlaylistManager.getNames(6601)));
	}
}
