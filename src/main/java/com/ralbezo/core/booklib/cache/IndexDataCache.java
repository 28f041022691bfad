/*
 * Stores Serializable values as files under the app folder's cache/<cachedir>/ tree and reads them
 * back, with ACache doing the file work. GetCacheData reads synchronously, while CacheIndexData
 * writes on a new thread, so a read right after a write may still return the old value or null.
 */
package com.ralbezo.core.booklib.cache;

import android.content.Context;

import com.ralbezo.core.booklib.utility.file.FileUtils;

import java.io.File;
import java.io.Serializable;

public class IndexDataCache<T extends Serializable>
{
	
	    private  String cachedir = "indexdata";
	    private Context ctx;
	    
	    public IndexDataCache(Context mcontext,String mcachedir)
	    {
	    	this.ctx=mcontext;
	    	this.cachedir=mcachedir;
	    }
	    
	    /**
	     * Example: op "settings" with oppara "font" gives <app
	     * folder>cache/setting/settings/font.dat, while an empty op gives "_font.dat" directly in
	     * the base folder.
	     */
	    private String GetCacheFileName(String op,String oppara)
	    {
	    	String result="";
	    	result=FileUtils.GetAppFold(this.ctx)+"cache/"+ cachedir+"/";
	    if(op.equalsIgnoreCase(""))
	    {
	    	result+=op+"_"+oppara+".dat";
	    }
	    else
	    {
	    	result+=op+"/"+oppara+".dat";
	    }
	    	return result;
	    }
	    
	    /**
	     * 获取缓存数据
	     * @param op
	     * @param oppara
	     * @return   没有缓存则返回null
	     */
	    public T GetCacheData(String op,String oppara)
	    {
	    	T result=null;
	    	try
	    	{
	    		String mfilename= GetCacheFileName(op, oppara);
	    		String mfilePath=FileUtils.GetAppFold(this.ctx)+"cache/"+ cachedir+"/";
	    		
	    		// The ACache is rooted at the cachedir folder but keyed by the full file path, the
	    		// same way CacheIndexData stores it.
	    		ACache appCache= ACache.get(new File(mfilePath));
	    		Object robj=appCache.getAsObject(mfilename);
	    		
	    		if(robj!=null)
	    		{
	    			// The cast is unchecked, so a value of another type fails only where the
	    			// caller assigns it; any exception here yields null.
	    			result=(T)robj;
	    		}
	    		else
	    		{
	    			result=null;
	    		}
	    	}
	    	catch(Exception err)
	    	{
	    		
	    	}
	    	
	    	return result;	
	    }
	    
	  
	    /**
	     * 缓存数据
	     * @param op
	     * @param oppara
	     * @param data
	     * @param cacheindays  0 永久缓存
	     */
	    public void CacheIndexData(final String op,final String oppara,final T data,final int cacheindays)
	    {
	    	try
	    	{
	    		new Thread(new Runnable() {	
					@Override
					public void run() {
						// 保存缓存命名规则  cache/cachedir/op/oppara.dat
				    	String mfilename= GetCacheFileName(op, oppara);
				    	
				    	// The op subfolder must exist before writing, since the file sits one
				    	// level below the cache root.
				    	String mSyncFilePath = new File(mfilename).getParent();   //返回文件的父路径:
				    	if (!new File(mSyncFilePath).exists())
				    		new File(mSyncFilePath).mkdirs();
				    	
			    		String mfilePath=FileUtils.GetAppFold(ctx)+"cache/"+cachedir+"/";
			    		if (!new File(mfilePath).exists())
			    			new File(mfilePath).mkdirs();
			    		
			    		// Zero means no expiry; otherwise days become seconds, e.g. 7 gives
			    		// 604800.
			    		if(cacheindays==0)
			    		{
				    		ACache sysCache= ACache.get(new File(mfilePath));
				    		sysCache.put(mfilename, data);
			    		}
			    		else
			    		{
			    			ACache sysCache= ACache.get(new File(mfilePath));
			    			sysCache.put(mfilename, data,cacheindays*24*60*60);
			    		}
						
					}
				}).start();
			}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    }
}
