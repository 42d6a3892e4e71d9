package com.zalneren;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class FileStore {
	
	/**
	 * Filter codes for listFilesFiltered; each is compared by value to pick an extension list, and
	 * all ten values differ.
	 */
	public static int FILTER_ALL = 0;
	public static int FILTER_MEDIA = 578;
	public static int FILTER_NONE = 58;
	public static int FILTER_AUDIO = 123;
	public static int FILTER_VIDEO = 265;
	public static int FILTER_TEXT = 487;
	public static int FILTER_PLAYLIST = 666;
	public static int FILTER_MHS = 661;
	public static int FILTER_MHF = 662;
	public static int FILTER_MHL = 663;	

	/**
	 * The constructor runs initialize and prints any exception instead of throwing it.
	 */
	public FileStore() {
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createDirectory(String path, String name)
			throws IOException {
		// The parent is opened and made writable before the child directory is created beneath it.
		FileConnection fc = (FileConnection) Connector.open("file:///" + path,
				Connector.READ_WRITE);
		fc.setWritable(true);
		fc.close();
		fc = null;
		fc = (FileConnection) Connector.open("file:///" + path + "/" + name,
				Connector.READ_WRITE);
		System.out.println(fc.getURL());
		// Anything already at the target is deleted so that mkdir starts from nothing.
		if (fc.exists()) {
			fc.delete();
		}
		fc.mkdir();
		fc.close();
		fc = null;
	}

	/**
	 * Reads a string array from record 1. A missing store is created by openRecordStore(...,
	 * true), so it takes the "Empty RMS" path rather than failing to open.
	 */
	public static String[] readRecordStrings(String storeName) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(storeName, true);
		String[] array = new String[0];
		if (rs.getNumRecords() > 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);

			array = new String[dis.readInt()];
			for (int i = 0; i < array.length; i++) {
				array[i] = dis.readUTF();
			}
			rs.closeRecordStore();
			return array;
		} else {
			rs.closeRecordStore();
			throw new Exception("Empty RMS");
		}
	}

	/**
	 * Reads the blob kept in record 2. With fewer than two records it returns an empty array
	 * instead of throwing.
	 */
	public static byte[] readRecordBytes(String storeName) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(storeName, true);
		if (rs.getNumRecords() > 1) {
			byte[] ret = rs.getRecord(2);
			rs.closeRecordStore();
			return ret;
		}
		rs.closeRecordStore();		
		return new byte[0];
	}

	/**
	 * Deletion errors are ignored for each store, so the loop always goes on to the next name.
	 */
	public static void deleteAllRecordStores() {
		String[] stores = RecordStore.listRecordStores();
		// with no stores at all the list is null
		for (int i = 0; stores != null && i < stores.length; i++) {
			try {
				RecordStore.deleteRecordStore(stores[i]);
			} catch (RecordStoreException rse) {}
		}
	}

	public static String[] loadPlaylistEntry(int id) throws Exception {
		// Playlist ids are offset by 6600 from their record ids in "plls"
		RecordStore rs = RecordStore.openRecordStore("plls", true);
		String[] array = new String[0];
		// The record count must reach the record id: for id 6603, record 3 is read only when
		// "plls" holds at least 3 records.
		if (rs.getNumRecords() >= id - 6600) {
			System.out.println(rs.getNumRecords());
			System.out.println("PLLS id = " + (id - 6600));
			ByteArrayInputStream bais = new ByteArrayInputStream(
					rs.getRecord(id - 6600));
			DataInputStream dis = new DataInputStream(bais);

			array = new String[dis.readInt()];
			for (int i = 0; i < array.length; i++) {
				array[i] = dis.readUTF();
			}
			rs.closeRecordStore();
			return array;
		} else {
			rs.closeRecordStore();
			throw new Exception("Empty PLLS ");
		}
	}

	/**
	 * The store name combines id and name, so savePlaylist and deletePlaylist must be given the
	 * same pair to reach this store.
	 */
	public static String[] loadPlaylist(int id, String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("pll_" + id + "_" + name,
				true);
		String[] array = new String[0];
		if (rs.getNumRecords() > 0) {
			System.out.println(rs.getNumRecords());
			ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);

			array = new String[dis.readInt()];
			for (int i = 0; i < array.length; i++) {
				array[i] = dis.readUTF();
			}
			rs.closeRecordStore();
			return array;
		} else {
			rs.closeRecordStore();
			throw new Exception("Empty PLL");
		}
	}

	/**
	 * Overwrites record 1 when it exists; otherwise the new record is added, becoming record 1 in
	 * an empty store. The printed value is the id returned by addRecord.
	 */
	public static void saveStringArray(String StoreName, String[] msgs)
			throws Exception {
		RecordStore rs = RecordStore.openRecordStore(StoreName, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeInt(msgs.length);
		for (int i = 0; i < msgs.length; i++) {
			dos.writeUTF(msgs[i]);
		}

		if (rs.getNumRecords() > 0) {
			rs.setRecord(1, baos.toByteArray(), 0, baos.size());
		} else {
			System.out.println(rs.addRecord(baos.toByteArray(), 0, baos.size()));
		}
		rs.closeRecordStore();
	}

	/**
	 * Replaces record 2 when the store has at least two records; otherwise the bytes are appended.
	 * For them to become record 2, record 1 must already exist, for example from saveStringArray.
	 */
	public static void saveRecordBytes(String StoreName, byte[] bytes)
			throws Exception {
		RecordStore rs = RecordStore.openRecordStore(StoreName, true);
		if (rs.getNumRecords() > 1) {
			rs.setRecord(2, bytes, 0, bytes.length);
		} else {
			System.out.println(rs.addRecord(bytes, 0, bytes.length));
		}
		rs.closeRecordStore();
	}

	/**
	 * The record is replaced when id - 6600 is within the current record count; otherwise the
	 * records before it are filled with empty lists and it is appended as record id - 6600.
	 */
	public static void savePlaylistEntry(int id, String[] msgs) throws Exception {
		// Playlist ids are offset by 6600 from their record ids in "plls"
		RecordStore rs = RecordStore.openRecordStore("plls", true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeInt(msgs.length);
		for (int i = 0; i < msgs.length; i++) {
			dos.writeUTF(msgs[i]);
		}
		while (rs.getNumRecords() < id - 6601) rs.addRecord(new byte[4], 0, 4);
		if (rs.getNumRecords() >= id - 6600) {
			rs.setRecord(id - 6600, baos.toByteArray(), 0, baos.size());
		} else {
			System.out.println(rs.addRecord(baos.toByteArray(), 0, baos.size()));
		}
		rs.closeRecordStore();
	}

	/**
	 * Uses the same count-then-UTF layout as loadPlaylist, which reads it back from record 1.
	 */
	public static void savePlaylist(int id, String name, String[] msgs)
			throws Exception {
		RecordStore rs = RecordStore.openRecordStore("pll_" + id + "_" + name,
				true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeInt(msgs.length);
		for (int i = 0; i < msgs.length; i++) {
			dos.writeUTF(msgs[i]);
		}
		if (rs.getNumRecords() >= 1) {
			rs.setRecord(1, baos.toByteArray(), 0, baos.size());
		} else {
			System.out.println(rs.addRecord(baos.toByteArray(), 0, baos.size()));
		}
		rs.closeRecordStore();
	}

	public static void deletePlaylist(int id, String name) throws Exception {
		deleteRecordStore("pll_" + id + "_" + name);
	}

	/**
	 * Throws RecordStoreException from the RMS call when the store cannot be deleted, for example
	 * when none exists with that name.
	 */
	public static void deleteRecordStore(String name) throws Exception {
		RecordStore.deleteRecordStore(name);
	}

	/**
	 * The connection is closed before the result is returned, so no handle stays open after the
	 * check.
	 */
	public static boolean isDirectory(String path) throws IOException {
		FileConnection fc = (FileConnection) Connector.open("file:///" + path,
				Connector.READ_WRITE);
		boolean directory = fc.isDirectory();
		fc.close();
		if (directory) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean fileExists(String path) throws IOException {
		FileConnection fc = (FileConnection) Connector.open("file:///" + path,
				Connector.READ_WRITE);
		boolean exists = fc.exists();
		fc.close();
		return exists;
	}

	/**
	 * The file is deleted and created again so that no bytes from a longer earlier version remain
	 * after the new content.
	 */
	public static void writeStringArrayFile(String path, String[] text)
			throws IOException {
		FileConnection fc = (FileConnection) Connector.open("file:///" + path,
				Connector.READ_WRITE);
		if (fc.exists()) {
			fc.delete();
		}
		fc.create();	
		System.out.println("file created");
		DataOutputStream dos = fc.openDataOutputStream();
		System.out.println("dos opened");
		// The layout matches saveStringArray, so readStringArrayFile can read it back.
		dos.writeInt(text.length);
		System.out.println("length writed");
		for (int i = 0; i < text.length; i++) {
			System.out.println("text[" + i + "] = " + text[i] + " writed");
			dos.writeUTF(text[i]);
		}
		dos.flush();
		System.out.println("dos flushed");
		dos.close();
		System.out.println("dos closed");
		fc.close();
		System.out.println("fc closed");
	}

	/**
	 * A missing file is reported with IOException("not found"), after the connection has been
	 * closed.
	 */
	public static String[] readStringArrayFile(String path) throws IOException, NullPointerException {
		String[] array = new String[0];
		FileConnection fc = null;
		fc = (FileConnection) Connector.open("file:///" + path,
				Connector.READ_WRITE);
		if (fc.exists()) {
			int fileSize = (int) fc.fileSize();
			DataInputStream dis = fc.openDataInputStream();
			array = new String[dis.readInt()];
			for (int i = 0; i < array.length; i++) {
				array[i] = dis.readUTF();
			}
			dis.close();
			fc.close();
			return array;
		} else {
			fc.close();
			throw new IOException("not found");
		}

	}

	/**
	 * The buffer is sized from fileSize() and filled whole, however many reads that takes.
	 */
	public static byte[] readFileBytes(String path) throws IOException, NullPointerException {
		FileConnection fc = null;
		fc = (FileConnection) Connector.open("file:///" + path,
				Connector.READ_WRITE);
		if (fc.exists()) {
			int fileSize = (int) fc.fileSize();
			DataInputStream dis = fc.openDataInputStream();
			byte[] array = new byte[fileSize];
			// A file shorter than its reported size makes readFully throw EOFException.
			dis.readFully(array);
			dis.close();
			fc.close();
			return array;
		} else {
			fc.close();
			throw new IOException("not found");
		}

	}

	/**
	 * Deleting and creating again makes the file exactly bytes.length long, whatever its earlier
	 * size.
	 */
	public static void writeFileBytes(String path, byte[] bytes) throws IOException {
		FileConnection fc = (FileConnection) Connector.open("file:///" + path,
				Connector.READ_WRITE);
		if (fc.exists()) {
			fc.delete();
		}
		fc.create();
		DataOutputStream dos = fc.openDataOutputStream();
		dos.write(bytes, 0, bytes.length);
		dos.flush();
		dos.close();
		fc.close();
	}

	/**
	 * A missing file is a no-op, and I/O errors are ignored.
	 */
	public static void deleteFile(String path) {
		try {
			FileConnection fc = (FileConnection) Connector.open("file:///"
					+ path, Connector.READ_WRITE);
			if (fc.exists()) {
				fc.delete();
			}
			fc.close();
		} catch (IOException ioe) {
		}
	}

	/**
	 * The whole source is read into memory first. If reading fails, the exception is caught before
	 * writeFileBytes runs, so the destination is left unchanged.
	 */
	public static void copyFile(String a, String b) {
		FileConnection fc = null;
		try {
			writeFileBytes(b, readFileBytes(a));
		} catch (NullPointerException npe) {
		} catch (IOException ioe) {
		}
	}

	/**
	 * Lists the entries under every root, 201 slots at first. Each result is cut before its
	 * last '/': with a path of "/C:/" and an entry of "Music/", the result is "C:/Music". A root
	 * that fails to open is skipped.
	 */
	public static String[] listRootEntries() {
		Enumeration drvs = FileSystemRegistry.listRoots();
		String[] paths = new String[200 + 1];
		int count = 0;
		while (drvs.hasMoreElements()) {
			try {
				FileConnection fc = (FileConnection) Connector.open("file:///"
						+ (String) drvs.nextElement());
				Enumeration e = fc.list();
				while (e.hasMoreElements()) {
					// a full array doubles, so no entry is lost
					if (count == paths.length) {
						String[] more = new String[count * 2];
						System.arraycopy(paths, 0, more, 0, count);
						paths = more;
					}
					// getPath() begins with '/', which substring(1) removes before the entry name
					// is added.
					paths[count] = fc.getPath().substring(1)
							+ (String) e.nextElement();
					count++;
				}
				fc.close();
			} catch (IOException ioe) {
			}
		}
		// The result array holds exactly count entries, however large paths grew.
		String[] pruned = new String[count];
		for (int n = 0; n < pruned.length; n++) {
			// A file entry such as "C:/a.mp3" is cut back to "C:", the part before its last slash.
			pruned[n] = paths[n].substring(0, paths[n].lastIndexOf('/'));
			System.out.println(pruned[n]);
		}
		paths = null;
		return pruned;
	}

	/**
	 * Only two slashes are prefixed here, so path is expected to start with '/'. If creation
	 * fails, the parent directory is made first, and so on up to the root, then path once more.
	 */
	public static boolean ensureDirectory(String path) {
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open("file://" + path);
		} catch (IOException e) {
			System.out.println("ex0:" + e);
			return false;
		}
		if (!fc.exists()) {
			try {
				fc.create();
				fc.mkdir();
			} catch (Exception ee) {
				System.out.println("ex:" + ee);
				// "/0:/a/b/" has the parent "/0:/a/"; the walk up ends at "/"
				String p = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
				System.out.println("p:" + p);
				// Returning false from the parent call skips the retry, and fc's state then
				// decides the result.
				if (p.length() > 1 && ensureDirectory(p)) {
					try {
						fc.mkdir();
					} catch (Exception e) {
						System.out.println("ex:" + e);
					}
				}
			}
		}
		// Success means the path now exists and is a directory; a plain file at that path gives
		// false.
		boolean made = fc.exists() && fc.isDirectory();
		System.out.println("return:" + made);
		try {
			fc.close();
		} catch (IOException e) {
		}
		return made;
	}

	/**
	 * Maps filter to a list of name endings, opens path, and collects the matching entries as path
	 * + '/' + name, descending into subdirectories when recursive. Returns null if path cannot be
	 * opened. Results are gathered into a fixed array of 9999 slots.
	 */
	public static String[] listFilesFiltered(String path, boolean recursive,
			int filter) {   
		System.err.println("mfw.loadDiskDir(" + path + ", " + recursive + ", "
				+ filter + ");");
		String[] extensions = null;
		String[] directories = new String[0];
		String[] files = new String[0];
		String extension = null;
		// A filter value that matches none of the codes leaves extensions null, so it behaves like
		// FILTER_ALL.
		if (filter == FileStore.FILTER_ALL)
			extensions = null;
		else if (filter == FileStore.FILTER_MEDIA) {
			extensions = new String[15];
			extensions[0] = ".wav";
			extensions[1] = ".3gp";
			extensions[2] = ".mp4";
			extensions[3] = ".amr";
			extensions[4] = ".mid";
			extensions[5] = ".midi";
			extensions[6] = ".wav";
			extensions[7] = ".srt";
			extensions[8] = ".imy";
			extensions[9] = ".mfi";
			extensions[10] = ".txt";
			extensions[11] = ".ztxt";
			extensions[12] = ".m3u";
			extensions[14] = ".vpl";
			extensions[13] = ".apl";
		} else if (filter == FileStore.FILTER_AUDIO) {
			extensions = new String[9];
			extensions[0] = ".wav";
			extensions[1] = ".3gp";
			extensions[2] = ".amr";
			extensions[3] = ".mid";
			extensions[4] = ".midi";
			extensions[5] = ".wav";
			extensions[6] = ".srt";
			extensions[7] = ".imy";
			extensions[8] = ".mfi";
		} else if (filter == FileStore.FILTER_VIDEO) {
			extensions = new String[2];
			extensions[0] = ".mp4";
			extensions[1] = ".3gp";
		} else if (filter == FileStore.FILTER_TEXT) {
			extensions = new String[4];
			extensions[0] = ".txt";
			extensions[1] = ".mpt";
			extensions[2] = ".mpz";
			extensions[3] = ".tzt";
		} else if (filter == FileStore.FILTER_PLAYLIST) {
			extensions = new String[3];
			extensions[0] = ".apl";
			extensions[1] = ".vpl";
			extensions[2] = ".m3u";
		} else if (filter == FileStore.FILTER_MHF) {
			extensions = new String[1];
			extensions[0] = ".mhf";
		} else if (filter == FileStore.FILTER_MHS) {
			extensions = new String[1];
			extensions[0] = ".mhs";
		} else if (filter == FileStore.FILTER_MHL) {
			extensions = new String[1];
			extensions[0] = ".mhl";
		} else if (filter == FileStore.FILTER_NONE) {
			// An empty list matches no file. Because only FILTER_MEDIA adds directories in a
			// non-recursive listing, FILTER_NONE gives an empty result.
			extensions = new String[0];
		}
		FileConnection avatar = null;
		try {
			avatar = (FileConnection) Connector.open("file:///" + path,
					Connector.READ_WRITE);
			System.out.println(avatar.getURL());
		} catch (IOException ioe) {
			return null;
		}
		String[] paths = new String[9999];
		int count = 0;
		// A plain, non-recursive FILTER_ALL lists every entry, directories included, without any
		// per-entry checks.
		if (extensions == null && !recursive) {
			try {
				Enumeration e = avatar.list();
				while (e.hasMoreElements()) {
					paths[count] = (String) e.nextElement();
					paths[count] = path + '/' + paths[count];
					count++;
					// When count reaches 9999 it resets to 0, so later entries are written over
					// the earliest slots.
					if (count >= 9999)
						count = 0;
				}
			} catch (IOException ioe) {
			}
		} else {
			// FILTER_ALL (or an unknown filter) in a recursive listing takes every file
			if (extensions == null)
				extensions = new String[] { "" };
			try {
				System.out.println("list point");
				Enumeration e = avatar.list();
				while (e.hasMoreElements()) {
					extension = (String) e.nextElement();
					for (int i = 0; i < extensions.length; i++) {
						// Directory names can end in a listed extension, so the isDirectory check
						// keeps directories out of the file matches.
						if (extension.toLowerCase().endsWith(extensions[i])
								&& !FileStore.isDirectory(path + '/' + extension)) {
							paths[count] = path + '/' + extension;
							count++;
							break;
						}
					}
					System.out.println("recr point " + path + '/' + extension);
					// avatar is reopened on each entry so that its isDirectory test applies to
					// that entry; the last one opened is closed after the loop.
					avatar.close();
					avatar = null;
					avatar = (FileConnection) Connector.open("file:///" + path
							+ '/' + extension);
					System.out.println(avatar.getURL());
					if (avatar.isDirectory()) {
						if (recursive) {
							// Results from the subdirectory are appended in the order it returns
							// them, with their full paths already built.
							directories = listFilesFiltered(path + '/'
									+ extension, true, filter);
							for (int i = 0; i < directories.length; i++) {
								paths[count] = directories[i];
								count++;
								if (count >= 9999)
									count = 0;
							}
						} else {
							// In a non-recursive FILTER_MEDIA listing, subdirectories are returned
							// alongside the matching files.
							if (filter == FILTER_MEDIA) {
								paths[count] = path + '/' + extension;
								count++;
							}
						}
					}
					if (count >= 9999)
						count = 0;
				}
			} catch (IOException ioe) {
			}
		}
		// Copies the first count slots into an array of exactly that length.
		files = new String[count];
		for (int i = 0; i < files.length; i++) {
			files[i] = paths[i];
		}
		try {
			avatar.close();
		} catch (IOException ioe) {
		}
		return files;
	}

	/**
	 * The constructor calls this; it does nothing, so constructing a FileStore has no effect on
	 * storage.
	 */
	private void initialize() throws Exception {
	}
}
