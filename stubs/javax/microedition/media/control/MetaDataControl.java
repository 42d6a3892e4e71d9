/*
 * Stand-in for the JSR-135 interface that MicroEmulator's MIDP 2.0 media API lacks: only the
 * members mme calls. The emulator's players offer no such control.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Unlike JSR-135, getKeys() is absent.
 */
public interface MetaDataControl extends Control {

	String AUTHOR_KEY = "author";

	String TITLE_KEY = "title";

	String getKeyValue(String key);
}
