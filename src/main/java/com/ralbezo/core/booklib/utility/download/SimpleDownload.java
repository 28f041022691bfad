/*
 * Downloads the body of a URL into a file and reports success as a Boolean, skipping the network
 * entirely when the target file already exists. downFile opens the HTTP stream through
 * getInputStreamFromURL, hands it to write2SDFromInput to copy into path + fileName, and then
 * closes the input itself. The directory and name are joined with no separator, so path must
 * already end with one for the file to land inside it.
 */
package com.ralbezo.core.booklib.utility.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SimpleDownload {

	/**
	 * Running byte count of the most recent copy; reset to zero at the start of each
	 * write2SDFromInput call and shared by all calls on this instance.
	 */
	int downLoadFileSize;// 已下载文件大小
	private int FILESIZE = 4 * 1024;

	public Boolean downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		Boolean bret = false;
		try {
			File dataFile = new File(path + fileName);
			// Any existing file counts as a finished download, whatever its size.
			if (dataFile.exists()) {
				return true;
			} else {
				// This is null when the URL is malformed or the connection fails; the read in
				// write2SDFromInput then throws, that method returns null, and the result here is
				// false.
				inputStream = getInputStreamFromURL(urlStr);
				File resultFile = write2SDFromInput(path, fileName,
						inputStream);
				if (resultFile == null) {
					bret = false;
				}else{
					bret=true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bret = false;
		} finally {
			// The network stream is closed here because write2SDFromInput closes only its output.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
		return bret;
	}

	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			new File(path).mkdirs();
			file = new File(path + fileName);
			file.createNewFile();
			output = new FileOutputStream(file);
			byte[] byteBuffer = new byte[FILESIZE];
			downLoadFileSize = 0;
			int len = 0;
			// read returns -1 at end of stream. A 10000-byte body is read as 4096, 4096 and 1808
			// bytes, leaving downLoadFileSize at 10000.
			while ((len = input.read(byteBuffer)) > 0) {
				output.write(byteBuffer, 0, len);
				downLoadFileSize += len;
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes the partly written file so that a later downFile call does not find it and
			// report success.
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
