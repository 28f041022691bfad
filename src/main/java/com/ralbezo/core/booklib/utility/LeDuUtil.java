/*
 * Static Android helpers for the book app: parsing "key=value" strings, reading device, network
 * and operator details, looking up and launching packages, finding download file names, picking
 * cached pictures, formatting text and turning content URIs into file paths. Most methods stand
 * alone, but a few form chains. GetParaValue reads maps built by GetPara and uses getBoolValue.
 * Both random-picture loaders share getRandomDownloadPicPath. getPath dispatches to isDocumentUri,
 * getDocumentId, the authority checks and getDataColumn. GetUniqueInt keeps process-wide state in
 * the static uniqueintlist, so later calls avoid integers already handed out. Many methods catch
 * their own exceptions and fall back to an empty string, null, zero or a caller-given default.
 */
package com.ralbezo.core.booklib.utility;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.ApkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeDuUtil
{
	/**
	 * First path segment that marks a document URI; isDocumentUri and getDocumentId both compare
	 * against it.
	 */
	private static final String PATH_DOCUMENT = "document";
	/**
	 * Sixty-two characters (ten digits, then 26 lower-case and 26 upper-case letters) from which
	 * generateString draws with equal chance.
	 */
	public static final String allChar ="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * 只有数字
	 */
	public static final String numberChar="0123456789";
	/**
	 * 只有字母
	 */
	public static final String letterChar="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Every value GetUniqueInt has returned in this process. The list is static and nothing here
	 * removes entries, so uniqueness holds across all callers and the list grows by one per call.
	 */
	public static List<Integer> uniqueintlist=new ArrayList<Integer>();
	public static String ACTION_OPEN_DOCUMENT = "android.intent.action.OPEN_DOCUMENT";
	/**
	 * API level compared with SDK_INT in getPath before document URIs are handled. It is a mutable
	 * static, so changing it moves that gate for every caller.
	 */
	public static int Build_VERSION_KITKAT = 19;
	/**
	 * 判断电话号码是否合法
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobile(String mobiles) {
		Pattern pattern = null;
		Matcher matcher = null;
		String telRegex = "[1][0-9]{10}";// "[1]"代表第1位为数字1，"[0-9]{10}"表示后面10位为0-9的数字
		// matches() needs the whole input to fit, so only exactly 11 digits starting with 1 pass.
		// A "+" prefix, spaces or dashes fail, and a null argument throws NullPointerException.
		pattern = Pattern.compile(telRegex);
		matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

	/**
	 * Reads the line-1 number from the telephony service and turns null into "". Anything longer
	 * than 11 characters keeps only its last 11, so "+0012345678901" gives "12345678901". Any
	 * exception, such as no phone-state permission, yields "".
	 */
	public static String GetPhoneNo(Context context) {
		String phonenumber = "";
		try {
			TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phonenumber = phoneMgr.getLine1Number();
			if (phonenumber == null) {
				phonenumber = "";
			}
			else {
				if (phonenumber.length() > 11) {
					phonenumber = phonenumber.substring(phonenumber.length() - 11);
				}
			}
		}
		catch (Exception e) {
			phonenumber = "";
		}
		return phonenumber;
	}

	/**
	 * Joins every non-loopback address of every interface, each preceded by ";", so two addresses
	 * give ";a;b" with a leading separator; IPv6 addresses are included. A SocketException throws
	 * away what was collected and returns "".
	 */
	public static String GetIP(Context context) {
		String ipString = "";
		try {
			Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
			while (networks.hasMoreElements()) {
				NetworkInterface network = networks.nextElement();

				Enumeration<InetAddress> addresss = network.getInetAddresses();
				while (addresss.hasMoreElements()) {

					InetAddress address = addresss.nextElement();
					if (!address.isLoopbackAddress()) {
						ipString += ";" + address.getHostAddress().toString();
					}
				}
			}
		}
		catch (SocketException e) {
			ipString = "";
		}
		return ipString;
	}

	/**
	 * Parses a query-like string into a map. Null or empty input returns an empty map without
	 * touching split.
	 */
	public static HashMap<String, String> GetPara(String e, String split) {
		HashMap<String, String> result = new HashMap<String, String>();
		if (e == null) {
			return result;
		}
		if (e.equalsIgnoreCase("")) {
			return result;
		}
		try {
			String es[] = null;
			String s[] = null;
			// split is used as a regular expression, so characters such as "|" or "." must be
			// escaped by the caller; an empty split falls back to "&". A null split throws inside
			// the try and yields an empty map.
			if (split.equalsIgnoreCase("")) {
				es = e.split("&");
			}
			else {
				es = e.split(split);
			}
			for (int i = 0; i < es.length; i++) {
				s = es[i].split("=");
				// Only pieces that split into exactly two parts are kept, so "c=" and "k=a=b" are
				// skipped. The first occurrence of a key wins and values are URL-decoded, so
				// "a=1&b=x%20y&a=2" gives a=1 and b="x y".
				if (s.length == 2) {
					if (!result.containsKey(s[0])) {
						result.put(s[0], URLDecoder.decode(s[1]));
					}
				}
			}
		}
		catch (Exception ex) {
			// A failure anywhere, such as a malformed percent escape, discards pairs already
			// parsed instead of returning a partial map.
			result = new HashMap<String, String>();
		}
		return result;
	}

	/**
	 * Boolean lookup in a map such as GetPara builds. The stored text goes through getBoolValue,
	 * so "true", "FALSE", "0" and "1" are understood; any other text, a missing key or a null or
	 * empty map gives defaultValue.
	 */
	public static boolean GetParaValue(HashMap<String, String> paraArray, String keyName, Boolean defaultValue) {
		boolean result = defaultValue;
		try {
			if (paraArray == null) {
				return result;
			}
			if (paraArray.size() == 0) {
				return result;
			}
			if (paraArray.containsKey(keyName)) {
				result = LeDuUtil.getBoolValue(paraArray.get(keyName).toString(), defaultValue);
			}
		}
		catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Returns the stored value as is when the key is present, which is null if the map holds null
	 * there; otherwise defaultValue.
	 */
	public static String GetParaValue(HashMap<String, String> paraArray, String keyName, String defaultValue) {
		String result = defaultValue;
		if (paraArray == null) {
			return result;
		}
		try {
			if (paraArray.size() == 0) {
				return result;
			}
			if (paraArray.containsKey(keyName)) {
				result = paraArray.get(keyName);
			}
		}
		catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Parses the stored value with Integer.parseInt. Text like "12a" or a value past the int range
	 * falls back to defaultValue instead of throwing.
	 */
	public static Integer GetParaValue(HashMap<String, String> paraArray, String keyName, Integer defaultValue) {
		Integer result = defaultValue;
		if (paraArray == null) {
			return result;
		}
		try {
			if (paraArray.size() == 0) {
				return result;
			}
			if (paraArray.containsKey(keyName)) {
				result = Integer.parseInt(paraArray.get(keyName));
			}
		}
		catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Builds a shuffled copy by drawing random indexes until it hits one not yet taken, then
	 * blanks that slot, so the caller's array ends up all null. Entries must be non-null, because
	 * a null slot counts as taken and the last positions could then never be filled. The seed is
	 * the current time, so two calls in the same millisecond give the same order.
	 */
	public static Integer[] RandomSort(Integer[] values) {
		Integer[] reArr = new Integer[values.length];
		Date d = new Date();
		Random r = new Random(d.getTime());

		for (int i = 0; i < reArr.length; i++) {
			while (reArr[i] == null) {
				int j = r.nextInt(values.length);

				if (values[j] != null) {
					reArr[i] = values[j];
					values[j] = null;
				}
			}
		}
		return reArr;
	}

	/**
	 * Returns the path of a random .jpg in savedpath. It returns "" when there is none, when the
	 * chosen file no longer exists, or when the folder cannot be listed (listFiles then gives null
	 * and the exception is swallowed).
	 */
	public static String getRandomDownloadPicPath(Context curcontext, String savedpath) {
		String reuslt = "";
		try {
			File cachefold = new File(savedpath);
			FilenameFilter filter = new FilenameFilter()
			{
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".jpg");
				}
			};

			File[] files = cachefold.listFiles(filter);

			List<File> allcachelist = new ArrayList<File>();
			for (File o : files) {
				allcachelist.add(o);
			}
			// With more than 20 pictures, only the most recently modified ones are eligible: the
			// comparator orders newest first and subList(0, 19) keeps the first 19. If sorting
			// throws, the full unsorted list is rebuilt from files.
			if (allcachelist.size() > 20) {
				try {
						Collections.sort(allcachelist, new Comparator<File>()
						{
							public int compare(File f1, File f2) {
								if (f1.lastModified() < f2.lastModified()) {
									return 1;
								}
								else
									if (f1.lastModified() == f2.lastModified()) {
										return 0;
									}
								return -1;
							}
						});				
					if (allcachelist.size() > 20) {
						allcachelist = allcachelist.subList(0, 19);
					}
				}
				catch (Exception ex) {
					allcachelist = new ArrayList<File>();
					for (File o : files) {
						allcachelist.add(o);
					}
				}
			}

			if (allcachelist.size() > 0) {
				Random rd = new Random();
				int maxNum = allcachelist.size() - 1;
				int m = 0;
				// With m = 0 this is nextInt(size) + 0, an index from 0 to size - 1 with equal
				// chance; for 5 files, any of 0 to 4.
				m = rd.nextInt(maxNum - m + 1) + m;
				File selecthfile = allcachelist.get(m);
				if (selecthfile.exists()) {
					reuslt = selecthfile.getPath();
				}
			}
		}
		catch (Exception ex) {

		}
		return reuslt;
	}

	/**
	 * Decodes the picture chosen by getRandomDownloadPicPath; null when no file was chosen or
	 * decoding fails. Each call chooses again, so two calls can give different pictures.
	 */
	public static Bitmap GetRandomDownloadPicBitmap(Context curcontext, String savedpath) {
		Bitmap mBitmap = null;
		try {
			mBitmap = null;
			String cachefile = LeDuUtil.getRandomDownloadPicPath(curcontext, savedpath);
			if (!cachefile.equalsIgnoreCase("")) {
				mBitmap = BitmapFactory.decodeFile(cachefile);
			}
		}
		catch (Exception ex) {

		}
		return mBitmap;
	}	

	/**
	 * Same choice as GetRandomDownloadPicBitmap but returns a Drawable. The existence check
	 * repeats because the file can disappear between choosing and loading.
	 */
	public static Drawable GetRandomDownloadPic(Context curcontext, String savedpath) {
		Drawable mBitmap = null;
		try {
			String cachefile = LeDuUtil.getRandomDownloadPicPath(curcontext, savedpath);
			File mFile = null;

			if (!cachefile.equalsIgnoreCase("")) {
				mFile = new File(cachefile);
				if (mFile.exists()) {
					mBitmap = Drawable.createFromPath(cachefile);
				}
			}
		}
		catch (Exception ex) {

		}
		return mBitmap;
	}	

	/**
	 * Starts a package's launcher activity. An uninstalled package logs NameNotFoundException and
	 * returns. The launcher query is limited to that package and the first match is started from
	 * this context; no FLAG_ACTIVITY_NEW_TASK is set, so the context is expected to be an
	 * Activity.
	 */
	public static void StartApp(Context context, String appPackageName) {
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(appPackageName, 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			pi = null;
		}
		if (pi == null) {
			return;
		}

		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

		// A package without a launcher activity is skipped silently.
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			context.startActivity(intent);
		}
	}

	/**
	 * Looks up an installed package and returns its icon, label and package name. Returns null
	 * when the package is not installed, the icon cannot be loaded or any later step throws.
	 */
	public static ApkInfo getApkInfoByPackageName(Context ctx, String packageName) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo packageIfno = null;
			try {
				packageIfno = pm.getPackageInfo(packageName, 0);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (packageIfno == null) {
				return null;
			}
			ApplicationInfo info = packageIfno.applicationInfo;
			Drawable icon = null;
			// Loading a large icon can run out of memory. That error is swallowed and, like a null
			// icon, makes the method return null, so a non-null result always carries an icon.
			try {
				icon = info.loadIcon(pm);
			}
			catch (OutOfMemoryError e) {}
			if (icon == null) {
				return null;
			}
			else {
				ApkInfo ai = new ApkInfo();
				ai.setIcon(icon);
				ai.setName(pm.getApplicationLabel(info).toString());
				ai.setPackageName(info.packageName);
				return ai;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads an APK file that need not be installed. Returns null when the file cannot be parsed as
	 * a package, its icon cannot be loaded or labelling throws.
	 */
	public static ApkInfo getApkInfo(Context ctx, String pathStr) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo packageIfno = null;
		try {
			packageIfno = pm.getPackageArchiveInfo(pathStr, PackageManager.GET_ACTIVITIES);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (packageIfno == null) {
			return null;
		}

		ApplicationInfo info = packageIfno.applicationInfo;
		try {
			// Pointing both source paths at the archive lets loadIcon and getApplicationLabel read
			// resources from that file.
			info.sourceDir = pathStr;
			info.publicSourceDir = pathStr;
			Drawable icon = null;
			try {
				icon = info.loadIcon(pm);
			}
			catch (OutOfMemoryError e) {}
			if (icon == null) {
				return null;
			}
			else {
				ApkInfo ai = new ApkInfo();
				ai.setIcon(icon);
				ai.setName(pm.getApplicationLabel(info).toString());
				ai.setPackageName(info.packageName);
				return ai;
			}
		}
		catch (Exception ex) {}
		return null;
	}

	/**
	 * Requests the URL and takes the file name from the Content-Disposition header of the final
	 * response, falling back to the last path segment of the final URL. Null or empty input
	 * returns null, while a malformed URL or an I/O error is logged and returns "". The connection
	 * is disconnected in every case.
	 */
	public static String getReallyDownloadFileName(String downloadurl) {
		String result = "";
		if (downloadurl == null) {
			return null;
		}
		if (downloadurl.length() < 1) {
			return null;
		}
		URL url = null;
		HttpURLConnection conn = null;
		String currentLine = "";
		try {
			url = new URL(downloadurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();// 发起连接
			// getResponseCode makes the request complete, so getURL below reflects any redirect
			// HttpURLConnection followed.
			conn.getResponseCode();
			URL realURL = conn.getURL();
			currentLine = conn.getHeaderField("content-disposition");

			if (currentLine != null) {
				if (currentLine.length() >= 1) {
					// The filename's quotes are removed: filename="a.txt" gives a.txt. If several
					// parts match, the last one wins. Without a usable value, the last path segment
					// of the final URL is used.
					String[] sourcedic = currentLine.split(";");
					if (sourcedic.length == 0) {
						result = "";
					}
					else {
						for (String c : sourcedic) {
							if (c.contains("=")) {
								String[] s = c.split("=");
								if (s.length >= 2) {
									if (s[0].trim().equalsIgnoreCase("filename")) {
										result = s[1].trim().replace("\"", "");
									}
								}
							}
						}
					}
				}
				else {
					result = getURLFileName2(realURL.getPath());
				}					
			}
			else {
				result = getURLFileName2(realURL.getPath());
			}
			// A missing or empty name from the header falls back to the path, so
			// ".../files/book.txt" gives "book.txt".
			if (result == null) {
				result = getURLFileName2(realURL.getPath());
			}
			else {
				if (result.length() < 1) {
					result = getURLFileName2(realURL.getPath());
				}
			}
		}
		catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}		
		return result;

	}

	/**
	 * Depth-first search below forlderPath for a file whose name without its last extension equals
	 * fileName, ignoring case; "book" matches "Book.txt". Returns the first path found or "". A
	 * folder that cannot be listed makes listFiles return null, and the NullPointerException
	 * reaches the caller.
	 */
	public static String GetFilePathFromFoldAndName(String forlderPath, String fileName) {
		File file = new File(forlderPath);
		File[] tempList = file.listFiles();

		for (int i = 0; i < tempList.length; i++) {
			File f = tempList[i];
			if (f.isFile()) {
				if (getFileName(f.getName()).equalsIgnoreCase(fileName)) {
					return f.getPath();
				}
			}
			else {
				if (f.isDirectory()) {
					// Skips any directory whose path contains "/.", which leaves out hidden
					// directories and everything beneath them. If forlderPath itself lies under
					// such a directory, none of its subfolders are searched.
					if (f.getPath().indexOf("/.") == -1) {
						String found = GetFilePathFromFoldAndName(f.getPath(), fileName);
						if (!found.equals("")) {
							return found;
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Shows an information dialog with a single button. The context must be an Activity, otherwise
	 * the ClassCastException is logged and nothing shows. The button has no listener, so it only
	 * dismisses the dialog.
	 */
	public static void showDialog(Context context, String title, String msg) {
		try {
			Activity act = (Activity) context;
			AlertDialog.Builder builder = new AlertDialog.Builder(act);

			builder.setIcon(R.mipmap.infoicon);

			builder.setTitle(title);

			builder.setMessage(msg);

			builder.setPositiveButton(R.string.Ensure, null);

			builder.show();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 
	* 从src中读取数据到out中. 
	* 
	* @param src 源 
	* @param out 目标 
	*/
	public static void CopyStream(InputStream src, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1. Neither stream is closed or flushed
		// here, so the caller keeps ownership of both.
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = src.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				out.write(bytes, 0, count);
			}
		}
		catch (Exception ex) {
			// a read or write error reaches the caller, so a cut-short copy is not taken as whole
			throw ex;
		}
	}

	/** 获取布尔值 **/
	public static Boolean getBoolValue(String inputValue, Boolean defaultvalue) {
		// Only "true" or "false" in any case and the strings "0" or "1" change the result.
		// Surrounding spaces, "yes", "" or null leave defaultvalue, so " true" returns the
		// default.
		Boolean out = defaultvalue;
		if (inputValue == null) {
			return out;
		}
		try {
			if (inputValue.equalsIgnoreCase("")) {
				return out;
			}

			if ((!inputValue.equalsIgnoreCase("true")) && (!inputValue.equalsIgnoreCase("false"))) {
				if (inputValue.equalsIgnoreCase("0") || inputValue.equalsIgnoreCase("1")) {
					if (inputValue.equalsIgnoreCase("0")) {
						out = false;
					}
					else
						if (inputValue.equalsIgnoreCase("1")) {
							out = true;
						}
				}
			}
			else {
				out = inputValue.toString().trim().toLowerCase().equals("true");
			}
		}
		catch (Exception ex) {
			out = defaultvalue;
		}
		return out;
	}

	/***
	 * 获取指定区间的字符.
	 * 
	 * */
	public static String GetSubString(String inputString, Integer startIndex, Integer endIndex) {
		// Only endIndex is clamped: ("hello", 1, 99) gives "ello". A negative startIndex, or one
		// past the clamped end, still throws StringIndexOutOfBoundsException.
		String result = "";
		Integer maxIndex = endIndex;
		if (maxIndex >= inputString.length()) {
			maxIndex = inputString.length();
		}
		result = inputString.substring(startIndex, maxIndex);
		return result;
	}

	/***
	 * 从指定位置截取到末尾的字符.
	 * 
	 * */
	public static String getSubString(String inputString, Integer startIndex) {
		// A startIndex past the end is clamped to the length, so ("abc", 5) returns ""; a negative
		// index still throws.
		String result = "";
		Integer maxIndex = startIndex;
		if (maxIndex >= inputString.length()) {
			maxIndex = inputString.length();
		}
		result = inputString.substring(maxIndex);
		return result;
	}

	/**
	 * 统计txt文件小说大小
	 * 
	 * */
	public static String countTxtNub(String size) {
		// size is a byte count in text form, and non-numeric text throws NumberFormatException.
		// The digit after the point is the remainder divided by 100. So 1536 gives "1.5kb" (512 /
		// 100 = 5), 500 gives "0.5kb", and 3000000 gives b = 2929, c = 2, remainder 881 and
		// "2.8mb".
		int a = Integer.parseInt(size);

		if (a >= 1024) {
			int b = a / 1024;
			if (b >= 1024) {
				int c = b / 1024;
				int cm = b % 1024;
				cm = cm / 100;
				if (cm > 100) {
					cm = Integer.parseInt(String.valueOf(cm).substring(0, 2));
				}
				return c + "." + cm + "mb";
			}
			else {
				int bm = (a % 1024) / 100;
				if (bm > 100) {
					bm = Integer.parseInt(String.valueOf(bm).substring(0, 2));
				}
				return b + "." + bm + "kb";
			}
		}
		else {
			return "0." + a / 100 + "kb";
		}
	}

	/**
	 * 生成指定长度的随机字符串
	 * 
	 * 
	 * @param length
	 * @return
	 */
	public static String generateString(int length) {
		// Each character is drawn from allChar independently, so repeats are possible; length 0
		// gives "".
		StringBuffer sb = new StringBuffer();
		Random random = new Random();

		for (int i = 0; i < length; i++) {
			sb.append(allChar.charAt(random.nextInt(allChar.length())));
		}
		return sb.toString();
	}

	public static String getUniqueString() {
		Date date = new Date();
		// A 14-digit local timestamp to the second plus 5 random characters gives 19 characters.
		// Calls within the same second differ only in the random part.
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
		String re = s.format(date);
		re = re + generateString(5);
		return re;
	}

	/**
	 * Returns the device id or "". A null service, a null or empty id, or any exception such as no
	 * phone-state permission leaves "".
	 */
	public static String GetIMEI(Context context) {
		String IMEI = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (tm != null) {
				IMEI = tm.getDeviceId();
			}

			if (IMEI == null) {
				IMEI = "";
			}
			else {
				if (IMEI.length() < 1) {
					IMEI = "";
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return IMEI;
	}

	/**
	 * Returns the text after the last dot of the file's name: "a.tar.gz" gives "gz". With no dot,
	 * lastIndexOf is -1, so the whole name comes back, for example "README".
	 */
	public static String getFileExt(String path) {
		File file = new File(path);
		String name = file.getName();
		return name.substring(name.lastIndexOf(".") + 1);
	}

	/**
	 * Works on the full string, so a dot in a directory name counts: "dir.v2/file" gives
	 * "v2/file".
	 */
	public static String getFileExtFromName(String path) {
		return path.substring(path.lastIndexOf(".") + 1);
	}

	/**
	 * Returns the name without its last extension: "/a/b.txt" gives "b" and ".x" gives "". With no
	 * dot, substring(0, -1) throws and the whole input path is returned unchanged, so "/a/b" comes
	 * back as "/a/b".
	 */
	public static String getFileName(String path) {
		try {
			File file = new File(path);
			String name = file.getName();
			return name.substring(0, name.lastIndexOf("."));
		}
		catch (Exception ex) {
			return path;
		}
	}

	/** 获取文件名 **/
	public static String getURLFileName2(String url) {
		// Returns the text after the last "/". A string without "/" comes back whole, and one
		// ending in "/" gives "".
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Scans the response headers for "filename". It returns null if the connection or header map
	 * is null. When nothing matched or the request failed, it uses the last segment of the url
	 * argument, not of any redirected URL.
	 */
	public static String getURLFileName(String url) {
		String filename = "";
		URLConnection conn = null;
		try {
			URL myUrl = new URL(url);
			conn = myUrl.openConnection();
			if (conn == null) {
				return null;
			}
			Map<String, List<String>> hf = conn.getHeaderFields();
			if (hf == null) {
				return null;
			}
			Set<String> keys = hf.keySet();
			if (keys == null) {
				return null;
			}
			boolean ok = false;
			for (String key : keys) {
				List<String> values = hf.get(key);
				for (String value : values) {
					try {
						// Header text arrives as ISO-8859-1 characters. Turning them back into
						// those bytes and decoding as GBK recovers names that the server sent as
						// GBK bytes.
						String realvalue = new String(value.getBytes("ISO-8859-1"), "GBK");
						int location = realvalue.indexOf("filename");
						if (location >= 0) {
							// Everything after the first "=" that follows "filename" is kept,
							// without quotes but with any later parameters. Scanning stops after the
							// first header key that matched, but every value of that key is read
							// and the last match wins.
							realvalue = realvalue.substring(location + "filename".length());
							filename = realvalue.substring(realvalue.indexOf("=") + 1).replace("\"", "");
							ok = true;
						}
					}
					catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (ok) {
					break;
				}
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		if (filename == null || "".equals(filename)) {
			filename = url.substring(url.lastIndexOf("/") + 1);
		}
		return filename;
	}

	public static String getDownURL(String downloadurl) {
		// A null downloadurl throws inside the try; the catch then returns that same null after
		// logging.
		String outurl = downloadurl;
		try {
			// %3a and %2f are matched in either case; the rest of the URL keeps its case. "+"
			// becomes "%20".
			outurl = downloadurl.replaceAll("\\+", "%20");
			outurl = outurl.replaceAll("(?i)%3a", ":").replaceAll("(?i)%2f", "/");
		}
		catch (Exception ex) {
			outurl = downloadurl;
			ex.printStackTrace();
		}

		return outurl;
	}

	/**
	 * Derives an operator from the network operator code and the SIM operator code, then merges
	 * the two answers as described below.
	 */
	public static MobileOperater getMobileOperater(Activity activity2) {
		MobileOperater operater1 = MobileOperater.Unknown;
		MobileOperater operater2 = MobileOperater.Unknown;
		String imsi = "";
		String simOperatorCode = "";
		// Without READ_PHONE_STATE both codes become "". Those are not null, so each side falls to
		// Other and the result is Other rather than Unknown.
		if (ContextCompat.checkSelfPermission(activity2,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			imsi = "";
			simOperatorCode = "";
		}
		else {
			TelephonyManager telManager = (TelephonyManager) activity2.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telManager.getNetworkOperator();
			simOperatorCode = telManager.getSimOperator();
		}

		if (imsi != null) {
			// The network operator is matched by prefix, while the SIM operator code below must
			// match exactly.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				operater1 = MobileOperater.CMCC;
			}
			else if (imsi.startsWith("46001")) {
				operater1 = MobileOperater.Unicom;
			}
			else if (imsi.startsWith("46003")) {
				operater1 = MobileOperater.Telcom;
			}
			else {
				operater1 = MobileOperater.Other;
			}
		}
		if (simOperatorCode != null) {
			if (simOperatorCode.equals("46000") || simOperatorCode.equals("46002")) // 中国移动
			{
				operater2 = MobileOperater.CMCC;
			}
			else if (simOperatorCode.equals("46001")) // 中国联通
			{
				operater2 = MobileOperater.Unicom;
			}
			else if (simOperatorCode.equals("46003")) // 中国电信
			{
				operater2 = MobileOperater.Telcom;
			}
			else {
				operater2 = MobileOperater.Other;
			}
		}

		// If both sides are known and equal, that value is the result; if both are known but
		// differ, the result is Other. If only one side is known it wins, so Unknown comes back
		// only when both operator strings were null.
		MobileOperater operater = MobileOperater.Unknown;
		if (operater1 != MobileOperater.Unknown && operater2 != MobileOperater.Unknown) {
			if (operater1 == operater2) {
				operater = operater1;
			}
			else {
				operater = MobileOperater.Other;
			}
		}
		else {
			if (operater1 != MobileOperater.Unknown) {
				operater = operater1;
			}
			else {
				operater = operater2;
			}
		}

		return operater;

	}

	/**
	 * Lists all installed packages and checks for an exact, case-sensitive package name; a null
	 * list counts as nothing installed.
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		List<String> installedpackagelist = new ArrayList<String>();
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;
				installedpackagelist.add(packageName);
			}
		}

		if (installedpackagelist.contains(packagename)) {
			installed = true;
		}
		else {
			installed = false;
		}
		return installed;
	}

	/** 转半角的函数**/
	public static String ToDBC(String input) {
		// Converts to half-width. The ideographic space (12288) becomes an ASCII space, and
		// characters from 65281 to 65374 shift down by 65248 to ASCII 33 to 126, so "Ａ" (65313)
		// becomes "A" (65). Other characters are untouched, and a null input throws.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Asks the application object for its media code. "txtbook" is returned when the application
	 * context is not a CustumApplication or the call throws.
	 */
	public static String getMediaCode(Context context) {
		String mediacode = "txtbook";
		try {
			CustumApplication cus = ((CustumApplication) context.getApplicationContext());
			mediacode = cus.GetMediaCode(context);
		}
		catch (Exception ex) {
			mediacode = "txtbook";
		}
		return mediacode;
	}

	/**
	 * Reads this app's own PackageInfo; any failure gives "".
	 */
	public static String getVersionName(Context context) {
		String versionname = "";
		try {
			versionname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception ex) {
			versionname = "";
		}
		return versionname;
	}

	/**
	 * Same lookup as getVersionName; any failure gives 0.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception ex) {
			versionCode = 0;
		}
		return versionCode;
	}

	/**
	 * Same lookup again, returning the package name from PackageInfo; any failure gives "".
	 */
	public static String getPackageName(Context context) {
		String packagename = "";
		try {
			packagename = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		}
		catch (Exception ex) {
			packagename = "";
		}
		return packagename;
	}

	/**
	 * Uses natural String order, which is case-sensitive and puts upper case before lower case
	 * ("B" before "a"); a null key throws.
	 */
	public static class MapKeyComparator implements Comparator<String>
	{
		@Override
		public int compare(String str1, String str2) {

			return str1.compareTo(str2);
		}
	}

	/**
	 * Numbers strictly between 1,000,000 and 100,000,000 are shown in thousands with 千, and all
	 * others in ten-thousands with 万. Division is whole-number, so 2,500,000 gives "2500千",
	 * 123,456 gives "12万" and 500 gives "0万". Non-numeric or out-of-range text is returned
	 * unchanged.
	 */
	public static String GetDisplayNumber(String no) {
		String nowno = no;
		try {
			Integer o = Integer.parseInt(no);
			if (o.intValue() > 1000000 && o.intValue() < 100000000) {//千
				nowno = Integer.parseInt(String.valueOf((int) Math.ceil(o.intValue() / 1000)))
						+ "千";
			}
			else {//万
				nowno = Integer.parseInt(String.valueOf((int) Math.ceil(o.intValue() / 10000)))
						+ "万";
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return nowno;
	}

	/** 
	 * 判断当前应用程序环境程序是否在前台.
	 *  
	 * @param context 
	 * @return boolean 判断是否在前台 
	 */
	public static boolean isRunningForeground(Context context) {
		// Compares the package of the top activity in the most recent task with this app's
		// package. An empty task list, a null top activity or any exception gives false.
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
			if (taskList != null && !taskList.isEmpty()) {
				ComponentName componentName = taskList.get(0).topActivity;// 应用程序位于堆栈的顶层   
				if (componentName != null && StringUtils.isNotNull(componentName.getPackageName())) {
					if (componentName.getPackageName().equals(context.getPackageName())) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/***
	 * 处理超出paint宽度后的文字
	 * **/
	public static String GetFortmatBookName(String tm, float w, Paint mPaint, Boolean ifadd) {
		// A null ifadd throws on unboxing before the try. When ifadd is true, the 《》 wrapping is
		// added before measuring, so the brackets count toward width w.
		String nowtitle = tm;

		// Removes every space, ideographic space, 《, 》, < and >, wherever it occurs, so "《Book
		// Name》" becomes "BookName".
		nowtitle = nowtitle.replaceAll("[ 　《》<>]{1,}", "");
		if (ifadd) {
			nowtitle = "《" + nowtitle + "》";
		}
		String fulltitle = nowtitle;
		try {
			Integer i = 0;
			// Each pass strips the previous ellipsis and replaces the characters at indexes i-1
			// and i, where i is half the length, with a single "…". "ABCDEFGH" becomes "ABC…FGH"
			// and then "AB…GH". If even "…" is too wide, the string shrinks until substring
			// throws, and the catch returns the untruncated title.
			while (mPaint.measureText(nowtitle) > w) {
				String newbookname = nowtitle;
				newbookname = newbookname.replace("…", "");
				i = (int) Math.floor(newbookname.length() / 2);
				nowtitle = newbookname.substring(0, i - 1) + "…" + newbookname.substring(i + 1, newbookname.length());
			}
		}
		catch (Exception ex) {
			nowtitle = fulltitle;
		}
		return nowtitle;
	}

	/** 
	 * operates the vibrator, 震动器
	 * @param mContext 
	 * @param milliseconds 毫秒
	 */
	public static void ZhengDong(Context mContext, long milliseconds) {
		// Vibrates for the given number of milliseconds. If the service is absent or the VIBRATE
		// permission is not granted, the exception is swallowed.
		try {
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milliseconds);
		}
		catch (Exception ex) {

		}
	}

	/**
	 * 判断当前终端设备屏幕的方向 
	 *  
	 * @return  屏幕方向代码 默认方向标识代码0,横向标识代码2、纵向标识代代码1
	 */
	public static int getScreenDirection(Context context) {
		// Starts at 1, so an exception inside DeviceUtils reports portrait; 0 comes back only when
		// neither orientation check matches.
		int ScreenDirection = 1;
		try {
			if (DeviceUtils.isLandscape(context)) {
				ScreenDirection = 2;
			}
			else if (DeviceUtils.isPortrait(context)) {
				ScreenDirection = 1;
			}
			else {
				ScreenDirection = 0;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return ScreenDirection;
	}

	/**
	 * 地理位置
	 * */
	public static Location GetLocation(Context context) {
		LocationManager locMag = null;
		try {
			// Returns the last GPS fix when GPS is enabled, otherwise the cached network location.
			// It returns null when neither exists or on any exception, such as a location
			// permission not being granted.
			Location loc = null;
			locMag = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean b = locMag.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (b) {
				loc = locMag.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc != null) {
					return loc;
				}
			}
			else {
				// When GPS is off, a single network update is requested, but only the
				// location already cached is returned now. With GPS on and no fix, null is
				// returned without trying the network.
				locMag.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener()
				{

					public void onLocationChanged(Location arg0) {
					}

					public void onProviderDisabled(String arg0) {

					}

					public void onProviderEnabled(String arg0) {

					}

					public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

					}

				}, null);
				loc = locMag.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (loc != null) {
					return loc;
				}
			}
		}
		catch (Exception ex) {

		}
		return null;
	}

	/**
	 * 获取手机的设备信息
	 * */
	@TargetApi(8)
	public static String GetPhoneInfo(Activity act) {
		// Builds an "&"-joined "key=value" string, such as "density=2.0&densitydpi=320&...", that
		// GetPara with "&" can split back. Values are appended without encoding. An exception
		// part-way returns the pairs built so far.
		String data = "";
		try {
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			float f = dm.density;
			int Screen_width = act.getWindowManager().getDefaultDisplay().getWidth();
			int Screen_height = act.getWindowManager().getDefaultDisplay().getHeight();
			data = "density=" + String.valueOf(f);
			data += "&densitydpi=" + String.valueOf(dm.densityDpi);
			data += "&xdpi=" + String.valueOf(dm.xdpi);
			data += "&ydpi=" + String.valueOf(dm.ydpi);
			data += "&screenwidth=" + String.valueOf(Screen_width);
			data += "&screenheight=" + String.valueOf(Screen_height);
			data += "&incremental=" + Build.VERSION.INCREMENTAL;
			data += "&versioncodename=" + Build.VERSION.CODENAME;
			data += "&buildtype=" + Build.TYPE;
			data += "&device=" + Build.DEVICE;
			data += "&product=" + Build.PRODUCT;
			/*版本号 */
			data += "&display=" + Build.DISPLAY;
			data += "&brand=" + Build.BRAND;
			data += "&board=" + Build.BOARD;
			data += "&id=" + Build.ID;
			data += "&manufacturer=" + Build.MANUFACTURER;

			data += "&cpuabi=" + Build.CPU_ABI;//API 4版以上有
			// CPU_ABI2 and HARDWARE are appended only from API level 9 upward, and "versioncodes"
			// is always 1.
			if (Build.VERSION.SDK_INT > 8) {
				data += "&cpuabi2=" + Build.CPU_ABI2;//API 8版以上有
			}

			if (Build.VERSION.SDK_INT > 8) {
				data += "&hardware=" + Build.HARDWARE;//API 8版以上有
			}
			data += "&versionrelease=" + Build.VERSION.RELEASE;
			data += "&versionsdk=" + String.valueOf(Build.VERSION.SDK_INT);
			data += "&versioncodes=" + String.valueOf(1);
		}
		catch (Exception ex) {
		}
		return data;
	}

	/**
	 * 产生一个指定的长度的整数
	 * @param length
	 * @return
	 */
	public static Integer generateInt(int length) {
		// Draws length digits independently, so leading zeros shrink the value and length 4 gives
		// 0 to 9999. Length 0 parses "" and throws NumberFormatException, as does a 10-digit value
		// above Integer.MAX_VALUE.
		StringBuffer sb = new StringBuffer();
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			sb.append(numberChar.charAt(random.nextInt(numberChar.length())));
		}
		return Integer.parseInt(sb.toString());
	}

	public static int GetUniqueInt(Context mContext) {
		int unqueueint = 0;
		// Adds a random 0 to 9999 to the millisecond clock and keeps the last 9 digits, which
		// always fit in an int. For example, 123456789012 + 42 = 123456789054, which becomes
		// 456789054.
		String unqiueid = String.valueOf(System.currentTimeMillis() + generateInt(4));
		if (unqiueid.length() > 9) {
			unqiueid = unqiueid.substring(unqiueid.length() - 9, unqiueid.length());
		}
		unqueueint = Integer.parseInt(unqiueid);
		// A value already handed out triggers a fresh draw by recursion until an unused one
		// appears, which is then recorded.
		if (uniqueintlist.contains(unqueueint)) {
			return GetUniqueInt(mContext);
		}
		else {
			uniqueintlist.add(unqueueint);
			return unqueueint;
		}
	}

	/**
	 * True when now is strictly after starttime and no later than endtime; a null date throws.
	 */
	public static Boolean isbetween(Date starttime, Date endtime) {
		Boolean out = false;
		Calendar begin = Calendar.getInstance();
		Calendar end = Calendar.getInstance();

		begin.setTime(starttime);
		end.setTime(endtime);
		long beginvalue = begin.getTimeInMillis();
		long endvalue = end.getTimeInMillis();
		long nowtime = System.currentTimeMillis();
		if (nowtime > beginvalue && nowtime <= endvalue) {
			out = true;
		}

		return out;

	}

	/**
	 * 处理长字符串
	 * */
	public static String subString(String str, int baselen) {
		// Longer strings keep baselen - 1 characters plus "...", so ("abcdef", 4) gives "abc...".
		// A string of baselen characters or fewer is returned as is.
		if (str.length() > baselen) {
			return str.substring(0, baselen - 1) + "...";
		}
		else
			return str;
	}

	/**
	 * Result type of getMobileOperater: Other marks an unrecognised code or a disagreement between
	 * the network and SIM codes, and Unknown means neither code could be read.
	 */
	public enum MobileOperater {
		CMCC, //移动
		Unicom,//联通
		Telcom,//电信
		Other, //多种情况
		Unknown,//未知
	}

	/** book data cache enum**/
	public static enum BookDataCacheTypeEnum {
		/**批量购买缓存***/
		buychapters,
		/**目录缓存**/
		chapter,
		/**其它缓存**/
		Others
	}

	/**缓存获取方式 **/
	public static enum CacheGetTypeEnum {
		/**只用今天**/
		UseTodayOnly,
		/***可以使用昨天，但是到今天之后要清掉 **/
		CanUseYesterdayAndClear,
		/**不用管**/
		NoCare
	}

	/**
	 * 复制文本到剪贴板
	 * 
	 * */
	@TargetApi(11)
	public static void Copystr(Context mContext, String copystringstr) {

		// The clipboard service is cast to the older text ClipboardManager type. Every call also
		// shows a centred toast confirming the copy.
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);// 获得剪贴板管理器。
		clipboard.setText(copystringstr);// 将文本设置到剪贴板中。	
		CustomToAst.showCentreToast(mContext, "已经复制到剪贴板", Toast.LENGTH_SHORT);
	}

	/**
	 * 拨打电话
	 * */
	public static void CallPhoneAction(Activity mActivity, String PhoneNumber) {
		// Without CALL_PHONE, the method only requests it with request code 1 and returns; the
		// number is not dialled until the method is called again after the user grants it. With
		// permission, dashes are removed, the number is copied to the clipboard (showing that
		// toast) and ACTION_CALL dials it directly.
		if (ContextCompat.checkSelfPermission(mActivity,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mActivity, new String[]{ Manifest.permission.CALL_PHONE }, 1);
		}
		else {
			Copystr(mActivity, PhoneNumber.replace("-", ""));
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + PhoneNumber.replace("-", "")));
			mActivity.startActivity(intent);
		}
	}

	/** get total  memory**/
	public static String getTotalMemory() {
		// Reads only the first line of /proc/meminfo, the total-memory line, such as "MemTotal:
		// 3809036 kB". The split pattern matches literal slashes, so such a line stays whole in
		// the first element and getNumbers returns "3809036", a value in kB. An I/O error returns
		// "".
		String str1 = "/proc/meminfo";// 系统内存信息文件 
		String str2;
		String[] arrayOfString;
		String result = "";
		FileReader localFileReader = null;
		try {
			localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小 

			arrayOfString = str2.split("//s+");
			result = getNumbers(arrayOfString[0]);

		}
		catch (IOException e) {
		}
		finally {
			if (localFileReader != null) {
				try {
					localFileReader.close();
				}
				catch (IOException e) {
				}
			}
		}
		return result;
	}

	/** get numbers**/
	public static String getNumbers(String content) {
		// Returns the first run of digits in content, or "" when there is none; "v12.5" gives
		// "12".
		String result = "";
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			result = matcher.group(0);
		}
		return result;
	}

	/** 使用 Map按key进行排序 **/
	public static Map<String, String> sortMapByKey(Map<String, String> map) {
		// Null or empty input returns null rather than an empty map. Otherwise it returns a
		// TreeMap copy ordered by MapKeyComparator, so later puts also stay sorted.
		if (map == null || map.isEmpty()) {
			return null;
		}
		Map<String, String> sortMap = new TreeMap<String, String>(
				new MapKeyComparator());
		sortMap.putAll(map);
		return sortMap;
	}

	/**return ,set cursor location**/
	public static void Set_EditTextSelection(EditText edittext) {
		Selection.setSelection(edittext.getText(), edittext.getText().length());//将光标移至文字末尾 
	}

	/*获取网络类型ID***/
	public static int getNetWorkTypeByName(Context mContext) {
		// Maps NetStatus names to codes: wifi is 1, 2g is 3, 3g is 4 and 4g is 5. "unknown", null
		// or any other name gives 0.
		int out = 0;
		try {
			//unknown,wifi,2g,3g,4g, 
			String nw = NetStatus.getNetWorkTypeName(mContext);
			if (StringUtils.isNotNull(nw) && !nw.equalsIgnoreCase("unknown")) {
				if (nw.equalsIgnoreCase("wifi")) {
					out = 1;
				}
				else
					if (nw.equalsIgnoreCase("2g")) {
						out = 3;
					}
					else
						if (nw.equalsIgnoreCase("3g")) {
							out = 4;
						}
						else
							if (nw.equalsIgnoreCase("4g")) {
								out = 5;
							}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return out;
	}

	/**获取网络运营商***/
	public static int getNetworkOperatorByName(Context mContext) {
		// The three operator names tested below map to 1, 2 and 3 in that order; any other name,
		// or null, gives 0.
		int out = 0;
		try {
			String os = NetStatus.getNetworkOperatorName(mContext);
			if (StringUtils.isNotNull(os)) {
				if (os.equalsIgnoreCase("中国移动")) {
					out = 1;
				}
				else
					if (os.equalsIgnoreCase("中国联通")) {
						out = 2;
					}
					else
						if (os.equalsIgnoreCase("中国电信")) {
							out = 3;
						}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return out;
	}

	/**判断应用是否获取root权限**/
	public static boolean isAppRoot() {
		// Runs "echo root" through ShellUtils with its root flag set and treats a result code of 0
		// as root access. Otherwise any error text is logged and false is returned.
		ShellUtils.CommandResult result = ShellUtils.execCmd("echo root", true);
		if (result.result == 0) {
			return true;
		}
		if (result.errorMsg != null) {
			Log.d("isAppRoot", result.errorMsg);
		}
		return false;
	}

	/**
	 * 根据Uri类型从相应的字段中获取Uri的本地绝对路径，即目录路径 可处理的Uri类型如下：<br/>
	 * 1、Uri类型：content://com.android.providers.media.documents/document/xxx。
	 * 说明：document/***字段一般指定为对应文件的主键ID，本方法必须从系统媒体库中通过主键ID获取对应的本地绝对路径，需用到额外的查询方法<br />
	 * 2、Uri类型：content://media/***。 说明：***字段一般指定对应文件的主键ID，本方法必须从系统媒体库中通过主键ID获取对应的本地绝对路径，需用到额外的查询方法
	 * <br/>
	 * 3、Uri类型：file:///storage/***。 说明：***字段一般指定对应文件的绝对路径，可直接提取使用 <br/>
	 * 
	 * @param context
	 * @param uri
	 * @return 本地绝对路径
	 */
	public static String getPath(Context context, Uri uri) {
		// Resolution order: document URIs (from the API gate up) by provider authority, then other
		// content URIs through the _data column, then file URIs by their path. A document URI with
		// an unrecognised authority, or a non-primary storage volume, returns null without trying
		// the content branch.
		final boolean KitKatOK = Build.VERSION.SDK_INT >= Build_VERSION_KITKAT;
		// 检查Uri的方案值
		if (KitKatOK && isDocumentUri(context, uri)) {
			// 如果Uri是一个DocumentUri
			// 外部存储设备
			if (LeDuUtil.isExternalStorageDocument(uri)) {
				final String docId = getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];
				// docId looks like "primary:Download/a.txt", which gives the external storage
				// directory plus "/Download/a.txt".
				if ("primary".equalsIgnoreCase(type)) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			else if (isDownloadsDocument(uri)) {
				final String id = getDocumentId(uri);
				// The document id must be numeric for Long.valueOf; any other id throws
				// NumberFormatException to the caller.
				final Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				return getDataColumn(context, contentUri, null, null);
			}
			else if (isMediaDocument(uri)) {
				final String docId = getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];
				Uri uri2 = null;
				// An id like "image:42" selects the images table and queries _id = 42. Types other
				// than image, video and audio leave uri2 null.
				if ("image".equals(type)) {
					uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("video".equals(type)) {
					uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("audio".equals(type)) {
					uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				final String selection = "_id=?";
				final String[] selectionArgs = new String[]{ split[1] };
				return getDataColumn(context, uri2, selection, selectionArgs);
			}
		}
		// MediaStore (and general)
		else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Return the remote address
			if (isGooglePhotosUri(uri))
				return uri.getLastPathSegment();
			// Other content URIs are resolved through the _data column; if the provider does not
			// offer it, getDataColumn can throw to the caller.
			return getDataColumn(context, uri, null, null);
		}
		// File
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 检查uri方案是否为Document格式的Uri
	 * 
	 * @param context
	 * @param uri
	 * @return 是document类型则返回true, 否则返回false
	 */
	private static boolean isDocumentUri(Context context, Uri uri) {
		// 路径形如 /document/xxx 时视为 Document Uri
		List<String> paths = uri.getPathSegments();
		if (paths.size() < 2) {
			return false;
		}
		String path1 = paths.get(0);
		if (!PATH_DOCUMENT.equals(path1)) {
			return false;
		}
		return true;
	}

	/**
	 * These authority checks pick which branch of getPath resolves a document URI.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	/**
	 * Take a Uri that is document format and return the document id
	 * 
	 * @param uri
	 *            Document format uri
	 * @return the document id
	 * @throws IllegalArgumentException
	 *             if the uri passed in was not in document format as defined by
	 *             {@link #isDocumentUri(Context, Uri)}
	 */
	private static String getDocumentId(Uri uri) {
		// Returns the second path segment. Because getPathSegments decodes each segment,
		// ".../document/primary%3Aa.txt" gives "primary:a.txt".
		List<String> paths = uri.getPathSegments();
		if (paths.size() < 2) {
			throw new IllegalArgumentException("Not a document: " + uri);
		}
		if (!PATH_DOCUMENT.equals(paths.get(0))) {
			throw new IllegalArgumentException("Not a document: " + uri);
		}
		return paths.get(1);
	}

	/**
	 * 
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 * @param selection
	 *            (Optional) Filter used in the query.
	 * @param selectionArgs
	 *            (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

		// Reads the _data column of the first row and returns null when the cursor is null or
		// empty. The cursor is closed in finally even when a step throws, but the exception itself
		// still reaches the caller.
		Cursor cursor = null;
		final String column = MediaStore.MediaColumns.DATA;
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

}
