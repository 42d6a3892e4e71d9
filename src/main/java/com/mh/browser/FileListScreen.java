/*
 * Shows the entries of one playlist, chosen by index and type, as an implicit list, and starts
 * playback or edits the playlist from it. The file names are read from the shared playlist manager
 * once, at construction, so each delete rebuilds the screen as a new instance rather than updating
 * rows. Loading writes the chosen playlist, type and row into the shared config, selects the
 * playlist in the manager, drops any existing player and then hands the current file to the player
 * or info view. The kind value picks where Back goes.
 */
package com.mh.browser;

import com.zalneren.PlaylistManager;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Lists the files of one playlist, given by its index and type, and lets the user load,
 * delete or add entries.
 */
class FileListScreen extends List implements  CommandListener
{
    private int playlist;
    private int type;
    private int filter;
    /**
     * Full paths as returned by getVariants; row i of the list shows files[i], so a selected index
     * is also an index into this array and into the manager's playlist.
     */
    private String[] files;
    int kind = 0;
    public Image audioIcon, videoIcon, playlistIcon, bookmarkIcon, textIcon, txtIcon;


    public FileListScreen(int playlist, int type, int filter, int kind )
    {
        super(Strings.playlist,Choice.IMPLICIT);
        try {
            this.kind = kind;
            this.playlist = playlist;
            this.type     = type;
            this.filter   = filter;
            buildList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Icons are loaded on each build; if an image fails to load, that icon and the ones after it
     * stay null, and rows are shown without an icon rather than the build failing.
     */
    private void buildList() throws Exception
    {
        try {
            files = mme.playlistManager.getVariants(playlist, type);
            try {
                audioIcon =    Image.createImage("/com/mh/mme/aud.png");
                videoIcon =    Image.createImage("/com/mh/mme/vid.png");
                playlistIcon = Image.createImage("/com/mh/mme/pll.png");
                bookmarkIcon = Image.createImage("/com/mh/mme/bmk.png");
                txtIcon =      Image.createImage("/com/mh/mme/txt.png");

            } catch (Exception ex) {}

            if ( files.length > 0 ) {
                for ( int i = 0; i < files.length; i++)
                {
                    Image icon = null;
                    // The icon follows the extension compared in lower case, so "CLIP.MP4" gets
                    // the video icon; an extension not named here keeps a null icon.
                    if ( files[i].toLowerCase().endsWith(".3gp") ||
                    files[i].toLowerCase().endsWith(".mp4") ) {
                        icon = videoIcon;
                    }
                    if ( files[i].toLowerCase().endsWith(".amr") ||
                         files[i].toLowerCase().endsWith(".wav") ||
                         files[i].toLowerCase().endsWith(".mp3") ||
                         files[i].toLowerCase().endsWith(".imy") ||
                         files[i].toLowerCase().endsWith(".mid") ||
                         files[i].toLowerCase().endsWith(".midi") ||
                         files[i].toLowerCase().endsWith(".bas") ||
                         files[i].toLowerCase().endsWith(".mfi") ||
                         files[i].toLowerCase().endsWith(".mmf") ) {
                        icon = audioIcon;
                    }
                    if ( files[i].toLowerCase().endsWith(".txt") ||
                    files[i].toLowerCase().endsWith(".jad")) {
                        icon = txtIcon;
                    }
                    // Shows only the name between the last '/' and the last '.', with a leading
                    // space: "/music/song.mp3" becomes " song". A name with no '.' makes the end
                    // index -1, the substring throws, and the outer catch adds "cannot list" after
                    // the rows built so far.
                    this.append( " "+ files[i].substring( files[i].lastIndexOf('/')+1, files[i].lastIndexOf('.') ), icon );
                }
            }
        } catch (Exception e) {
            append("cannot list", null);
        }
        // The commands are added after the try, so they exist even when listing failed. Add uses
        // the HELP type and Delete the STOP type because commandAction dispatches on the type
        // alone.
        setCommandListener(this);
        addCommand(new Command(Strings.load,Command.SCREEN,0));
        addCommand(new Command(Strings.delete,Command.STOP,2));
        addCommand(new Command(Strings.add,Command.HELP,3));
        addCommand(new Command(Strings.back, Command.BACK,1));
    }
    
    public void commandAction(Command command, Displayable displayable)
    {
        if ( command.getCommandType() == Command.HELP ) {
            mme.show( new FileList(playlist, type, filter ) );
        } else if ( command.getCommandType() == Command.BACK ) {
            // Kind records which screen opened this list, so Back can return there; kind 2
            // releases the player before going back to the info view.
            switch ( kind ) {
                case 0: {
                    mme.show( new ItemListScreen( type, filter,0  ) );
                    break;
                }
                case 1: {
                    mme.show( mme.playerCanvas );
                    break;
                }
                case 2: {
                    mme.releasePlayer();
                    mme.show( mme.infoCanvas );
                    break;
                }
                case 3: {
                    mme.show( mme.readerCanvas );
                    break;
                }
                default:
                    break;
            }
        } else if ( command.getCommandType() == Command.CANCEL ) {

        } else if ( command.getCommandType() == Command.SCREEN )
        {
            // Type 6601 plays in the audio player, while 6602 loads and shows the info
            // view; any other type makes Load do nothing.
            if (type == PlaylistManager.TYPE_APL) {
                mme.setVideoPlaylist(false);
                mme.config.playlistIndex      = playlist;
                mme.config.startScreen  = type;
                // The chosen playlist, type and row are stored in the config before the
                // playlist is selected.
                mme.config.mediaIndex   = getSelectedIndex();

                try {
                    mme.playlistManager.selectPlaylist(playlist, type);
                } catch (Exception e) {
                    // failed to select playlist: nothing plays, not a row of another one
                    return;
                }
                mme.playlistManager.setCurrentIndex( this.getSelectedIndex() );
                // The old player is deallocated, closed and cleared before the new current file is
                // set, so the next view starts in the stopped state with no player held.
                if (mme.player != null) {
                    mme.player.deallocate();
                    mme.player.close();
                    mme.player = null;
                }
                mme.setPlaying( false );
                mme.setCurrentFile( mme.playlistManager.getCurrentFile() );
                mme.show( mme.playerCanvas );

            }
            else if (type == PlaylistManager.TYPE_VPL) {
                mme.setVideoPlaylist(true);
                // Unlike the audio path, a display region on the info canvas is set first; the
                // same config and selection steps then follow.
                mme.showRegion(0,0,132, 144, true, mme.infoCanvas );
                mme.config.playlistIndex      = playlist;
                mme.config.startScreen  = type;
                mme.config.mediaIndex   = getSelectedIndex();

                try {
                    mme.playlistManager.selectPlaylist(playlist, type);
                } catch (Exception e) {
                    // failed to select playlist: nothing plays, not a row of another one
                    return;
                }
                mme.playlistManager.setCurrentIndex( this.getSelectedIndex() );
                if (mme.player != null) {
                    mme.player.deallocate();
                    mme.player.close();
                    mme.player = null;
                }
                mme.setPlaying( false );
                mme.setCurrentFile( mme.playlistManager.getCurrentFile() );
                mme.show( mme.infoCanvas );
            }
        }
        else if ( command.getCommandType() == Command.STOP  )
        {
            // Deletion is allowed only while at least four entries exist, so a playlist never
            // drops below three: with 4 entries 4-1=3 passes, with 3 entries 2 fails and an alert
            // is shown instead.
            if ( mme.playlistManager.getVariantCount( playlist, type )-1 >= 3 ) {
                mme.playlistManager.removeFile( this.getSelectedIndex(), playlist, type );
                // A new screen with the same arguments reloads the file names, since removeFile
                // does not touch this instance's rows or files array.
                mme.show( new FileListScreen(playlist, type, filter, kind) );
            } else {
                mme.show( new Alert(Strings.error, Strings.playlistMinSizeMsg, null, AlertType.ALARM) );
            }
        }
    } // commandAction
}
