/*
 * Starting from the main menu, row 0 must open a two-row list, Музыка and Видео. Each of these
 * lists its own playlists, audio under 6601 and video under 6602, after a <НОВЫЙ> row, and BACK
 * returns to the two-row list.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Job 3: Music and Video open the lists of audio and video playlists. */
public class PlaylistsMenuTest {

	@Test
	public void musicAndVideoListTheirPlaylists() throws Exception {
		Phone.start();
		Phone.playlist(6601, "songs", "0:/a.wav", "0:/b.wav", "0:/c.wav");
		Phone.playlist(6602, "clips", "0:/a.3gp", "0:/b.3gp", "0:/c.3gp");
		Phone.row(0);
		assertArrayEquals(new String[] {"Музыка", "Видео"}, Phone.rows());
		Phone.row(0);
		assertArrayEquals(new String[] {"<НОВЫЙ>", "songs"}, Phone.rows());
		Phone.command(Command.BACK);
		Phone.row(1);
		assertArrayEquals(new String[] {"<НОВЫЙ>", "clips"}, Phone.rows());
	}
}
