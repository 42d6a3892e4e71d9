/*
 * Opens readme.txt from the file list and pages forward with key -60 until the window has moved
 * on. It then checks that -59 after -60, and '2' after '8', bring the same top row back, and
 * leaves with '0' and EXIT. After a restart, opening the file again must show the same window and
 * top row. openReadme starts from the main menu, and SettingsTest uses it as well.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Job 10: the reader pages through a long text in 20 KB windows and keeps its place. */
public class ReaderTest {

	static void openReadme() throws Exception {
		Phone.row(1);
		Phone.row("0:/Misc");
		Phone.row(" Text/");
		Phone.row(" readme");
	}

	@Test
	public void pagesOnThroughWindowsAndKeepsThePlaceAcrossARestart() throws Exception {
		Phone.start();
		Phone.text("0:/Misc/Text/readme.txt");
		openReadme();
		assertSame(mme.readerCanvas, Phone.current());
		assertEquals("word0.\n", Phone.readerRow(0));
		assertEquals("word1 word2 word3 ", Phone.readerRow(1));
		assertEquals("word4 word5 word6 ", Phone.readerRow(2));

		// 80 pages are enough to carry the reader past its first window.
		for (int i = 0; i < 80; i++) Phone.key(-60);
		assertTrue(Config.blockIndex > 0);
		int blockIndex = Config.blockIndex;
		String top = Phone.readerRow(0);
		// The word's number is read from after "word" up to the first space; a value past 2700
		// shows that the pages have gone far into the file.
		assertTrue(top, Integer.parseInt(top.substring(4, top.indexOf(' '))) > 2700);
		Phone.key(-59);
		Phone.key(-60);
		assertEquals(top, Phone.readerRow(0));
		String second = Phone.readerRow(1);
		// '8' moves one row, so the old second row becomes the top; '2' moves back.
		Phone.key('8');
		assertEquals(second, Phone.readerRow(0));
		Phone.key('2');
		assertEquals(top, Phone.readerRow(0));

		// '0' opens the reader's menu, where EXIT is given.
		Phone.key('0');
		Phone.command(Command.EXIT);
		Phone.restart();
		openReadme();
		assertEquals(blockIndex, Config.blockIndex);
		assertEquals(top, Phone.readerRow(0));
	}
}
