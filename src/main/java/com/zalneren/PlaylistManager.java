/*
 * Keeps two groups of named playlists in static arrays (slot 0 for TYPE_APL, slot 1 for TYPE_VPL),
 * each a list of names plus a matching list of file arrays that FileStore fills on demand. The
 * constructor reads the names from FileStore and leaves every file list empty, and ensureLoaded or
 * selectPlaylist fills one when it is first selected. Selecting a playlist or a single file sets
 * currentFiles, and rebuildOrder then sizes playOrder, a short history of played indexes that
 * nextFile, setCurrentIndex and recallFile move through. Edits replace arrays with resized copies,
 * and most of them write the result back through FileStore. All state is static, and names and
 * variants start null, so the constructor must run before any static method reads them.
 */
package com.zalneren;

import java.io.IOException;
import java.util.Random;

import javax.microedition.rms.RecordStoreNotFoundException;

public class PlaylistManager {

	public static final int TYPE_NONE = 660;

	public static final int TYPE_APL = 6601;

	public static final int TYPE_VPL = 6602;

	public static final int TYPE_TEXT = 6603;

	public static int currentType = TYPE_APL;

	/**
	 * Minus one means no file is chosen yet, and getCurrentFile then returns an empty string;
	 * after a sequential nextFile it becomes 0.
	 */
	public static int currentIndex =-1;

	/**
	 * Recently played indexes, oldest at slot 0 and newest at the end, with -1 for empty slots.
	 */
	public static int[] playOrder = new int[0];

	/**
	 * variants[slot][playlist] is that playlist's file list; an empty array counts as not yet
	 * loaded (see hasVariants).
	 */
	private static String[][][] variants =null;

	/**
	 * Parallel to variants: names[slot][i] names the file list at variants[slot][i], and both
	 * arrays are always resized together.
	 */
	private static String[][] names =null;

	/**
	 * After selectPlaylist this is the same array object as the chosen variants entry, so
	 * swapFiles on that entry reorders playback too; addFile, addFiles and removeFile install a
	 * new array and leave this one as it was.
	 */
	private static String[] currentFiles = new String[0];

	/**
	 * Each slot is read on its own, and a failure leaves it as empty arrays rather than null, so
	 * later length reads still work; file lists start empty and are fetched on first selection.
	 */
	public PlaylistManager() {
		names = new String[2][0];
		variants = new String[2][0][0];

		try {
			String[] pllsn = FileStore.loadPlaylistEntry(TYPE_APL);
			variants[0] = new String[pllsn.length][0];
			names[0] = pllsn;
		}
		catch (Exception e) {
			names[0] = new String[0];
			variants[0] = new String[0][0];
			System.out.println(e);
		}
		try {
			String[] pllsn = FileStore.loadPlaylistEntry(TYPE_VPL);
			variants[1] = new String[pllsn.length][0];
			names[1] = pllsn;
		}
		catch (Exception e2) {
			names[1] = new String[0];
			variants[1] = new String[0][0];
		}
	}
	public static String[] getNames(int type)
	{
		// The type code minus TYPE_APL is the slot index: TYPE_APL maps to 0 and TYPE_VPL maps to
		// 1. TYPE_NONE and TYPE_TEXT fall outside the two slots.
		String[] rets = names[type - TYPE_APL];
		for (int i=0; i<names[type-TYPE_APL].length; i++) System.out.println("1 pllsn[type-6601] "+i+" = "+names[type-TYPE_APL][i]);
		if ( rets == null ) rets = new String[0];
		return rets;
	}
	/**
	 * Any bad slot or playlist index is caught, and the result is then an empty array instead of
	 * an exception.
	 */
	public static String[] getVariants(int num, int type)
	{
		String[] ret = new String[0];
		try {
			ret = variants[type-TYPE_APL][num];
		}
			catch (Exception e2) {}
		return ret;
	}
	/**
	 * A bad index or a null list gives 0 through the caught exception.
	 */
	public static int getVariantCount(int num, int type)
	{
		int ret = 0;
		try {
			ret = variants[type-TYPE_APL][num].length;
		}
			catch (Exception e) {}
		return ret;
	}
	/**
	 * An index past the end, for example 5 with four files, is caught and gives an empty string.
	 */
	public static String getCurrentFile() {
		if (currentFiles == null || currentIndex < 0) return "";
		try {
			return currentFiles[currentIndex];
		}
		catch (Exception e) {
			return "";
		}
	}
	/**
	 * Note the order: num is the position within the list, and entry is the playlist.
	 */
	public static String getVariant(int num, int entry, int type)
	{
		try {
			return variants[type-TYPE_APL][entry][num];
		}
			catch (Exception e) {
				return "";
			}
	}

	/**
	 * The index is also pushed onto the history as its newest entry.
	 */
	public static void setCurrentIndex(int index) {
		currentIndex = index;
		updateOrder(currentIndex);

	}

	/**
	 * If loading fails, ensureLoaded throws before currentFiles is touched; on success the history
	 * is cleared by rebuildOrder.
	 */
	public static void selectPlaylist(int num, int type) throws Exception {
		if (hasVariants(num, type) == false) {
			System.out.println("was neeb load!");
			ensureLoaded(num, type);
		}
		currentFiles = variants[type-TYPE_APL][num];
		rebuildOrder();
	}
	public static void selectSingleFile(String filename, int type) throws Exception
	{
		// Four copies make the list long enough for rebuildOrder to keep (4/3)*2 = 2 history
		// slots.
		currentFiles = new String[4];
		currentFiles[0] = filename;
		currentFiles[1] = filename;
		currentFiles[2] = filename;
		currentFiles[3] = filename;
		rebuildOrder();
	}
	/**
	 * Grows both parallel arrays by one, copying old entries and turning null file lists into
	 * empty ones, then appends a unique name and returns its index.
	 */
	public static int addPlaylist(String name, int type)
	{
		String orgn = name;
		int ret = -1;
		String[][] newvar = null;
		String[] pllsn = names[type-TYPE_APL];
		String[][] oldvar = variants[type-TYPE_APL];
		names[type-TYPE_APL] = new String[ pllsn.length + 1];
		variants[type-TYPE_APL] = new String[pllsn.length + 1][0];
		for (int i=0; i<pllsn.length; i++) {
			names[type-TYPE_APL][i] = pllsn[i];
			if (oldvar[i] == null) {
				variants[type-TYPE_APL][i] = new String[0];
			}
			else variants[type-TYPE_APL][i] = oldvar[i];
		}
		int ct = 0;
		boolean sw = false;
		// The new last slot is still null here, and equals(null) is false, so only the existing
		// names can clash.
		for (int i=0; i<names[type-TYPE_APL].length; i++) {
			if (name.equals(names[type-TYPE_APL][i])) {
				sw = true;
				break;
			}
		}
		int m=0;
		// Tries suffixes in turn: with "Mix" and "Mix_1" present, "Mix" becomes "Mix_2".
		while (sw == true) {
			ct++;
			name = orgn+"_"+ct;
			sw = false;
			for (int i=0; i<names[type-TYPE_APL].length; i++) {
				if (name.equals(names[type-TYPE_APL][i])) {
					sw = true;
					break;
				}
			}
		}
		names[type-TYPE_APL][names[type-TYPE_APL].length-1] = name;
		ret = names[type-TYPE_APL].length-1;
		System.out.println("ret="+ret);
		try {
			// Only the name list is saved; a failure is printed and the new entry stays in memory.
			FileStore.savePlaylistEntry(type, names[type-TYPE_APL]);
		}
		catch (Exception e) {
			System.out.println("creation ex "+e);
		}
		return ret;
	}
	public static void removePlaylist(int num, int type)
	{

		try {
			// The stored file is deleted first; a playlist never saved has none. If anything else
			// throws, the in-memory lists stay unchanged.
			try {
				FileStore.deletePlaylist(type, names[type-TYPE_APL][num]);
			} catch (RecordStoreNotFoundException e) {}
				String[][] oldvar = variants[type-TYPE_APL];
				String[] oldl = names[type-TYPE_APL];
				// Entries keep their order, so every playlist index above num moves down by one
				// after this.
				variants[type-TYPE_APL] = new String[oldvar.length-1][0];
				names[type-TYPE_APL] = new String[oldl.length-1];
				int ct = 0;
				for (int i=0; i<oldvar.length; i++)
				{
					if(i != num ) {
						variants[type-TYPE_APL][ct] = oldvar[i];
						names[type-TYPE_APL][ct] = oldl[i];
						ct++;
					}
				}
				try {
				FileStore.savePlaylistEntry(type, names[type-TYPE_APL]);
				}
				catch (Exception e) {}
			}
		catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * The history holds two thirds of the file count, counted in whole thirds: 7 files give
	 * (7/3)*2 = 4 slots, 3 give 2, and 2 or fewer give none. Every slot starts at -1.
	 */
	private static void rebuildOrder()
	{
		if (currentFiles.length > 2) {
		playOrder = new int[(currentFiles.length/3)*2];
		}
		else playOrder = new int[0];
		for (int i=0; i<playOrder.length; i++) {
			playOrder[i] = -1;
		}
	}

	/**
	 * A null list and an empty list both count as not loaded; an index out of range throws
	 * instead.
	 */
	public static boolean hasVariants(int num, int type)
	{
		if (variants[type-TYPE_APL][num] != null) {
			if (variants[type-TYPE_APL][num].length > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The extension decides the format, without regard to case; each branch imports the file as a
	 * new playlist named after the path without its extension, but only if it has at least 3
	 * entries.
	 */
	public static void loadPlaylistFile(String filename) throws Exception {
		if(filename.toLowerCase().endsWith(".m3u")) {
			byte[] content = new byte[0];
			String[] strr = new String[0];
			String[] strpl = new String[0];
			try{
				content = FileStore.readFileBytes(filename);
				System.out.println("FR ENDE");
				System.out.println("FA BEGIN");
				int lns = 1;
				int iln = 0;
				for (int i=0; i<content.length; i++)
				{
					// Lines are counted by CR bytes (13), or by LF bytes in a file with no CR.
					if(13 ==  (content[i])) {
						System.out.println(i+" "+content[i]);
						lns++;
					}
				}
				int br = 13, skip = 2;
				if (lns == 1) {
					br = 10;
					skip = 1;
					for (int i=0; i<content.length; i++) if (content[i] == 10) lns++;
				}
				System.out.println("lns = "+lns);
				String astr = new String(content);
				content = null;
				// A file with no separator keeps strr empty, so nothing is imported.
				if (lns > 1) {
					strr = new String[lns];
					strpl = new String[lns];
					int lap = 0;
					int lac = 0;
					for (int i=0; i<astr.getBytes().length; i++)
					{
						if(astr.getBytes()[i] == br) {
							// Every line after the first skips two characters past the previous
							// CR, which assumes a CR LF pair, or one past a lone LF.
							if (iln > 0) strr[iln] = astr.substring(lap+skip,i);
							else strr[iln] = astr.substring(lap,i);
							System.out.println("iln = "+iln+" strr[iln]="+strr[iln]);
							iln++;
							lap = i;
						}
					}
					// The text after the last separator is the final line.
					strr[lns-1] = astr.substring(lap+skip,astr.length());
					System.out.println("iln = "+(lns-1)+" strr[iln]="+strr[lns-1]);
				}
				int acl = 0;
				// Backslashes become slashes. A line is kept when it has no '#' or its first '#'
				// comes after position 7, and it is then cut there: "0:/Music/x.mp3#1" has '#' at
				// 14 and keeps "0:/Music/x.mp3", while "#EXTINF" lines are dropped.
				for (int i=0;i<strr.length; i++) {
					strr[i] = strr[i].replace('\\', '/');
					 if ((strr[i].indexOf("#") < 0) || (strr[i].indexOf("#") > 7)) {
						if (strr[i].length() > 0) {
						 if (strr[i].indexOf("#") > 7) {
							 strpl[acl] = strr[i].substring(0,strr[i].indexOf("#"));
						 }
						 else strpl[acl] = strr[i];
						 System.out.println("acl = "+(acl)+" strr[acl]="+strpl[acl]);
						 acl++;
						}
					 
				 }
				}
				System.out.println(acl);
				// Shrinks the result to exactly the acl kept entries.
				strr = new String[acl];
				for (int i=0;i<strr.length; i++) {
					strr[i] = strpl[i];
					System.out.println(i+" "+strr[i]);
				}
			}	catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				System.out.println("FA DONE");
				// This runs in finally, so it uses whatever strr held when parsing stopped.
				if (strr.length >= 3) {
					int apln = PlaylistManager.addPlaylist(filename.substring(0,filename.lastIndexOf('.')), PlaylistManager.TYPE_APL);
					// Fills the slot that addPlaylist just appended, then stores its file list.
					variants[0][apln] = strr;
					writeEntry(apln, TYPE_APL);
				}
			}
		}
		else if(filename.toLowerCase().endsWith(".apl")) {
			String[] strr = null;
			try {
			strr = FileStore.readStringArrayFile(filename);
			}
			catch (Exception e) {
				System.out.println("apl loading" );
				e.printStackTrace();
			}
			finally {
				if (strr != null && strr.length >=3) {
				int apln = PlaylistManager.addPlaylist(filename.substring(0,filename.lastIndexOf('.')), PlaylistManager.TYPE_APL);
				variants[0][apln] = strr;
				writeEntry(apln, TYPE_APL);
				}
			}
		}
		else if(filename.toLowerCase().endsWith(".vpl")) {
			String[] strr = null;
			try{
			strr = FileStore.readStringArrayFile(filename);
			}
			catch (Exception e) {
				System.out.println("apl loading" );
				e.printStackTrace();
			}
			finally {
				if (strr != null && strr.length >=3) {
				int apln = PlaylistManager.addPlaylist(filename.substring(1,filename.lastIndexOf('.')), PlaylistManager.TYPE_VPL);
				variants[1][apln] = strr; 
				writeEntry(apln, TYPE_VPL);
				}
			}
		}

	}
	public static void savePlaylist(int num , int type, String dummy)
	{
		String ext = "._pl";
		// Slot 0 gets ".apl" and any other type ".vpl"; the file goes to a fixed playlists folder
		// under the playlist's name.
		if (type-TYPE_APL == 0) ext = ".apl";
		else ext = ".vpl";
		try {
		FileStore.writeStringArrayFile("0:/Misc/MME/Playlists/"+names[type-TYPE_APL][num]+ext,variants[type-TYPE_APL][num]);
		}
		catch (IOException e) {
			System.out.println("pll save "+e);
		}
	}
	public static void ensureLoaded(int pllnum, int type) throws Exception {
		if (hasVariants(pllnum, type) == false) {
			try {
				System.out.println("type = "+type+"| num = "+(pllnum+1));
				// Any failure, including a bad index, is replaced by a new Exception with only the
				// message "PLL Loading error", so the cause is not passed on.
				variants[type-TYPE_APL][pllnum] = FileStore.loadPlaylist(type, names[type-TYPE_APL][pllnum]);
			}
				catch (Exception e) {
					throw new Exception("PLL Loading error");
				}
			}
	}
	public static void writeEntry(int plnum, int type)
	{
		try {
			// Save failures are ignored, leaving memory and storage possibly different.
			FileStore.savePlaylist(type, names[type-TYPE_APL][plnum] ,variants[type-TYPE_APL][plnum]);
		}
			catch (Exception e) {}
	}
	public static void addFile(String filename, int plnum, int type)
	{
		System.out.println("file = "+filename);
		// A null list becomes a one-element array; otherwise the list is copied into an array one
		// longer and the name is appended, and nothing is saved here.
		if (variants[type-TYPE_APL][plnum] == null) {
			System.out.println("null variant");
			variants[type-TYPE_APL][plnum] = new String[1];
			variants[type-TYPE_APL][plnum][0] = filename;
			System.out.println("files[0] = "+variants[type-TYPE_APL][plnum][0]);
		}
		else {
			System.out.println("not null variant");
			String[] oldfile =variants[type-TYPE_APL][plnum];
			variants[type-TYPE_APL][plnum] = new String[oldfile.length+1];
			for (int i=0; i<oldfile.length; i++)
				variants[type-TYPE_APL][plnum][i] = oldfile[i];

			variants[type-TYPE_APL][plnum][variants[type-TYPE_APL][plnum].length-1]= filename;

			for (int i=0; i<variants[type-TYPE_APL][plnum].length; i++)
				System.out.println("files "+i+" = "+variants[type-TYPE_APL][plnum][i]);
		}

		// The history is reset even though currentFiles itself is not replaced.
		rebuildOrder();
	}
	public static void addFiles(String[] filenames, int plnum, int type)
	{
		// The old files come first and the new names after them, in the given order.
		if (variants[type-TYPE_APL][plnum] == null) {
			int alc = filenames.length;
			variants[type-TYPE_APL][plnum] = new String[alc];
			int acl = 0;
			for (int i=0; i<filenames.length; i++) {
				variants[type-TYPE_APL][plnum][acl] = filenames[i];
				acl++;
			}
		}
		else {
			int acl = 0;
			int alc = filenames.length+variants[type-TYPE_APL][plnum].length;
			String[] oldfile =variants[type-TYPE_APL][plnum];

			variants[type-TYPE_APL][plnum] = new String[alc];

			for (int i=0; i<oldfile.length; i++) {
				variants[type-TYPE_APL][plnum][acl] = oldfile[i];
				acl++;
			}

			for (int i=0; i<filenames.length; i++) {
				variants[type-TYPE_APL][plnum][acl] = filenames[i];
				acl++;
			}
		}
		rebuildOrder();
	}

	/**
	 * Copies every entry except filenum into an array one shorter and then saves the list, even
	 * when it was null.
	 */
	public static void removeFile(int filenum, int plnum, int type) {
		if (variants[type-TYPE_APL][plnum] != null) {
			String[] oldfile =variants[type-TYPE_APL][plnum];
			variants[type-TYPE_APL][plnum] = new String[oldfile.length-1];
			int acl = 0;
			for (int i=0; i<oldfile.length; i++) {
				if (i != filenum) {
					variants[type-TYPE_APL][plnum][acl] = oldfile[i];
					acl++;
				}
			}
		}
		writeEntry(plnum, type);
	}

	public static void swapFiles(int fnum1, int fnum2, int plnum, int type)
	{
		// Swaps in place, with no save; if this list is the one being played, its order changes
		// too.
		String fl = variants[type-TYPE_APL][plnum][fnum2];
		variants[type-TYPE_APL][plnum][fnum2]= variants[type-TYPE_APL][plnum][fnum1];
		variants[type-TYPE_APL][plnum][fnum1]= fl;
	}


	/**
	 * This shifts the history one step left and puts the newest index in the last slot. A list of
	 * fewer than 3 files has no history to keep.
	 */
	public static void updateOrder(int index)
	{
		for (int i=0; i< playOrder.length-1; i++) {
			playOrder[i] = playOrder[i+1];
		}
		if (playOrder.length > 0) playOrder[playOrder.length-1] = index;

	}
	public static String nextFile(boolean shuffle)
	{
		// Sequential mode moves to the next index and wraps to 0 after the last, so -1 also leads
		// to 0.
		int i = currentIndex;
		int arrlen = currentFiles.length;
		if (shuffle) {
			boolean cont = true;
			Random rndm = new Random ();
			while (cont) {
				// With an empty list i ends at 0 and the loop stops; reading currentFiles[0] then
				// fails below, giving an empty string and a -1 in the history.
				if(arrlen <= 0) {
					i = (int)2;
				}
				else i = (int)rndm.nextInt(arrlen+4);
				System.out.println("i="+i);
				i = i-2;
				// a pick outside the list is drawn again, with or without a history
				cont = arrlen > 0 && (i < 0 || i >= arrlen);
				System.out.println(" i="+i);
				// retry while the pick is out of range or among the recently played
				for(int z=1; z<playOrder.length;z++) {
					if (i == playOrder[z] || i < 0|| i >= arrlen) {
						System.out.println("yes");
						cont = true;
						break;
					}
				}
				System.out.println("  i="+i);
			}
		}
		else {
			if (i<arrlen-1)
				i = i+1;
			else i=0;
		}
		currentIndex = i;
		String ret = "";
		try {
		ret = currentFiles[i];
		updateOrder(currentIndex);
		}
		catch (Exception e) {
			ret = "";
			updateOrder(-1);
		}
		return ret;
	}
	/**
	 * This rotates the history right, so the newest entry moves to slot 0. The entry before it
	 * becomes the last one and is what the next call returns. With no earlier file kept, the
	 * current one is given again.
	 */
	public static String recallFile()
	{
		if (playOrder.length == 0 || playOrder[playOrder.length-1] < 0) return getCurrentFile();
		// Example: history [1,2,4] returns file 4, becomes [4,1,2] and sets currentIndex to 4; the
		// next call returns file 2.
		String ret = currentFiles[playOrder[playOrder.length-1]];
		int rt = playOrder[playOrder.length-1];
		for (int i=playOrder.length-1; i>0; i--) {
			playOrder[i] = playOrder[i-1];
		}
		playOrder[0] = rt;
		currentIndex = rt;
		return ret;
	}
}
