/*
 * Makes sure a default reader font is on external storage. On each start a worker thread creates
 * the font folder, asks the server for the default font's name and URL, and checks whether that
 * file already exists. A missing font is downloaded as a zip by DownloadThread and unpacked into
 * the same folder, and an existing one is used directly. In both paths the reading Config's
 * typeface is set to the font name only while it still reads "default", so a font the user already
 * chose is kept. Nothing runs when external storage is not mounted.
 */
package com.ralbezo.core.booklib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.user.FontItem;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.read.Config;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.download.SimpleDownload;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.utility.file.ZipUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

/**
 * 字体下载服务
 */
public class FontDownloadService extends Service {

	private Context ctx;
	private final int SUCCESS = 1;
	private final int ERROR = 2;
	private Boolean netstatus = false;
	private String fontfold = "";
	/**
	 * Used as the font file name when the server returns no usable font info.
	 */
	private String FontName = "ycqh.ttf";
	private String FontNamezip = "";
	private CustumApplication application = null;
	private String defaultfonturl = "";

	public FontDownloadService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		application =(CustumApplication)getApplicationContext();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		application =(CustumApplication)getApplicationContext();
		DataService();
	}
	
	private void DataService(){
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {

					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						fontfold = FileUtils.GetAppFold(ctx) + "font/";
						File file = new File(fontfold);
						if (!file.exists()) {
							file.mkdirs();
						}

						ObjectParsing<FontItem> fontinfo = UserDataService
								.GetDefaultFont(ctx);
						if (fontinfo != null&& fontinfo.getCode()==0&& fontinfo.getData() != null) {
							FontName =fontinfo.getData().getFontName();
							// Builds the archive name by turning every "ttf" or "otf" in the font
							// name into "zip"; for example, "song.otf" becomes "song.zip".
							FontNamezip = FontName.replace("ttf", "zip")
									.replace("otf", "zip");
							defaultfonturl = fontinfo.getData().getFontUrl();
						}

						String fontpath = fontfold + FontName;
						if (!(new File(fontpath).exists())) {
							DownloadThread downloadthread = new DownloadThread();
							downloadthread.start();
						} else {
							// 设置默认字体
							if (Config.createConfig(ctx).getTypefacePath()
									.equalsIgnoreCase("default")) {
								Config.createConfig(ctx)
										.setTypefacePath(FontName);
							}
						}
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads fontfold, FontNamezip and defaultfonturl, which DataService fills in before it starts
	 * this thread.
	 */
	public class DownloadThread extends Thread {
		public void run() {
			if(!NetStatus.isNetworkAvailable(ctx)){
				return;
			}
			SimpleDownload download = new SimpleDownload();
			Boolean status = false;
			try {
				status = download.downFile(defaultfonturl, fontfold,
						FontNamezip);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unpacking happens only if downFile reported success and the zip is on disk; an
			// exception from downFile leaves status false.
			if (status
					&& new File(fontfold + FontNamezip).exists()) {
				try {
					ZipUtils.upZipFile(
							new File(fontfold + FontNamezip),
							fontfold);
					if (Config.createConfig(ctx)
							.getTypefacePath()
							.equalsIgnoreCase("default")) {
						Config.createConfig(ctx).setTypefacePath(
								FontName);
					}
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
