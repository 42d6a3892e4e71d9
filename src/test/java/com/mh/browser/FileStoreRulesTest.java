/*
 * Checks FileStore's listing, folder, record-store and file rules. It uses one file root, written
 * once by start, with files of each media kind, a subfolder, a folder named like a WAV file and a
 * second root, 1:. The tests share that root and the record stores.
 */
package com.mh.browser;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalneren.FileStore;

/** The rules the browser and the stores rest on: filters, roots, record and file layouts. */
public class FileStoreRulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// "odd.wav/i.txt" makes a folder whose name ends in .wav, which must not pass the audio
		// filter.
		for (String name : new String[] {"a.WAV", "b.mid", "c.mp4", "d.3gp", "e.txt", "f.mhs", "g.m3u", "sub/h.wav", "odd.wav/i.txt"}) {
			Phone.write("0:/Media/" + name, new byte[8]);
		}
		Phone.write("1:/Photos/p.jpg", new byte[8]);
	}

	@Test
	public void filtersPickTheirExtensionsAndNeverFolders() throws Exception {
		// The audio filter matches a.WAV in capitals and takes .3gp as audio; .3gp is also video,
		// beside .mp4.
		assertArrayEquals(new String[] {"0:/Media/a.WAV", "0:/Media/b.mid", "0:/Media/d.3gp"},
				FileStore.listFilesFiltered("0:/Media", false, FileStore.FILTER_AUDIO));
		assertArrayEquals(new String[] {"0:/Media/c.mp4", "0:/Media/d.3gp"},
				FileStore.listFilesFiltered("0:/Media", false, FileStore.FILTER_VIDEO));
		assertArrayEquals(new String[] {"0:/Media/f.mhs"}, FileStore.listFilesFiltered("0:/Media", false, FileStore.FILTER_MHS));
		// .mhs is left out of the media filter. Folders come after the files, each with a trailing
		// slash.
		assertArrayEquals(new String[] {"0:/Media/a.WAV", "0:/Media/b.mid", "0:/Media/c.mp4", "0:/Media/d.3gp",
				"0:/Media/e.txt", "0:/Media/g.m3u", "0:/Media/odd.wav/", "0:/Media/sub/"},
				FileStore.listFilesFiltered("0:/Media", false, FileStore.FILTER_MEDIA));
	}

	@Test
	public void recursiveListingTakesSubfolders() throws Exception {
		// Recursive results join a folder's entry, which already ends in a slash, with a second
		// slash, as in sub//h.wav. A folder that does not exist gives an empty array.
		assertArrayEquals(new String[] {"0:/Media/a.WAV", "0:/Media/b.mid", "0:/Media/d.3gp", "0:/Media/sub//h.wav"},
				FileStore.listFilesFiltered("0:/Media", true, FileStore.FILTER_AUDIO));
		assertEquals(0, FileStore.listFilesFiltered("0:/Nothing", false, FileStore.FILTER_AUDIO).length);
		assertArrayEquals(new String[] {"0:/Media/a.WAV", "0:/Media/b.mid", "0:/Media/c.mp4", "0:/Media/d.3gp", "0:/Media/e.txt",
				"0:/Media/f.mhs", "0:/Media/g.m3u", "0:/Media/odd.wav//i.txt", "0:/Media/sub//h.wav"},
				FileStore.listFilesFiltered("0:/Media", true, FileStore.FILTER_ALL));
	}

	@Test(timeout = 10000)
	public void aFolderIsMadeWithTheFoldersAboveIt() throws Exception {
		// A path with leading and trailing slashes makes all three new levels, and repeating the
		// call on an existing folder still returns true.
		assertTrue(FileStore.ensureDirectory("/0:/Made/In/Three/"));
		assertTrue(Phone.file("0:/Made/In/Three").isDirectory());
		assertTrue(FileStore.ensureDirectory("/0:/Made/"));
	}

	@Test
	public void rootEntriesSpanEveryRoot() throws Exception {
		assertArrayEquals(new String[] {"0:/Media", "0:/Misc", "1:/Photos"}, FileStore.listRootEntries());
	}

	@Test
	public void aStringArrayRecordIsOverwrittenAndBytesGoToRecordTwo() throws Exception {
		// Each save replaces the previous strings or bytes rather than adding to them. Strings
		// saved alone read back as zero bytes, and reading strings from a store never written
		// throws.
		FileStore.saveStringArray("layout", new String[] {"one", "two"});
		FileStore.saveStringArray("layout", new String[] {"three"});
		assertArrayEquals(new String[] {"three"}, FileStore.readRecordStrings("layout"));
		assertEquals(0, FileStore.readRecordBytes("layout").length);
		FileStore.saveRecordBytes("layout", new byte[] {1, 2});
		FileStore.saveRecordBytes("layout", new byte[] {3});
		assertArrayEquals(new byte[] {3}, FileStore.readRecordBytes("layout"));
		try {
			FileStore.readRecordStrings("empty");
			fail("an empty store reads as strings");
		} catch (Exception expected) {
		}
		// After all stores are deleted, listRecordStores gives null, and a second delete with no
		// stores must not throw.
		FileStore.deleteAllRecordStores();
		assertNull(javax.microedition.rms.RecordStore.listRecordStores());
		FileStore.deleteAllRecordStores();
	}

	@Test
	public void playlistNamesKeepTheirRecordWhicheverKindComesFirst() throws Exception {
		// Each type keeps its own names whichever type is saved first, and a type with nothing
		// saved reads as an empty array.
		FileStore.savePlaylistEntry(6602, new String[] {"clips"});
		assertArrayEquals(new String[] {"clips"}, FileStore.loadPlaylistEntry(6602));
		assertEquals(0, FileStore.loadPlaylistEntry(6601).length);
		FileStore.savePlaylistEntry(6601, new String[] {"songs", "mix"});
		assertArrayEquals(new String[] {"songs", "mix"}, FileStore.loadPlaylistEntry(6601));
		assertArrayEquals(new String[] {"clips"}, FileStore.loadPlaylistEntry(6602));
	}

	@Test
	public void stringArrayFilesRoundTripAndMissingFilesThrow() throws Exception {
		// A second write replaces the file's strings. A missing file throws an IOException whose
		// message is "not found".
		FileStore.writeStringArrayFile("0:/Misc/list.apl", new String[] {"x", "y"});
		FileStore.writeStringArrayFile("0:/Misc/list.apl", new String[] {"z"});
		assertArrayEquals(new String[] {"z"}, FileStore.readStringArrayFile("0:/Misc/list.apl"));
		try {
			FileStore.readFileBytes("0:/Misc/none.txt");
			fail("a missing file reads");
		} catch (java.io.IOException expected) {
			assertEquals("not found", expected.getMessage());
		}
	}
}
