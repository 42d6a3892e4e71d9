package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.zalneren.FileStore;

/** Job 2: the main menu's rows, Back by its mode, and Exit saving the settings. */
public class MainMenuTest {

	@Test
	public void rowsOpenTheirScreensBackFollowsTheModeAndExitSaves() throws Exception {
		Phone.start();
		Phone.text("0:/Misc/Text/readme.txt");
		// The main menu rows are the playlists, the files and the settings.
		assertArrayEquals(new String[] {"Плэйлисты", "Файлы", "Настройки"}, Phone.rows());
		Phone.row(0);
		assertTrue(Phone.current() instanceof MainMenu);
		Phone.command(Command.BACK);
		Phone.row(2);
		assertTrue(Phone.current() instanceof SettingsForm);
		Phone.command(Command.BACK);
		Phone.row(1);
		assertTrue(Phone.current() instanceof FileList);

		// the reader's menu goes back to the reader, the player's to the player
		Phone.row(0);
		Phone.row(1);
		Phone.row(1);
		Phone.key('0');
		Phone.command(Command.CANCEL);
		// Cancel in the menu goes back to the screen that opened it.
		assertSame(mme.readerCanvas, Phone.current());
		Phone.key('3');
		Phone.key('0');
		Phone.command(Command.CANCEL);
		assertSame(mme.playerCanvas, Phone.current());

		Phone.key('2');
		Phone.key('0');
		Phone.command(Command.EXIT);
		// Exit saves "conf", whose first field is then "75", and writes the reader's exit point.
		assertEquals("75", FileStore.readRecordStrings("conf")[0]);
		assertTrue(Phone.file("0:/Misc/MME/Bookmarks/0d/Misc/Text/readme.txt/exitpoint.bmk").exists());
	}
}
