/*
 * Builds request URLs for the app's servers and checks tokens that come back. Operation parameters
 * are URL-encoded twice, then joined with version name, media code and action into a
 * slash-separated path. Signed requests add user ID, app key, a timestamp in seconds and an MD5
 * token. VIP book URLs carry a minute-level date and an MD5 of a fixed salt, that date and the
 * path. User web pages get similar fields as a query string.
 */
package com.ralbezo.core.booklib.utility;

import android.content.Context;

import com.ralbezo.core.booklib.base.CustumApplication;

import java.net.URLEncoder;
import java.util.Map;

public class SignUtils {
	
	//WWY签名请求url地址
	public static  String GetRequestUrl(Context context,Boolean isSign,String wwyAddress,String action,String listtype){
			CustumApplication contextapp =(CustumApplication) context.getApplicationContext();
			String versionid=LeDuUtil.getVersionName(context);
			String mediaCode= LeDuUtil.getMediaCode(context);
			String userID=String.valueOf(contextapp.GetUserInfo(context).getUserID());
			String WWYAppKey =contextapp.GetWWYAppKey(context);
			String WWYAppSecret=contextapp.GetWWYAppSecret(context);
			// Seconds, not milliseconds; the same value goes into both the path and the token.
			Long curTimeStamp=System.currentTimeMillis()/1000;
			String encodeoppara = "";
			if(StringUtils.isNotNull(listtype)){
				encodeoppara = Getencodeoppara(listtype);
			}else {
				// An empty or "null" listtype is replaced by the literal "blank", so the path
				// never has an empty segment.
				encodeoppara = Getencodeoppara("blank");
			}
			String url = "";
			if(isSign){
				String token=Gettoken(LeDuUtil.getMediaCode(context),action,encodeoppara,versionid,curTimeStamp,WWYAppSecret);
				 url=versionid+"/"+mediaCode+"/"+action+"/"+encodeoppara+"/"+userID+"/"+WWYAppKey+"/"+curTimeStamp.toString()+"/"+token;
			}else{
				url=versionid+"/"+mediaCode+"/"+action+"/"+encodeoppara;
			}
			// Nothing is inserted between address and path, so wwyAddress has to end with "/" if a
			// separator is wanted.
			return GetgetUrl(wwyAddress,url);

	}


	//将请求参数释义列表变成字符串
	public static String GetSignStr(Map<String, String> getdata) {
		StringBuffer sb = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : getdata.entrySet()) {
				sb.append(entry.getKey());
				sb.append('=');
				sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				sb.append('&');
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops the trailing '&'; an empty map gives "". If encoding a value throws, the loop
		// stops and the pairs built so far are returned.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}

	//加载VIP书
	public static String GetVipRequestUrl(Context context,String adminAddress,String action,String listtype){

			String versionid=LeDuUtil.getVersionName(context);
			String mediaCode= LeDuUtil.getMediaCode(context);
			String bookid=LeDuUtil.GetParaValue(LeDuUtil.GetPara(listtype,"&"),"bookid","");

			String encodeoppara="";
			try {
				encodeoppara = Getencodeoppara(listtype);	
			} catch (Exception e) {
			}

			String datetime=DateUtils.getCurrentDateTimeyyyyMMddHHmm();
			String suffix="/api/book/"+bookid+"/"+versionid+"/"+LeDuUtil.getMediaCode(context)+"/"+action+"/"+encodeoppara;
			// The hashed suffix matches the path placed after the signature in the URL built
			// below.
			String signstring= MD5Utils.md5_32_lower("YOUR_DOWNLOAD_SIGN_SALT"+datetime+suffix);

			String getfullrequesturl=adminAddress+ "/"+datetime+"/"+signstring+"/api/book/"+bookid+"/";
			getfullrequesturl=GetgetUrl(getfullrequesturl,(versionid+"/"+mediaCode+"/"+action+"/"+encodeoppara));
			return getfullrequesturl;
	

	}
	



	//get方法url地址
	public static String GetgetUrl(String wwyAddress,String filepath) {
		return wwyAddress+filepath;
	}

	//get方法url地址中的操作参数编码
	public static String Getencodeoppara(String oppara) {
		String encodeoppara = "";
		try {
			// Encoded twice: "a=b&c" becomes "a%3Db%26c" and then "a%253Db%2526c". On failure the
			// result is "".
			encodeoppara = URLEncoder.encode(URLEncoder.encode(oppara,"UTF-8"),"UTF-8");
		} catch (Exception e) {
		}

		return encodeoppara;
	}

	//生成签名token
	public static String Gettoken(String mediaCode,String action,String encodeoppara,String versionid,long curTimeStamp,String WWYAppSecret) {
		String token = "";
		try {
			token=mediaCode
					+MD5Utils.md5_32_lower(mediaCode+action+encodeoppara+versionid)+
					MD5Utils.md5_32_lower(String.valueOf(curTimeStamp-2))+WWYAppSecret;
			token=MD5Utils.md5_32_lower(token);


		} catch (Exception e) {
		}
		return token;
	}
	
	public static String GetOpenUserWebUrl(Context context,String WWYURL){
		String wwyurlstring="";
		try {
			CustumApplication contextapp =(CustumApplication) context.getApplicationContext();
						String userID=String.valueOf(contextapp.GetUserInfo(context).getUserID());
						String mediaCode= LeDuUtil.getMediaCode(context);
						String versionid=LeDuUtil.getVersionName(context);
						Long curTimeStamp=System.currentTimeMillis()/1000;
						
						
						
						String token=mediaCode+userID
								+versionid
								+contextapp.GetWWYAppKey(context);
						token= MD5Utils.md5_32_lower(token);
						token= token
								+
								MD5Utils.md5_32_lower(String.valueOf(curTimeStamp-2))+contextapp.GetWWYAppSecret(context);
						token=MD5Utils.md5_32_lower(token);

						
						// Appends with "&" when the URL already has a query and with "?"
						// otherwise; any exception leaves the result "".
						if(WWYURL.contains("?")){
							wwyurlstring=WWYURL+"&userid="+userID+"&mediacode="+mediaCode+"&versionid="+versionid+"&timestamp="+curTimeStamp+"&wwyappkey="+contextapp.GetWWYAppKey(context)+"&token="+token;
						}else{
							wwyurlstring=WWYURL+"?userid="+userID+"&mediacode="+mediaCode+"&versionid="+versionid+"&timestamp="+curTimeStamp+"&wwyappkey="+contextapp.GetWWYAppKey(context)+"&token="+token;
						}
						
			} catch (Exception e) {
						e.printStackTrace();
			}
			return wwyurlstring;
	}
	
	public static Boolean CheckUserWebUrl(Context context,String token,String timestamp){
		Boolean isok=false;
		try {
			CustumApplication contextapp =(CustumApplication) context.getApplicationContext();			
			// Hashes app key, secret and timestamp minus 2 together. A timestamp that is not an
			// int makes parseInt throw, and the result is false. The comparison ignores case.
			String localtoken=MD5Utils.md5_32_lower(contextapp.GetWWYAppKey(context)+contextapp.GetWWYAppSecret(context)+String.valueOf(Integer.parseInt(timestamp)-2));
			isok= localtoken.equalsIgnoreCase(token);
		}catch (Exception e) {
		}
		return  isok;
	}

}
