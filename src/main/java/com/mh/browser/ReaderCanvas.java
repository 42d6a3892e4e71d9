/*
 * Shows a plain text file on a fixed-size screen, upright or turned 90 degrees, using a bitmap
 * font. loadFile reads a 20480-byte window starting at blockIndex*10240, so neighbouring windows
 * overlap by 10240 bytes. It filters and decodes the bytes and splits them into tokens in the
 * static lines array. Display lines are built on demand by joining tokens up to the row width. The
 * scroll and page methods move mme.config.topToken and, near a window edge, reload the
 * neighbouring window and look for an anchor token to keep the place. loadFont must run before
 * updateRowStarts, because it sizes the position tables, rowStarts and columnStarts that layout
 * and paint read. Bookmarks and the exit position are string-array files kept through FileStore.
 */
package com.mh.browser;

import com.zalneren.FileStore;
import com.zalneren.PlaylistManager;
import com.siemens.mp.io.file.FileConnection;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class ReaderCanvas extends GameCanvas implements Runnable
{
	/**
	 * Shared by loadFile, which opens it for each read and closes it again on both the
	 * missing-file and the read path.
	 */
	public static FileConnection fileConnection=null;
	
	/**
	 * Prebuilt backgrounds for the upright and rotated modes, filled once in loadFont and drawn
	 * first by paint on every repaint.
	 */
	public static Image horizontalBuffer;
	public static Image verticalBuffer;
	public static  Image fontImage;
	/**
	 * Raw bytes of the glyph sheet image, filled from the .png file or from the "font" record;
	 * fontLength holds their count for Image.createImage.
	 */
	public static byte[] fontBytes;
	//array of cashed bitmaps
	public static Image[] normalGlyphs = new Image[256];
	/**
	 * Both arrays are indexed by character code 0..255, which is the whole range loadFile can
	 * produce; the rotated copies are turned 90 degrees.
	 */
	public static Image[] rotatedGlyphs = new Image[256];
	/**
	 * Pixel positions of the character cells, one per column or row. loadFont reallocates all four
	 * arrays from the screen size, so these starting lengths only last until the first loadFont.
	 */
	public static int[] columnX = new int[21]; 
	public static int[] rowY = new int[20]; 
	public static int[] rotatedRowY = new int[27]; 
	public static int[] rotatedColumnX = new int[16]; 
	
	public static int[] backgroundColor = new int[3];
	
	//lightmode interlacing color
	public static int[] alternateColor = new int[3];

	public static int lineHeight;
	public static int cellWidth;

	public static int columnCount;
	public static int rowCount;
	public static int rotatedRowCount;
	public static int glyphsPerRow;
	
	public static int fontLength;
	
	public static int pendingIndex;
	public static int pendingCount;
	
	/**
	 * Tokens of the loaded window, each ending with the separator character that closed it. The
	 * array has one slot more than the token count, so the last entries can be null.
	 */
	public static String[] lines = new String[0];
	
	public static String[] bookmarks = new String[0];
	
	//start line of block 2
	public static int block2Line=0;
	/**
	 * Token indexes reached at filtered character positions 5120, 10240 and 15360 of the window.
	 * loadFile sets them only when the window gets that far, otherwise they keep their earlier
	 * values.
	 */
	public static int block1Line=0;
	public static int block3Line=0;
	
	/**
	 * Size in bytes of the whole file, not of the window; hasNextBlock and the progress bars in
	 * paint scale by it.
	 */
	public static int fileSize=0;
	
	public static Font smallFont=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public static boolean showProgress=false;
	
	public static boolean ready=false;
	
	public static Font defaultFont;
	public static Font labelFont;
	
	//first token index of every visible line
	public static int[] rowStarts=null;
	public static int[] columnStarts=null;
	

        String label = "[213]";
        

	public ReaderCanvas()
	{
		super(false);
		try
		{
			initialize();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Reports a fixed height for each known screen width and 176 for any other width. loadFont
	 * sizes its grids and buffers from this value.
	 */
	public int getHeight()
	{
		if(this.getWidth()==130)
		{
			return 130;
		}
		else if(this.getWidth()==132)
		{
			return 176;
		}
		else if(this.getWidth()==176)
		{
			return 204;
		}
		else if(this.getWidth()==128)
		{
			return 128;
		}
		return 176;
	}
	
	/**
	 * Runs from the constructor. The font loads first because it allocates rowStarts and
	 * columnStarts, which updateRowStarts fills. The fields are static, so a new canvas whose text
	 * is already loaded, as openBlock creates, skips the reload and lays out from the current
	 * topToken.
	 */
	private void initialize() throws Exception
	{
		//load cached default font
		this.loadFont("font.cashe.mhf");
		this.setFullScreenMode(true);
		defaultFont=Font.getDefaultFont();
		labelFont=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		System.out.println("loaded = "+hasText());
		
		if(!hasText())
		{
			System.out.println("opening");
		   //load current book 
		     loadPosition();
		     System.out.println("book.conf ok");
		     ReaderCanvas.loadBlock(mme.config.lastPath,mme.config.blockIndex*10240,20480);
		     System.out.println("opened");
		}
		if(mme.config.rotated)
		{
			this.updateRowStarts(rotatedRowY.length);
		}	
		else	this.updateRowStarts(columnX.length);
	}
		
	/**
	 * Most movement keys act only in one mode, so each movement has one key upright and another
	 * rotated. In code, KEY_NUM2 and KEY_NUM6 step back one line, KEY_NUM8 and KEY_NUM4 step
	 * forward one line, and the paired negative codes page forward or back.
	 */
	public void keyPressed(int key)
	{
		switch(key)
		{
			case -62:
				if (mme.config.rotated)
				{
					scrollUp();
				}
			break;
			case -61:
				if(mme.config.rotated)
				{
					pageDown();
				}
			break;
			case -60:
				if(!mme.config.rotated)
				{
					pageDown();
				}
			break;
			case -59:
				if(!mme.config.rotated)
				{
					scrollUp();
				}
			break;
			case KEY_NUM0:
				mme.show(new MenuScreen(3));
			break;
			case KEY_NUM1:

				// Switching mode rebuilds the line starts with the width of the new mode, because
				// the two modes hold different numbers of characters per line.
				mme.config.rotated=!mme.config.rotated;
				updateRowStarts(mme.config.rotated ? rotatedRowY.length : columnX.length);
				this.repaint();
			break;
			case KEY_NUM2:
				if (!mme.config.rotated)
				{
					scrollDown();
				}
			break;
			case KEY_NUM3:
				mme.goBack();
			break;
			case KEY_NUM4:
				if(mme.config.rotated)
				{
					pageDownByBlock();
				}
			break;
			case KEY_NUM5:
				mme.show(new FileList());
			break;
			case KEY_NUM6:
				if(mme.config.rotated)
				{
					scrollDown();
				}
			break;
			
			case KEY_NUM7:
				//show bookmark menu
				mme.show(new BookmarkListScreen());
				this.repaint();
			break;

			case KEY_NUM8:
				if(!mme.config.rotated)
				{
					pageDownByBlock();
				}
			break;
			case KEY_NUM9:
			    mme.show(new SectionNumberForm());
			break;
			case -1:
				if (mme.config.startScreen!=PlaylistManager.TYPE_APL)
				{
					mme.show(new FileListScreen(mme.config.playlistIndex,PlaylistManager.TYPE_APL,FileStore.FILTER_AUDIO,3));
				}
				else
					mme.show(mme.playerCanvas);
			break;
			case -26:
				mme.show(new FileList());
			break;
			case -14:
				pageDown();
			break;
			case -13:
				scrollUp();
			break;
		
			case -4:
				// Toggles the progress view and mirrors its state into showProgress, which paint
				// checks to draw a short mark at the bottom edge.
				mme.progressView.setEnabled(!mme.progressView.enabled);
				this.showProgress=mme.progressView.enabled;
				this.repaint();
			break;
		}
	}

	public static boolean hasText()	
	{
		if (lines.length > 0)
		{
			return true;
		}
		return false;
	}
	
	public static void loadBlock(String fn, int offset,int len)
	{
		loadFile (fn, offset,len,0);
	}


	/**
	 * Loads len bytes from offset into lines and returns the index of the token holding filtered
	 * character car_p1. It also sets fileSize and block1Line to block3Line. If the file does not
	 * exist it returns 0 and leaves lines unchanged.
	 */
	public static int loadFile (String fn, int offset,int len,int car_p1)
	{
		System.out.println("mtr fn="+fn);
		int v=0,fl=0,m1=0;
		byte[] dataB=null;
		// The path gets the file URL scheme added here, so fn is given without it.
		try{ fileConnection = (FileConnection)Connector.open("file:///"+fn);}catch(IOException e){}
			
	if(!fileConnection.exists())
	{
		System.out.println("mtr no ex");
		try{fileConnection.close();}catch(IOException e){}
		return 0;
		
	}
	else System.out.println("mtr exist");
	
	
	
	try
	{
		fl=(int)fileConnection.fileSize();
		fileSize=fl;
		}catch(IOException e){}
	
			System.out.println("fl="+fl);

		// Clamps the read to the end of the file. For example, fileSize 25000 and offset 20480
		// give len 4520; an offset past the end gives 0 and an empty window.
		if(offset+len>fl)
		{
			len=Math.max(0,fl-offset);
		}
		DataInputStream dis=null;
		
		
		try{
			dis=fileConnection.openDataInputStream();
			}catch(IOException ioe){System.out.println(ioe);}
		System.out.println("data opened");
		
		try{
			dataB=new byte[len];
			dis.skipBytes(offset);
			dis.readFully(dataB,0,len);
			dis.close();
			fileConnection.close();
			}catch(IOException ioe){System.out.println(ioe);}
		
		System.out.println("data readed");
		char[] data= new char[dataB.length];
		int fc=0,ff=0;
		//drop control characters and double spaces
		byte[] data98B = new byte[dataB.length] ;
		// Compacts every byte except the last into data98B. It drops control bytes below 32 other
		// than CR, which drops LF and tabs, and drops a space followed by another space, so each
		// run of spaces becomes one. fc counts the dropped bytes.
		for(int i=0;i<dataB.length-1;i++)
		{
			if(dataB[i]>=0&&dataB[i]<32&&dataB[i]!=13)
			{
				 fc++;
			}
			else
			{
				// Only the first space of a pair is dropped, so three spaces shrink to one after
				// two drops.
				if(dataB[i]==32&&dataB[i+1]==32)
				 {
					 fc++;
				 }
				 else
				 {
					 data98B[ff]=dataB[i];
					 ff++;
				 }
			}
		}System.out.println("da1");
		
		// The last byte has no successor for the double-space test, so only the control-byte rule
		// applies to it.
		if(dataB.length==0)
		{
			// an empty file, or a window at its end: no last byte
		}
		else if(dataB[dataB.length-1]>=0&&dataB[dataB.length-1]<32&&dataB[dataB.length-1]!=13)
		{
			 fc++;
		}
		else
		{
			data98B[ff]=dataB[dataB.length-1];
		}System.out.println("da2");
		
		
		// The kept length is the window length less fc. The char array data keeps the full window
		// length, so its last fc entries stay as character 0.
		byte[] data99B = new byte[data98B.length-fc] ;
		System.out.println("da3");
		for(int i=0;i<data98B.length-fc;i++)
		{
			data99B[i]= data98B[i];
		}
		data98B=null;
		System.out.println("da4");
	 	// Bytes are signed, so negative values map to character codes 128..255 by adding 256. CR
	 	// becomes '\n', which marks a paragraph end for the line builders.
	 	for(int i=0;i<data99B.length;i++)
	 	{
	 		if(data99B[i]<=-1&&data99B[i]>=-128)
	 		{
	 			data[i]=(char)(256+data99B[i]);
	 		}
	 		else if (data99B[i]==13)
	 		{
	 			data[i]='\n'; 
	 		}
	 		else
	 		{	
	 			data[i]=(char)data99B[i];
	 		}
	 	}System.out.println("da5");
			
		data99B=null;
		dataB=null;
		//count the tokens, each one ends at a separator character
		searchThesSymbol:
		{
			// The first pass only counts separators. v starts at 1, so v is the number of tokens;
			// the label block exists only for grouping.
			lines= new String[v];
			v=1;
			for(int i=0; i< data.length;i++)
			{
				if(data[i]==' '||data[i]=='\n'||data[i]=='.'||data[i]==','||data[i]=='-'||data[i]=='_'||data[i]=='='||data[i]=='+'||data[i]==')'||data[i]=='('||data[i]=='}'||data[i]=='{'||data[i]=='['||data[i]==']'||data[i]=='\"'||data[i]=='\''||data[i]=='?'||data[i]=='!'||data[i]=='>'||data[i]=='<'||data[i]=='\\'||data[i]=='|'||data[i]=='/'||data[i]=='*'||data[i]=='&'||data[i]=='@'||data[i]=='#'||data[i]=='%'||data[i]=='^'||data[i]=='~'||data[i]=='`'||data[i]==':'||data[i]==';')
				{
					v++;
				}
			}
		}
		// Sized one above the token count; nextLineStart and lineCount treat the extra slot as
		// part of the array.
		lines= new String[v+1];
		if(v>1)
		{
			int i=-1,m=0;
			// j starts at 1, so a separator at position 0 stays in the first token, and the last
			// position is left to the tail token below.
			for(int j=1;j<data.length-1;j++)
			{
				if(j==5120) block1Line=m;
				if(j==10240) block2Line=m;
				if(j==15360) block3Line=m;
				// Records how many tokens were complete when position car_p1 was reached. car_p1 0
				// is never matched because j starts at 1, so it returns 0.
				if(j==car_p1) m1=m;
				if(data[j]==' '||data[j]=='\n'||data[j]=='.'||data[j]==','||data[j]=='-'||data[j]=='_'||data[j]=='='||data[j]=='+'||data[j]==')'||data[j]=='('||data[j]=='}'||data[j]=='{'||data[j]=='['||data[j]==']'||data[j]=='\"'||data[j]=='\''||data[j]=='?'||data[j]=='!'||data[j]=='>'||data[j]=='<'||data[j]=='\\'||data[j]=='|'||data[j]=='/'||data[j]=='*'||data[j]=='&'||data[j]=='@'||data[j]=='#'||data[j]=='%'||data[j]=='^'||data[j]=='~'||data[j]=='`'||data[j]==':'||data[j]==';')
				{
					// Each token runs from just after the previous separator through the current
					// one. For "ab cd." the space at 2 gives "ab " and the rest gives the tail
					// token "cd.".
					lines[m]=new String(data,i+1,j-i);
					i=j;
					m++;
				}
			}
			// The tail after the last separator becomes the final token, even when it is empty or
			// only the zero padding.
			lines[m]=new String(data,i+1,data.length-(i+1));
			System.out.println("v = "+block1Line+" m = "+block2Line+" j = "+block3Line);
			System.out.println(lines.length);
		}
		else 
		{
			// With no separator the whole window is one token, leaving lines[1] null.
			lines[0]= new String(data);
			if(lines[0].length()<1) v=0;
		}
		data=null;	
		return m1;
	}
	
	
	

	/**
	 * Does nothing until text is loaded. Otherwise it stores the block index and top token as two
	 * strings, and writes the bookmark name list alongside.
	 */
	public static void savePosition()
		{
		if(hasText())
		{
			String[] expoint = new String[2];
			expoint[0] = String.valueOf(mme.config.blockIndex);
			expoint[1] = String.valueOf(mme.config.topToken);
			String pth = mme.config.lastPath;
			System.out.println("pth="+pth);
			String path="";
			try
			{
				// Each book gets a folder named after its path with ':' replaced by 'd';
				// loadPosition and the bookmark methods build the same folder name.
				path="0:/Misc/MME/Bookmarks/"+pth.replace(':','d')+"/exitpoint.bmk";
				FileStore.writeStringArrayFile(path,expoint);
				path="0:/Misc/MME/Bookmarks/"+pth.replace(':','d')+"/bmksn.utf";
				FileStore.writeStringArrayFile(path,bookmarks);
			}
			catch(Exception ex)
			{
				System.out.println("mtr.saveBookmarkFile() "+ex);
			}
			
		}
	}
	/**
	 * Restores blockIndex and topToken for mme.config.lastPath but does not load text; initialize
	 * calls loadBlock next. A failed read of either file leaves that value at its default.
	 */
	public static void loadPosition()
	{
		String pth = mme.config.lastPath;
		System.out.println("pth="+pth);
		String[] lastPosition=null;
		// a book with no saved position has no bookmarks either, not the last book's
		bookmarks=new String[0];
		try
		{
			try
			{
				String p=pth;
				p="0:/Misc/MME/Bookmarks/"+p.replace(':','d')+"/exitpoint.bmk";
				lastPosition=FileStore.readStringArrayFile(p);
				p="0:/Misc/MME/Bookmarks/"+pth.replace(':','d')+"/bmksn.utf";
				bookmarks=FileStore.readStringArrayFile(p);
			}
			catch(Exception ex)
			{
				
			}
		}
		catch(Exception ex)
		{
			System.out.println("mtr.openBookmarkFile() "+ex);
		}
		// If the exit-point file could not be read, the book opens at block 0, token 0.
		if(lastPosition!=null)
		{
				mme.config.blockIndex=Integer.parseInt(lastPosition[0]);
				mme.config.topToken=Integer.parseInt(lastPosition[1]);
				
				
		}
		else if(lastPosition==null)
		{
			mme.config.blockIndex=0;
			mme.config.topToken=0;
						
		}
	}
	
	/**
	 * Moves to the bookmark file named st. The window is reloaded only when the stored block
	 * differs from the current one. If the file cannot be read, both values become 0 and the
	 * window is not reloaded.
	 */
	public static void loadBookmark(String st)
	{
			String pth = mme.config.lastPath;
			System.out.println("pth="+pth);
			String[] pos=null;
			try
			{
				try
				{
					String p=pth;
					p="0:/Misc/MME/Bookmarks/"+p.replace(':','d')+"/bookmarks/"+st+".bmk";
					pos=FileStore.readStringArrayFile(p);
					
				}
				catch(Exception ex)
				{
					System.out.println("open bookmark "+ex);
					
				}
			}
			catch(NullPointerException nex)
			{
				System.out.println(nex);
			}
			catch(Exception ex)
			{
				System.out.println(ex);
			}
			if(pos!=null)
			{
				System.out.println("!null");
	
				int 
				spos=Integer.parseInt(pos[0]);
				if(spos!=mme.config.blockIndex)
				{
					mme.config.blockIndex=Integer.parseInt(pos[0]);
					
					ReaderCanvas.loadBlock(mme.config.lastPath,mme.config.blockIndex*10240,20480);
					
					
				}
				else 
				{
					mme.config.blockIndex=Integer.parseInt(pos[0]);
					
				}
				mme.config.topToken=Integer.parseInt(pos[1]);
						
			}
			else if(pos==null)
			{
				System.out.println("null");
				mme.config.blockIndex=0;
				mme.config.topToken=0;
			}
	}

	/**
	 * Saves the current place under a new name, derived from mark, that does not clash with an
	 * existing name. Only the bookmark's own file is written here; the name list reaches storage
	 * through savePosition.
	 */
	public static void addBookmark(String mark)
	{
		if(hasText())
		{
			String[] expoint = new String[2];
			expoint[0] = String.valueOf(mme.config.blockIndex);
			expoint[1] = String.valueOf(mme.config.topToken);
			String pth = mme.config.lastPath;
			System.out.println("pth="+pth);
			String path="";
			//increment array length
			String[] bookmarksTemp = bookmarks;
			
			// The list grows by one and the new last slot stays null during the name search, so it
			// never matches.
			bookmarks= new String[bookmarksTemp.length+1];
			for(int i=0; i< bookmarksTemp.length; i++)
			{
				bookmarks[i]=bookmarksTemp[i];
			}
			
			//append a numeric suffix until the name is unique
			String uniqueFileName=mark; 
			boolean same=false;
			for(int i=0; i< bookmarks.length; i++)
			{
				if(uniqueFileName.equals(bookmarks[i]))
				{
					same=true;
					break;
				}
			}
			int index=0;
			// Tries mark_1, mark_2 and so on. For example, with "ch" and "ch_1" present, mark "ch"
			// becomes "ch_2".
			while(same)
			{
				index++;
				uniqueFileName=mark+"_"+index; 
				same=false;
				for(int i=0; i< bookmarks.length; i++)
				{
					if(uniqueFileName.equals(bookmarks[i]))
					{
						same=true;
						break;
					}
				}
			}
			mark=uniqueFileName;
			bookmarks[bookmarks.length-1]=mark;
			try
			{
				path="0:/Misc/MME/Bookmarks/"+pth.replace(':','d')+"/bookmarks/"+mark+".bmk";
				FileStore.writeStringArrayFile(path, expoint);
				
				}
				catch (Exception e)
				{
					System.out.println("save bookmark "+e);
				}

		}
	}
	
	/**
	 * The list shrinks by exactly one, so st must be present exactly once. Then every other name
	 * fills the new array with no gap.
	 */
	public static void removeBookmark(String st)
	{
		String[] bookmarksTemp = bookmarks;
		String pth = mme.config.lastPath;
		System.out.println("pth="+pth);
		//decrement array length
		bookmarks= new String[bookmarks.length-1];
		
		int index =0;
		for(int i=0; i< bookmarksTemp.length; i++)
		{
			if(!bookmarksTemp[i].equals(st))
			{
				bookmarks[index]=bookmarksTemp[i];
				index++;
			}
		}
		
		
		try
		{
			String p="0:/Misc/MME/Bookmarks/"+pth.replace(':','d')+"/bookmarks/"+st+".bmk";
			// Only the bookmark's file is deleted here; the shortened name list is written by
			// savePosition.
			FileStore.deleteFile(p);
			
			
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * The .mhf text has one value per line, with lines ending in CR LF or LF. Lines containing
	 * '#' and empty lines are dropped. Values 1..12 are then read in order: background RGB,
	 * alternate RGB, cell width, line height, columns, rows, rotated rows, glyphs per row. The .png
	 * of the same name is the glyph sheet.
	 */
	public static boolean loadFontFile(String path)
	{
		String[] data = new String[31];
		int length;
		try
		{
			byte[] b=null;
			// A missing font file means the built-in sheet and fixed metrics are used, and the
			// method reports false.
			if(!FileStore.fileExists(path))
			{
				// Clearing the "font" record also makes the next loadDefaultFont fall back to the
				// built-in font rather than an older cached one.
				try{FileStore.deleteRecordStore("font");}catch(Exception e){}
				try
				{
					System.out.println("Not Exist");
					fontImage=Image.createImage("/com/mh/mme/font.png");
					backgroundColor[0] = 255;
					backgroundColor[1] = 255;
					backgroundColor[2] = 255;
					//lightmode interlacing color
					alternateColor[0] = 229;
					alternateColor[1] = 229;
					alternateColor[2] = 229;
					cellWidth = 5;
					lineHeight = 7;
					columnCount = 21;
					rowCount = 20;
					rotatedRowCount = 27;
					glyphsPerRow = 16;
					
					return false;
				}
				catch(IOException io)
				{
					return false;
				}
				
			}
			//try to load fnt
			try{b=FileStore.readFileBytes(path);length=b.length;}catch(IOException io){}
			
			// ce starts at 1 and counts CR bytes, giving the number of lines when CR marks the
			// breaks; without any CR the LF bytes are counted instead.
			int ce=1;
			for(int i=0;i<b.length;i++)
			{
				if(13==b[i])
				{
					ce++;
				}
			}
			// a file with no CR breaks its lines at LF alone
			int br=13,skip=2;
			if(ce==1)
			{
				br=10;
				skip=1;
				for(int i=0;i<b.length;i++) if(10==b[i]) ce++;
			}
			String text=new String(b);
			b=null;
			String[] entries=new String[data.length*2];
			if(ce>1)
			{
				data=new String[ce];
				entries=new String[ce];
				int n=0;//count of processed lines
				int bid=0;//position of the last line break
				for(int i=0;i<text.getBytes().length;i++)
				{
					if(text.getBytes()[i]==br)
					{
						// bid+skip skips the CR and the LF that follows it, or the lone LF. The
						// first line has no preceding break, so it starts at bid.
						if(n>0) data[n]=text.substring(bid+skip,i);
						else data[n]=text.substring(bid,i);
						n++;
						bid=i;
					}
				}
				// The text after the last break is the final line, so ce breaks yield ce+1 pieces
				// but only ce slots; the first break's piece goes to slot 0.
				data[ce-1]=text.substring(bid+skip,text.length());
			}	
			text=null;	
			//keep the non-empty lines without comments
			int l=0;
			for(int k=0;k<data.length;k++)
			{
				// Backslashes become forward slashes before filtering, so a '#' test or length
				// check sees the converted line.
				data[k]=data[k].replace('\\','/');
				if(data[k].indexOf("#")<0&&data[k].length()>0)
				{	
					
					entries[l]=data[k];
			    	l++;
				}
				
			}
			String[] filtered= new String[l];
			for(int i=0;i<l;i++)
			{
				filtered[i]=entries[i];
			}
			
			data = filtered;
			entries=null;
			filtered=null;
				try
				{
					// The glyph sheet path swaps the .mhf ending for .png, so "fonts/small.mhf"
					// reads "fonts/small.png".
					fontBytes=FileStore.readFileBytes(path.substring(0,path.indexOf(".mhf"))+".png");
					fontLength=fontBytes.length;
				}
				catch(IOException ex)
				{
					System.out.println(ex);
				}
			
			
			// Parsing begins at the second kept line; the first kept line is not read as a value.
			backgroundColor[0] = Integer.parseInt(data[1]);
			backgroundColor[1] = Integer.parseInt(data[2]);
			backgroundColor[2] = Integer.parseInt(data[3]);
			//lightmode interlacing color
			alternateColor[0] = Integer.parseInt(data[4]);
			alternateColor[1] = Integer.parseInt(data[5]);
			alternateColor[2] = Integer.parseInt(data[6]);
			//cell width and height
			cellWidth = Integer.parseInt(data[7]);
			System.out.println(cellWidth);
			lineHeight = Integer.parseInt(data[8]);
			System.out.println(lineHeight);
			columnCount = Integer.parseInt(data[9]);
			rowCount = Integer.parseInt(data[10]);
			rotatedRowCount = Integer.parseInt(data[11]);
			glyphsPerRow = Integer.parseInt(data[12]);
			//cache the font
			try
			{
				// Stores the parsed lines and sheet bytes so loadDefaultFont can rebuild this font
				// without the files.
				FileStore.saveStringArray("font", data);
				FileStore.saveRecordBytes("font", fontBytes);
			}
			catch (Exception ex)
			{
				System.out.println(ex);
			}
			
				
			return true;
		}
		catch(NullPointerException nex)
		{
			System.out.println(nex);
			return false;
		}
		catch(NumberFormatException nex)
		{
			System.out.println(nex);
			return false;
		}
		catch(IOException ioe)
		{
			System.out.println(ioe);
			return false;
		}
	}
	
	/**
	 * Rebuilds the font from the "font" record saved by loadFontFile. If the strings cannot be
	 * read, it uses the built-in sheet with the same fixed metrics as loadFontFile and returns
	 * false.
	 */
	public static boolean loadDefaultFont()
	{
		String[] data = new String[31];
		try
		{
			
			data=FileStore.readRecordStrings("font");
	    }
	     catch(Exception e)
	     {
	    	 try
			{
	    		fontImage=Image.createImage("/com/mh/mme/font.png");
			}
	    	 catch (IOException e1)
			{}
	    	 backgroundColor[0] = 255;
				backgroundColor[1] = 255;
				backgroundColor[2] = 255;
				//lightmode interlacing color
				alternateColor[0] = 229;
				alternateColor[1] = 229;
				alternateColor[2] = 229;
				cellWidth = 5;
				lineHeight = 7;
				columnCount = 21;
				rowCount = 20;
				rotatedRowCount = 27;
				glyphsPerRow = 16;
				return false;
	     }
	     
	     // The loop body returns on its first pass, so it runs at most once; with no stored
	     // strings it falls through to true.
	     for(int i=0;i<data.length;i++)
			{
						try
						{
							fontBytes=FileStore.readRecordBytes("font");
							fontLength=fontBytes.length;
						}
						catch(Exception ex)
						{
							System.out.println(ex);
							return false;
						}
					
					
					backgroundColor[0] = Integer.parseInt(data[1]);
					backgroundColor[1] = Integer.parseInt(data[2]);
					backgroundColor[2] = Integer.parseInt(data[3]);
					//lightmode interlacing color
					alternateColor[0] = Integer.parseInt(data[4]);
					alternateColor[1] = Integer.parseInt(data[5]);
					alternateColor[2] = Integer.parseInt(data[6]);
					//cell width and height
					cellWidth = Integer.parseInt(data[7]);
					System.out.println(cellWidth);
					lineHeight = Integer.parseInt(data[8]);
					System.out.println(lineHeight);
					columnCount = Integer.parseInt(data[9]);
					rowCount = Integer.parseInt(data[10]);
					rotatedRowCount = Integer.parseInt(data[11]);
					glyphsPerRow = Integer.parseInt(data[12]);
					return true;
			}
	     return true;
	}
	/**
	 * rowStarts drives horizontal drawing and columnStarts drives rotated drawing. Both are
	 * rebuilt from the top token held in config.topToken. Entries past the end of the text are set
	 * to the line count so that paint still has an index.
	 */
	public static void updateRowStarts(int columns)
	{
		// rowStarts and columnStarts must already be allocated by loadFont. Both begin at the
		// current top token.
		rowStarts[0]=mme.config.topToken;
		columnStarts[0]=mme.config.topToken;
		
		// Both tables are stepped with the same width, so only the one for the current mode fits
		// its screen; a mode switch calls this again with the other width.
		for(int i=1;i<columnStarts.length;i++)
		{
			try
			{
				columnStarts[i]=nextLineStart(columnStarts[i-1],columns);
				
			}
			catch (Exception e)
			{
				//past the end of the loaded text
				columnStarts[i]=lineCount();
			}
		}
		
		for(int ax=1;ax<rowStarts.length;ax++)
		{
			try
			{
				rowStarts[ax]=nextLineStart(rowStarts[ax-1],columns);
			}
			catch (Exception e)
			{
				//past the end of the loaded text
				rowStarts[ax]=lineCount()+1;
			}
		}
		// Repaints through the canvas held in mme.readerCanvas, not necessarily the instance whose
		// method called this.
		mme.readerCanvas.repaint();
	}
	
	/**
	 * Moves the view back by one display line. When the top is before block1Line of a window other
	 * than the first, it first switches to the previous window.
	 */
	public static void scrollDown()
	{
		int columns=0;
		if(mme.config.rotated)
		{
			columns=rotatedRowY.length;
		}
		else columns=columnX.length;
		
		//check if shifting to the previous block is necessary
		if(mme.config.topToken+1<ReaderCanvas.block1Line&&mme.config.blockIndex!=0)
		{
			//anchor text of at least 5 chars to find the same place in the new block
			String slvt="";
			int q=0;
			// q ends as the offset from topToken to the first token of five or more characters.
			// That token is compared below to find the same spot after the reload.
			while(slvt.length()<5)
			{
				slvt=getLineAt(mme.config.topToken+q);
				q++;
			}
			q--;
			System.out.println("cur_block="+mme.config.blockIndex+" q="+q+" slvt="+slvt);
			// Loading the previous window shifts the old window's start 10240 bytes into the new
			// one.
			mme.config.blockIndex--;
			ReaderCanvas.loadBlock(mme.config.lastPath,mme.config.blockIndex*10240,20480);
			// Old tokens sit about block2Line tokens later in the new window. For example,
			// topToken 3 and block2Line 1800 give 1803. The filtering makes this approximate,
			// hence the search below.
			int npos=mme.config.topToken+ReaderCanvas.block2Line;
			
			System.out.println("cur_block="+mme.config.blockIndex+" opos="+mme.config.topToken+" npos="+npos);
			mme.config.topToken=npos;
			// Checks 41 tokens centred on npos+q. A match sets topToken to j-q so the anchor keeps
			// its offset; without a match topToken stays npos.
			for(int j=npos-20+q;j<=npos+q+20;j++)
			{
					String cs=getLineAt(j);
					if(cs.equals(slvt))
					{
						mme.config.topToken=j-q;
						break;
					}
			}
				mme.config.topToken=ReaderCanvas.previousLineStart(mme.config.topToken,columns);

			System.out.println("npos="+mme.config.topToken);
			
			ReaderCanvas.updateRowStarts(columns);
		}
		else
		{
			try
			{
				// At token 0, previousLineStart throws because it reads lines[-1], and the catch
				// keeps the view at 0.
				mme.config.topToken=ReaderCanvas.previousLineStart(mme.config.topToken,columns);
				
			}
			catch (Exception e)
			{
				System.out.println(e);
				mme.config.topToken=0;
			}
				
				ReaderCanvas.updateRowStarts(columns);
		}
	}
	
	/**
	 * Moves the view back by one screen of display lines, one previousLineStart per row. Near the
	 * start of any window but the first, it switches windows the same way as scrollDown.
	 */
	public static void scrollUp()
	{
		int columns=0;
		if(mme.config.rotated)
		{
			columns=rotatedRowY.length;
		}
		else columns=columnX.length;
		
		//check if shifting to the previous block is necessary
		if(mme.config.topToken-1<ReaderCanvas.block1Line&&mme.config.blockIndex!=0)
		{
			//anchor text of at least 5 chars to find the same place in the new block
			String slvt="";
			int q=0;
			while(slvt.length()<5)
			{
				slvt=getLineAt(mme.config.topToken+q);
				q++;
			}
			q--;
				mme.config.blockIndex-=1;
				ReaderCanvas.loadBlock(mme.config.lastPath,mme.config.blockIndex*10240,20480);
				// Maps the old top token into the new window by adding the new block2Line, then
				// refines it with the anchor search.
				mme.config.topToken+=ReaderCanvas.block2Line;
				int npos=mme.config.topToken;
				for(int j=npos-20+q;j<=npos+q+20;j++)
				{
						String cs=getLineAt(j);
						if(cs.equals(slvt))
						{
							mme.config.topToken=j-q;
							break;
						}
				}
					for(int i=0;i<rowStarts.length;i++)
					{
						mme.config.topToken=ReaderCanvas.previousLineStart(mme.config.topToken,columns);
					}
				
				ReaderCanvas.updateRowStarts(columns);
			
		}
		else
		{
			if(mme.config.rotated)
			{
				// Each failed step sets topToken to 0, and later steps fail again, so paging back
				// from near the start stops at token 0.
				for(int i=0;i<columnStarts.length;i++)
				{
					try
					{
						mme.config.topToken=ReaderCanvas.previousLineStart(mme.config.topToken,columns);
						
					}
					catch (Exception e)
					{
						System.out.println(e);
						mme.config.topToken=0;
					}
				}
			}
			else
				for(int i=0;i<rowStarts.length;i++)
				{
					try
					{
						mme.config.topToken=ReaderCanvas.previousLineStart(mme.config.topToken,columns);
						
					}
					catch (Exception e)
					{
						System.out.println(e);
						mme.config.topToken=0;
					}
				}
			
			
			
			ReaderCanvas.updateRowStarts(columns);
		}
	}
	
	/**
	 * Moves the view forward one screen of display lines. Past block3Line, and while another
	 * window exists, it first loads the next window and relocates the top by the anchor token.
	 */
	public static void pageDown()
	{
		int columns=0;
		if(mme.config.rotated)
		{
			columns=rotatedRowY.length;
		}
		else columns=columnX.length;
		
		//check if shifting to the next block is necessary
		if(mme.config.topToken+1>ReaderCanvas.block3Line&&hasNextBlock())
		{
			// block2Line is saved before the reload overwrites it. The old window's second half
			// starts the new window, so old token t is about t-m1 in it.
			int m1=block2Line;
			//anchor text of at least 5 chars to find the same place in the new block
			String slvt="";
			int q=0;
			while(slvt.length()<5)
			{
				slvt=getLineAt(mme.config.topToken+q);
				q++;
			}
			q--;
			mme.config.blockIndex+=1;
			ReaderCanvas.loadBlock(mme.config.lastPath,mme.config.blockIndex*10240,20480);
			int npos=mme.config.topToken-m1;
			
			mme.config.topToken=npos;
			for(int j=npos-20+q;j<=npos+q+20;j++)
			{
					String cs=getLineAt(j);
					if(cs.equals(slvt))
					{
						mme.config.topToken=j-q;
						break;
					}
			}
			// Pages forward in the new window by rowStarts.length lines, the number of upright
			// rows.
			for(int i=0;i<rowStarts.length;i++)
			{
				mme.config.topToken=ReaderCanvas.nextLineStart(mme.config.topToken,columns);
			}
		}
		else
		{
			if(mme.config.rotated)
			{
				for(int i=0;i<columnStarts.length;i++)
				{
					try
					{
						mme.config.topToken=ReaderCanvas.nextLineStart(mme.config.topToken,columns);
						
					}
					catch (Exception e)
					{
						System.out.println(e);
						// After a failure topToken is lineCount()+1; further steps then clamp to
						// the last slot through nextLineStart.
						mme.config.topToken=ReaderCanvas.lineCount()+1;
					}
				}
			}
			else
				for(int i=0;i<rowStarts.length;i++)
				{
					try
					{
						mme.config.topToken=ReaderCanvas.nextLineStart(mme.config.topToken,columns);
						
					}
					catch (Exception e)
					{
						System.out.println(e);
						mme.config.topToken=ReaderCanvas.lineCount()+1;
					}
				}
		}
		
		
		ReaderCanvas.updateRowStarts(columns);
	}
	
	/**
	 * Moves the view forward by one display line, using the same window change as pageDown when
	 * past block3Line.
	 */
	public static void pageDownByBlock()
	{
		int columns=0;
		if(mme.config.rotated)
		{
			columns=rotatedRowY.length;
		}
		else columns=columnX.length;
		
		//check if shifting to the next block is necessary
		if(mme.config.topToken+1>ReaderCanvas.block3Line&&hasNextBlock())
		{
			int m1=block2Line;
			//anchor text of at least 5 chars to find the same place in the new block
			String slvt="";
			int q=0;
			while(slvt.length()<5)
			{
				slvt=getLineAt(mme.config.topToken+q);
				q++;
			}
			q--;
			System.out.println("cur_block="+mme.config.blockIndex+" q="+q+" slvt="+slvt);
			mme.config.blockIndex+=1;
			ReaderCanvas.loadBlock(mme.config.lastPath,mme.config.blockIndex*10240,20480);
			int npos=mme.config.topToken-m1;
			
			System.out.println("cur_block="+mme.config.blockIndex+" opos="+mme.config.topToken+" npos="+npos);
			mme.config.topToken=npos;
			for(int j=npos-20+q;j<=npos+q+20;j++)
			{
					String cs=getLineAt(j);
					if(cs.equals(slvt))
					{
						mme.config.topToken=j-q;
						break;
					}
			}
			
			
			
			mme.config.topToken=ReaderCanvas.nextLineStart(mme.config.topToken,columns);
				
			System.out.println("npos="+mme.config.topToken);
		}
		else
		{
			try
			{
				mme.config.topToken=ReaderCanvas.nextLineStart(mme.config.topToken,columns);
				
			}
			catch (Exception e)
			{
				System.out.println(e);
				mme.config.topToken=ReaderCanvas.lineCount()+1;
			}
		}
		
		
		ReaderCanvas.updateRowStarts(columns);
	}

	public static int currentLine()
	{
		// Gives the section number at the window start, four per block. For example, blockIndex 3
		// gives 12.
		return (mme.config.blockIndex*10240)/2560;
	}

	/**
	 * Builds the display line that starts at token offset. It returns "" if that token is out of
	 * range, null or empty.
	 */
	public static String getLine(int offset,int columns)
	{
		String cs="";
		int j1=offset;
		if (j1 < lines.length && lines[j1] != null && lines[j1].length() > 0)
		{
			cs=lines[j1];
			j1++;
			// Joins tokens while the sum stays below columns and no '\n' has been taken. With 21
			// columns, "Hello " (6) + "world, " (7) + "this " (5) make 18, and "is " would reach
			// 21, so it stops.
			while(cs.length()<columns&&j1<lines.length&&lines[j1]!=null&&(cs.length()+lines[j1].length()<columns)&&cs.indexOf("\n")<0)
			{
				cs+=lines[j1];
				j1++;
			}
		}
		return cs;
	}

	/**
	 * Returns the raw token, which may be null for the spare slots at the end.
	 */
	public static String getLineAt(int index)
	{
		return lines[index];
	}

	/**
	 * Returns the index of the first token of the display line after the one starting at offset,
	 * joining tokens by the same rule as getLine. A first token longer than columns still forms a
	 * line alone, and drawText cuts it at the screen width.
	 */
	public static int nextLineStart(int offset,int columns)
	{
		int j1=offset;
		if(j1<lines.length-1)
		{
			// A null token, or a single-character token that is character 0 (the padding left by
			// loadFile), returns offset unchanged, so repeated steps stop there.
			if(lines[j1]!=null&&(lines[j1].length()>1||lines[j1].indexOf((char)0)<0))
			{
				String cs=lines[j1];
				j1++;
	
				while(cs.length()<columns&&j1<lines.length&&lines[j1]!=null&&(cs.length()+lines[j1].length()<columns)&&cs.indexOf("\n")<0)
				{
					cs+=lines[j1];
					j1++;
				}
			}
		}
		else
		{
			// At or past the second-to-last slot the result clamps to the last slot.
			j1=lines.length-1;
		}
		return j1;
	}

	public static int previousLineStart(int offset,int columns)
	{
		int j1=findLineStart(offset, columns, false);
		return j1;
	}

	/**
	 * Finds the start of a display line before offset. It walks back to the last token holding
	 * '\n', then walks forward with nextLineStart until the line holding token offset-1. Lines are
	 * re-derived from a paragraph start because tokens do not record where they were wrapped.
	 */
	public static int findLineStart(int offset,int columns,boolean middle)
	{
		//walk back to the last line break
		int lStart=offset-1;
		// Offset 0 reads lines[-1] and throws; callers catch this and fall back to token 0.
		String cs=lines[lStart];
		while(cs.indexOf("\n")<0&&lStart>=0)
		{
			lStart--;
			// Running off the front makes the read throw and the loop exit with lStart at -1; the
			// check below then moves the start to token 0 if that token has no '\n'.
			try{cs=lines[lStart];}catch(Exception e){}
		}
		// The token holding '\n' ends the previous paragraph, so the new one starts at the token
		// after it.
		if(lines[lStart+1].indexOf("\n")<0) lStart++;
		int lStartProc=0;
		lStartProc=lStart;
		//step forward line by line up to the one before offset
		while((offset-1<lStartProc||(offset-1>=nextLineStart(lStartProc,columns)))&&offset-1>lStartProc)
		{
			lStartProc=nextLineStart(lStartProc,columns);
		}
		// When offset lies inside the line just found rather than at its end, the search runs once
		// more from offset-1; middle blocks any further recursion.
		if(offset>=lStartProc&&offset<nextLineStart(lStartProc,columns)&&!middle)
		{
			lStartProc=findLineStart(offset-1,columns,true);
		}
		return lStartProc;
	}

	public static boolean hasNextBlock()
	{
		// Another block exists only when more than 10240 bytes remain past the start of the next
		// block. For fileSize 40000: blockIndex 1 gives 40000-20480=19520, so true; blockIndex 2 gives
		// 9280, so false.
		if(((ReaderCanvas.fileSize-(mme.config.blockIndex+1)*10240)>10240)&(ReaderCanvas.fileSize>(mme.config.blockIndex+1)*10240))
		{
			return true;
		}
		else return false;
	}

	/**
	 * Counts array slots, including the null slots after the last token.
	 */
	public static int lineCount()
	{
		return lines.length;
	}

	/**
	 * Opens section number section, in 2560-byte units, and shows a fresh canvas there. The window
	 * starts two sections earlier, rounded to a 10240-byte block, so the target lies inside it.
	 */
	public static void openBlock(int section)
	{
		
		// Example: section 12 gives (10*2560)/10240 = 2, so the window starts at byte 20480.
		// Integer division rounds toward zero, so sections 0 and 1 also give 0.
		int cb=((section-2)*2560)/10240;
		System.out.println("cb="+cb);
		
		if(cb<0) 
		{
			cb=0;
			System.out.println("cb="+cb);
		}
		mme.config.blockIndex=cb;
		System.out.println(mme.config.blockIndex+" "+mme.config.topToken+" "+cb+"//");
		// The target is 12*2560-20480 = 10240 characters into the window, and loadFile returns the
		// token found there as the new top.
		mme.config.topToken=ReaderCanvas.loadFile(mme.config.lastPath,cb*10240,20480,(section*2560)-cb*10240);
		mme.config.blockIndex=cb;
		
		
		// The constructor sees text already loaded, so it only rebuilds the font and the line
		// starts from this topToken.
		mme.readerCanvas=new ReaderCanvas();
		mme.show(mme.readerCanvas);
	}
	
	/**
	 * Draws one display line glyph by glyph in the current mode, stopping at the number of cells
	 * the mode has per line.
	 */
	public void drawText(Graphics g,String dataLine,boolean rotated,int startLine)
	{
		//parse line
		char[] chars=dataLine.toCharArray();
		if(!mme.config.rotated)
		{
			for(int width=0;width<chars.length&&width<columnX.length;width++)
			{
				// The character code picks the glyph directly; loadFile keeps codes within 0..255,
				// so the index fits the 256-entry arrays.
				g.drawImage(normalGlyphs[chars[width]],columnX[width]+1,rowY[startLine],0);
			}
		}
		else
		{
			for(int width=0;width<chars.length&&width<rotatedRowY.length;width++)
			{
				// In rotated mode the line number picks the column, counted from the right edge,
				// and each character moves down one cell.
				g.drawImage(rotatedGlyphs[chars[width]],rotatedColumnX[startLine]-6,rotatedRowY[width]+4,0);
			}
		}
	}

	/**
	 * Loads the font named by fontFilePath; the name "font.cashe.mhf" selects the cached record.
	 * It then sizes every grid from the screen and cell size, paints both backgrounds, and cuts
	 * the glyph sheet into glyph images.
	 */
	public void loadFont(String fontFilePath)
	{
		System.out.println("recalcFont");
		boolean result =false;
		if(fontFilePath.equals("font.cashe.mhf"))
		{
			result=ReaderCanvas.loadDefaultFont();
		}	
		else
		{
			result=ReaderCanvas.loadFontFile(fontFilePath);
		}
		System.out.println("ofc");
		{
			//recalculate display constraints
		        ReaderCanvas.columnX = new int[(this.getWidth()-1)/(ReaderCanvas.cellWidth+1)];
		        // Each cell keeps one pixel of spacing. On a 132-wide screen (height 176) with
		        // cells 5 by 7, this gives 131/6 = 21 columns, 176/8 = 22 rows, 29 rotated cells
		        // per line and 16 rotated lines.
		        ReaderCanvas.rowY = new int[this.getHeight()/(ReaderCanvas.lineHeight+1)];
		        ReaderCanvas.rotatedRowY = new int[this.getHeight()/(ReaderCanvas.cellWidth+1)];
		        ReaderCanvas.rotatedColumnX = new int[(this.getWidth()-1)/(ReaderCanvas.lineHeight+1)];
		        
		        // One line start per visible row in each mode, which is what paint iterates over.
		        ReaderCanvas.rowStarts=new int[ReaderCanvas.rowY.length];
		        ReaderCanvas.columnStarts=new int[ReaderCanvas.rotatedColumnX.length];
		        
		        System.out.println(this.getWidth()+"x"+this.getHeight());
		        System.out.println(ReaderCanvas.columnX.length+"x"+ReaderCanvas.rowY.length);
		        System.out.println(ReaderCanvas.rotatedRowY.length+"x"+ReaderCanvas.rotatedColumnX.length);
		        System.out.println(ReaderCanvas.rowStarts.length+"x"+ReaderCanvas.columnStarts.length);
		        
		        int j = 0, k=0,r=0,rr=0,br=0;
		        
		        Image sep = mme.skin.separator;
				horizontalBuffer= Image.createImage(this.getWidth(),this.getHeight());
				Graphics transformableBuffer;
				transformableBuffer=horizontalBuffer.getGraphics();
				
					transformableBuffer.setColor(ReaderCanvas.backgroundColor[0], ReaderCanvas.backgroundColor[1], ReaderCanvas.backgroundColor[2]);
					transformableBuffer.fillRect(0, 0, this.getWidth(), this.getHeight());
					System.out.println("bakground painting");
					//alternating row stripes
					for (; br < ReaderCanvas.rowY.length;br++ )
					{
						// Even rows use the background colour and odd rows the alternate colour,
						// each stripe lineHeight+1 pixels tall to match rowY.
						if ((br/2)*2==br)
						{
							transformableBuffer.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
						}
						else
						{
							transformableBuffer.setColor(alternateColor[0], alternateColor[1], alternateColor[2]);
						}
						transformableBuffer.fillRect(0, (lineHeight+1)*br, this.getWidth(),lineHeight+1);
					}
					System.out.println("lines painting");
					{
	    			//draw graphics controls
						transformableBuffer.setColor(mme.skin.readerEdgeColor[0],mme.skin.readerEdgeColor[1],mme.skin.readerEdgeColor[2]);
						// The rightmost pixel column is the edge line, which is why columnX is
						// sized from width-1.
						transformableBuffer.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight());
					
					}
				verticalBuffer= Image.createImage(this.getWidth(),this.getHeight());
				Graphics transformableBuffer2;
				transformableBuffer2=verticalBuffer.getGraphics();
			    
				transformableBuffer2.setColor(ReaderCanvas.backgroundColor[0], ReaderCanvas.backgroundColor[1], ReaderCanvas.backgroundColor[2]);
				transformableBuffer2.fillRect(0, 0, this.getWidth(), this.getHeight());
				
				//alternating column stripes
				transformableBuffer2.setColor(ReaderCanvas.backgroundColor[0], ReaderCanvas.backgroundColor[1], ReaderCanvas.backgroundColor[2]);
				for (; rr < ReaderCanvas.rotatedColumnX.length;rr++ )
				{
					if ((rr/2)*2==rr)
					{
						transformableBuffer2.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
					}
					else
					{
						
						transformableBuffer2.setColor(alternateColor[0], alternateColor[1], alternateColor[2]);
					}
					// Rotated stripes run from the right edge leftward, matching rotatedColumnX,
					// so stripe 0 covers the first rotated line.
					transformableBuffer2.fillRect(this.getWidth()-(lineHeight+1)-(lineHeight+1)*rr, 0, lineHeight+1,this.getHeight());
				}
				System.out.println("4 r90");
				
				{
					{
						// Positions step by cell size plus one pixel, so columnX[k] = k*6 for
						// width 5, and rowY[k] = k*8 for height 7.
						for (; j <= this.getWidth()-1&&k<ReaderCanvas.columnX.length; k++,j=j+ReaderCanvas.cellWidth+1)
						{
							ReaderCanvas.columnX[k] = j;
						}
						j=0;
						k=0;
						
					    for (; j <= this.getHeight()&&k < ReaderCanvas.rowY.length; k++,j=j+ReaderCanvas.lineHeight+1)
					    {
					    	ReaderCanvas.rowY[k] = j;
					    }
					    j=0;
					    k=0;
					    for (; j <= this.getHeight()&&k < ReaderCanvas.rotatedRowY.length; k++,j=j+ReaderCanvas.cellWidth+1)
					    {
					    	ReaderCanvas.rotatedRowY[k] = j;
					    }
					    // Rotated lines count from the right edge: rotatedColumnX[k] = width -
					    // k*(lineHeight+1).
					    j=this.getWidth();
					    k=0;
					    for (; j >= 0&&k < ReaderCanvas.rotatedColumnX.length; k++,j=j-(ReaderCanvas.lineHeight+1))
					    {
					    	ReaderCanvas.rotatedColumnX[k] = j;
					    }
					    System.out.println("tabs recalc");
				}
				}
				// Only a successful load builds the sheet from fontBytes; on failure fontImage
				// keeps whatever the fallback or an earlier load set.
				if(result)fontImage=Image.createImage(ReaderCanvas.fontBytes,0,ReaderCanvas.fontLength);
				j = 0;
				//cut the 16x16 glyph sheet into single glyphs
				if(ReaderCanvas.fontImage!=null)
				{
					System.out.println("!null");
					// The sheet is 16 by 16 cells laid out by character code, row first. For
					// example, code 65 is row 4, column 1, so with 5 by 7 cells it is cut from x
					// 5, y 28.
					for (k = 0; k < 16; k++)
					{
						for (r = 0; r < 16; r++)
						{
							
							normalGlyphs[j] = Image.createImage(ReaderCanvas.fontImage,r*ReaderCanvas.cellWidth,k*ReaderCanvas.lineHeight, ReaderCanvas.cellWidth, ReaderCanvas.lineHeight,Sprite.TRANS_NONE);
							// The same cell turned 90 degrees serves the rotated mode.
							rotatedGlyphs[j] = Image.createImage(ReaderCanvas.fontImage,r*ReaderCanvas.cellWidth,k*ReaderCanvas.lineHeight, ReaderCanvas.cellWidth, ReaderCanvas.lineHeight,Sprite.TRANS_ROT90);
							j++;
				
						}
					}
				}
				else 
				{
					System.out.println("null");
				}
				System.out.println("fr compleet");
			}
	}

	/**
	 * Paints the prebuilt background for the current mode, the visible lines from rowStarts or
	 * columnStarts, and a red bar showing where the loaded window lies in the file.
	 */
	public void paint(Graphics g)
	{
		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());
		if (mme.config.rotated)
		{	
			{
				g.drawImage(verticalBuffer, 0, 0,0);
			}
			g.setColor(0,0,0);
			g.setFont(labelFont);
			for (int i = 0; i < columnStarts.length; i++)
			{
				this.drawText(g,this.getLine(columnStarts[i],rotatedRowY.length),true, i);
			}
			
			//current position
			g.setColor(255,0,0);
			//loaded block within the file; a text shorter than the screen or than the bar counts 1 a step
			int d1=(mme.config.blockIndex*10240/Math.max(1,fileSize/this.getWidth())-this.getWidth())*-1;
			int f1=((mme.config.blockIndex*10240+20480)/Math.max(1,fileSize/this.getWidth())-this.getWidth())*-1;
			// The window bar runs along the top from the right edge. For fileSize 40960 on width
			// 132, the scale is 310 bytes per pixel, and blockIndex 1 draws from x 99 to x 33.
			g.drawLine(d1,0, f1,0);
			
			int r1=(d1+mme.config.topToken/Math.max(1,this.lineCount()/(f1==0?1:f1))-f1)*-1;
			g.drawLine(r1,1, r1,3);
			if(showProgress)
			{
				g.drawLine(this.getWidth()-28,this.getHeight()-1,this.getWidth(),this.getHeight()-1);
			}
		}
		else
		{
			g.drawImage(horizontalBuffer,0,0,0);
			g.setColor(0,0,0);
			g.setFont(labelFont);
			for (int i = 0; i < rowStarts.length; i++)
			{
				this.drawText(g,this.getLine(rowStarts[i],columnX.length),false, i);
			}
			g.setColor(255,0,0);
			
			//progress; a text shorter than the screen or than the bar counts 1 a step
			int d1=mme.config.blockIndex*10240/Math.max(1,fileSize/this.getHeight())+3;
			int f1=(mme.config.blockIndex*10240+20480)/Math.max(1,fileSize/this.getHeight())+3;
			// For fileSize 40960 on height 176, the scale is 232, and blockIndex 1 gives a bar
			// from y 47 to y 135. The +3 keeps f1 at least 3, so the division below never divides
			// by zero.
			g.drawLine(this.getWidth()-1,d1, this.getWidth()-1,f1);
			// The tick moves down with the top token. For example, lineCount 5000 and f1 135 give
			// one pixel per 37 tokens, so topToken 740 puts it at 47+20 = 67.
			int r1=d1+mme.config.topToken/Math.max(1,this.lineCount()/(f1));
			//progress inner position
			g.drawLine(this.getWidth()-3,r1, this.getWidth()-1,r1);
			if(showProgress)
			{
				// The progress mark is a 28-pixel line along the bottom right edge, drawn only
				// while showProgress is set.
				g.drawLine(this.getWidth()-28,this.getHeight()-1,this.getWidth(),this.getHeight()-1);
			}
			
		}			
	}
	
	public void run()
	{
				
	}
}
