/*
 * Builds a list of the reader's bookmark names from ReaderCanvas.bookmarks, with a "new" entry
 * first, and acts on its commands. Back returns to the reader canvas. Delete removes the selected
 * bookmark and shows a freshly built list. Choosing the first entry opens a BookmarkForm. Choosing
 * any other entry loads that bookmark, refreshes the reader's row starts and shows the reader. The
 * names are read once, when the screen is built.
 */
package com.mh.browser;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

class BookmarkListScreen extends List implements CommandListener {
    public BookmarkListScreen() {
        super("Bookmarks", Choice.IMPLICIT);

        try {
            this.buildMenu();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    private void buildMenu() throws Exception {
        this.setCommandListener(this);

        // Index 0 holds the "new" entry, so bookmark i sits at list index i + 1. If the bookmarks
        // array is null, or an append fails partway through, the names added so far stay and one
        // "null" entry follows.
        this.append("<" + Strings.newLabel + ">", (Image) null);
        String[] names = ReaderCanvas.bookmarks;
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

            mme.show(mme.readerCanvas);

        } else if (c.getCommandType() == Command.STOP) {
            // Index 0 is the "new" entry and can't be deleted. A new screen is shown because this
            // list's items are never updated in place.
            if (this.getSelectedIndex() > 0) {
                System.out.println("del");
                ReaderCanvas.removeBookmark(this.getString(this.getSelectedIndex()));
                mme.show(new BookmarkListScreen());
            }

        } else {
            switch (this.getSelectedIndex()) {
                case 0:
                    mme.show(new BookmarkForm());
                    break;
                default:
                    ReaderCanvas.loadBookmark(this.getString(this.getSelectedIndex()));
                    int columns = 0;
                    // The row count passed on depends on Config.rotated, so updateRowStarts
                    // gets the array that matches the current layout.
                    if (Config.rotated) {
                        columns = ReaderCanvas.rotatedRowY.length;
                    } else {
                        columns = ReaderCanvas.columnX.length;
                    }
                    ReaderCanvas.updateRowStarts(columns);
                    mme.show(mme.readerCanvas);

            }
        }
    }
}
