/*
 * Main player screen. keyPressed maps soft keys and the keypad to calls on the shared mme object
 * for volume, track changes, stop, shuffle, list and menu screens, and the reader. paint draws the
 * skin images, track name, artist and title, shuffle label and clock. The static paused flag,
 * flipped by the pound key, blocks every action except the -39 next-track key; while it is set, a
 * few keys still repaint.
 */
package com.mh.browser;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen player view that maps soft keys and the keypad to playback actions and paints the
 * skin, track name, shuffle label and clock.
 */
public class PlayerCanvas extends GameCanvas implements Runnable {

	/**
	 * Static, so the pause state outlives any one PlayerCanvas, and a new instance starts in
	 * whatever state the last one left.
	 */
	public static boolean paused = false;
	public static Font defaultFont, smallFont;
	/**
	 * paint overwrites this from the playlist manager on every call.
	 */
	public static String currentFile = "";
	
	public PlayerCanvas() {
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

			case -62://next
				if (!paused) {
					// config.shuffle is read into nextFile before setShuffle(false) runs, so this
					// press follows the shuffle setting as it stood when the key was hit.
					String n = mme.playlistManager.nextFile(mme.config.shuffle);
					mme.setShuffle(false);
					System.out.println("n="+n);
					mme.openFile(n);
					repaint();
				}
				break;

			case -60://volume down
				if (!paused) {
					// Volume steps by 25 and changes only while above 0 (down) or below 100 (up):
					// from 25 a down press gives 0, and from 75 an up press gives 100. All volume
					// keys here follow this rule.
					int v = mme.config.volume;
					if (v > 0) {
						v = v - 25;
					}
					System.out.println("v = "+v);
					mme.setVolume(v);
					repaint();
				}
				break;

			case -59://volume up
				if (!paused) {
					int v = mme.config.volume;
					if (v < 100) {
						v = v + 25;
					}
					System.out.println("v = "+v);
					mme.setVolume(v);
					repaint();
				}
				break;

			case -14://volume down
				if (!paused) {
					int v = mme.config.volume;
					if (v > 0) {
						v = v - 25;
					}
					System.out.println("v = "+v);
					mme.setVolume(v);
					repaint();
				}
				break;

			case -13://volume up
				if (!paused) {
					int v = mme.config.volume;
					if (v < 100) {
						v = v + 25;
					}
					System.out.println("v = "+v);
					mme.setVolume(v);
					repaint();
				}
				break;

			case -39://next, also while paused
				{
					// Unlike the other next-track keys, this one does not call setShuffle(false).
					String n = mme.playlistManager.nextFile(mme.config.shuffle);
					System.out.println("n="+n);
					mme.openFile(n);
					repaint();
				}
				break;

			case -61://prev
				if (!paused) {
					String file = mme.playlistManager.recallFile();
					System.out.println("n="+file);
					mme.openFile(file);
					repaint();
				}
				break;

			case -4:
				if (!paused) {
					// Opens a video item list without stopping playback; on the info canvas, -4
					// stops playback and opens an audio list.
					mme.show(new ItemListScreen(PlaylistManager.TYPE_VPL, FileStore.FILTER_VIDEO, 1));
				}
				break;

			case -26://file list
				if (!paused) {
					int v = mme.config.playlistIndex;
					// The list screen opens only when playlistIndex is less than the number of names.
					// Otherwise the canvas just repaints.
					String[] files = mme.playlistManager.getNames(PlaylistManager.TYPE_APL);
					if (v < files.length) {
						// Playback keeps running while the list opens, unlike the info canvas's
						// list key.
						mme.show(new FileListScreen(mme.config.playlistIndex
								, PlaylistManager.TYPE_APL
								, FileStore.FILTER_AUDIO
								, 1));
						repaint();
					} else {
						repaint();
					}
				} else {
					repaint();
				}
				break;

			case -1://reader
				if (!paused) {
					// Playback keeps running while the reader opens; the info canvas stops it
					// first.
					mme.readerCanvas = new ReaderCanvas();
					if (!mme.readerCanvas.hasText()) {
						mme.readerCanvas.loadPosition();
						// Reads 20480 bytes starting at blockIndex * 10240; for example blockIndex 3
						// starts at byte 30720.
						mme.readerCanvas.loadBlock(mme.config.lastPath,
								mme.config.blockIndex*10240, 10240*2);
					}
					// Rows are counted at the width paint draws, rotated or not.
					mme.readerCanvas.updateRowStarts(Config.rotated ? ReaderCanvas.rotatedRowY.length : ReaderCanvas.columnX.length);

					mme.show(mme.readerCanvas);
				}
				break;

			case Canvas.KEY_POUND:
				// Works whether or not paused is set; paint then shows or hides the pause icon.
				paused = !paused;//pause/unpause canvas
				repaint();
				break;

			case Canvas.KEY_STAR:
				if (!paused) {
				}
				break;

			case Canvas.KEY_NUM0://menu
				if (!paused) {
					// The menu opens without stopping playback, with 1 as its argument, matching
					// the list screens here.
					mme.show(new MenuScreen(1));
					repaint();
				} else {
					repaint();
				}
				break;

			case Canvas.KEY_NUM1://stop
				if (! paused) {
					mme.stopPlayback();
					repaint();
				}
				break;

			case Canvas.KEY_NUM2://volume up
				if (!paused) {
					int v = mme.config.volume;
					if (v < 100) {
						v = v + 25;
					}
					System.out.println("v = "+v);
					mme.setVolume(v);
					repaint();
				}
				break;

			case Canvas.KEY_NUM4://prev
				if (!paused) {
					String file = mme.playlistManager.recallFile();
					System.out.println("n="+file);
					mme.openFile(file);
					repaint();
				}
				break;

			case Canvas.KEY_NUM5://file list
				if (!paused) {
					int v = mme.config.playlistIndex;
					// Same check and screen as the -26 key.
					String[] files = mme.playlistManager.getNames(PlaylistManager.TYPE_APL);
					if (v < files.length) {
						mme.show(new FileListScreen(mme.config.playlistIndex
								, PlaylistManager.TYPE_APL
								, FileStore.FILTER_AUDIO
								, 1));
						repaint();
					} else {
						repaint();
					}
				} else {
					repaint();
				}
				break;

			case Canvas.KEY_NUM7://shuffle
				if (!paused) {
					// Only flips the stored flag. paint turns it into the "[213]" or "[123]"
					// label, and the next-track keys pass it to nextFile.
					mme.config.shuffle = !mme.config.shuffle;
					repaint();
				}
				break;

			case Canvas.KEY_NUM8://volume down
				if (!paused) {
					int v = mme.config.volume;
					if (v > 0) {
						v = v - 25;
					}
					System.out.println("v = "+v);
					mme.setVolume(v);
					repaint();
				}
				break;

			case Canvas.KEY_NUM3://next screen
				if (!paused) {
					// Only switches screens; on the info canvas the same key falls through and
					// also reopens the previous file.
					mme.nextScreen();
				}
				break;

			case Canvas.KEY_NUM6://next
				if (!paused) {
					String n = mme.playlistManager.nextFile(mme.config.shuffle);
					mme.setShuffle(false);
					System.out.println("n="+n);
					mme.openFile(n);
					repaint();
				}
				break;

			case Canvas.KEY_NUM9:
				if (!paused) {
				}
				break;
		}
		
	}
	
	public static void setCurrentFile(String file) {
		
		currentFile = file;
		
	}

	public static void clearState() {
	}

	public void paint(Graphics g) {
		//draw background
		g.setColor(255,255,255);
		// The white fill over a fixed 132×176 area shows wherever the background image leaves
		// gaps.
		g.fillRect(0,0,132,176);
				
		g.drawImage(mme.skin.background,0,0,0);
		
		g.setColor(0,0,0);
		
		g.setFont(smallFont);
//keypad
		g.drawImage(mme.skin.keypad, mme.skin.keypadPosition[0], 
				mme.skin.keypadPosition[1], 0);
//title
		g.drawImage(mme.skin.titleBar, 0, mme.skin.barPosition[0], 0);
//pause indicator
		if (paused) {
			// Drawn only while the shared paused flag is set.
			g.drawImage(mme.skin.pauseIcon, mme.skin.pausePosition[0],
				mme.skin.pausePosition[1], 0);
		}
		
//volume bars, one per 25%
		if (mme.config.volume >= 100) {
			// The checks add up: volume 75 draws the 75, 50 and 25 images but not 100, and volume
			// 0 draws none.
			g.drawImage(mme.skin.volume100, mme.skin.volume100Position[0], 
				mme.skin.volume100Position[1], 0);
		}
		if (mme.config.volume >= 75) {
		g.drawImage(mme.skin.volume75,
				mme.skin.volume75Position[0], mme.skin.volume75Position[1], 0);
		}
		if (mme.config.volume >= 50) {
		g.drawImage(mme.skin.volume50,
				mme.skin.volume50Position[0], mme.skin.volume50Position[1], 0);
		}
		if (mme.config.volume >= 25) {
		g.drawImage(mme.skin.volume25,
			mme.skin.volume25Position[0], mme.skin.volume25Position[1], 0);
		}
		g.setColor(mme.skin.nameColor[0], mme.skin.nameColor[1], 
				mme.skin.nameColor[2]);
		g.setFont(smallFont);
		
		// Read fresh on each paint, replacing any value set through setCurrentFile.
		currentFile = mme.playlistManager.getCurrentFile();
		
		try {
			// Takes the text between the last '/' and the last '.'. With no '.' or a '.' before
			// the last '/', substring throws, and the catch draws the whole path at the same skin
			// position.
			String song = currentFile.substring(currentFile.lastIndexOf('/') + 1,
					currentFile.lastIndexOf('.'));
			
				g.drawString(song,
						mme.skin.namePosition[0],
						mme.skin.namePosition[1],
						Graphics.TOP|Graphics.LEFT);
		} catch (Exception ex) {		
				g.drawString(currentFile,
					mme.skin.namePosition[0],
					mme.skin.namePosition[1],
					Graphics.TOP|Graphics.LEFT);
		}
		
		//set color
		g.setColor(mme.skin.statusColor[0], mme.skin.statusColor[1], 
				mme.skin.statusColor[2]);
		
		// The label shows only the stored shuffle flag; it does not change playback order itself.
		if (mme.config.shuffle) {
			labelText = "[213]";
		} else {
			labelText = "[123]";
		}
		
		g.drawString(labelText, mme.skin.shufflePosition[0],
				mme.skin.shufflePosition[1], Graphics.TOP|Graphics.LEFT);
		
//time
		Calendar cal = Calendar.getInstance();
		String h, m;
		// Zero-pads hour and minute, so 9:05 shows as "09:05"; unlike the info screen, this line
		// holds only the time.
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

		String time = h+":"+m;

		g.drawString(time, mme.skin.clockPosition[0], mme.skin.clockPosition[1],
				Graphics.TOP|Graphics.LEFT);
		
		//artist and title

		try {
		// Artist and title sit 12 and 24 pixels below the track name and are skipped when null or
		// empty. Any exception here is printed, and what was already drawn stays.
		if (mme.artist != null && mme.artist.length() > 0) {
		g.drawString("A:"+mme.artist,
				mme.skin.namePosition[0],
				mme.skin.namePosition[1]+12,
				Graphics.TOP|Graphics.LEFT);
		}
		if (mme.title != null && mme.title.length() > 0) {
		g.drawString("T:"+mme.title,
				mme.skin.namePosition[0],
				mme.skin.namePosition[1]+24,
				Graphics.TOP|Graphics.LEFT);
		}
		} catch (Exception ex) {
			System.out.println("meta ex = "+ex);
		}
		
	}
	
	public void run() {
	}
}
