/*
 * Browses from the roots into 0:/Music and its sub folder, where rows show names with a leading
 * space and no extension. Choosing list.m3u imports it as an audio playlist named by its path
 * without extension. Choosing b then plays it in the info view.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import org.junit.Test;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;

/** Job 9: roots, folders, ".." up; audio plays; an .m3u file becomes a playlist. */
public class FilesTest {

	@Test
	public void browsesFoldersPlaysAudioAndImportsPlaylists() throws Exception {
		Phone.start();
		Phone.music(60000);
		// The #EXTM3U, #EXTINF and blank lines give no entries, so only the three paths are kept.
		Phone.write("0:/Music/list.m3u",
				"#EXTM3U\r\n0:/Music/a.wav\r\n#EXTINF:1,b\r\n0:/Music/b.wav\r\n\r\n0:/Music/c.wav".getBytes());
		Phone.row(1);
		assertArrayEquals(new String[] {"0:/Misc", "0:/Music"}, Phone.rows());
		Phone.row(1);
		assertArrayEquals(new String[] {"..", " a", " b", " c", " d", " list", " sub/"}, Phone.rows());
		Phone.row(6);
		assertArrayEquals(new String[] {"..", " e"}, Phone.rows());
		Phone.row(0);
		assertEquals(" sub/", Phone.list().getString(6));
		Phone.row(0);
		assertTrue(Phone.current() instanceof FileList);

		Phone.row(1);
		Phone.row(5);
		assertArrayEquals(new String[] {"0:/Music/list"}, PlaylistManager.getNames(6601));
		assertArrayEquals(new String[] {"0:/Music/a.wav", "0:/Music/b.wav", "0:/Music/c.wav"},
				FileStore.loadPlaylist(6601, "0:/Music/list"));

		Phone.row(2);
		assertSame(mme.infoCanvas, Phone.current());
		assertEquals("0:/Music/b.wav", PlaylistManager.getCurrentFile());
		assertNotNull(mme.player);
	}
}
