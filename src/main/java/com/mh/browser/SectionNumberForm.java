/*
 * Shows one numeric field, filled with ReaderCanvas.currentLine(), and on OK passes the parsed
 * number to ReaderCanvas.openBlock; Back returns to the reader canvas.
 */
package com.mh.browser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class SectionNumberForm extends Form implements CommandListener {
    TextField sectionField;

    public SectionNumberForm() {
        super(Strings.quickJump);
        try {
            this.buildForm();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void buildForm() throws Exception {

        // The field starts as ANY with 15 characters, then becomes NUMERIC with a maximum of 10.
        // The value set on it afterwards must be digits that fit, or setString throws and the
        // constructor's catch ends the build before the commands and the field are added.
        this.sectionField = new TextField("", "", 15, TextField.ANY);
        this.sectionField.setLabel(Strings.sectionNumberPrompt);
        sectionField.setConstraints(TextField.NUMERIC);
        sectionField.setMaxSize(10);
        sectionField.setString(String.valueOf(ReaderCanvas.currentLine()));
        this.setCommandListener(this);
        this.addCommand(new Command(Strings.okText, Command.OK, 1));
        this.addCommand(new Command(Strings.cancel, Command.BACK, 2));
        this.append(this.sectionField);
    }



    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            // An empty field, or ten digits above Integer.MAX_VALUE, is no section: the form
            // stays. The OK command does not switch screens here.
            try {
                ReaderCanvas.openBlock(Integer.parseInt(sectionField.getString()));
            } catch (NumberFormatException notANumber) {
            }
        }
        // This is a separate test, not an else. A command has one type, so at most one branch
        // runs.
        if (c.getCommandType() == Command.BACK) {
            mme.show(mme.readerCanvas);
        }
    }
}
