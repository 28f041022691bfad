/*
 * Static helpers used across the app: device, telephony and package queries; parsing and reading
 * delimited key=value strings; string and number formatting for display; random and unique
 * identifiers; and small UI and EventBus helpers. GetPara builds the maps that the GetParaValue
 * overloads read, and the boolean overload hands its text to getBoolValue. getUniqueString builds
 * on generateString, GetUniqueInt builds on generateInt, and getChannelUmeng falls back on
 * getMediaCode. Two pieces of static state persist for the process: uniqueintlist, which holds
 * values GetUniqueInt has returned, and mExitTime, the time of doubleClickExit's last prompt.
 */
package com.ralbezo.core.booklib.utility;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.ralbezo.core.R;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.bean.ApkInfo;
import com.ralbezo.core.booklib.utility.encrypt.Md5Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 常用方法类
 */
public class LeDuUtility {

	/**
	 * The 62-character alphanumeric alphabet, digits first; generateString declares its own local
	 * copy of the same characters and does not read this field.
	 */
	public static final String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final String letterChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final String numberChar = "0123456789";

	/**
	 * 已生成的int类型唯一值
	 */
	public static List<Integer> uniqueintlist = new ArrayList<>();

	/**
	 * 两次提示退出应用程序的时间间隔
	 */
	private static long mExitTime;

	/**
	 * 判断是否为第一次运行      
	 */
	public static boolean isFirstRun(Context context) {  
        boolean isFirstRun = true;  
        // Mode 0 is the private mode. The flag is cleared on the first call, so only the first
        // call per install returns true; a second call in the same launch already returns false,
        // so call this once and keep the result.
        SharedPreferences sp = context.getSharedPreferences("FirstRun", 0);  
        isFirstRun = sp.getBoolean("isFirstRun", true);  
        if (isFirstRun) {  
            sp.edit().putBoolean("isFirstRun", false).commit();  
        }  
        return isFirstRun;  
    }
	
	/**
	 * 判断是否为手机号码
	 * @param str
	 * @return
	 */
	public static boolean isMobile(String str){
		// matches() must cover the whole string, so the value must be exactly eleven characters: a
		// 1 and then ten digits. A null str throws NullPointerException to the caller.
		Pattern p = Pattern.compile("1[0-9]{10}"); 
        Matcher m = p.matcher(str);  
        return m.matches();
	}
	/**
	 * 获取手机号码
	 * @return
	 */
	public static String GetPhoneNo(Context context) {
		String PhoneNo = "";
		try {
			TelephonyManager tMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mSubscriberId = tMgr.getLine1Number();
			if (mSubscriberId != null) {
				PhoneNo = mSubscriberId;
				// Longer values keep their last eleven characters; for example, a 14-character
				// value with a leading country prefix drops its first three. Any exception,
				// including a refused permission, leaves the result "".
				if (mSubscriberId.length() > 11) {
					PhoneNo = mSubscriberId.substring(mSubscriberId.length()
							- 11);
				}
			}
		} catch (Exception e) {

		}
		return PhoneNo;
	}

	/**
	 * 取JS请求参数值
	 * @param query 输入字符串，类似于aa=adsf&bb=fda
	 * @param split 分隔符，如&或;
	 * @return
	 */
	public static HashMap<String,String> GetPara(String query,String split) {
		// Example: "aa=a%20b&bb=1" with split "&" gives {aa="a b", bb="1"}. Values are
		// URL-decoded, so "+" becomes a space; keys are not decoded.
		HashMap<String,String> dic = new HashMap<String,String>();
		try{
		if(query==null)return dic;
		if(query.equalsIgnoreCase(""))return dic;
		if(split.equalsIgnoreCase(""))split="&";
		// split is a regular expression, so a separator such as "|" or "." acts as a regex and
		// needs escaping.
		String[] ls = query.split(split);
		for (String sj : ls) {
			String[] ls2 = sj.split("=");
			// Pieces with no "=" or with more than one, such as "flag" or "a=b=c", are skipped.
			if (ls2.length == 2) {
				// If a key repeats, the first occurrence is kept and later ones are ignored.
				if(!dic.containsKey(ls2[0]))
				{
					dic.put(ls2[0], URLDecoder.decode(ls2[1]));
				}
			}
		}
		}catch(Exception ex){
			// Any failure, such as a null split or a malformed %-escape during decoding, discards
			// everything parsed so far and returns an empty map rather than a partial one.
			dic  = new HashMap<String,String>();
		}
		
		return dic;
	}

	/**
	 * 取字典项的值
	 * @param pair
	 * @param key
	 * @param isDefaultValue 默认值
	 * @return
	 */
	public static boolean GetParaValue(HashMap<String,String> pair,String key,Boolean isDefaultValue)
	{
		boolean t = isDefaultValue;
		try {
			if (pair == null)
				return t;
			if (pair.size() == 0)
				return t;

			if (pair.containsKey(key)) {
				// The text is read by getBoolValue, so only true/false in any case, or 0/1, change
				// the result. A key mapped to null throws inside the try and leaves the default.
				t = getBoolValue(pair.get(key).toString(),t);
			}
		} catch (Exception ex) {

		}
		return t;
	}
	/**
	 * 取参数值
	 * @param pair  保存参数值的dic
	 * @param key   所取的参数对应的key
	 * @param isDefaultValue 默认值
	 * @return
	 */
	public static String GetParaValue(HashMap<String,String> pair,String key,String isDefaultValue)
	{
		String t = isDefaultValue;
		if (pair == null)
			return t;
		try {
			
			if (pair.size() == 0)
				return t;
			
				if (pair.containsKey(key)) {
					t = pair.get(key);
				}
			
		} catch (Exception ex) {

		}
		return t;
	}
	/**
	 * Integer variant of the lookup: a missing key, a null or empty map, or a value that does not
	 * parse as an int (such as "12a" or " 5") all return isDefaultValue.
	 */
	public static Integer GetParaValue(HashMap<String,String> pair,String key,Integer isDefaultValue)
	{
		Integer t = isDefaultValue;
		if (pair == null)
			return t;
		try {

			if (pair.size() == 0)
				return t;

			if (pair.containsKey(key)) {
				t = Integer.parseInt(pair.get(key).toString());
			}

		} catch (Exception ex) {
			
		}
		return t;
	}
	/**
	 * 对数组随机排序 
	 * @param arr    输入数组
	 * @return
	 */
	public static Integer[]   RandomSort(Integer[] arr)
	{
		 // Builds a shuffled copy by drawing random source slots and nulling each drawn slot, so
		 // the caller's array is left all null afterwards. Elements must be non-null, because the
		 // loop treats a null slot as already taken.
		 Integer[] a = new Integer[arr.length];
		  int c =0;
		   //产生数组索引的随机数
		  Random rd = new Random(new Date().getTime());
		  for(int i=0;i<a.length;i++)
		   {
		    //如果数组索引重复，则重新产生随机数
		    while(a[i]==null)
		    {
		     // Draws repeat until an untaken slot turns up, so the final positions may take many
		     // draws; the Random is seeded with the current time in milliseconds.
		     c = rd.nextInt(arr.length);
		     if(arr[c]!=null)
		     {
		      a[i]=arr[c];
		      arr[c]=null;
		     }
		    }
		   }
		  return a;
	}
	
	/**
	 * 打开应用程序
	 * @param context
	 * @param PackageName
	 */
	public static void  StartApp(Context context,String PackageName)
	{
		// An unknown package is printed and the method returns without starting anything.
		PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(PackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // Only the first launcher activity reported for the package is used; a package with no
        // launcher activity is left unstarted without error.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            context.startActivity(intent);
        }

	}
	/**
	 * 本地安装包获取Apk信息
	 */
	public static ApkInfo getApkInfoByPackageName(Context context,String packageName){
		// Returns null when the package is not installed, when loading its icon runs out of
		// memory, or on any other exception; a non-null result always carries icon, label and
		// package name.
		try{
			PackageManager pm = context.getPackageManager(); 
			PackageInfo info = null;
			try{
				 info = pm.getPackageInfo(packageName, 0);
			 }catch(Exception e){
				e.printStackTrace(); 
			 }

			 if (info != null) {
				 ApplicationInfo appInfo = info.applicationInfo; 
				 Drawable icon = null;
				 try{
					 icon = appInfo.loadIcon(pm); 
				 }catch(OutOfMemoryError e){
					 
				 }
				 if (icon != null) {
					 ApkInfo apkInfo = new ApkInfo(); 
					 apkInfo.setIcon(icon);
					 apkInfo.setName(pm.getApplicationLabel(appInfo).toString());
					 apkInfo.setPackageName(appInfo.packageName);
					 return apkInfo; 
				 }
			}
		      
		 }catch(Exception e){
		    e.printStackTrace(); 
		 } 
		return null;

	}

	/**
	 * 获取安装包截至到安装文件信息，可以取到未安装的文件
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static ApkInfo getApkInfo(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager(); 
		//GET_ACTIVITIES，此标记位将返回应用程序中所有的Activity；GET_SERVICES此标记位将返回应程序中所有的 Service
		PackageInfo info = null;
		try{
			// Reads the manifest of an APK file that need not be installed; a file that cannot be
			// parsed gives null and the method returns null.
			info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		 }catch(Exception e){
			e.printStackTrace(); 
		 }
		 if (info != null) {
			try{
				ApplicationInfo appInfo = info.applicationInfo; 
				// Setting both source paths to the archive lets loadIcon and getApplicationLabel
				// read resources from the APK file; without them the icon and label lookups would
				// not find the archive's resources.
				appInfo.sourceDir = apkPath;
				appInfo.publicSourceDir = apkPath;
				
				Drawable icon = null;
				try{
					 icon = appInfo.loadIcon(pm); 
				 }catch(OutOfMemoryError e){
					 
				 }
				if (icon != null) {
					ApkInfo apkInfo = new ApkInfo(); 
					apkInfo.setIcon(icon);
					apkInfo.setName(pm.getApplicationLabel(appInfo).toString());
					apkInfo.setPackageName(appInfo.packageName);
					return apkInfo; 
				}
			}catch(Exception ex){
				
			} 
		}
		return null;
	}
	
	/**
	 * 这里判断下载链接可能和最终实际的下载链接不同，需要获取一下最终的下载文件名，即动填充文件名
	 */
	public static String getReallyDownloadFileName(String durl) {
		String fileName = "";
		java.net.HttpURLConnection con = null;
		try {
			// Null or empty input returns null, while a network or URL failure returns "" from the
			// initial value, so callers must handle both.
			if (durl == null || durl.length() < 1) {
				return null;
			}
			java.net.URL url = new java.net.URL(durl);
			con = (java.net.HttpURLConnection) url.openConnection();

			// After connect, getURL gives the address the connection ended on, so when redirects
			// are followed the fallback name below comes from the final URL rather than durl.
			con.connect();
			int ResponseCode = con.getResponseCode();
			URL reallyUrl = con.getURL();

			String resultDis = con.getHeaderField("content-disposition");

			if (resultDis != null && resultDis.length() >= 1) {
				String[] arrayResult = resultDis.split(";");
				if (arrayResult == null || arrayResult.length == 0) {
					fileName = "";
				} else {
					for (String r : arrayResult) {
						if (r.contains("=")) {
							String[] arrRs = r.split("=");
							if (arrRs.length >= 2) {
								// The last "filename=" part wins and its quotes are removed.
								// `attachment; filename="a.apk"` gives a.apk without the quotes.
								// "filename*" parts do not match.
								if (arrRs[0].trim().equalsIgnoreCase("filename")) {
									fileName = arrRs[1].trim().replace("\"", "");
								}
							}
						}
					}
				}
			} else {
				// With no content-disposition header, or no usable filename part in it, the name
				// is taken from the path of the final URL through FileUtility.getURLFileName2.
				fileName = FileUtility.getURLFileName2(reallyUrl.getPath());
			}
			if (fileName == null || fileName.length() < 1) {
				fileName = FileUtility.getURLFileName2(reallyUrl.getPath());
			}
		} catch (java.net.MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
					
		return fileName;
	}
	/***
	 * 从文件夹里获取对应文件的路径
	 * @param path 文件夹路径
	 * @param FileName 文件名
	 * @return
	 */
	public static String GetFilePathFromFoldAndName(String path,String FileName)
	{
		String t="";
		// Depth-first search: each entry's name is passed through FileUtility.getFileName and
		// compared case-insensitively with FileName, and the first match in listing order wins.
		// Returns "" when nothing matches. A path that is not a readable directory makes listFiles
		// return null and the loop throws.
		File f=new File(path);
		File[] ls=f.listFiles();
		for(int i=0;i<ls.length;i++)
		{
			File fl=ls[i];
			if(fl.isFile())
			{
				String NewName=FileUtility.getFileName(fl.getName());
				if(NewName.equalsIgnoreCase(FileName))
				{
					t=fl.getPath();
					break;
				}
			}
			else 
			{
				if(fl.isDirectory())
				{
					// Directories whose path contains "/." are not searched, so hidden folders and
					// anything below them are skipped.
					if(fl.getPath().indexOf("/.")==-1)
					{
						String found=GetFilePathFromFoldAndName(fl.getPath(),FileName);
						if(!found.equals(""))
						{
							t=found;
							break;
						}
					}
				}
				
			}
		}
		return t;
	}
	
	/**
	 * 显示AlertDialog
	 * @param context
	 */
	public static void showDialog(Context context,String title,String message) {
		try
		{
		// The context must be an Activity; any other context fails this cast, the exception is
		// printed and no dialog is shown.
		Activity ac=(Activity)context;
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setIcon(R.mipmap.infoicon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.Ensure, null);
		builder.show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	/**
	 * 数据流读入数据
	 */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        // Streams are neither flushed nor closed here; the caller owns them. A read or write error
        // reaches the caller, so a copy that stops partway is not taken as complete.
        try
        {
        	int bytes_read;
            byte[] buffer = new byte[1024];
            while((bytes_read = is.read(buffer, 0, buffer.length)) != -1)
            {
              os.write(buffer, 0, bytes_read);
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    /**
     * 取True或False值
     * @param s 
     * @param defaultbool  默认值
     * @return
     */
    public static Boolean getBoolValue(String s,Boolean defaultbool)
    {
    	// Only the exact strings true/false (any case) and 0/1 are recognised; anything else,
    	// including " true" with spaces, "yes" or "2", returns defaultbool unchanged.
    	Boolean b=defaultbool;
    	if(s==null) return b;
    	try{
	    	if(s.equalsIgnoreCase(""))return b;
	    	if(s.equalsIgnoreCase("true")||s.equalsIgnoreCase("false"))
	    	{
	    		b= (s.toString().trim().toLowerCase().equals("true") ? true : false);
	    	}
	    	else 
	    	{
	    		if(s.equalsIgnoreCase("0")||s.equalsIgnoreCase("1"))
	    		{
	    			if(s.equalsIgnoreCase("0"))
	    			{
	    				b=false;
	    			}
	    			else if(s.equalsIgnoreCase("1"))
	    			{
	    				b=true;
	    			}
	    		}
	    	}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return b;
    }
    /**
     * 字符串截取
     * @param s  输入字符串
     * @param n1 开始位置
     * @param n2 结束位置
     * @return
     */
	public static String GetSubString(String s, Integer n1, Integer n2) {
		// Only the end index is clamped; n1 is used as given, so n1 past the clamped end or below
		// zero throws StringIndexOutOfBoundsException. Example: ("abcdef", 2, 99) gives "cdef".
		Integer h2 = n2;
		if (n2 >= s.length()) {
			h2 = s.length();
		}
		String str = s.substring(n1, h2);
		return str;
	}
	/**
     * 字符串截取
     * @param s  输入字符串
     * @param n1 开始位置
     * @return
     */
	public static String getSubString(String s,Integer n1) {
		// A start at or past the end gives "", e.g. ("abc", 5) returns "", but a negative start
		// still throws.
		Integer h1 = n1;
		
		if (n1 >= s.length()) {
			h1 = s.length();
		}
		String str = s.substring(h1);
		return str;
	}
	/**
	 * kb转化
	 * @param num
	 * @return
	 */
    public static String countTxtNub(String num){
        String  unit="kb";
        // Non-numeric input throws NumberFormatException to the caller. Examples: "500" gives
        // "0.5kb", "2048" gives "2.0kb", "3000000" gives "2.8mb" (2929 KB, 2929 % 1024 = 881, 881
        // / 100 = 8).
        int  str=Integer.parseInt(num);
        if(str>=1024){
            int  KB=str/1024;
            if(KB>=1024){
                unit="mb";
                int  MB=KB/1024;
                int  KBB=KB%1024;
                int  kb=KBB/100;
                if(kb>100){
                    kb = Integer.parseInt(String.valueOf(kb).substring(0,2));
                }
                return  MB+"."+(kb)+unit;
            }else{
                int  kk=(str%1024)/100;
                // The fraction digit comes from the remainder str%1024 divided by 100.
                // For example 50000 gives kk 8, shown as "48.8kb".
                if(kk>100){
                    kk = Integer.parseInt(String.valueOf(kk).substring(0,2));
                }
                return  KB+"."+kk+unit;
            }
        }else{
            return 0+"."+(str/100)+unit;
        }
    }
    /**
     * 返回指定长度的随机字符串
     * @return
     */
   public static String generateString(int length) {

    	String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    	// Each character is drawn independently from the 62-character alphabet, so length 0 gives
    	// "" and duplicates are possible.
    	StringBuffer sb = new StringBuffer();
    	Random random = new Random();
    	for (int i = 0; i < length; i++) {
    		sb.append(allChar.charAt(random.nextInt(allChar.length())));
    	}
    	return sb.toString();

   }
   /**
    * 返回指定位数的随机整数
    * @return
    */
   public static Integer generateInt(int length) {

   	// Digits are drawn independently, so leading zeros shorten the value: "0042" parses to 42.
   	// Length 0 (empty text) or more than nine digits (past int range) makes parseInt throw
   	// NumberFormatException.
   	String allChar = "0123456789";
   	StringBuffer sb = new StringBuffer();
   	Random random = new Random();
   	for (int i = 0; i < length; i++) {
   		sb.append(allChar.charAt(random.nextInt(allChar.length())));
   	}
   	return Integer.parseInt(sb.toString());

  }
    /**
     * 获取唯一字符串
     * @return
     */
    public static String getUniqueString(){
    	Date date = new Date();
    	SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
    	// A 14-digit local timestamp followed by five random alphanumeric characters, 19
    	// characters in all; two calls in the same second differ only in the random part.
    	return dateformat.format(date)+ generateString(5);

    }
    /**
     * 获取下载地址
     * @param url
     * @return
     */
   public static String getDownURL(String url) {
    	try {
    		
    		url = url.replaceAll("\\+", "%20");
    		url = url.replaceAll("(?i)%3a", ":").replaceAll("(?i)%2f", "/");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return url;

    }

	/**
	 * 手机运营商
     */
    public enum MobileOperater {
        //移动 联通 电信 其他 未知
        CMCC, Unicom, Telcom, Other, Unknown
    }

    /**
     * Classifies the operator from two codes read through TelephonyManager: the network operator
     * code fills SIM_Operater and the SIM operator code fills NetWork_Operater, then the two are
     * combined.
     */
    public static MobileOperater getMobileOperater(Activity appActivity) {

        MobileOperater SIM_Operater = MobileOperater.Unknown;
        MobileOperater NetWork_Operater = MobileOperater.Unknown;

        String simOperator = "";
        String networkOperator = "";

        // Without READ_PHONE_STATE both codes stay "", which is non-null and matches no prefix, so
        // both become Other and the result is Other, not Unknown.
        int checkResult = ContextCompat.checkSelfPermission(appActivity, Manifest.permission.READ_PHONE_STATE);
        if (checkResult == PackageManager.PERMISSION_GRANTED) {

            TelephonyManager telManager = (TelephonyManager) appActivity.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telManager.getNetworkOperator();
            simOperator = telManager.getSimOperator();

        }

        if (null != networkOperator) {
            // The network operator is matched by prefix here, while the SIM operator below must match
            // exactly.
            if (networkOperator.startsWith("46000") || networkOperator.startsWith("46002")) {
                SIM_Operater = MobileOperater.CMCC;
            } else if (networkOperator.startsWith("46001")) {
                SIM_Operater = MobileOperater.Unicom;
            } else if (networkOperator.startsWith("46003")) {
                SIM_Operater = MobileOperater.Telcom;
            } else {
                SIM_Operater = MobileOperater.Other;
            }
        }

        if (null != simOperator) {
            if (simOperator.equals("46000") || simOperator.equals("46002")) {
                NetWork_Operater = MobileOperater.CMCC;
            } else if (simOperator.equals("46001")) {
                NetWork_Operater = MobileOperater.Unicom;
            } else if (simOperator.equals("46003")) {
                NetWork_Operater = MobileOperater.Telcom;
            } else {
                NetWork_Operater = MobileOperater.Other;
            }
        }

        MobileOperater finalResult = MobileOperater.Unknown;
        // Both known and equal gives that value, both known but different gives Other, and
        // otherwise whichever one is known is returned. Example: CMCC and Unicom give Other.
        if (SIM_Operater != MobileOperater.Unknown && NetWork_Operater != MobileOperater.Unknown) {
            if (SIM_Operater == NetWork_Operater) {
                finalResult = SIM_Operater;
            } else {
                finalResult = MobileOperater.Other;
            }
        } else {
            finalResult = SIM_Operater == MobileOperater.Unknown ? NetWork_Operater : SIM_Operater;
        }

        return finalResult;
    }
/**
 * 判断某APP是否已安装
 * @param context
 * @param packageName
 * @return
 */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Builds the full list of installed package names and tests membership, so the cost grows
        // with the number of packages; a null list from the package manager counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
    /**
     * 全角转半角
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Converts full-width text to half-width: the ideographic space 12288 becomes an
            // ordinary space.
            if (c[i] == 12288)
            {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 shift down by 65248 to the ASCII range 33 to 126;
            // for example 65313 (full-width A) becomes 65, "A".
            if (c[i] > 65280&& c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
    
    public static String getMediaCode(Context context){
        // Falls back to "txtbook" when the application object is not a CustumApplication or
        // GetMediaCode throws.
        String mediaCode = "txtbook";
        try {
        	CustumApplication apk = (CustumApplication) context.getApplicationContext();
           String code = apk.GetMediaCode(context);
           mediaCode = code;
        } catch (Exception e) {
        }
        return mediaCode;
    }
    /**
     * 获取友盟渠道
     * @param context
     * @return
     */
    public static String getChannelUmeng(Context context){
        String channel="";
        try {
        	CustumApplication apk = (CustumApplication) context.getApplicationContext();
           String c = apk.GetChannelUmeng(context);
           // An empty channel falls back to the media code; if anything throws, getMediaCode is
           // used, which itself falls back to "txtbook".
           if(StringUtility.isNullOrEmpty(c)){
               channel = apk.GetMediaCode(context);
           }else{
               channel = apk.GetChannelUmeng(context);
           }
           
        } catch (Exception e) {
            channel =getMediaCode(context);
        }
        return channel;
    }

    /**
     * 取程序版本号
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Looks up this app's own package; any failure returns "" instead of throwing.
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null) {
                return pkgInfo.versionName;
            }
        } catch (Exception e) {
        }
        return "";
    }
    /**
     * Same lookup as getVersionName, but returns the integer version code, or 0 when the lookup
     * fails.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null) {
                return pkgInfo.versionCode;
            }
        } catch (Exception e) {
        }
        return 0;
    }
    /**
     * 取程序包名
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        // Reads the package name back from this app's own PackageInfo, returning "" on failure.
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null) {
                return pkgInfo.packageName;
            }
        } catch (Exception e) {
        }
        return "";
    }
     /**
		 * 取显示格式化过后的数值
		 * @param number
		 * @return
		 */
		public static String GetDisplayNumber(String number)
		{
			 Integer r=0;
			 try
			 {
				 // Text that is not an int prints the exception and is returned unchanged.
				 r=Integer.parseInt(number);
				 if(r>1000000&&r<100000000)
				 {
					 // r/1000 is integer division, so the value is already truncated before ceil;
					 // 2,500,999 shows as "2500千". This branch covers 1,000,001 to 99,999,999.
					 number=Integer.parseInt(String.valueOf((int)Math.ceil(r/1000)))+"千";
				 }
				 else
				 {
					 // All other values divide by 10000 with truncation: 300,000 shows "30万",
					 // 150,000,000 shows "15000万", and 5,000 shows "0万".
					 number=Integer.parseInt(String.valueOf((int)Math.ceil(r/10000)))+"万";
				 }
			 }
			 catch(Exception ex)
			 {
				 ex.printStackTrace();
			 }
			 
			
			 
			return number;
		}
		/**
		 * 获取 Android  SDK版本号
		 */
		public static int getAndroidSDKVersion() {
		    int version = 0;
		    try {
		        // Returns Build.VERSION.SDK_INT boxed and unboxed; the catch has nothing to parse,
		        // so the result is simply the SDK level.
		        version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
		    } catch (NumberFormatException e) {
		        e.printStackTrace();
		    }
		    return version;
		}
		/**
		 * 判断一个程序是否为当前正在前台运行
		 */
		public static boolean isRunningForeground(Context context) {
			try{
				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the most recent task is asked for; an empty list makes get(0) throw, which
				// is caught and reported as not in the foreground.
				List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
				ActivityManager.RunningTaskInfo taskInfo;
				taskInfo = tasksInfo.get(0);
				String packageName = taskInfo.topActivity.getPackageName();
				if(StringUtility.isNotNull(packageName)&&packageName.equals(context.getPackageName())){
					return true;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return false;
		}

	/**
	 * 获取书名显示
	 * @param a1
	 */
	public static String GetFortmatBookName(String a1, float MaxWidth, Paint ppp, Boolean UseBook) {
		// Strips half-width and full-width spaces, book-title marks and angle brackets, then
		// optionally wraps the name in 《》, so marks already in the name are not doubled.
		a1 = a1.replaceAll("[ 　《》<>]{1,}", "");
		if (UseBook) {
			a1 = "《" + a1 + "》";
		}
		String a2 = a1;
		try {
			if (ppp.measureText(a1) > MaxWidth) {
				while (true) {
					if (ppp.measureText(a2) <= MaxWidth) {
						break;
					}
					// Each pass removes the ellipsis from the previous pass, drops the two
					// characters at indices p-1 and p, and puts "…" in their place. Example: a
					// 10-character b with p=5 keeps indices 0 to 3 and 6 to 9, so the text shrinks
					// by one character per pass.
					String b=a2.replace("…", "");
					Integer p = (int) Math.floor(b.length() / 2);
					a2 = b.substring(0, p - 1) + "…"
							+ b.substring(p + 1, b.length());
				}
			}
		} catch (Exception ex) {
			// When the text becomes too short to cut, substring throws and the unshortened name is
			// returned, even though it is wider than MaxWidth.
			a2 = a1;
		}
		return a2;
	}
	/**
	 * 振动  人造振动
	 * @param context
	 * @param nMilliseconds
     */
	public static void ZhengDong(Context context,long nMilliseconds) {
		try {
			// A missing vibrator service or a refused vibrate permission is caught and printed,
			// with no vibration.
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(nMilliseconds);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
   //获取位置信息
	public static Location GetLocation(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// 判断GPS是否正常启动
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// With GPS enabled only the last cached GPS fix is returned, which may be null; no
				// fresh fix is requested.
				Location location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				return location;
			}

			// 未开启GPS时使用网络定位
			String bestProvider = LocationManager.NETWORK_PROVIDER;
			LocationListener listener =
					new LocationListener() {
						@Override
						public void onStatusChanged(String provider, int status,
													Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}

						@Override
						public void onLocationChanged(Location location) {
						}
					};
			// The single update goes to a listener that does nothing, and the method does not wait
			// for it; the returned value is whatever the network provider had cached before,
			// possibly null, and the update can only refresh that cache for later calls.
			locationManager.requestSingleUpdate(bestProvider, listener, null);

			// 获取位置信息
			Location location = locationManager
					.getLastKnownLocation(bestProvider);
			return location;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds an "&"-joined key=value string of screen metrics followed by build properties, in the
	 * shape GetPara splits with "&". If the screen part fails, the partial string is returned at
	 * once and no build properties are added.
	 */
	public static String GetPhoneInfo(Activity ac)
	{
		String para="";
		try
		{
			 DisplayMetrics displayMetrics = new DisplayMetrics();
			 ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			 float density = displayMetrics.density;
			 int screenW = ac.getWindowManager().getDefaultDisplay().getWidth();
			 int screenH = ac.getWindowManager().getDefaultDisplay().getHeight();
			 para="density="+String.valueOf(density);
			 para+="&densitydpi="+String.valueOf(displayMetrics.densityDpi);
			 
			 para+="&xdpi="+String.valueOf(displayMetrics.xdpi);
			 para+="&ydpi="+String.valueOf(displayMetrics.ydpi);
			 
			 para+="&screenwidth="+String.valueOf(screenW);
			 para+="&screenheight="+String.valueOf(screenH);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return para;
		}
		
		//get version
		try
		{
			
			String androidsdkversion="undefined";
			 androidsdkversion=Build.VERSION.INCREMENTAL;
			 para+="&incremental="+androidsdkversion;
			 
			 androidsdkversion=Build.VERSION.CODENAME;
			 para+="&versioncodename="+androidsdkversion;
			 
			 androidsdkversion=Build.TYPE;
			 para+="&buildtype="+androidsdkversion;
			 
			 androidsdkversion=Build.DEVICE;
			 para+="&device="+androidsdkversion;
			 
			 androidsdkversion=Build.PRODUCT;
			 para+="&product="+androidsdkversion;
			 
			 androidsdkversion=Build.DISPLAY;
			 para+="&display="+androidsdkversion;
			 
			 androidsdkversion=Build.BRAND;
			 para+="&brand="+androidsdkversion;
			 
			 androidsdkversion=Build.BOARD;
			 para+="&board="+androidsdkversion;
			 
			 androidsdkversion=Build.ID;
			 para+="&id="+androidsdkversion;
			 
			 androidsdkversion=Build.MANUFACTURER;
			 para+="&manufacturer="+androidsdkversion;
			 
			 androidsdkversion=Build.CPU_ABI;
			 para+="&cpuabi="+androidsdkversion;
			 // CPU_ABI2 and HARDWARE are appended only on SDK levels above 8.
			 int SDK=Build.VERSION.SDK_INT;
			  if(SDK>8)
			  {
			   androidsdkversion=Build.CPU_ABI2;
			   para+="&cpuabi2="+androidsdkversion;
			  }
			   if(SDK>8)
			   {
			    androidsdkversion=Build.HARDWARE;
			    para+="&hardware="+androidsdkversion;
			   }
			   androidsdkversion=Build.VERSION.RELEASE;
			   para+="&versionrelease="+androidsdkversion;
			   
			   androidsdkversion=String.valueOf(Build.VERSION.SDK_INT);
			   para+="&versionsdk="+androidsdkversion;
			   
			   para+="&versioncodes="+String.valueOf(android.os.Build.VERSION_CODES.BASE);
			  
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		   return para;
		
	}

	/**
	 * 获取全局的int类型唯一值,限制9位数
	 * @return
	 */
	public static int GetUniqueInt(Context ctx)
	{
		// Adds a random value of up to four digits to the current milliseconds and keeps the last
		// nine digits, so the result fits an int; leading zeros in the kept digits make it
		// shorter.
		String timeString= String.valueOf(System.currentTimeMillis()+generateInt(4));
		if(timeString.length()>9)
		{
			timeString=timeString.substring(timeString.length()-9,timeString.length());
		}
		int uniqueInt= Integer.parseInt(timeString);
		// A value already in uniqueintlist triggers another attempt, so each value is returned at
		// most once per process while the list keeps it.
		if(uniqueintlist.contains(uniqueInt))
		{
			return GetUniqueInt(ctx);
		}
		uniqueintlist.add(uniqueInt);
		return uniqueInt;
	}
	/**
	 * 字符串截取
	 * @param string
	 * @param length
	 * @return
	 */
	public static String subString(String string, int length) {
		// Strings longer than length keep length-1 characters plus "...": ("abcdef", 4) gives
		// "abc...". A length of 0 with non-empty text throws.
		if (string.length() > length) {
			string = string.substring(0, length - 1) + "...";
		}
		return string;
	}
	/**
	 * 文字复制到剪贴板
	 * @param context
	 * @param data
     */
	public static void Copystr(Context context,String data){
		// Puts the text on the clipboard through the text ClipboardManager, then shows a centred
		// confirmation toast through CustomToAst.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(data);//剪切文本到剪贴板
		CustomToAst.showCentreToast(context,"已经复制到剪贴板",0);
	}
	/**
	 * 获取系统总内存大小
	 * @return
     */
	public static String getTotalMemory() {
		String result = "";
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fileReader, 8192);
			String[] arrayOfString=br.readLine().split("//s+");
			// Only the first line of /proc/meminfo is read; the first piece of its split is passed
			// to MathUtility.getNumbers. An IOException returns "".
			result = MathUtility.getNumbers(arrayOfString[0]);
			br.close();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Returns a key-sorted copy of the entries; a null or empty map returns null rather than an
	 * empty map, and a null key makes the comparator throw.
	 */
	public static Map<String, String> sortMapByKey(Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			return null;
		}
		Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());   //TreeMap中的对key容易的排序方式
		sortMap.putAll(map);
		return sortMap;
	}

	/**
	 * Plain String.compareTo, so keys sort by UTF-16 code unit: uppercase before lowercase, and
	 * "10" before "9".
	 */
	public static class MapKeyComparator implements Comparator<String> {
		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}
	}
	/**
	 * Moves the cursor to the end of the current text without selecting anything.
	 */
	public static void Set_EditTextSelection(EditText et)
	{
		Selection.setSelection(
				et.getText(), et.getText().length()
		);

	}
	public static String getpushprovider(String brand)
    {
        String provider="getui";
        try
        {
        	// Lowercasing lets brand strings in any letter case match the lowercase keys.
        	brand=brand.toLowerCase();
        	Map<String,String> dic=new HashMap<String,String>();
        	dic.put("huawei","huawei");
        	dic.put("honor","huawei");
        	dic.put("xiaomi","xiaomi");
        	dic.put("redmi","xiaomi");
        	dic.put("blackshark","xiaomi");
        	dic.put("vivo","vivo");
        	dic.put("oppo","oppo");
        	dic.put("google","google");
        	// Only the listed brands map to a provider; any other brand, or a null brand,
        	// keeps "getui".
        	if(dic.containsKey(brand)) provider=dic.get(brand);
       }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return provider;
    }
	public static String getstarttag(){
    	// A fresh random UUID is hashed on each call, so consecutive tags are unrelated and repeat
    	// only by chance.
    	return Md5Utility.md5_32_lower(UUID.randomUUID().toString());
	}
	/**
	 * 注册事件
	 * @param activity
	 */
	public static void EventBusRegister(Activity activity){
		// The isRegistered guard matters because EventBus throws when the same subscriber is
		// registered twice.
		if (!EventBus.getDefault().isRegistered(activity)) {
			EventBus.getDefault().register(activity);
		}
	}
	/**
	 * 取消注册事件
	 * @param activity
	 */
	public static void EventBusUnRegister(Activity activity){
		// Unregistering only when registered keeps a repeated call, such as from several lifecycle
		// callbacks, from acting on a subscriber that is not registered.
		if (EventBus.getDefault().isRegistered(activity)) {
			EventBus.getDefault().unregister(activity);
		}
	}
	/**
	 * 双击退出
	 * @param context
	 * @return
	 */
    public static boolean doubleClickExit(Context context){
		boolean istwoSend=true;
		// The first press, or any press more than 2000 ms after the last prompt, records the time,
		// shows the prompt and returns false. A press within 2000 ms returns true and leaves
		// mExitTime unchanged. mExitTime starts at 0, so the first call always returns false.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			mExitTime = System.currentTimeMillis();
			CustomToAst.ShowToast(context, "再按一次退出");
			istwoSend=false;
		}
		return  istwoSend;
	}
	/**
	 * 生成通用请求路径
	 * @param context
	 * @param type
	 * @param Cdnfirst
	 * @param fileNameWithExtension
	 * @return
	 */
	public static String getcommonRequestUrl(Context context,String type,Boolean Cdnfirst,String fileNameWithExtension){
		CustumApplication apk = (CustumApplication) context.getApplicationContext();
		String apiDomain = apk.GetBaseUrl(context);
		// When Cdnfirst is false and a CDN address is configured, the CDN address replaces the
		// base URL; when Cdnfirst is true, the base URL is always used.
		if(Cdnfirst==false){
			if(StringUtility.isNotNull(apk.GetCdnUrl(context))){
				apiDomain = apk.GetCdnUrl(context);
			}
		}
		// No slash is inserted between the domain and type: a domain "B/" with type "book" and
		// file "x.json" gives "B/book/x.json".
		return apiDomain + type + "/" + fileNameWithExtension;
	}
	/**
	 * 判断APP是否活着
	 * 0:已经销毁
	 * 1:在前台运行
	 * 2:在后台运行
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int isAppAlive(Context context, String packageName) {
		int isAppRunning = 0;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
				.getRunningTasks(20);
		// Up to 20 recent tasks are read. Top of the first task gives 1; top of any other listed
		// task gives 2; otherwise 0. An empty task list makes get(0) throw to the caller, since
		// nothing here catches it.
		if (taskInfo.get(0).topActivity.getPackageName().equals(packageName)) {
			isAppRunning = 1;
		} else {
			for (ActivityManager.RunningTaskInfo aTaskInfo : taskInfo) {
				if (aTaskInfo.topActivity.getPackageName().equals(packageName)) {
					isAppRunning = 2;

				}
			}

		}
		return isAppRunning;
	}
	/**
	 * ================阅读缓存相关=====================
	 */
	//缓存内容
	public enum BookDataCacheTypeEnum{
		//购买章节
		buychapters,
		//章节
		chapter,
		//其他
		Others;
	}
	//缓存读取相关
	public enum CacheGetTypeEnum{
        //只使用当天缓存
		UseTodayOnly,
        //可使用昨天的缓存，并清除无效缓存
        CanUseYesterdayAndClear,
        //不关心哪一天的，都要
        NoCare;
	}

}
