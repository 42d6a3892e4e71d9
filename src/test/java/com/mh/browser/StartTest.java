package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.zalneren.PlaylistManager;

/** Job 1: the start shows the main menu, and a saved start screen on a later start. */
public class StartTest {

	@Test
	public void startsOnTheMainMenuThenOnTheSavedPlaylist() throws Exception {
		Phone.start();
		assertTrue(Phone.current() instanceof MenuScreen);
		assertEquals("Главное меню", Phone.current().getTitle());

		Phone.music(60000);
		Phone.playlist(6601, "mix", "0:/Music/a.wav", "0:/Music/b.wav", "0:/Music/c.wav");
		Phone.row(0);
		Phone.row(0);
		Phone.row(1);
		// c.wav, the third row, is chosen; after the restart the player must open on it, with its
		// player made.
		Phone.select(2);
		Phone.command(Command.SCREEN);
		Phone.key('0');
		Phone.restart();

		assertSame(mme.playerCanvas, Phone.current());
		assertEquals("0:/Music/c.wav", PlaylistManager.getCurrentFile());
		assertNotNull(mme.player);
	}
}
