/*
 * Checks PlaylistManager's rules on playlists that Phone stores under 6601: sequential play wraps
 * from the last file to the first, recallFile walks back through the files played, shuffle picks
 * stay in the list and avoid recent picks, and .m3u and saved .apl files load as named playlists.
 * The nine-file list made once in start sits at position 0 for every test. Each test that adds a
 * list removes it again, so the next test sees the same names.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;

/** The rules the player and the playlists rest on: play order, shuffle, recall, imports. */
public class PlaylistRulesTest {

	/**
	 * Filled in start with "0:/Music/0.wav" to "0:/Music/8.wav", so a file's index in NINE is also
	 * its index in the playlist.
	 */
	static final String[] NINE = new String[9];

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		for (int i = 0; i < 9; i++) NINE[i] = "0:/Music/" + i + ".wav";
		// The tests rely on this list being position 0 of getNames(6601), which the m3u test
		// asserts.
		Phone.playlist(6601, "nine", NINE);
	}

	@Test
	public void sequentialPlayWrapsAndRecallWalksBackThroughTheHistory() throws Exception {
		// Playlists are chosen by their position among the names for 6601.
		PlaylistManager.selectPlaylist(0, 6601);
		// From index 7 the next two plays are 8 and then 0, the wrap past the last file.
		PlaylistManager.setCurrentIndex(7);
		assertEquals(NINE[8], PlaylistManager.nextFile(false));
		assertEquals(NINE[0], PlaylistManager.nextFile(false));
		// The first recall gives the file now playing (0) again, and each further one steps one
		// play back: 8, then 7, which becomes the current file.
		assertEquals(NINE[0], PlaylistManager.recallFile());
		assertEquals(NINE[8], PlaylistManager.recallFile());
		assertEquals(NINE[7], PlaylistManager.recallFile());
		assertEquals(NINE[7], PlaylistManager.getCurrentFile());
		// the rest of the history is empty: the current file again
		assertEquals(NINE[7], PlaylistManager.recallFile());
	}

	@Test
	public void aListOfFewerThanThreeFilesPlaysWithoutAHistory() throws Exception {
		// A two-file list is added at position 1.
		Phone.playlist(6601, "two", NINE[0], NINE[1]);
		PlaylistManager.selectPlaylist(1, 6601);
		PlaylistManager.setCurrentIndex(0);
		// All 50 shuffle picks must be one of the two files.
		for (int n = 0; n < 50; n++) {
			String file = PlaylistManager.nextFile(true);
			assertTrue(file, file.equals(NINE[0]) || file.equals(NINE[1]));
		}
		// With no history kept, recall just gives the current file.
		assertEquals(PlaylistManager.getCurrentFile(), PlaylistManager.recallFile());
		// Removing position 1 leaves "nine" alone for the later tests.
		PlaylistManager.removePlaylist(1, 6601);
	}

	@Test
	public void shufflePicksStayInTheListAndSkipTheRecentOnes() throws Exception {
		PlaylistManager.selectPlaylist(0, 6601);
		PlaylistManager.setCurrentIndex(0);
		// Each of 200 picks is checked against a copy of playOrder taken just before it.
		for (int n = 0; n < 200; n++) {
			int[] before = PlaylistManager.playOrder.clone();
			String file = PlaylistManager.nextFile(true);
			int picked = PlaylistManager.currentIndex;
			assertEquals(NINE[picked], file);
			// z starts at 1, so the test does not require the pick to differ from entry 0 of that
			// copy.
			for (int z = 1; z < before.length; z++) assertNotEquals(before[z], picked);
		}
	}

	@Test
	public void m3uLinesLoseCommentsAndShortListsAreNotKept() throws Exception {
		// A header line, a plain path, a path followed by "#fav" and a last path with no line end;
		// the expected list has three paths, with the header dropped and "#fav" cut off.
		Phone.write("0:/Lists/one.m3u", "#EXTM3U\r\n0:/a.wav\r\n0:/Music/b.wav#fav\r\n0:/c.wav".getBytes());
		// Only two paths, and getNames never shows this list: a list this short is not kept.
		Phone.write("0:/Lists/two.m3u", "0:/a.wav\r\n0:/b.wav".getBytes());
		// LF line ends and a trailing newline must load the same as CRLF.
		Phone.write("0:/Lists/lf.m3u", "#EXTM3U\n0:/a.wav\n0:/b.wav\n0:/c.wav\n".getBytes());
		PlaylistManager.loadPlaylistFile("0:/Lists/one.m3u");
		PlaylistManager.loadPlaylistFile("0:/Lists/two.m3u");
		PlaylistManager.loadPlaylistFile("0:/Lists/lf.m3u");
		// The names are the file paths without ".m3u", appended after "nine" in load order.
		assertEquals(Arrays.asList("nine", "0:/Lists/one", "0:/Lists/lf"), Arrays.asList(PlaylistManager.getNames(6601)));
		assertArrayEquals(new String[] {"0:/a.wav", "0:/Music/b.wav", "0:/c.wav"}, FileStore.loadPlaylist(6601, "0:/Lists/one"));
		assertArrayEquals(new String[] {"0:/a.wav", "0:/b.wav", "0:/c.wav"}, FileStore.loadPlaylist(6601, "0:/Lists/lf"));
		// Position 2 goes first so that position 1 still points at "one" when it is removed.
		PlaylistManager.removePlaylist(2, 6601);
		PlaylistManager.removePlaylist(1, 6601);
	}

	@Test
	public void aSavedPlaylistFileLoadsBackAsAPlaylist() throws Exception {
		// The test expects saving position 0 with a null last argument to write
		// 0:/Misc/MME/Playlists/nine.apl, the file the next line loads.
		PlaylistManager.savePlaylist(0, 6601, null);
		PlaylistManager.loadPlaylistFile("0:/Misc/MME/Playlists/nine.apl");
		assertEquals("0:/Misc/MME/Playlists/nine", PlaylistManager.getNames(6601)[1]);
		// Both the loaded list (getVariants) and its stored copy must equal NINE, in order.
		assertArrayEquals(NINE, PlaylistManager.getVariants(1, 6601));
		assertArrayEquals(NINE, FileStore.loadPlaylist(6601, "0:/Misc/MME/Playlists/nine"));
		PlaylistManager.removePlaylist(1, 6601);
	}
}
