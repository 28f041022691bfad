/*
 * Fetches ad data from the ad server. Each method returns an empty holder when there is no
 * network, null when anything throws, and otherwise the holder loaded from the JSON reply. That
 * reply comes from a GET on a URL that SignUtils builds from the ad API base, an API name and an
 * optional query string. Callers therefore have to handle all three outcomes.
 */
package com.ralbezo.core.booklib.webservice;

import android.content.Context;

import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.ad.AppAdInfo;
import com.ralbezo.core.booklib.entity.ad.AppSettingAdInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.SignUtils;

public class AdDataService {
	public static ObjectParsing<AppAdInfo> GetRightFloatAd(Context ctx)
	{
		ObjectParsing<AppAdInfo> objResult=new ObjectParsing<AppAdInfo>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			// The application object must be a CustumApplication; if it is not, the cast throws
			// and the method returns null.
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			
			String apiName="getrightfloatad";
			 
			 String requestUrl=SignUtils.GetRequestUrl(ctx, true, appclient.GetAdApi(ctx), apiName, null);
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, AppAdInfo.class);
		}
		catch(Exception exp)
		{
			// Any failure, from building the URL to parsing the reply, ends here.
			return null;
		}
		return objResult;
	}
	
	
	public static ListObjectParsing<BaseParsing> ReportAdClick(Context ctx,String adno)
	{
		ListObjectParsing<BaseParsing> objResult=new ListObjectParsing<BaseParsing>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			// adno is appended as given, so "A7" yields the query "adno=A7".
			String requestPara="adno="+adno;
			
			String apiName="reportadclick";
			 
			 String requestUrl=SignUtils.GetRequestUrl(ctx, true, appclient.GetAdApi(ctx), apiName, requestPara);
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, BaseParsing.class);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
	
	public static ObjectParsing<AppSettingAdInfo> GetSettingAd(Context ctx,Boolean isnewuser)
	{
		ObjectParsing<AppSettingAdInfo> objResult=new ObjectParsing<AppSettingAdInfo>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			// Left null for a user who is not new, so the request then carries no scene parameter
			// at all.
			String requestPara=null;
			if(isnewuser)
			{
				requestPara="scene=newuser";
			}
			
			String apiName="getsettingad";
			 
			 String requestUrl=SignUtils.GetRequestUrl(ctx, true, appclient.GetAdApi(ctx), apiName, requestPara);
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, AppSettingAdInfo.class);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
}
