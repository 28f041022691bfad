package com.ralbezo.core.booklib.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A file store of Serializable values under one folder. A key that is an absolute path is the
 * file itself (IndexDataCache passes cache/<dir>/<op>/<oppara>.dat); any other key names a file
 * in the folder. Each file holds the expiry time in milliseconds (0 for none) and then the
 * serialized value; an expired value reads as null and its file is removed.
 */
public class ACache {
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(File cacheDir) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new ACache(cacheDir);
	}

	/** Keeps the value with no expiry. */
	public void put(String key, Serializable value) {
		write(key, value, 0);
	}

	/** Keeps the value for saveTime seconds. */
	public void put(String key, Serializable value, int saveTime) {
		write(key, value, System.currentTimeMillis() + saveTime * 1000L);
	}

	/** The stored value, or null when there is none, it has expired or it cannot be read. */
	public Object getAsObject(String key) {
		File file = fileFor(key);
		if (!file.isFile()) {
			return null;
		}
		boolean expired = false;
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(new BufferedInputStream(fileIn));
			long deadline = in.readLong();
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				expired = true;
				return null;
			}
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
			close(fileIn);
			if (expired) {
				file.delete();
			}
		}
	}

	private void write(String key, Serializable value, long deadline) {
		File file = fileFor(key);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			out.writeLong(deadline);
			out.writeObject(value);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private File fileFor(String key) {
		File file = new File(key);
		return file.isAbsolute() ? file : new File(cacheDir, key);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// nothing left to do
			}
		}
	}
}
