/*
 * Opens the entries of a four-file audio playlist, where each row has an icon and the file name
 * without folder or extension. STOP deletes b.mid from the list and the store. A second STOP at
 * three entries shows an alert and keeps all three. HELP opens the file browser, and two BACK
 * commands, with a row chosen between them, end on an ItemListScreen.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.zalneren.FileStore;

/** Job 5: a playlist's entries with icons; Delete never below three; Add; Back. */
public class OpenPlaylistTest {

	@Test
	public void entriesAreDeletedDownToThree() throws Exception {
		Phone.start();
		Phone.playlist(6601, "four", "0:/Music/a.wav", "0:/Music/b.mid", "0:/Music/c.amr", "0:/Music/d.wav");
		Phone.row(0);
		Phone.row(0);
		Phone.row(1);
		assertArrayEquals(new String[] {" a", " b", " c", " d"}, Phone.rows());
		assertNotNull(Phone.list().getImage(1));

		Phone.select(1);
		Phone.command(Command.STOP);
		assertArrayEquals(new String[] {" a", " c", " d"}, Phone.rows());
		assertArrayEquals(new String[] {"0:/Music/a.wav", "0:/Music/c.amr", "0:/Music/d.wav"},
				FileStore.loadPlaylist(6601, "four"));
		Phone.command(Command.STOP);
		assertTrue(Phone.current() instanceof Alert);
		Phone.command(Alert.DISMISS_COMMAND);
		assertArrayEquals(new String[] {" a", " c", " d"}, Phone.rows());

		Phone.command(Command.HELP);
		assertTrue(Phone.current() instanceof FileList);
		Phone.command(Command.BACK);
		Phone.row(1);
		Phone.command(Command.BACK);
		assertTrue(Phone.current() instanceof ItemListScreen);
	}
}
