package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.zalneren.PlaylistManager;

/** Job 8: video files and video playlists open the info and video view. */
public class VideoTest {

	@Test
	public void videoFilesAndPlaylistsOpenTheVideoView() throws Exception {
		Phone.start();
		for (String name : new String[] {"v1.3gp", "v2.mp4", "v3.3gp"}) Phone.write("0:/Video/" + name, new byte[64]);
		Phone.playlist(6602, "clips", "0:/Video/v1.3gp", "0:/Video/v2.mp4", "0:/Video/v3.3gp");
		Phone.row(1);
		Phone.row(1);
		Phone.row(2);
		assertSame(mme.playerCanvas, Phone.current());
		assertEquals("0:/Video/v2.mp4", PlaylistManager.getCurrentFile());

		Phone.key('0');
		Phone.row(0);
		Phone.row(1);
		Phone.row(1);
		Phone.select(2);
		Phone.command(Command.SCREEN);
		assertSame(mme.playerCanvas, Phone.current());
		assertEquals("0:/Video/v3.3gp", PlaylistManager.getCurrentFile());
		assertEquals(6602, Config.startScreen);

		Phone.key(-59);
		assertEquals(75, Config.listLimit);
		Phone.key('6');
		assertEquals("0:/Video/v1.3gp", PlaylistManager.getCurrentFile());
		Phone.key(-4);
		assertTrue(Phone.current() instanceof ItemListScreen);
		Phone.command(Command.BACK);
		assertSame(mme.playerCanvas, Phone.current());
	}
}
