/*
 * Collects a name for a new bookmark in a single text field and hands it to the reader canvas. OK
 * passes the typed text to the reader's addBookmark and returns to the reader, while Cancel opens
 * a fresh bookmark list instead; the two commands are told apart only by their command type.
 */
package com.mh.browser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class BookmarkForm extends Form implements  CommandListener
{
    TextField nameField;
    private int bookmarkId;
    private int bookmarkType;
    
    public BookmarkForm()
    {
        super("New bookmark");
        try {
            buildForm();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buildForm() throws Exception
    {
        // The text starts as "new_mark" and is capped at 50 characters of any kind.
        nameField = new TextField("Enter name of new bookmark","new_mark",50,TextField.ANY);
        append( nameField );
        setCommandListener(this);
        addCommand(new Command(Strings.okText,Command.OK,1));
        addCommand(new Command(Strings.cancel,Command.CANCEL,0));
    }
    
    public void commandAction(Command command, Displayable displayable)
    {
        if ( command.getCommandType() == Command.OK )
        {
            mme.readerCanvas.addBookmark( nameField.getString() );
            mme.show(mme.readerCanvas);
        }
        if ( command.getCommandType() == Command.CANCEL )
        {
            mme.show( new BookmarkListScreen() );
        }    
    }
}
