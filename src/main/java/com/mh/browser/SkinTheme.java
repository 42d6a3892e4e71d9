package com.mh.browser;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import com.zalneren.FileStore;

/**
 * Skin images and layout metrics for the UI.
 * Loaded from a .mhs skin file with its .png atlas, from the saved "skin" record,
 * or from the bundled default skin bitmap.
 */
class SkinTheme {
	
	// Loads the saved skin on construction
	public SkinTheme()
	{
		// All skin fields are static, so every construction reloads the saved skin and overwrites
		// the values shared by all instances.
		loadSkin();
	}
	
	/**
	 * Loads a .mhs skin file, parses its metadata lines and cuts all images from the
	 * .png atlas of the same name. The result is saved as the "skin" record.
	 * @param skinfile - path to the .mhs file
	 */
	public static void loadSkinFile(String skinfile) {
		byte[] data = null;
		String[] str = new String[74]; // all lines of the skin file
		String[] rl = new String[74 * 3]; // lines left after filtering

		byte[] imgdata = null;
		try {
			data = FileStore.readFileBytes(skinfile);
		} catch (Exception e) {
			// Skin file could not be read - fall back to the bundled default skin
			try {
				skinImage = Image.createImage("/com/mh/mme/meinskin.png");
			} catch (Exception e2) {
			}

			// Slice the bundled skin bitmap
			splash = Image.createImage(skinImage, 132, 0, 132, 176, 0);
			// These rectangles and the constants below must match the layout of the bundled
			// meinskin.png. loadSkin repeats the same values.
			background = Image.createImage(skinImage, 0, 0, 132, 176, 0);
			pauseIcon = Image.createImage(skinImage, 134, 221, 15, 38, 0);
			keypad = Image.createImage(skinImage, 4, 219, 83, 65, 0);
			titleBar = Image.createImage(skinImage, 0, 176, 132, 16, 0);
			footerBar = Image.createImage(skinImage, 0, 192, 132, 16, 0);
			separator = Image.createImage(skinImage, 0, 208, 132, 7, 0);
			volume25 = Image.createImage(skinImage, 90, 244, 6, 7, 0);
			volume50 = Image.createImage(skinImage, 90, 236, 11, 7, 0);
			volume75 = Image.createImage(skinImage, 90, 228, 20, 7, 0);
			volume100 = Image.createImage(skinImage, 90, 220, 38, 8, 0);
			
			// Default metrics and color constants
			clockPosition[0] = 4; clockPosition[1] = 4;
			shufflePosition[0] = 44; shufflePosition[1] = 4; 
			namePosition[0] = 1; namePosition[1] = 20;
			keypadPosition[0] = 46; keypadPosition[1] = 60; 
			volume100Position[1] = 60; volume100Position[0]= 6;
			volume25Position[1] = 82; volume25Position[0] = 6;
			volume50Position[1] = 75; volume50Position[0]= 6;
			volume75Position[1] = 68; volume75Position[0] = 6;
			barPosition[0] = 160; barPosition[1] = 160; barPosition[2] = 169;
			pausePosition[0] = 10; pausePosition[1] = 90;
			statusColor[0] = 255; statusColor[1] = 255; statusColor[2] = 255;
			nameColor[0] = 255; nameColor[1] = 255; nameColor[2] = 255;
			readerEdgeColor[0] = 27; readerEdgeColor[1] = 129; readerEdgeColor[2] = 000;
			
			
			// Drop the saved skin
			try {
				// Removing the saved skin makes the next loadSkin take its default branch instead
				// of reusing an older skin.
				FileStore.deleteRecordStore("skin");
			} catch (Exception e1) {
			}
			return;
		}

		// Count carriage returns to size the line array
		int linenum=1;
		// linenum ends as the number of CR bytes plus one, so a file with 73 CR-terminated value
		// lines and a final unterminated line yields 74 entries.
		for(int i1=0; i1<data.length;i1++){if(13 == data[i1]) {linenum++;}}
		// A file with no CR breaks its lines at LF alone.
		int br = 13, skip = 2;
		if(linenum == 1){br = 10; skip = 1; for(int i1=0; i1<data.length;i1++){if(10 == data[i1]) {linenum++;}}}

		String filedata = new String(data);
		
		// Split file metadata lines into array
		if(linenum > 1){
			str = new String[linenum];
			rl = new String[linenum];
			int startline = 0, nn = 0;
			for(int i3=0; i3<filedata.getBytes().length; i3++){
				if(filedata.getBytes()[i3] == br){if(nn > 0){str[nn] = filedata.substring(startline + skip, i3);} else {str[nn] = filedata.substring(startline, i3);}nn++;startline=i3;}
			}
			// Lines end in CR LF, or in LF alone: each line after the first starts skip bytes past
			// the previous break. For "12\r\n34", the CR is at index 2, so str[0] is "12" and
			// str[1] is substring(4), which is "34".
			str[(linenum-1)] = filedata.substring(startline + skip, filedata.length());
		} else {
			// with no line break at all, the whole file is one line
			str = new String[] { filedata };
		}
		
		// Filter out comments and empty lines (lines containing '#' or of length 0)
		int m = 0;
		for(int z=0;z<str.length; z++)
		{
			str[z] = str[z].replace('\\', '/');
			// Any line containing '#' anywhere is dropped whole, so a value line cannot carry a
			// trailing comment. Backslashes become slashes before this test.
			if(str[z].indexOf("#") < 0 && str[z].length() > 0) { rl[m] = str[z]; m++; }
		}
		
		// The kept lines must follow a fixed order: 11 image rectangles of x, y, width and height
		// (indices 0 to 43), then 30 metric and color values (44 to 73). Extra lines past 73 are
		// ignored.
		String[] strorrl = new String[m];
		for(int u=0; u<strorrl.length;u++){
			strorrl[u] = rl[u];
		}
		
		try {
			// The atlas name is the skin path cut at its first ".mhs" plus ".png". For example,
			// "skins/blue.mhs" becomes "skins/blue.png".
			imgdata = FileStore.readFileBytes(new StringBuffer().append(skinfile.substring(0, skinfile.indexOf(".mhs"))).append(".png").toString());
		} catch (NullPointerException e1) {
		} catch (IOException e) {
			// No matching .png file next to the .mhs - proceed anyway
		}

		// Everything is parsed in one try block, so the first bad or missing value stops the
		// assignments there. Fields set before that point keep the new values, and later ones keep
		// their previous values.
		try {
			System.out.println(new StringBuffer().append("strrl=").append(strorrl.length).toString());
			Image img = Image.createImage(imgdata, 0, imgdata.length);
			splash = Image.createImage(img, Integer.parseInt(strorrl[0]), Integer.parseInt(strorrl[1]), Integer.parseInt(strorrl[2]), Integer.parseInt(strorrl[3]), 0);
			background = Image.createImage(img, Integer.parseInt(strorrl[4]), Integer.parseInt(strorrl[5]), Integer.parseInt(strorrl[6]), Integer.parseInt(strorrl[7]), 0);
			pauseIcon = Image.createImage(img, Integer.parseInt(strorrl[8]), Integer.parseInt(strorrl[9]), Integer.parseInt(strorrl[10]), Integer.parseInt(strorrl[11]), 0);
			keypad = Image.createImage(img, Integer.parseInt(strorrl[12]), Integer.parseInt(strorrl[13]), Integer.parseInt(strorrl[14]), Integer.parseInt(strorrl[15]), 0);
			titleBar = Image.createImage(img, Integer.parseInt(strorrl[16]), Integer.parseInt(strorrl[17]), Integer.parseInt(strorrl[18]), Integer.parseInt(strorrl[19]), 0);
			footerBar = Image.createImage(img, Integer.parseInt(strorrl[20]), Integer.parseInt(strorrl[21]), Integer.parseInt(strorrl[22]), Integer.parseInt(strorrl[23]), 0);
			separator = Image.createImage(img, Integer.parseInt(strorrl[24]), Integer.parseInt(strorrl[25]), Integer.parseInt(strorrl[26]), Integer.parseInt(strorrl[27]), 0);
			volume25 = Image.createImage(img, Integer.parseInt(strorrl[28]), Integer.parseInt(strorrl[29]), Integer.parseInt(strorrl[30]), Integer.parseInt(strorrl[31]), 0);
			volume50 = Image.createImage(img, Integer.parseInt(strorrl[32]), Integer.parseInt(strorrl[33]), Integer.parseInt(strorrl[34]), Integer.parseInt(strorrl[35]), 0);
			volume75 = Image.createImage(img, Integer.parseInt(strorrl[36]), Integer.parseInt(strorrl[37]), Integer.parseInt(strorrl[38]), Integer.parseInt(strorrl[39]), 0);
			volume100 = Image.createImage(img, Integer.parseInt(strorrl[40]), Integer.parseInt(strorrl[41]), Integer.parseInt(strorrl[42]), Integer.parseInt(strorrl[43]), 0);
			
			// parse remaining metadata positions/dimensions
			clockPosition[0] = Integer.parseInt(strorrl[44]); clockPosition[1] = Integer.parseInt(strorrl[45]);
			shufflePosition[0] = Integer.parseInt(strorrl[46]); shufflePosition[1] = Integer.parseInt(strorrl[47]);
			namePosition[0] = Integer.parseInt(strorrl[48]); namePosition[1] = Integer.parseInt(strorrl[49]);
			keypadPosition[0] = Integer.parseInt(strorrl[50]); keypadPosition[1] = Integer.parseInt(strorrl[51]);
			// For the four volume bar positions, the file lists element 1 before element 0. The
			// same order is used in loadSkin and in the defaults.
			volume100Position[1] = Integer.parseInt(strorrl[52]); volume100Position[0] = Integer.parseInt(strorrl[53]);
			volume25Position[1] = Integer.parseInt(strorrl[54]); volume25Position[0] = Integer.parseInt(strorrl[55]);
			volume50Position[1] = Integer.parseInt(strorrl[56]); volume50Position[0] = Integer.parseInt(strorrl[57]);
			volume75Position[1] = Integer.parseInt(strorrl[58]); volume75Position[0] = Integer.parseInt(strorrl[59]);
			
			// parse the bar and pause positions and the color values (RGB triplets)
			barPosition[0] = Integer.parseInt(strorrl[60]); barPosition[1] = Integer.parseInt(strorrl[61]); barPosition[2] = Integer.parseInt(strorrl[62]);
			pausePosition[0] = Integer.parseInt(strorrl[63]); pausePosition[1] = Integer.parseInt(strorrl[64]);
			statusColor[0] = Integer.parseInt(strorrl[65]); statusColor[1] = Integer.parseInt(strorrl[66]); statusColor[2] = Integer.parseInt(strorrl[67]);
			nameColor[0] = Integer.parseInt(strorrl[68]); nameColor[1] = Integer.parseInt(strorrl[69]); nameColor[2] = Integer.parseInt(strorrl[70]);
			readerEdgeColor[0] = Integer.parseInt(strorrl[71]); readerEdgeColor[1] = Integer.parseInt(strorrl[72]); readerEdgeColor[2] = Integer.parseInt(strorrl[73]);
			
		} catch (Exception e) {
			// A skin that failed here is not stored, so the next start keeps the last good one.
			return;
		}
		// The filtered lines and atlas bytes are stored once every value parsed. loadSkin later
		// reads both back from the same "skin" name.
		try {
			FileStore.saveStringArray("skin", strorrl);
			FileStore.saveRecordBytes("skin", imgdata);
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Loads the saved skin from the "skin" record.
	 * If no saved skin exists, loads the default meinskin.png and sets fall-back layout values.
	 */
	public static void loadSkin() {
				String[] str = new String[74]; // saved metadata lines
				String[] rl = new String[74 * 3];
				
				byte[] imgdata = null;
				try {
					// The stored strings are the already filtered lines from loadSkinFile, so the
					// indices here match the ones used there.
					str = FileStore.readRecordStrings("skin");
				} catch (Exception e) {
					// No saved skin found in the record store - use built-in defaults
					try {
						skinImage = Image.createImage("/com/mh/mme/meinskin.png");
					} catch (Exception e2) {
					}

					// Slice the bundled skin bitmap
					splash = Image.createImage(skinImage, 132, 0, 132, 176, 0);
					background = Image.createImage(skinImage, 0, 0, 132, 176, 0);
					pauseIcon = Image.createImage(skinImage, 134, 221, 15, 38, 0);
					keypad = Image.createImage(skinImage, 4, 219, 83, 65, 0);
					titleBar = Image.createImage(skinImage, 0, 176, 132, 16, 0);
					footerBar = Image.createImage(skinImage, 0, 192, 132, 16, 0);
					separator = Image.createImage(skinImage, 0, 208, 132, 7, 0);
					volume25 = Image.createImage(skinImage, 90, 244, 6, 7, 0);
					volume50 = Image.createImage(skinImage, 90, 236, 11, 7, 0);
					volume75 = Image.createImage(skinImage, 90, 228, 20, 7, 0);
					volume100 = Image.createImage(skinImage, 90, 220, 38, 8, 0);

					// Default metrics and color constants
					clockPosition[0] = 4; clockPosition[1] = 4;
					shufflePosition[0] = 44; shufflePosition[1] = 4; 
					namePosition[0] = 1; namePosition[1] = 20;
					keypadPosition[0] = 46; keypadPosition[1] = 60; 
					volume100Position[1] = 60; volume100Position[0]= 6;
					volume25Position[1] = 82; volume25Position[0] = 6;
					volume50Position[1] = 75; volume50Position[0]= 6;
					volume75Position[1] = 68; volume75Position[0] = 6;
					barPosition[0] = 160; barPosition[1] = 160; barPosition[2] = 169;
					pausePosition[0] = 10; pausePosition[1] = 90;
					statusColor[0] = 255; statusColor[1] = 255; statusColor[2] = 255;
					nameColor[0] = 255; nameColor[1] = 255; nameColor[2] = 255;
					readerEdgeColor[0] = 27; readerEdgeColor[1] = 129; readerEdgeColor[2] = 000;
					
					
				}
				// This runs even after the default branch above, so a failure here or in the
				// parsing below can follow the defaults.
				try {
					imgdata = FileStore.readRecordBytes("skin");
				} catch (Exception e1) {
				}
				int length = imgdata == null ? 0 : imgdata.length;

				try {
					System.out.println(new StringBuffer().append("strrl=").append(str.length).toString());
					// All rectangles are in atlas pixel coordinates, and transform 0 takes each
					// region without rotation or mirroring.
					Image img = Image.createImage(imgdata, 0, length);
					splash = Image.createImage(img, Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]), Integer.parseInt(str[3]), 0);
					background = Image.createImage(img, Integer.parseInt(str[4]), Integer.parseInt(str[5]), Integer.parseInt(str[6]), Integer.parseInt(str[7]), 0);
					pauseIcon = Image.createImage(img, Integer.parseInt(str[8]), Integer.parseInt(str[9]), Integer.parseInt(str[10]), Integer.parseInt(str[11]), 0);
					keypad = Image.createImage(img, Integer.parseInt(str[12]), Integer.parseInt(str[13]), Integer.parseInt(str[14]), Integer.parseInt(str[15]), 0);
					titleBar = Image.createImage(img, Integer.parseInt(str[16]), Integer.parseInt(str[17]), Integer.parseInt(str[18]), Integer.parseInt(str[19]), 0);
					footerBar = Image.createImage(img, Integer.parseInt(str[20]), Integer.parseInt(str[21]), Integer.parseInt(str[22]), Integer.parseInt(str[23]), 0);
					separator = Image.createImage(img, Integer.parseInt(str[24]), Integer.parseInt(str[25]), Integer.parseInt(str[26]), Integer.parseInt(str[27]), 0);
					volume25 = Image.createImage(img, Integer.parseInt(str[28]), Integer.parseInt(str[29]), Integer.parseInt(str[30]), Integer.parseInt(str[31]), 0);
					volume50 = Image.createImage(img, Integer.parseInt(str[32]), Integer.parseInt(str[33]), Integer.parseInt(str[34]), Integer.parseInt(str[35]), 0);
					volume75 = Image.createImage(img, Integer.parseInt(str[36]), Integer.parseInt(str[37]), Integer.parseInt(str[38]), Integer.parseInt(str[39]), 0);
					volume100 = Image.createImage(img, Integer.parseInt(str[40]), Integer.parseInt(str[41]), Integer.parseInt(str[42]), Integer.parseInt(str[43]), 0);
					clockPosition[0] = Integer.parseInt(str[44]); clockPosition[1] = Integer.parseInt(str[45]);
					shufflePosition[0] = Integer.parseInt(str[46]); shufflePosition[1] = Integer.parseInt(str[47]);
					namePosition[0] = Integer.parseInt(str[48]); namePosition[1] = Integer.parseInt(str[49]);
					keypadPosition[0] = Integer.parseInt(str[50]); keypadPosition[1] = Integer.parseInt(str[51]);
					volume100Position[1] = Integer.parseInt(str[52]); volume100Position[0] = Integer.parseInt(str[53]);
					volume25Position[1] = Integer.parseInt(str[54]); volume25Position[0] = Integer.parseInt(str[55]);
					volume50Position[1] = Integer.parseInt(str[56]); volume50Position[0] = Integer.parseInt(str[57]);
					volume75Position[1] = Integer.parseInt(str[58]); volume75Position[0] = Integer.parseInt(str[59]);
					barPosition[0] = Integer.parseInt(str[60]); barPosition[1] = Integer.parseInt(str[61]); barPosition[2] = Integer.parseInt(str[62]);
					pausePosition[0] = Integer.parseInt(str[63]); pausePosition[1] = Integer.parseInt(str[64]);
					statusColor[0] = Integer.parseInt(str[65]); statusColor[1] = Integer.parseInt(str[66]); statusColor[2] = Integer.parseInt(str[67]);
					nameColor[0] = Integer.parseInt(str[68]); nameColor[1] = Integer.parseInt(str[69]); nameColor[2] = Integer.parseInt(str[70]);
					readerEdgeColor[0] = Integer.parseInt(str[71]); readerEdgeColor[1] = Integer.parseInt(str[72]); readerEdgeColor[2] = Integer.parseInt(str[73]);
				} catch (Exception e) {
					System.out.println(new StringBuffer().append("skinex=").append(e).toString());
				}
	}
	public static Image splash, background, pauseIcon, keypad, titleBar,
	footerBar, separator, volume25, volume50, volume75, volume100, skinImage;
	
	/**
	 * Positions hold x and y (the bar's holds its y first), and color arrays hold red, green and
	 * blue in that order.
	 */
	public static int[] clockPosition = new int[2], volume100Position = new int[2], volume75Position = new int[2], volume50Position = new int[2], volume25Position = new int[2],
	shufflePosition = new int[2], namePosition = new int[2], barPosition = new int[3], keypadPosition = new int[2], pausePosition = new int[2],
	statusColor = new int[3], nameColor = new int[3], readerEdgeColor = new int[3];
}
