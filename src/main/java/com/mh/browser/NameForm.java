/*
 * Asks for a playlist name and, on OK, creates the playlist and opens the root FileList in
 * playlist mode so files can be added to it; cancel returns to the playlist screen.
 */
package com.mh.browser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class NameForm extends Form implements CommandListener {

	TextField nameField;		
	private int sourceIndex;
	private int sourceId;

	public NameForm(int index, int id) {
		super(Strings.createPlaylist);
		try {
			sourceIndex = index;
			sourceId = id;
			buildForm();
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}

	private void buildForm() throws Exception {
		// The name defaults to "new_list" and is capped at 50 characters.
		nameField = new TextField(Strings.playlistNamePrompt, "new_list", 50, TextField.ANY);
		append(nameField);
		setCommandListener(this);
		addCommand(new Command(Strings.okText, Command.OK, 1));
		addCommand(new Command(Strings.cancel, Command.CANCEL, 0));
	}

	public void commandAction(Command cmd, Displayable d) {
		if (cmd.getCommandType()==Command.OK) {
			// The new playlist's id becomes FileList's index, sourceIndex its directory and
			// sourceId its mode, the values later used for adding, saving and removing.
			int id = mme.playlistManager.addPlaylist(nameField.getString(), sourceIndex);
			mme.show(new FileList(id, sourceIndex, sourceId));
		}
		if (cmd.getCommandType()==Command.CANCEL) {
			mme.show(new ItemListScreen(sourceIndex, sourceId, 0));
		}
	}

}
