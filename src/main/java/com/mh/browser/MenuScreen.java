/*
 * Presents the top-level menu with three entries and routes both its commands and the implicit
 * selection. The mode tells which view lies behind the menu: Back, offered only when mode is not
 * 0, returns to the player, to the info view after releasing the player, or to the reader for
 * modes 1 to 3, and the mode is also passed on to the settings form.
 */
package com.mh.browser;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuScreen extends List implements  CommandListener
{
    int mode;
    public MenuScreen(int mode)
    {
        super( Strings.mainMenu,Choice.IMPLICIT);
        try {
            this.mode = mode;
            buildMenu();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buildMenu() throws Exception
    {
        setCommandListener(this);
        append(Strings.playlists,null);
        append(Strings.files,null);
        append(Strings.settings,null);
        addCommand(new Command(Strings.exit,Command.EXIT,0));
        // With mode 0 no Back command exists, so the menu can only be left through Exit or one of
        // its entries.
        if ( this.mode != 0 )
            addCommand(new Command( Strings.back,Command.CANCEL,1));
    }

    public void commandAction(Command command, Displayable displayable)
    {
        switch (command.getCommandType()) {
            case Command.CANCEL: {
                switch ( mode ) {
                    case 0: // exit
                    {
                        mme.exit();
                        break;
                    }
                    case 1: {
                        mme.show(mme.playerCanvas);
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
                break;
            }
            case Command.EXIT: {
                mme.exit();
                break;
            }
            // Any other command type, including the list's implicit select, opens the screen for
            // the selected row, matching the order in which the entries were appended.
            default: {
                switch (this.getSelectedIndex()) {
                    case 0: {
                        mme.show( new MainMenu() );
                        break;
                    }
                    case 1: {
                        mme.show( new FileList() );
                        break;
                    }
                    case 2: {
                        mme.show( new SettingsForm( mode ) );
                        break;
                    }
                    default:
                        break;
                }
            }
        } // switch
    } // commandAction
}
