/*
 * Fetches page data from the SC API, for a generic page and for a tab list. Both methods parse the
 * caller's query string with LeDuUtil.GetPara on "&" only to read its cache key, then pass the
 * whole string unchanged, cache key included, as the request parameters. Results follow the other
 * services: an empty holder offline, null on any exception, otherwise the parsed IndexData holder.
 */
package com.ralbezo.core.booklib.webservice;

import android.content.Context;

import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.sc.IndexData;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.SignUtils;

import java.util.HashMap;

public class SCDataService {
	public static ObjectParsing<IndexData> GetCommonPage(Context ctx,String para)
	{
		ObjectParsing<IndexData> objResult=new ObjectParsing<IndexData>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			
			String apiName="commonpage";
			
			HashMap<String, String> paras = LeDuUtil.GetPara(para,"&");
			
			 
			String requestUrl=null;
			// Only a cache entry equal to "false", ignoring case, selects the flag true; a string
			// with no cache key keeps the flag false.
			if (paras.containsKey("cache") && paras.get("cache").equalsIgnoreCase("false")) {
				requestUrl=SignUtils.GetRequestUrl(ctx,true,appclient.GetSCApi(ctx), apiName, para);
			}
			else
			{
				requestUrl=SignUtils.GetRequestUrl(ctx,false,appclient.GetSCApi(ctx), apiName, para);
			}
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, IndexData.class);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
	
	public static ObjectParsing<IndexData> GetTabList(Context ctx,String para) {
		ObjectParsing<IndexData> objResult = new ObjectParsing<IndexData>();
		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String apiName = "tablist";
			
			HashMap<String, String> paras = LeDuUtil.GetPara(para, "&");

			String requestUrl=null;
			
			// Same cache rule as GetCommonPage; only the API name differs.
			if (paras.containsKey("cache") && paras.get("cache").equalsIgnoreCase("false")) {
				requestUrl=SignUtils.GetRequestUrl(ctx,true,appclient.GetSCApi(ctx), apiName, para);
			}
			else
			{
				requestUrl=SignUtils.GetRequestUrl(ctx,false,appclient.GetSCApi(ctx), apiName, para);
			}

			

			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, IndexData.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
}
