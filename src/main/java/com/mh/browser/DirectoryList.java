/*
 * Shows the entries of one directory as an implicit list and acts on the chosen row: it opens
 * subfolders, plays audio or video, loads playlists, opens text in the reader or, in playlist
 * mode, adds files to the playlist being built. Row 0 is the ".." entry, so row i stands for
 * files[i-1]. The action is chosen by which icon object a row carries, so it depends on the icon
 * fields being the same instances buildList appended. The one-argument constructor sets browse
 * mode; the four-argument one sets playlist mode and stores the playlist target in static fields
 * that are passed on to later screens.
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
 * Lists the files of one directory, for playing them or adding them to a playlist.
 */
class DirectoryList extends List implements CommandListener {

	/**
	 * Loaded by buildList; commandAction compares row images against these by reference to decide
	 * what kind of entry a row is.
	 */
	public Image audioIcon;
	public Image videoIcon;
	public Image playlistIcon;
	public Image bookmarkIcon;
	public Image textIcon;
	public Image folderIcon;

	String path;
	String[] files;

	/**
	 * Static, so the playlist target outlives this screen; the browse-mode constructor leaves
	 * whatever values were stored last.
	 */
	private static int src=0, dir, dirIndex;
	/**
	 * True when only browsing; false when the chosen files go into a playlist.
	 */
	boolean dirMode=false;

	public DirectoryList(String path) {
		super(Strings.files, List.IMPLICIT);
		try {
			this.path=path;
			dirMode=true;
			buildList();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public DirectoryList(final String path, int index, int directory, int mode) {
		super(Strings.files, List.IMPLICIT);
		try {
			this.path=path;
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

		// Row 0 goes up a level; each action check in commandAction requires an index above 0, so
		// this row falls to the final branch.
		append("..", folderIcon);

		// A missing image is only printed; the field stays null and rows of that kind then carry
		// no icon.
		try {
			audioIcon=Image.createImage("/com/mh/mme/aud.png");
			videoIcon=Image.createImage("/com/mh/mme/vid.png");
			playlistIcon=Image.createImage("/com/mh/mme/pll.png");
			bookmarkIcon=Image.createImage("/com/mh/mme/bmk.png");
			textIcon=Image.createImage("/com/mh/mme/txt.png");
			folderIcon=Image.createImage("/com/mh/mme/dir.png");
		} catch(Exception e) {
			System.out.println(e);
		}

		Image im=null;
		// Each entry is kept unchanged in files because it is passed back as a path to FileStore
		// and to new screens, while the list shows a shortened name.
		files=FileStore.listFilesFiltered(path, false, FileStore.FILTER_MEDIA);

		System.out.println("l="+files.length);
		if (files.length>0) {
			for (int i=0;i<files.length;i++) {
				im=null;
				if (FileStore.isDirectory(files[i])) {
					// A directory name is cut after the last '/' before the trailing one:
					// "0:/Misc/Text/" searches "0:/Misc/Tex", finds '/' at index 7 and shows
					// "Text/".
					append(" "+files[i].substring( files[i].substring(0,files[i].length()-2).lastIndexOf('/')+1,files[i].length()), folderIcon);
				} else {
					// The icon comes from the lower-cased extension; a file matching none of these
					// keeps a null icon.
					if (files[i].toLowerCase().endsWith(".3gp")||files[i].toLowerCase().endsWith(".mp4"))
						im=videoIcon;
					if (files[i].toLowerCase().endsWith(".amr")
							||files[i].toLowerCase().endsWith(".wav")
							||files[i].toLowerCase().endsWith(".srt")
							||files[i].toLowerCase().endsWith(".imy")
							||files[i].toLowerCase().endsWith(".mid")
							||files[i].toLowerCase().endsWith(".midi")
							||files[i].toLowerCase().endsWith(".bas")
							||files[i].toLowerCase().endsWith(".mfi")
							)
						im=audioIcon;
					if (files[i].toLowerCase().endsWith(".txt")
							||files[i].toLowerCase().endsWith(".jad"))
						im=textIcon;
					if (files[i].toLowerCase().endsWith(".apl")
							||files[i].toLowerCase().endsWith(".vpl")
							||files[i].toLowerCase().endsWith(".m3u"))
						im=playlistIcon;
					if (files[i].toLowerCase().endsWith(".bmk"))
						im=bookmarkIcon;

					// Shows the text between the last '/' and the last '.', so "0:/Music/song.amr"
					// is shown as "song".
					append(" "+files[i].substring( files[i].lastIndexOf('/')+1,files[i].lastIndexOf('.')),im);

				}
			}
		}

		setCommandListener(this);
		// Playlist mode gets four commands that commandAction tells apart by command type; browse
		// mode only gets a back command of type EXIT.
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
		// EXIT is the save command in playlist mode: a playlist below 3 from getVariantCount is
		// refused with an alert and the screen stays, otherwise it is written and the playlist
		// screen opens.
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
		} else if (cmd.getCommandType()==Command.HELP) {
			System.out.println("addrecr");
			if (!dirMode) {
				if (getImage(getSelectedIndex())==folderIcon&&getSelectedIndex()>0) {                                                                                    
					mme.playlistManager.addFiles(FileStore.listFilesFiltered(files[getSelectedIndex()-1], true, dirIndex), src, dir);
				} else if (getSelectedIndex()>0) {
					mme.playlistManager.addFile(files[getSelectedIndex()-1], src, dir);
				}
			}
		} else if (cmd.getCommandType()==Command.BACK) {
			// Backing out of a playlist below 3 from getVariantCount removes it and returns to the
			// menu; otherwise it is written just as on save.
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
		} else if (cmd.getCommandType()==Command.ITEM) {
			System.out.println("add");
			if (!dirMode) {
				if (getImage(getSelectedIndex())==folderIcon&&getSelectedIndex()>0) {                                                                                    
					System.out.println("TP1 = "+dirIndex);
					mme.playlistManager.addFiles(FileStore.listFilesFiltered(files[getSelectedIndex()-1], false, dirIndex), src, dir);
				} else if (getSelectedIndex()>0) {
					mme.playlistManager.addFile(files[getSelectedIndex()-1], src, dir);
				}
			}
		} else {
			System.out.println("else");
			// A folder row opens a child list in the same mode, carrying the static playlist
			// target along.
			if (getImage(getSelectedIndex())==folderIcon&&getSelectedIndex()>0) {
				System.out.println("dir");
				if (!dirMode)
					mme.show(new DirectoryList(files[getSelectedIndex()-1], src, dir, dirIndex));
				else
					mme.show(new DirectoryList(files[getSelectedIndex()-1]));    
			} else if (getImage(getSelectedIndex())==audioIcon&&getSelectedIndex()>0) {
				// A failed selection is ignored and playback still starts at index 0 of what the
				// playlist manager holds.
				try {
					mme.playlistManager.selectSingleFile(files[getSelectedIndex()-1], 0);
				} catch(Exception e) {
				}
				mme.playlistManager.setCurrentIndex(0);
				System.out.println("play");
				mme.setPlaying(true);
				mme.openFile(mme.playlistManager.getCurrentFile());
				mme.show(mme.infoCanvas);                                              
			} else if (getImage(getSelectedIndex())==videoIcon&&getSelectedIndex()>0) {
				// Video switches to full screen and sets the region on the info canvas before the
				// file is opened, while audio opens the file first.
				mme.setPlaying(true);
				mme.setFullScreen(true);
				mme.showRegion(0,0, 132,144, true, mme.infoCanvas);
				try {
					mme.playlistManager.selectSingleFile(files[getSelectedIndex()-1], 0);
				} catch(Exception e) {}
				mme.playlistManager.setCurrentIndex(0);
				System.out.println("play");
				mme.openFile(mme.playlistManager.getCurrentFile());

				mme.show(mme.infoCanvas);                                                
			} else if (getImage(getSelectedIndex())==playlistIcon&&getSelectedIndex()>0) {
				System.out.println("play");
				try {
					// Only loads the playlist file; no screen change follows and errors are
					// ignored.
					mme.playlistManager.loadPlaylistFile(files[getSelectedIndex()-1]);
				} catch(Exception e) {}
			} else if (getImage(getSelectedIndex())==textIcon&&getSelectedIndex()>0) {
				// The old reader saves its position before Config.lastPath changes, so that
				// position belongs to the previous file; the new reader is created only after
				// lastPath is set.
				if (mme.readerCanvas!=null) {
					mme.readerCanvas.savePosition();
					Config.lastPath=files[getSelectedIndex()-1];
					mme.readerCanvas=new ReaderCanvas();
				} else {
					Config.lastPath=files[getSelectedIndex()-1];
					mme.readerCanvas=new ReaderCanvas();
				}

				try {
					mme.readerCanvas.loadPosition();
				} catch(Exception e) {
					System.out.println("can't open bookmark");
				}

				try {
					// The same 20480-byte window at blockIndex*10240 that the reader pages through.
					mme.readerCanvas.loadBlock(Config.lastPath, Config.blockIndex*10240, 20480);
				} catch(Exception e) {
					System.out.println("can't open file");}

				// The row starts follow the line width of the current mode, normal or rotated.
				int len=0;
				if (!Config.rotated)
					len=mme.readerCanvas.columnX.length;
				else
					len=mme.readerCanvas.rotatedRowY.length;

				mme.readerCanvas.updateRowStarts(len);

				mme.show(mme.readerCanvas);
			} else {

				// Row 0 and any row with an unrecognised icon go up a level.
				if (!getString(getSelectedIndex()).equals("cannot open dir")) {
					System.out.println("up "+path);
					// ud drops the last path element: "0:/Misc/Text/" gives "0:/Misc/", and
					// "0:/Misc/" gives "0:/".
					String ud=path.substring(0, path.lastIndexOf('/',path.length()-2))+"/";
					System.out.println("ud = "+ud);
					// A parent of 3 characters or fewer, such as "0:/", is a root, so the root
					// list is shown instead of another directory.
					if (ud.length()<=3) {
						if (!dirMode)
							mme.show(new FileList(src, dir, dirIndex));
						else
							mme.show(new FileList());
					} else {
						if (!dirMode)
							mme.show(new DirectoryList(ud, src, dir, dirIndex));
						else
							mme.show(new DirectoryList(ud));                         
					}
				}
			}
		}
	}

}
