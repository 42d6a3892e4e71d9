/*
 * Checks three rules. The first is the value each mode writes as the third string of the "conf"
 * record. The second is that a record that is too short fails to load and its store is removed.
 * The third covers a saved start screen. The emulator starts once for all three tests, so they
 * share the record stores and Config's static fields.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;

/** The rules the start rests on: the stored start screen per mode, a bad record, the start. */
public class ConfigRulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void eachModeStoresItsStartScreen() throws Exception {
		Config.startScreen = 6602;
		// Each pair is a mode and the value expected at index 2: modes 0 and 3 keep the 6602 set
		// above, mode 1 writes 0 and mode 2 writes 6601.
		int[][] cases = {{0, 6602}, {1, 0}, {2, 6601}, {3, 6602}};
		for (int[] c : cases) {
			Config.mode = c[0];
			Config.saveConfig(false);
			assertEquals(String.valueOf(c[1]), FileStore.readRecordStrings("conf")[2]);
		}
		Config.mode = 1;
		// With true as the argument, mode 1 writes the 6602 that it writes as 0 with false.
		Config.saveConfig(true);
		assertEquals("6602", FileStore.readRecordStrings("conf")[2]);
	}

	@Test
	public void aShortRecordIsRefusedAndDropped() throws Exception {
		FileStore.saveStringArray("conf", new String[] {"50", "false"});
		try {
			Config.loadConfig();
			fail("a short record loads");
		} catch (Exception expected) {
		}
		assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("conf"));
	}

	@Test
	public void aSavedVideoStartPlaysItsRowAndAMissingPlaylistFallsBackToTheMenu() throws Exception {
		Phone.playlist(6602, "clips", "0:/v1.3gp", "0:/v2.3gp", "0:/v3.3gp");
		Config.mode = 0;
		Config.startScreen = 6602;
		Config.mediaIndex = 1;
		// Restart reads the saved settings back: a 6602 start selects the video playlist, sets row
		// 1, gives the video the region and shows the info view.
		Phone.restart();
		assertSame(mme.infoCanvas, Phone.current());
		assertEquals("0:/v2.3gp", PlaylistManager.getCurrentFile());

		// No 6601 playlist exists, so mme.startApp's catch falls through and the menu is shown.
		Config.startScreen = 6601;
		Phone.restart();
		assertTrue(Phone.current() instanceof MenuScreen);
	}
}
