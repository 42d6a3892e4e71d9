/*
 * Lists the playlists of one type from PlaylistManager, with a "new" entry first, and dispatches
 * its commands. type, filter and mode are static, so each new screen overwrites the values that
 * any older instance reads. Back goes to the screen chosen by mode. Delete removes a playlist,
 * clearing the saved start-up choice if it pointed there, then rebuilds the list. Choosing an
 * entry opens a NameForm for a new playlist or a FileListScreen for an existing one.
 */
package com.mh.browser;

import com.zalneren.PlaylistManager;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

class ItemListScreen extends List implements CommandListener {
    /**
     * Shared by all instances, so the most recently constructed screen's values apply to every
     * ItemListScreen.
     */
    private static int type = 0;
    private static int filter = 0;
    private static int mode = 0;

    public ItemListScreen(int type, int filter, int mode) {
        super(Strings.playlists, Choice.IMPLICIT);

        try {
            this.mode = mode;
            this.type = type;
            this.filter = filter;
            this.loadItems(type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void loadItems(int type) throws Exception {

        this.setCommandListener(this);
        // Entry 0 is "new", so playlist i appears at list index i + 1; commandAction subtracts 1
        // to get the index back.
        this.append("<" + Strings.newLabel + ">", (Image) null);
        String[] names = PlaylistManager.getNames(type);
        System.out.println("appending");
        try {
            for (int i = 0; i < names.length; ++i) {

                this.append(names[i], (Image) null);

            }
        } catch (Exception e) {
            this.append("null", (Image) null);
        }

        this.addCommand(new Command(Strings.back, Command.BACK, 0));
        this.addCommand(new Command(Strings.delete, Command.STOP, 4));

    }


    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            // mode tells which screen opened this list
            switch (mode) {
                // A mode outside 0 to 3 matches no case, so Back then does nothing.
                case 0:
                    mme.show(new MainMenu());
                    break;
                case 1:
                    mme.show(mme.playerCanvas);
                    break;
                case 2:
                    mme.refreshFileScreen();
                    mme.show(mme.infoCanvas);
                    break;
                case 3:
                    mme.show(mme.readerCanvas);
                    break;

            }

        } else if (c.getCommandType() == Command.STOP) {
            if (this.getSelectedIndex() > 0) {
                System.out.println("del");
                // When the deleted playlist matches the pair kept in Config.playlistIndex and
                // Config.startScreen, both are reset to 0.
                if ((Config.playlistIndex == this.getSelectedIndex() - 1) && (Config.startScreen == this.type)) {
                    Config.startScreen = 0;
                    Config.playlistIndex = 0;
                }
                PlaylistManager.removePlaylist(this.getSelectedIndex() - 1, this.type);
                // The rebuilt screen gets mode 0, so its Back always leads to MainMenu, whatever
                // mode this screen had.
                mme.show(new ItemListScreen(this.type, this.filter, 0));
            }
        } else {
            switch (this.getSelectedIndex()) {
                case 0:
                    mme.show(new NameForm(type, filter));
                    break;
                default:
                    // Example: list index 3 is playlist 2.
                    int playlist = this.getSelectedIndex() - 1;
                    try {
                        // A loading failure is ignored, and the FileListScreen opens anyway.
                        PlaylistManager.ensureLoaded(playlist, type);
                    } catch (Exception e) {
                    }
                    mme.show(new FileListScreen(playlist, type, filter, 0));
            }
        }
    }
}
