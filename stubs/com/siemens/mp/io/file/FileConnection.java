/*
 * Stand-in for the Siemens phone's file API (com.siemens.mp.io.file), which no registry serves:
 * only the members this project calls, working on a folder of this machine (see
 * FileSystemRegistry). "file:///0:/Misc/x.txt" is that folder's 0:/Misc/x.txt.
 */
package com.siemens.mp.io.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;

public class FileConnection implements Connection {

	private final String path;
	private final File file;

	/** @param name the URL after "file:", such as "///0:/Misc/x.txt" */
	public FileConnection(String name) {
		path = name.substring(2);
		file = new File(FileSystemRegistry.rootFolder(), path);
	}

	public String getURL() {
		return "file://" + path;
	}

	/** The folder part of the path: "/0:/Misc/" for "/0:/Misc/x.txt", and a root for itself. */
	public String getPath() {
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		int cut = p.lastIndexOf('/');
		return cut <= 0 ? path : p.substring(0, cut + 1);
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public long fileSize() throws IOException {
		if (!file.isFile()) throw new IOException("not a file: " + path);
		return file.length();
	}

	/** Names in the folder, sorted; a folder's name ends in "/". */
	public Enumeration list() throws IOException {
		String[] names = file.list();
		if (names == null) throw new IOException("not a folder: " + path);
		Arrays.sort(names);
		Vector entries = new Vector();
		for (int i = 0; i < names.length; i++) {
			entries.addElement(new File(file, names[i]).isDirectory() ? names[i] + "/" : names[i]);
		}
		return entries.elements();
	}

	/** Creates the empty file, and any missing folders above it; a folder's URL is refused. */
	public void create() throws IOException {
		if (path.endsWith("/")) throw new IOException("a folder: " + path);
		file.getParentFile().mkdirs();
		if (!file.createNewFile()) throw new IOException("exists: " + path);
	}

	public void mkdir() throws IOException {
		if (!file.mkdir()) throw new IOException("cannot make " + path);
	}

	public void delete() throws IOException {
		if (!file.delete()) throw new IOException("cannot delete " + path);
	}

	public void setWritable(boolean writable) throws IOException {
		if (!file.setWritable(writable)) throw new IOException("cannot change " + path);
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(new FileInputStream(file));
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(new FileOutputStream(file));
	}

	public void close() throws IOException {
		// the streams are closed by their users; nothing else is held
	}
}
