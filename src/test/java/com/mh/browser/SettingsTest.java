/*
 * Writes a skin, a reader font and a language pack with packs. It then picks them on the settings
 * form, reached from the reader's menu through choose. The test checks that the title, menu rows,
 * clock position, cell width, column count and row wrapping change at once. Picking the first
 * entries again brings back the standard texts, skin and font. packs is also used by
 * ReaderRulesTest.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.zalneren.FileStore;

/** Job 12: start mode, skin, reader font and language apply at once; "standard" goes back. */
public class SettingsTest {

	/** A skin, a reader font and a 38-line Windows-1251 language pack in their folders. */
	static void packs() throws Exception {
		StringBuilder skin = new StringBuilder("# test skin\r\n");
		// 74 lines: the first 44 go in pairs of "0" and "4", and the last 30 are "7", the value
		// the test later reads from clockPosition[0].
		for (int i = 0; i < 74; i++) skin.append(i < 44 ? (i % 4 < 2 ? "0" : "4") : "7").append("\r\n");
		Phone.write("0:/Misc/MME/Skins/blue.mhs", skin.toString().getBytes());
		byte[] sheet = new byte[4096];
		InputStream in = SettingsTest.class.getResourceAsStream("/com/mh/mme/font.png");
		// A single read into a 4096-byte buffer; the copy's length is what that read returned.
		byte[] png = java.util.Arrays.copyOf(sheet, in.read(sheet));
		Phone.write("0:/Misc/MME/Skins/blue.png", png);
		Phone.write("0:/Misc/MME/Fonts/thin.mhf", "thin\r\n0\r\n0\r\n0\r\n9\r\n9\r\n9\r\n4\r\n6\r\n26\r\n25\r\n29\r\n16".getBytes());
		Phone.write("0:/Misc/MME/Fonts/thin.png", png);
		StringBuilder lang = new StringBuilder("# test language\r\n");
		for (int i = 0; i < 38; i++) lang.append(i == 25 ? "Меню" : "T" + i).append("\r\n");
		// Encoded as Windows-1251, so the pack's Cyrillic must be decoded from that code page.
		Phone.write("0:/Misc/MME/LangPacks/ru.mhl", lang.toString().getBytes("windows-1251"));
	}

	/** Opens the settings from the reader's menu and makes these choices. */
	static void choose(int mode, int skin, int font, int language) throws Exception {
		Phone.row(2);
		Form form = (Form) Phone.current();
		int[] choices = {mode, skin, font, language};
		// The form's first four items are taken in order: start mode, skin, font and language.
		for (int i = 0; i < 4; i++) ((ChoiceGroup) form.get(i)).setSelectedIndex(choices[i], true);
		Phone.command(Command.OK);
	}

	@Test
	public void choicesApplyAtOnceAndStandardGoesBack() throws Exception {
		Phone.start();
		packs();
		Phone.text("0:/Misc/Text/readme.txt");
		ReaderTest.openReadme();
		Phone.key('0');
		// Index 2 picks the packs written above, and index 1 picks standard in the second call.
		choose(3, 2, 2, 2);
		assertEquals("Меню", Phone.current().getTitle());
		assertArrayEquals(new String[] {"T24", "T26", "T1"}, Phone.rows());
		assertEquals(7, SkinTheme.clockPosition[0]);
		assertEquals(4, ReaderCanvas.cellWidth);
		assertEquals(26, ReaderCanvas.columnX.length);
		// Narrower cells fit four words in row 1, where ReaderTest expects three with the standard
		// font.
		assertEquals("word1 word2 word3 word4 ", Phone.readerRow(1));

		choose(3, 1, 1, 1);
		assertEquals("Главное меню", Phone.current().getTitle());
		assertEquals(4, SkinTheme.clockPosition[0]);
		assertEquals(5, ReaderCanvas.cellWidth);
		Phone.command(Command.EXIT);
		// With start mode 3, EXIT stores "6602" as the third string of the "conf" record.
		assertEquals("6602", FileStore.readRecordStrings("conf")[2]);
	}
}
