/*
 * Keeps the settings as static fields shared by the whole program and moves them to and from the
 * "conf" record as an array of ten strings. loadConfig and saveConfig use the same fixed slot
 * order, so a new setting must take the same index in both methods.
 */
package com.mh.browser;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;

/**
 * Holds the user configuration, loaded from and saved to the "conf" record.
 */
class Config {
	public static boolean shuffle=false;
	public static boolean rotated=false;
	public static int volume=50;
	public static int startScreen=0;
	public static int mediaIndex=0;
	public static int playlistIndex=0;
	public static int blockIndex=0;
	public static int topToken=0;
	public static int mode=0;
	public static String lastPath="0:/Misc/Text/readme.txt";

	public Config() throws Exception {
		loadConfig();
	}

	public static void loadConfig() throws Exception {
		try {

			// A missing slot, a bad number or a failed read all land in the catch below; a boolean
			// becomes true only for the exact string "true".
			String[] values=FileStore.readRecordStrings("conf");		
			volume=Integer.parseInt(values[0]);
			shuffle=values[1].equals("true");
			startScreen=Integer.parseInt(values[2]);
			playlistIndex=Integer.parseInt(values[3]);
			mediaIndex=Integer.parseInt(values[4]);
			lastPath=values[5];
			blockIndex=Integer.parseInt(values[6]);
			topToken=Integer.parseInt(values[7]);
			rotated=values[8].equals("true");
			mode=Integer.parseInt(values[9]);

		} catch(Exception e) {
			System.out.println("ex="+e);
			try {
				FileStore.deleteRecordStore("conf");
			} catch(Exception ex) {}
			throw new Exception("Config load error");
		}
	}

	/**
	 * Saves the configuration. Unless modified is set, the stored start
	 * screen follows the selected mode.
	 * @param modified Indicates that parameters are modified 
	 */
	public static void saveConfig(boolean modified) {

		String[] values=new String[10];
		values[0]=String.valueOf(volume);
		values[1]=String.valueOf(shuffle);
		// Example: with modified false and mode 2, slot 2 stores PlaylistManager.TYPE_APL instead
		// of startScreen; mode 0 or any value above 3 stores startScreen.
		if (!modified&&mode==1)
			values[2]=String.valueOf(0);
		else if (!modified&&mode==2)
			values[2]=String.valueOf(PlaylistManager.TYPE_APL);
		else if (!modified&&mode==3)
			values[2]=String.valueOf(PlaylistManager.TYPE_VPL);
		else
			values[2]=String.valueOf(startScreen);
		values[3]=String.valueOf(playlistIndex);
		values[4]=String.valueOf(mediaIndex);
		values[5]=lastPath;
		values[6]=String.valueOf(blockIndex);
		values[7]=String.valueOf(topToken);
		values[8]=String.valueOf(rotated);
		values[9]=String.valueOf(mode);

		// A failed save is ignored without any message.
		try {
			FileStore.saveStringArray("conf",values);
		} catch(Exception e) {
		}
	}
}
