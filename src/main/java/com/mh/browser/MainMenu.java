/*
 * Offers the music and video kinds of playlist and opens an ItemListScreen with the matching
 * PlaylistManager type and FileStore filter; back returns to the main MenuScreen.
 */
package com.mh.browser;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu for choosing which kind of playlists to open.
 */
class MainMenu extends List implements CommandListener {

	public MainMenu() {
		super(Strings.playlists, List.IMPLICIT);
		try {
			buildMenu();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void buildMenu() throws Exception {
		setCommandListener(this);
		append(Strings.music, null);
		append(Strings.video, null);
		addCommand(new Command(Strings.back, Command.BACK, 0));
	}

	public void commandAction(Command cmd, Displayable d) {
		// Any command other than back, including the implicit select, acts on the highlighted row.
		if (cmd.getCommandType()==Command.BACK) {
			mme.show(new MenuScreen(0));
		} else {
			// Row order follows the appends in buildMenu: 0 is music and 1 is video.
			switch(getSelectedIndex()) {
			case 0:
				mme.show(new ItemListScreen(PlaylistManager.TYPE_APL, FileStore.FILTER_AUDIO, 0));		
				break;
			case 1:
				mme.show(new ItemListScreen(PlaylistManager.TYPE_VPL, FileStore.FILTER_VIDEO, 0));				
				break;
			case 2:
				mme.show(new ItemListScreen(PlaylistManager.TYPE_TEXT, FileStore.FILTER_TEXT, 0));	
				break;
			}
		}
	}

}
