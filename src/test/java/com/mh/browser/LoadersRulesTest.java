/*
 * Checks the skin, reader-font and language loaders on short, malformed, missing and LF-ended
 * files. It uses the packs that SettingsTest.packs writes once, which all tests share. A new
 * SkinTheme or Strings built as at start shows what each failed load left in the record kept for
 * the next start.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalneren.FileStore;

/** The skin, font and language loaders on short, malformed and missing files. */
public class LoadersRulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		SettingsTest.packs();
	}

	static void skin(String path, int values) throws Exception {
		StringBuilder skin = new StringBuilder();
		// Writes a skin with that many lines. Among the first 44 values, two 0s alternate with two
		// 4s, for example 0, 0, 4, 4, 0. Every later value is 7. A copy of blue.png is written
		// under the skin's own name.
		for (int i = 0; i < values; i++) skin.append(i < 44 ? (i % 4 < 2 ? "0" : "4") : "7").append("\r\n");
		Phone.write(path, skin.toString().getBytes());
		Phone.write(path.replace(".mhs", ".png"), java.nio.file.Files.readAllBytes(Phone.file("0:/Misc/MME/Skins/blue.png").toPath()));
	}

	@Test
	public void aShortSkinSetsTheValuesBeforeItsEnd() throws Exception {
		SkinTheme.loadSkinFile("null.null");
		skin("0:/Misc/MME/Skins/short.mhs", 50);
		SkinTheme.loadSkinFile("0:/Misc/MME/Skins/short.mhs");
		// The 45th to 50th lines give 7, as namePosition[1] shows. keypadPosition[0] reads 46, a
		// value this file does not hold.
		assertEquals(7, SkinTheme.namePosition[1]);
		assertEquals(46, SkinTheme.keypadPosition[0]);
		assertEquals(4, SkinTheme.background.getWidth());
	}

	@Test
	public void aMissingSkinRestoresTheBuiltInOneAndDropsTheSavedOne() throws Exception {
		SkinTheme.loadSkinFile("0:/Misc/MME/Skins/blue.mhs");
		assertEquals(7, SkinTheme.clockPosition[0]);
		// A skin that does not exist brings back clockPosition 4 and a 132-wide background. A new
		// SkinTheme keeps them, so the missing skin was not kept as the saved one.
		SkinTheme.loadSkinFile("0:/Misc/MME/Skins/none.mhs");
		assertEquals(4, SkinTheme.clockPosition[0]);
		assertEquals(132, SkinTheme.background.getWidth());
		new SkinTheme();
		assertEquals(4, SkinTheme.clockPosition[0]);
	}

	@Test
	public void languageLinesCountWithoutCommentsAndBlanksAndDecode() throws Exception {
		// Lines starting with # and blank lines are not counted, so "Ёлка ёж" is entry 0. The note
		// inserted before L20 does not shift it, so L20 is still entry 20 and L37 entry 37, which
		// gives 38 strings. The file is written in Windows-1251, and Ё and ё must load back as
		// those letters.
		StringBuilder lang = new StringBuilder("# comment\r\n\r\nЁлка ёж\r\n");
		for (int i = 1; i < 38; i++) lang.append(i == 20 ? "# a note\r\n" : "").append("L" + i).append("\r\n");
		Phone.write("0:/Misc/MME/LangPacks/en.mhl", lang.toString().getBytes("windows-1251"));
		Strings.loadLanguage("0:/Misc/MME/LangPacks/en.mhl");
		assertEquals("Ёлка ёж", Strings.okText);
		assertEquals("L20", Strings.createPlaylist);
		assertEquals("L37", Strings.send);
		assertEquals(38, FileStore.readRecordStrings("lng").length);
	}

	@Test
	public void skinFontAndLanguageFilesWithLfLineEndsLoad() throws Exception {
		String skin = new String(java.nio.file.Files.readAllBytes(Phone.file("0:/Misc/MME/Skins/blue.mhs").toPath()));
		// Each CRLF becomes a bare LF; the skin, the font and the language below must load the
		// same as with CRLF.
		Phone.write("0:/Misc/MME/Skins/lf.mhs", skin.replace("\r\n", "\n").getBytes());
		Phone.write("0:/Misc/MME/Skins/lf.png", java.nio.file.Files.readAllBytes(Phone.file("0:/Misc/MME/Skins/blue.png").toPath()));
		SkinTheme.loadSkinFile("null.null");
		SkinTheme.loadSkinFile("0:/Misc/MME/Skins/lf.mhs");
		assertEquals(7, SkinTheme.clockPosition[0]);
		// A name line followed by twelve numbers, the same layout that bad.mhf below breaks with
		// an x.
		Phone.write("0:/Misc/MME/Fonts/lf.mhf", "lf\n0\n0\n0\n9\n9\n9\n3\n6\n26\n25\n29\n16".getBytes());
		Phone.write("0:/Misc/MME/Fonts/lf.png", java.nio.file.Files.readAllBytes(Phone.file("0:/Misc/MME/Fonts/thin.png").toPath()));
		assertTrue(ReaderCanvas.loadFontFile("0:/Misc/MME/Fonts/lf.mhf"));
		assertEquals(3, ReaderCanvas.cellWidth);
		StringBuilder lang = new StringBuilder("# lf\n");
		for (int i = 0; i < 38; i++) lang.append("F" + i).append("\n");
		Phone.write("0:/Misc/MME/LangPacks/lf.mhl", lang.toString().getBytes());
		Strings.loadLanguage("0:/Misc/MME/LangPacks/lf.mhl");
		assertEquals("F37", Strings.send);
	}

	@Test
	public void aShortLanguageOrAFailedSkinChangesNothingAndIsNotKept() throws Exception {
		Strings.loadLanguage("0:/Misc/MME/LangPacks/ru.mhl");
		Phone.write("0:/Misc/MME/LangPacks/short.mhl", "S0\r\nS1\r\nS2".getBytes());
		// Three lines and one line are both short of the 38 entries. okText stays T0 from ru.mhl,
		// the lng record keeps 38 strings, and a new Strings reads mainMenu as "Меню".
		Strings.loadLanguage("0:/Misc/MME/LangPacks/short.mhl");
		Phone.write("0:/Misc/MME/LangPacks/one.mhl", "one line".getBytes());
		Strings.loadLanguage("0:/Misc/MME/LangPacks/one.mhl");
		assertEquals("T0", Strings.okText);
		assertEquals(38, FileStore.readRecordStrings("lng").length);
		new Strings();
		assertEquals("Меню", Strings.mainMenu);

		SkinTheme.loadSkinFile("null.null");
		// An empty skin file and a 74-value skin with no PNG both fail. With the background
		// cleared, a new SkinTheme still gets the 132-wide built-in one, so neither failed skin
		// was kept.
		Phone.write("0:/Misc/MME/Skins/nopng.mhs", new byte[0]);
		SkinTheme.loadSkinFile("0:/Misc/MME/Skins/nopng.mhs");
		skin("0:/Misc/MME/Skins/nopng.mhs", 74);
		Phone.file("0:/Misc/MME/Skins/nopng.png").delete();
		SkinTheme.loadSkinFile("0:/Misc/MME/Skins/nopng.mhs");
		SkinTheme.background = null;
		new SkinTheme();
		assertEquals(132, SkinTheme.background.getWidth());
	}

	@Test
	public void aFontWithABadNumberOrNoFileIsRefused() throws Exception {
		// The x among the numbers makes the font be refused. thin.mhf then loads with cellWidth 4.
		// A missing file is refused and leaves cellWidth at 5, and loadDefaultFont returns false
		// here.
		Phone.write("0:/Misc/MME/Fonts/bad.mhf", "bad\r\n0\r\n0\r\n0\r\n9\r\n9\r\n9\r\nx\r\n6\r\n26\r\n25\r\n29\r\n16".getBytes());
		Phone.write("0:/Misc/MME/Fonts/bad.png", new byte[0]);
		assertFalse(ReaderCanvas.loadFontFile("0:/Misc/MME/Fonts/bad.mhf"));
		assertTrue(ReaderCanvas.loadFontFile("0:/Misc/MME/Fonts/thin.mhf"));
		assertEquals(4, ReaderCanvas.cellWidth);
		assertFalse(ReaderCanvas.loadFontFile("0:/Misc/MME/Fonts/none.mhf"));
		assertEquals(5, ReaderCanvas.cellWidth);
		assertFalse(ReaderCanvas.loadDefaultFont());
	}
}
