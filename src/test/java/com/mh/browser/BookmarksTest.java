/*
 * Adds a bookmark named "ch" in the reader after five presses of key -60 and checks that its file
 * appears at MARK. It then scrolls on and chooses the bookmark from the list that key '7' opens.
 * The reader's top row must then equal the one marked. Finally STOP deletes the bookmark, leaving
 * the list with only its first row and removing the file. CANCEL on a new name keeps the bookmark
 * list.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Job 11: bookmarks are added under a name, jumped to and deleted. */
public class BookmarksTest {

	static final String MARK = "0:/Misc/MME/Bookmarks/0d/Misc/Text/readme.txt/bookmarks/ch.bmk";

	@Test
	public void aBookmarkIsAddedLoadedAndDeleted() throws Exception {
		Phone.start();
		Phone.text("0:/Misc/Text/readme.txt");
		ReaderTest.openReadme();
		for (int i = 0; i < 5; i++) Phone.key(-60);
		String marked = Phone.readerRow(0);
		Phone.key('7');
		assertArrayEquals(new String[] {"<НОВЫЙ>"}, Phone.rows());
		Phone.row(0);
		((BookmarkForm) Phone.current()).nameField.setString("ch");
		Phone.command(Command.OK);
		assertSame(mme.readerCanvas, Phone.current());
		assertTrue(Phone.file(MARK).exists());

		for (int i = 0; i < 5; i++) Phone.key(-60);
		Phone.key('7');
		assertArrayEquals(new String[] {"<НОВЫЙ>", "ch"}, Phone.rows());
		Phone.row(1);
		assertSame(mme.readerCanvas, Phone.current());
		assertEquals(marked, Phone.readerRow(0));

		Phone.key('7');
		Phone.select(1);
		Phone.command(Command.STOP);
		assertArrayEquals(new String[] {"<НОВЫЙ>"}, Phone.rows());
		assertFalse(Phone.file(MARK).exists());
		Phone.row(0);
		Phone.command(Command.CANCEL);
		assertTrue(Phone.current() instanceof BookmarkListScreen);
	}
}
