/*
 * Keeps simple app settings as one cached file per key, cache/setting/settings/<key>.dat, through
 * IndexDataCache. Each getter overload returns the stored value, or the given default when nothing
 * is stored, the stored type differs or reading fails. Each setter ignores null and writes without
 * expiry on a background thread, so an immediate get may not see the new value yet.
 */
package com.ralbezo.core.booklib.cache;

import android.content.Context;

public class SettingHelper
{
	
	
	public static String GetSettingValue(Context mContext,String mKey,String mDefauleValue)
	{
		String result=mDefauleValue;
		try {
			
			IndexDataCache<String> indexcache=new IndexDataCache<String>(mContext, "setting");
			String folderName = "settings";
			String key=mKey;		
			
			// If the key was saved through another overload, the cast to String fails on this
			// assignment and is caught, so the default is returned.
			String tmp=indexcache.GetCacheData(folderName, key);
			
			if(tmp!=null) result=tmp;
			
		} catch (Exception err) {
		}				
		
		return result;
	}
	
	public static Integer GetSettingValue(Context mContext,String mKey,Integer mDefauleValue)
	{
		Integer result=mDefauleValue;
		try {
			
			IndexDataCache<Integer> indexcache=new IndexDataCache<Integer>(mContext, "setting");
			String folderName = "settings";
			String key=mKey;		
			
			// A key stored as a String or Boolean fails the Integer cast here and falls back to
			// the default.
			Integer tmp=indexcache.GetCacheData(folderName, key);
			
			if(tmp!=null) result=tmp;
			
		} catch (Exception err) {
		}				
		
		return result;
	}
	
	public static Boolean GetSettingValue(Context mContext,String mKey,Boolean mDefauleValue)
	{
		Boolean result=mDefauleValue;
		try {
			
			IndexDataCache<Boolean> indexcache=new IndexDataCache<Boolean>(mContext, "setting");
			String folderName = "settings";
			String key=mKey;		
			
			Boolean tmp=indexcache.GetCacheData(folderName, key);
			
			if(tmp!=null) result=tmp;
			
		} catch (Exception err) {
		}				
		
		return result;
	}
	
	
	public static void SetSettingValue(Context mContext,String mKey,String mvalue)
	{
		// A null value returns early and leaves any stored value for the key unchanged.
		if(mvalue==null) return;
		try {
			
			IndexDataCache<String> indexcache=new IndexDataCache<String>(mContext, "setting");
			String folderName = "settings";
			String key=mKey;		
	
			// Zero days means the setting never expires; this call returns before the file is
			// written.
			indexcache.CacheIndexData(folderName, key, mvalue, 0);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}						
		return ;
	}
	
	
	public static void SetSettingValue(Context mContext,String mKey,Integer mvalue)
	{
		if(mvalue==null) return;
		try {
			
			IndexDataCache<Integer> indexcache=new IndexDataCache<Integer>(mContext, "setting");
			String folderName = "settings";
			String key=mKey;		
	
			indexcache.CacheIndexData(folderName, key, mvalue, 0);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}						
		return ;
	}
	
	
	public static void SetSettingValue(Context mContext,String mKey,Boolean mvalue)
	{
		if(mvalue==null) return;
		try {
			
			IndexDataCache<Boolean> indexcache=new IndexDataCache<Boolean>(mContext, "setting");
			String folderName = "settings";
			String key=mKey;		
	
			indexcache.CacheIndexData(folderName, key, mvalue, 0);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}						
		return ;
	}
	
}
