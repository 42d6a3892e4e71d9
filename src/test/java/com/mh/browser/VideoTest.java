/*
 * Makes three videos, the last one shorter, in playlist 6602 and opens v2 from the Video list. It
 * then sets v3 as the saved start screen and waits for v3 to end, so that the player moves on to
 * v1. playsInTheRegion checks the VideoPlayer's state and display settings each time. Along the
 * way the test checks the volume key -59, the skip key '6', key -4 to the list and BACK to the
 * video view.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;
import javax.microedition.media.VideoPlayer;

import org.junit.Test;

import com.zalneren.PlaylistManager;

/** Job 8: video files and video playlists play in the info and video view, one after another. */
public class VideoTest {

	/** The video playing, in the view's 132x144 region. */
	static void playsInTheRegion() {
		// mme.player must be the VideoPlayer that Manager makes for 3GP and MP4.
		VideoPlayer video = (VideoPlayer) mme.player;
		assertEquals(Player.STARTED, video.getState());
		assertSame(mme.infoCanvas, video.canvas);
		assertArrayEquals(new int[] {0, 0, 132, 144}, new int[] {video.x, video.y, video.width, video.height});
		assertTrue(video.visible);
	}

	@Test
	public void videoFilesAndPlaylistsPlayInTheVideoViewAndTheNextFollows() throws Exception {
		Phone.start();
		Phone.video("0:/Video/v1.3gp", 2000);
		Phone.video("0:/Video/v2.mp4", 2000);
		Phone.video("0:/Video/v3.3gp", 300);
		Phone.playlist(6602, "clips", "0:/Video/v1.3gp", "0:/Video/v2.mp4", "0:/Video/v3.3gp");
		Phone.row(1);
		Phone.row(1);
		Phone.row(2);
		assertSame(mme.infoCanvas, Phone.current());
		assertEquals("0:/Video/v2.mp4", PlaylistManager.getCurrentFile());
		playsInTheRegion();
		assertTrue(((VideoPlayer) mme.player).fullScreen);

		Phone.key('0');
		Phone.row(0);
		Phone.row(1);
		Phone.row(1);
		Phone.select(2);
		Phone.command(Command.SCREEN);
		assertSame(mme.infoCanvas, Phone.current());
		assertEquals("0:/Video/v3.3gp", PlaylistManager.getCurrentFile());
		assertEquals(6602, Config.startScreen);
		// Polls up to 60 times, 50 ms apart, for the current file to leave v3.
		for (int i = 0; i < 60 && PlaylistManager.getCurrentFile().endsWith("v3.3gp"); i++) Thread.sleep(50);
		Phone.current();
		assertEquals("0:/Video/v1.3gp", PlaylistManager.getCurrentFile());
		playsInTheRegion();

		// -59 must set the volume to 75.
		Phone.key(-59);
		assertEquals(75, Config.volume);
		// '6' skips from v1 to the next file, v2.
		Phone.key('6');
		assertEquals("0:/Video/v2.mp4", PlaylistManager.getCurrentFile());
		playsInTheRegion();
		// -4 leads to an ItemListScreen, and BACK returns to the video view.
		Phone.key(-4);
		assertTrue(Phone.current() instanceof ItemListScreen);
		Phone.command(Command.BACK);
		assertSame(mme.infoCanvas, Phone.current());
	}
}
