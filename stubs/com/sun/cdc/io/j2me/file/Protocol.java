/*
 * Stand-in glue: MicroEmulator's Connector looks up this class for "file:" URLs; it hands them to
 * the Siemens file API stand-in (com.siemens.mp.io.file.FileConnection).
 */
package com.sun.cdc.io.j2me.file;

import javax.microedition.io.Connection;

import com.siemens.mp.io.file.FileConnection;
import com.sun.cdc.io.ConnectionBaseInterface;

public class Protocol implements ConnectionBaseInterface {

	public Connection openPrim(String name, int mode, boolean timeouts) {
		return new FileConnection(name);
	}
}
