/*
 * Shows the root entries from FileStore as an implicit list, each with the folder icon, and opens
 * a DirectoryList for the chosen one. Like DirectoryList it has a browse mode from the no-argument
 * constructor and a playlist mode whose commands add folders or files to the playlist named by the
 * static src and dir fields and then save or drop it. There is no ".." row here, so row i stands
 * for strings[i] directly.
 */
package com.mh.browser;

import com.zalneren.FileStore;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Lists the root entries, for browsing them or for adding files to a playlist.
 */
class FileList extends List implements CommandListener {

	public Image dirIcon;

	/**
	 * Replaced by the array from listRootEntries in buildList; the initial size of 8 is not kept.
	 */
	String[] strings=new String[8];

	/**
	 * Static and shared across FileList instances, so the browse-mode constructor leaves the last
	 * playlist target in place.
	 */
	private static int src=0, dir, dirIndex;
	private static int[] ch=new int[100];
	boolean dirMode=false;

	public FileList() {
		super("Файлы", List.IMPLICIT);
		try {
			dirMode=true;
			buildList();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public FileList(int index, int directory, int mode) {
		super(Strings.files, List.IMPLICIT);
		try {
			dirMode=false;
			dir=directory;
			dirIndex=mode;
			src=index;
			buildList();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void buildList() throws Exception {
		strings=FileStore.listRootEntries();

		// If this image fails to load, buildList stops here and the constructor only prints the
		// exception, so the list gets no rows and no commands.
		dirIcon=Image.createImage("/com/mh/mme/dir.png");
		for (int i=0;i<strings.length;i++) {
			append(strings[i],dirIcon);
		}
		setCommandListener(this);

		if (!dirMode) {
			addCommand(new Command(Strings.addRecord, Command.HELP, 2));
			addCommand(new Command(Strings.add, Command.ITEM, 3));
			addCommand(new Command(Strings.save, Command.EXIT, 4));
			addCommand(new Command(Strings.back, Command.BACK, 5));
		} else {
			addCommand(new Command(Strings.back, Command.EXIT, 4));
		}
	}

	public void commandAction(Command cmd, Displayable d) {
		// Saving needs at least 3 from getVariantCount, the same rule as in DirectoryList; below
		// that an alert is shown and nothing is written.
		if (cmd.getCommandType()==Command.EXIT) {
			System.out.println("exit");
			if (!dirMode) {
				if (mme.playlistManager.getVariantCount(src, dir)<3) {
					String error=Strings.error;
					Alert alrt=new Alert(error, Strings.playlistMinSizeMsg, null, AlertType.ALARM);
					mme.show(alrt);
				} else {
					mme.playlistManager.writeEntry(src, dir);
					mme.show(new ItemListScreen(dir, dirIndex, 0));
				}
			} else {
				mme.show(new MenuScreen(0));
			}
		} else if (cmd.getCommandType()==Command.BACK) {
			// Backing out below that count removes the playlist; otherwise it is written before
			// returning.
			if (!dirMode) {
				if (mme.playlistManager.getVariantCount(src, dir)<3) {
					mme.playlistManager.removePlaylist(src, dir);
					mme.show(new MenuScreen(0));
				} else {
					mme.playlistManager.writeEntry(src, dir);
					mme.show(new ItemListScreen(dir, dirIndex, 0));
				}
			} else {
				mme.show(new MenuScreen(0));
			}
		} else if (cmd.getCommandType()==Command.HELP) {
			// HELP and ITEM differ only in the second argument to listFilesFiltered, true here and
			// false below.
			if (!dirMode) {
				if (getImage(getSelectedIndex())==dirIcon&&getSelectedIndex()>0) {                											
					mme.playlistManager.addFiles(FileStore.listFilesFiltered(strings[getSelectedIndex()], true, dirIndex), src, dir);
				} else if (getSelectedIndex()>0) {
					mme.playlistManager.addFile(strings[getSelectedIndex()], src, dir);
				}
			}
		} else if (cmd.getCommandType()==Command.ITEM) {
			if (!dirMode) {
				if (getImage(getSelectedIndex())==dirIcon&&getSelectedIndex()>0) {                											
					mme.playlistManager.addFiles(FileStore.listFilesFiltered(strings[getSelectedIndex()], false, dirIndex), src, dir);
				} else if (getSelectedIndex()>0) {
					mme.playlistManager.addFile(strings[getSelectedIndex()], src, dir);
				}
			}
		} else {

			// Every row carries dirIcon, so choosing a row opens that root in a DirectoryList of
			// the same mode.
			if (getImage(getSelectedIndex())==dirIcon) {                                        
				if (!dirMode)
					mme.show(new DirectoryList(strings[getSelectedIndex()], src, dir, dirIndex));
				else
					mme.show(new DirectoryList(strings[getSelectedIndex()]));    
			} else {
				mme.openFile(strings[getSelectedIndex()]);

			}     
		}
	}

}
