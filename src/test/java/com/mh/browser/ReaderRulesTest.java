/*
 * Exercises ReaderCanvas's static text model, both directly and through Phone. loadBlock splits a
 * file into tokens in lines, and nextLineStart, previousLineStart and getLine build display rows
 * of a given width from those tokens. Key '9' opens a SectionNumberForm that moves the window, and
 * the reader also opens from the player with a different font. start writes readme.txt once for
 * the tests that open it from the file list. The tests share ReaderCanvas's static fields, so
 * several of them set lines or fileSize by hand.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

/** The reader's tokens, line wrapping, windows and section jumps. */
public class ReaderRulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.text("0:/Misc/Text/readme.txt");
	}

	@Test
	public void tokensEndAtSeparatorsOnceControlsAndDoubleSpacesAreGone() throws Exception {
		// The tab and CR must vanish, the double space must shrink to one, and "\r\n" must become
		// "\n", giving "Hi, youthere.\nNext".
		Phone.write("0:/Misc/t.txt", "Hi,  you\tthere.\r\nNext".getBytes());
		ReaderCanvas.loadBlock("0:/Misc/t.txt", 0, 100);
		StringBuilder text = new StringBuilder();
		// Joins the tokens up to the first empty slot.
		for (int i = 0; i < ReaderCanvas.lines.length && ReaderCanvas.lines[i] != null; i++) text.append(ReaderCanvas.lines[i]);
		// NUL characters are stripped before comparing, so tokens may carry them.
		assertEquals("Hi, youthere.\nNext", text.toString().replace("\0", ""));
		// The comma ends the first token, and the single space that follows is a token of its own.
		assertEquals("Hi,", ReaderCanvas.lines[0]);
		assertEquals(" ", ReaderCanvas.lines[1]);
		assertEquals("youthere.", ReaderCanvas.lines[2]);
	}

	@Test
	public void linesWrapBeforeTheWidthAndEndAtABreak() throws Exception {
		// With width 9, tokens 0 and 1 make 8 characters; adding "ccc " would make 12, so the next
		// row starts at token 2. From 2, "ccc d\n" ends at its newline, giving 4. The 17-character
		// token 4 still fills a row alone, so the next row starts at 5. previousLineStart(4, 9)
		// goes back to 2.
		ReaderCanvas.lines = new String[] {"aaa ", "bbb ", "ccc ", "d\n", "a-very-long-word ", "e ", "end"};
		assertEquals(2, ReaderCanvas.nextLineStart(0, 9));
		assertEquals("aaa bbb ", ReaderCanvas.getLine(0, 9));
		assertEquals(4, ReaderCanvas.nextLineStart(2, 9));
		assertEquals("ccc d\n", ReaderCanvas.getLine(2, 9));
		assertEquals(5, ReaderCanvas.nextLineStart(4, 9));
		assertEquals(2, ReaderCanvas.previousLineStart(4, 9));
		// the token array ends in empty slots, and rows past it are set past its length
		ReaderCanvas.lines = new String[] {"aaa ", "bbb", null};
		assertEquals(2, ReaderCanvas.nextLineStart(0, 9));
		assertEquals("aaa bbb", ReaderCanvas.getLine(0, 9));
		assertEquals("", ReaderCanvas.getLine(2, 9));
		assertEquals("", ReaderCanvas.getLine(4, 9));
	}

	@Test
	public void aTinyAndAnEmptyTextOpenPageToTheirEndAndPaint() throws Exception {
		// One text shorter than a screen and one of zero bytes.
		Phone.write("0:/Misc/Text/tiny.txt", "Hello there, a tiny text.\r\nSecond line.".getBytes());
		Phone.write("0:/Misc/Text/void.txt", new byte[0]);
		// An offscreen 132x176 image gives paint a Graphics; paint is called after each change of
		// state to show it does not throw.
		javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(132, 176).getGraphics();
		mme.show(new FileList());
		Phone.row("0:/Misc");
		Phone.row(" Text/");
		Phone.row(" tiny");
		// The tiny text opens with its first row already filled from the start of the file.
		assertEquals("Hello there, a tiny ", Phone.readerRow(0));
		mme.readerCanvas.paint(g);
		Phone.key(-60);
		// '1' is the key the font test below presses to switch the rows to columnStarts; pressing
		// it again switches back.
		Phone.key('1');
		mme.readerCanvas.paint(g);
		Phone.key('1');
		// After '5' the file list is current again, as the next row choices need.
		Phone.key('5');
		Phone.row("0:/Misc");
		Phone.row(" Text/");
		Phone.row(" void");
		// An empty file still counts as text, and its first row is empty.
		assertTrue(ReaderCanvas.hasText());
		assertEquals("", Phone.readerRow(0));
		mme.readerCanvas.paint(g);
	}

	@Test
	public void aSectionOpensTheWindowTwoSectionsBeforeIt() throws Exception {
		// Row 1 of the main menu leads to the file list, as in ReaderTest.openReadme.
		Phone.row(1);
		Phone.row("0:/Misc");
		Phone.row(" Text/");
		Phone.row(" readme");
		// The form opens filled with the current section, 0 at the start of the file.
		Phone.key('9');
		SectionNumberForm form = (SectionNumberForm) Phone.current();
		assertEquals("0", form.sectionField.getString());
		// An empty field and "-" are both refused: OK leaves the form current.
		for (String none : new String[] {"", "-"}) {
			form.sectionField.setString(none);
			Phone.command(Command.OK);
			assertSame(form, Phone.current());
		}
		// Section 10 opens the window two sections earlier, at section 8 and blockIndex 2; section
		// 10 itself begins at byte 25600.
		form.sectionField.setString("10");
		Phone.command(Command.OK);
		assertSame(mme.readerCanvas, Phone.current());
		assertEquals(2, Config.blockIndex);
		// the window starts at section 8 (byte 20480); char 5120 of its text lies in word2918
		assertTrue(Phone.readerRow(0), Phone.readerRow(0).startsWith("word2918"));
		// The form now shows 8, the window's first section, not the 10 that was typed.
		Phone.key('9');
		assertEquals("8", ((SectionNumberForm) Phone.current()).sectionField.getString());
	}

	@Test
	public void theReaderOpenedFromThePlayerShowsEachWordOnceWithAnotherFont() throws Exception {
		SettingsTest.packs();
		// Loads the thin font that packs wrote.
		ReaderCanvas.loadFontFile("0:/Misc/MME/Fonts/thin.mhf");
		Config.lastPath = "0:/Misc/Text/readme.txt";
		// With the tokens emptied, the reader has to load the text again from Config.lastPath.
		ReaderCanvas.lines = new String[0];
		mme.show(mme.playerCanvas);
		// Key -1 on the player must open the reader.
		Phone.key(-1);
		assertSame(mme.readerCanvas, Phone.current());
		// With the thin font the reader has 26 columns, one more than with the standard font.
		assertEquals(26, ReaderCanvas.columnX.length);
		eachWordOnce(ReaderCanvas.rowStarts, ReaderCanvas.columnX.length);
		Phone.key('1');
		// After '1' the rows come from columnStarts, with rotatedRowY.length as the width.
		eachWordOnce(ReaderCanvas.columnStarts, ReaderCanvas.rotatedRowY.length);
		Phone.key('1');
		// Leaves the reader on none.mhf for the tests that follow.
		ReaderCanvas.loadFontFile("0:/Misc/MME/Fonts/none.mhf");
	}

	/** The rows as paint draws them hold each word of the text once, in order. */
	static void eachWordOnce(int[] rowStarts, int width) {
		StringBuilder shown = new StringBuilder();
		for (int row = 0; row < rowStarts.length; row++) shown.append(ReaderCanvas.getLine(rowStarts[row], width));
		// Splits on runs of spaces, periods and newlines.
		String[] words = shown.toString().trim().split("[ .\n]+");
		// "word" has four letters, so substring(4) is the first number. Each later word must be
		// one higher, so a word that is doubled or dropped at a row break fails the check.
		int first = Integer.parseInt(words[0].substring(4));
		for (int i = 0; i < words.length; i++) assertEquals(shown.toString(), "word" + (first + i), words[i]);
	}

	@Test
	public void theWindowMovesOnOnlyWhileAWholeBlockRemains() throws Exception {
		// Block 2 starts at byte 20480 in the section test, so blocks step 10240 bytes. 40000
		// bytes holds the block that ends at 30720 but not the one that ends at 40960, so the
		// window may move from block 1 to 2 but not from 2 to 3.
		ReaderCanvas.fileSize = 40000;
		Config.blockIndex = 1;
		assertTrue(ReaderCanvas.hasNextBlock());
		Config.blockIndex = 2;
		assertFalse(ReaderCanvas.hasNextBlock());
	}
}
