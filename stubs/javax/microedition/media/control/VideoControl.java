/*
 * Stand-in for the JSR-135 interface that MicroEmulator's MIDP 2.0 media API lacks: only the
 * members mme calls. The stand-in video player (javax.microedition.media.VideoPlayer) offers it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * JSR-135's USE_GUI_PRIMITIVE and getSnapshot are absent.
 */
public interface VideoControl extends Control {

	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	void setVisible(boolean visible);
}
