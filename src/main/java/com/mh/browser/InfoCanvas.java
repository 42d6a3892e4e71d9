/*
 * Info screen that turns key presses into calls on the shared mme object: volume, previous and
 * next track, stop, list and menu screens, and the reader. It repaints after most of them. paint
 * reads the current path from the playlist manager on every call, so the track name, clock and
 * volume percentage show the state at repaint time. The static fields are shared by every
 * InfoCanvas instance.
 */
package com.mh.browser;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class InfoCanvas extends GameCanvas implements Runnable {
	
	public static boolean paused = false;
	public static Font defaultFont, smallFont;
	/**
	 * Holds the last path set by setCurrentFile or read in paint; paint replaces it from the
	 * playlist manager each time, so a value set between repaints lasts only until the next paint.
	 */
	public static String currentFile = "";
	
	public InfoCanvas() {
		// Passing false keeps key events coming to keyPressed rather than suppressing them for
		// getKeyStates polling.
		super(false);
		try	{
			initFonts();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Switches to full screen and sets both static fonts; paint draws all its text with smallFont.
	 */
	private void initFonts() throws Exception {
		super.setFullScreenMode(true);
		defaultFont = Font.getDefaultFont();
		smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN
				, Font.SIZE_SMALL);
	}
	
	String labelText;
		
	public void keyPressed(int keyCode) {
		switch(keyCode) {

			case Canvas.KEY_NUM2://volume up
					// Volume rises in steps of 25 only while below 100: from 75 a press gives 100,
					// and at 100 the unchanged value goes to setVolume again.
					int v = mme.config.volume;
					if (v < 100) {
						v = v + 25;
					}
					System.out.println("v = "+v);
					mme.setVolume(v);
					repaint();
				break;

			case Canvas.KEY_NUM4://prev
					String file = mme.playlistManager.recallFile();
					System.out.println("n="+file);
					mme.openFile(file);
					repaint();
				break;

			case Canvas.KEY_NUM5://file list
					int v1 = mme.config.playlistIndex;
					// This view lists set 6602, while the player canvas lists set 6601. Playback
					// stops before the list opens, and only when playlistIndex is below the name count.
					String[] files = mme.playlistManager.getNames(PlaylistManager.TYPE_VPL);
					if (v1 < files.length) {
						mme.stopPlayback();
						// The last argument is 2 here and in the MenuScreen and ItemListScreen
						// calls below; the player canvas passes 1 to the same constructors.
						mme.show(new FileListScreen(mme.config.playlistIndex
								, PlaylistManager.TYPE_VPL
								, FileStore.FILTER_VIDEO
								, 2));
						repaint();
					}
				break;

			case Canvas.KEY_NUM6://next
					// Always passes false for shuffle, unlike the player canvas, which passes
					// config.shuffle.
					String n = mme.playlistManager.nextFile(false);
					System.out.println("n="+n);
					mme.setShuffle(false);
					mme.openFile(n);
					repaint();
				break;

			case Canvas.KEY_NUM0://menu
				// Playback stops before the menu opens; the player canvas opens its menu without
				// stopping.
				mme.stopPlayback();
				mme.show(new MenuScreen(2));
				repaint();
				break;

			case Canvas.KEY_NUM8://volume down
					// Volume falls in steps of 25 only while above 0: from 25 a press gives 0, and
					// at 0 the value passes through unchanged. The -60 and -14 keys below use the
					// same rule.
					int v6 = mme.config.volume;
					if (v6 > 0) {
						v6 = v6 - 25;
					}
					System.out.println("v = "+v6);
					mme.setVolume(v6);
					repaint();
				break;

			case Canvas.KEY_NUM3://next screen
				mme.nextScreen();
				//falls through: also opens the previous file

			case -61:/*prev*/
				String n0 = mme.playlistManager.recallFile();
				System.out.println("n="+n0);
				mme.openFile(n0);
				repaint();
				break;

			case -1://reader
				// Playback stops before the reader loads. It reads 20480 bytes starting at
				// blockIndex * 10240. Rows are counted at the width paint draws, rotated or not.
				mme.stopPlayback();
				mme.readerCanvas = new ReaderCanvas();
				if (!mme.readerCanvas.hasText()) {
					mme.readerCanvas.loadPosition();
					mme.readerCanvas.loadBlock(mme.config.lastPath,
							mme.config.blockIndex*10240, 10240*2);
				}
				mme.readerCanvas.updateRowStarts(Config.rotated ? ReaderCanvas.rotatedRowY.length : ReaderCanvas.columnX.length);

				mme.show(mme.readerCanvas);
				break;

			case -62:/*next*/
					String n1 = mme.playlistManager.nextFile(false);
					System.out.println("n="+n1);
					mme.setShuffle(false);
					mme.openFile(n1);
					repaint();
				break;

			case -4:
					mme.stopPlayback();
					// On this canvas -4 stops playback and opens an audio item list; on the player
					// canvas the same key opens a video list.
					mme.show(new ItemListScreen(PlaylistManager.TYPE_APL, FileStore.FILTER_AUDIO, 2));
				break;

			case -26://stop
					// Stops playback but stays on this canvas.
					mme.stopPlayback();
					repaint();
				break;

			case -39:
				// Only repaints, which refreshes the clock, name and volume text.
				repaint();
				break;

			case -60://volume down
				int v2 = mme.config.volume;
				if (v2 > 0) {
					v2 = v2 - 25;
				}
				System.out.println("v = "+v2);
				mme.setVolume(v2);
				repaint();
				break;

			case -59://volume up
				int v3 = mme.config.volume;
				if (v3 < 100) {
					v3 = v3 + 25;
				}
				System.out.println("v = "+v3);
				mme.setVolume(v3);
				repaint();
				break;

			case -14://volume down
				int v4 = mme.config.volume;
				if (v4 > 0) {
					v4 = v4 - 25;
				}
				System.out.println("v = "+v4);
				mme.setVolume(v4);
				repaint();
				break;

			case -13://volume up
				int v5 = mme.config.volume;
				if (v5 < 100) {
					v5 = v5 + 25;
				}
				System.out.println("v = "+v5);
				mme.setVolume(v5);
				repaint();
				break;
		}
		
	}
	
	public static void setCurrentFile(String file) {
		
		currentFile = file;
		
	}

	public void paint(Graphics g) {
		//draw background
		g.setColor(255,255,255);
		// The white fill over a fixed 132×176 area comes first, so any part the background image
		// leaves uncovered shows white.
		g.fillRect(0,0,132,176);
				
		g.drawImage(mme.skin.background,0,0,0);
		
		g.setColor(0,0,0);
		
		g.setFont(smallFont);

		g.drawImage(mme.skin.footerBar, 0, mme.skin.barPosition[0], 0);
		g.setColor(mme.skin.nameColor[0], mme.skin.nameColor[1],
				mme.skin.nameColor[2]);
		g.setFont(smallFont);

		// Read fresh on each paint, replacing any value set through setCurrentFile.
		currentFile = mme.playlistManager.getCurrentFile();
		
		try {
			// Takes the text between the last '/' and the last '.', so "0:/Music/a.mp3" gives "a".
			// With no '.' (end -1), or a '.' before the last '/', substring throws, and the catch
			// draws the whole path at the fixed point (2, 37).
			String song = currentFile.substring(currentFile.lastIndexOf('/') + 1,
					currentFile.lastIndexOf('.'));
			// x comes from the skin, but y is fixed at 126.
			g.drawString(song, mme.skin.namePosition[0], 126,
					Graphics.TOP|Graphics.LEFT);
		} catch (Exception ex) {
			g.drawString(currentFile, 2, 37,
					Graphics.TOP|Graphics.LEFT);
		}
		//set color
		g.setColor(mme.skin.statusColor[0], mme.skin.statusColor[1],
				mme.skin.statusColor[2]);
//time
		Calendar cal = Calendar.getInstance();
		String h, m;
		// Hour and minute are zero-padded to two digits: 9:05 with volume 75 gives "09:05 Volume:
		// 75%".
		if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
			h = "0" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		} else {
			h = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		}
		if (cal.get(Calendar.MINUTE) < 10) {
			m = "0" + String.valueOf(cal.get(Calendar.MINUTE));
		} else {
			m = String.valueOf(cal.get(Calendar.MINUTE));
		}

		String time =
				h+":"+m+" Volume: "+
				mme.config.volume+"%";

		// Drawn at the fixed point (1, 138), not at a skin position.
		g.drawString(time,1,138,Graphics.TOP|Graphics.LEFT);
		
	}
	
	public void run() {
	}
}
