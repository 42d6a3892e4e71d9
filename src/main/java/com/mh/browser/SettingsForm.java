/*
 * Settings form. buildForm fills four choice groups (load option, skin, reader font, language)
 * from fixed strings and from files listed under folders on drive 0:, and commandAction applies
 * the choices on OK. For skin, font and language, index 0 means no change, index 1 loads
 * "null.null", and higher indices pick the listed files in order. Both OK and cancel then show a
 * MenuScreen built with the returnMode given to the constructor.
 */
package com.mh.browser;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import com.zalneren.FileStore;

class SettingsForm extends Form implements CommandListener {
	
	ChoiceGroup opt, skin, font, lang;
	String[] skins, fonts, langs;
	
	/**
	 * Passed back unchanged to MenuScreen, whichever command is chosen.
	 */
	int returnMode;
	
	public SettingsForm(int returnMode) {
		
		super(mme.strings.settings);	
		try {
			this.returnMode = returnMode;
			// Any build failure is only printed and can leave a partly filled form.
			buildForm();
		} catch (Exception ex) {ex.printStackTrace();}
		
	}
	private void buildForm() throws Exception {
		
		opt = new ChoiceGroup(mme.strings.loadVariant, Choice.POPUP);
		
		skin = new ChoiceGroup(mme.strings.skin, Choice.EXCLUSIVE);
		
		font = new ChoiceGroup(mme.strings.font, Choice.EXCLUSIVE);
		
		lang = new ChoiceGroup(mme.strings.language, Choice.EXCLUSIVE);
		//load langpacks
		
		
		opt.append(mme.strings.lastState, null);//0
		opt.append(mme.strings.mainMenu, null);//1
		opt.append(mme.strings.music, null);//2
		opt.append(mme.strings.video, null);//3
		
		skin.append(mme.strings.noChanges, null);//0
		skin.append(mme.strings.standard, null);//1
		try {
			// If listing fails, skins stays null; the loop below then throws at skins.length, and
			// its catch leaves only the two fixed entries.
			skins = FileStore.listFilesFiltered("0:/Misc/MME/Skins",
					false, FileStore.FILTER_MHS);
		} catch (Exception ex) {
			//non-fatal
		}
		try {
			for (int i=0; i < skins.length; i++) {
				// Each entry shows the text between the last '/' and the last '.'. A throw
				// part-way stops further appends, but entries already added keep index i + 2
				// matching skins[i].
				skin.append(skins[i].substring(skins[i].lastIndexOf('/') + 1, skins[i].lastIndexOf('.')),
						null);//2-n
			}
		} catch (Exception ex) {
				//non-fatal
		}
		font.append(mme.strings.noChanges, null);//0
		font.append(mme.strings.standard, null);//1
		
		try {
			fonts = FileStore.listFilesFiltered("0:/Misc/MME/Fonts",
					false, FileStore.FILTER_MHF);
		} catch (Exception ex) {
			
		}
		try {
			for (int i=0; i < fonts.length; i++) {
				font.append(fonts[i].substring(fonts[i].lastIndexOf('/') + 1, fonts[i].lastIndexOf('.')),
						null);//2-n
			}
		} catch (Exception ex) {
				
		}
		lang.append(mme.strings.noChanges, null);//0
		lang.append("Русский", null);//1
		try {
			langs = FileStore.listFilesFiltered("0:/Misc/MME/LangPacks",
					false, FileStore.FILTER_MHL);
		} catch (Exception ex) {
			System.out.println("LNG LOAD FLD "+ex);
		}
		try {
			for (int i=0; i < langs.length; i++) {
				lang.append(langs[i].substring(langs[i].lastIndexOf('/') + 1, langs[i].lastIndexOf('.')),
						null);//2-n
			}
		} catch (Exception ex) {
				
		}
		this.append(opt);
		this.append(skin);
		//font choice only when a reader canvas exists
		if (mme.readerCanvas != null) {
			this.append(font);
		}
		this.append(lang);
		this.setCommandListener(this);
		this.addCommand(new Command(mme.strings.okText, Command.OK, 0));
		this.addCommand(new Command(mme.strings.cancel, Command.BACK, 1));

	}

	public void commandAction(Command comm, Displayable d) {
	
		if (comm.getCommandType() == Command.OK) {
			// The popup index, 0 to 3, is stored as the mode as it is.
			mme.config.mode = opt.getSelectedIndex();
			
			if (skin.getSelectedIndex() == 1) {
				//standard
				mme.skin.loadSkinFile("null.null");
			} else if (skin.getSelectedIndex() > 1) {
				 // Subtracting 2 maps back into skins: choosing entry 3 loads skins[1].
				 mme.skin.loadSkinFile(skins[skin.getSelectedIndex() - 2]);
			}
			if (font.getSelectedIndex() == 1) {
				//standard
				mme.readerCanvas.loadFont("null.null");
			} else if (font.getSelectedIndex() > 1) {
				 mme.readerCanvas.loadFont(fonts[font.getSelectedIndex() - 2]);
			}
			// A font sets new row arrays, so the row starts are counted again for its width.
			if (font.getSelectedIndex() > 0) {
				ReaderCanvas.updateRowStarts(Config.rotated ? ReaderCanvas.rotatedRowY.length : ReaderCanvas.columnX.length);
			}
			if (lang.getSelectedIndex() == 1) {
				//built-in language
				mme.strings.loadLanguage("null.null");
			} else if (lang.getSelectedIndex() > 1) {
				// Same offset of 2 as for skins, since the fixed language entry holds index 1.
				mme.strings.loadLanguage(langs[lang.getSelectedIndex() - 2]);
				
			}
			mme.show(new MenuScreen(returnMode));
		} else {
			// Cancel changes nothing in config, skin, font or language.
			mme.show(new MenuScreen(returnMode));
		}
		
	}
}
