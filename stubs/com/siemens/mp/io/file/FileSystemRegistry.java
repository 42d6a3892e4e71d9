/*
 * Stand-in for the Siemens phone's file API (com.siemens.mp.io.file), which no registry serves.
 * The system property "siemens.root" names a folder of this machine; each of its subfolders is
 * one of the phone's roots, such as "0:/".
 */
package com.siemens.mp.io.file;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class FileSystemRegistry {

	public static Enumeration listRoots() {
		String[] names = rootFolder().list();
		Vector roots = new Vector();
		if (names != null) {
			Arrays.sort(names);
			for (int i = 0; i < names.length; i++) {
				if (new File(rootFolder(), names[i]).isDirectory()) roots.addElement(names[i] + "/");
			}
		}
		return roots.elements();
	}

	static File rootFolder() {
		return new File(System.getProperty("siemens.root", "."));
	}
}
