/*
 * Fills the full screen with black and draws the skin's splash image at the top-left corner; key
 * presses, run and onCommand do nothing.
 */
package com.mh.browser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

class SplashCanvas extends GameCanvas implements Runnable{
    public Image image;

    public SplashCanvas()
    {
            // Passing true stops game-action keys from being delivered to keyPressed.
            super(true);
            try
            {
                setup();
            } catch (Exception ex) {
                    ex.printStackTrace();
            }
    }

    private void setup() throws Exception
    {
        this.setFullScreenMode( true );
    }

    public void keyPressed(int i) {

    }

    public void run() {

    }

    public void onCommand(Command command, Displayable displayable) {
    }

    public void paint(Graphics graphics) {
        // Black covers the 132 by 176 area first, so any part the image leaves uncovered stays
        // black.
        graphics.setColor(0,0,0);
        graphics.fillRect(0,0, 132, 176);
        graphics.drawImage( mme.skin.splash, 0,0, 0 );
    }
}
