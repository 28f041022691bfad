/*
 * Models one book chapter with its text, its paid and bought flags and its neighbour links. Static
 * helpers decrypt downloaded text and read and write chapters in the "book" IndexDataCache, keyed
 * by book ID and chapter ID. Reads and writes use the same cache name and key pair, so
 * GetChapterInfoFromCache finds a chapter stored by CacheBookChapterInfo when given the same IDs.
 * CheckHasBuy combines isVip and isHasBuy to report whether a chapter is free or already bought.
 */
package com.ralbezo.core.booklib.entity.book;

import android.content.Context;

import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.utility.AES;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.MD5Utils;

import java.io.Serializable;

public class BookChapter implements Serializable{
	/**
	 * A fixed serial ID lets cached chapter objects still deserialize after the class is
	 * recompiled, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -1559056146648377174L;
	
	private Integer objectID = 0;
    private String chapterID;
    private String chapterTitle;
    private String chapterContent;
    private String ChapterWordNum;
    private String isVip;//收费章节 0 or 1
    private String hasBuy;//是否购买 0 or 1
    private String prechapterid;//上一章节ID
    private String nextchapterid;//下一章节ID
    private String PreURL="";
    private String NextURL="";
    /**
     * CacheBookChapterInfo resets both Changdu fields, so a chapter read back from the cache has 0
     * here and a null URL instead of the "" default.
     */
    private int ChangduSeconds=0;
    private String ChangduURL="";
    public BookChapter() {
    	
    }

    
    public Integer getObjectID() {
		return objectID;
	}


	public void setObjectID(Integer objectID) {
		this.objectID = objectID;
	}


	public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public String getChapterWordNum() {
        return ChapterWordNum;
    }

    public void setChapterWordNum(String s) {
        this.ChapterWordNum = s;
    }


    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }


    public String getHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(String hasBuy) {
        this.hasBuy = hasBuy;
    }


    public String getPrechapterid() { return prechapterid; }

    public void setPrechapterid(String _prechapterid) { this.prechapterid = _prechapterid;}


	public String getNextchapterid() {
		return nextchapterid;
	}


	public void setNextchapterid(String nextchapterid) {
		this.nextchapterid = nextchapterid;
	}


	public String getPreURL() {
		return PreURL;
	}


	public void setPreURL(String preURL) {
		PreURL = preURL;
	}


	public String getNextURL() {
		return NextURL;
	}


	public void setNextURL(String nextURL) {
		NextURL = nextURL;
	}


	public String getChangduURL() {
		return ChangduURL;
	}


	public void setChangduURL(String changduURL) {
		ChangduURL = changduURL;
	}


	public int getChangduSeconds() {
		return ChangduSeconds;
	}


	public void setChangduSeconds(int changduSeconds) {
		ChangduSeconds = changduSeconds;
	}

	public static String DecodeDownloadChapter(Context _context, String _content, String _appkey)
	{
		// Empty content returns an empty string at once, before the key is built or decryption
		// runs.
		if (_content.equalsIgnoreCase(""))
			return "";
		//下载的章节内容用AES加了密，密钥由appkey和IMEI的MD5组成，这里给解密
		String pwd=LeDuUtil.GetIMEI(_context);
		// The key is the MD5 of the MD5 string of appkey followed by the MD5 string of the
		// LeDuUtil.GetIMEI value. Swapping the order of the two parts would give a different key.
		pwd= MD5Utils.getMD5Str(MD5Utils.getMD5Str(_appkey) + MD5Utils.getMD5Str(pwd));
		try
		{
			String tmpStr= AES.decrypt(_content,pwd);
			// A null result and a thrown exception both yield the same message, so past the
			// empty-content check the caller always gets a non-null string.
			if (tmpStr==null)
				tmpStr="下载数据解密失败，请在设置中删除下载数据缓存后重新下载。";
			return tmpStr;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "下载数据解密失败，请在设置中删除下载数据缓存后重新下载。";
		}
	}
	
    /**
	 * 从缓存文件中获取章节内容
	 * @param _context
	 * @param _bookid
	 * @param _chapterid
	 * @return
	 */
	public static BookChapter GetChapterInfoFromCache(Context _context,String _bookid,String _chapterid)
	{
		BookChapter bookchapter=null;
		try
		{
			// Chapter ID "0" skips the cache and returns null. Any exception from the cache or the
			// cast also returns null, so callers cannot tell a missing entry from an unreadable
			// one.
			if (!_chapterid.equalsIgnoreCase("0"))
			{
				IndexDataCache indexdatacache=new IndexDataCache(_context,"book");
				bookchapter=(BookChapter)indexdatacache.GetCacheData(_bookid, _chapterid);
			}
		}
		catch (Exception e)
		{
			bookchapter=null;
		}
		return bookchapter;
	}
	/**
	 * 将章节相关信息缓存到本地
	 * @param _context
	 * @param _bookid
	 * @param _chapterid
	 * @param _bookchapter
	 */
	public static  void CacheBookChapterInfo(Context _context,String _bookid,String _chapterid,BookChapter _bookchapter)
	{
		if (_bookchapter==null)
			return;
		// The Changdu values are reset on the caller's own object before it is cached, so they are
		// also gone from the instance the caller keeps.
		_bookchapter.setChangduSeconds(0);
		_bookchapter.setChangduURL(null);
		IndexDataCache indexdatacache=new IndexDataCache(_context,"book");
		indexdatacache.CacheIndexData(_bookid, _chapterid, _bookchapter, 0);
	}
	
	/**
	 * 检查当前章节数据的有效性,这个章节下载到本地时，章节标题为空，章节内容为，未知
	 * @return
	 */
	public boolean CheckChapterValid()
	{
		// The chapter ID is parsed as an int, so it must be numeric. For example, ID "0", empty
		// content or the placeholder content each give false.
		if (Integer.parseInt(getChapterID())<=0 || getChapterContent().equalsIgnoreCase("") || getChapterContent().equalsIgnoreCase("未知"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Only the text "1", in any case, counts as VIP, and "0", "2" or anything else gives false.
	 * The field must be set, because equalsIgnoreCase is called on it.
	 */
	public boolean isVip()
	{
		Boolean bisvip=false;
		if (getIsVip().equalsIgnoreCase("1"))
		{
			bisvip=true;
		}
		return bisvip;
	}
	/**
	 * Same rule as isVip, but the result is a boxed Boolean. Only "1" means bought, and the field
	 * must be set.
	 */
	public Boolean isHasBuy()
	{
		Boolean bishasbuy=false;
		if (getHasBuy().equalsIgnoreCase("1"))
		{
			bishasbuy=true;
		}
		return bishasbuy;
	}
	
	/**
	 * 检查当前章节是否购买
	 * @param _bookchapter
	 * @return
	 */
	public static Boolean CheckHasBuy(BookChapter _bookchapter)
	{
		// The result starts as true and only a VIP chapter that is not yet bought flips it. For
		// example, isVip "1" with hasBuy "0" gives false, while isVip "0" gives true whatever
		// hasBuy holds.
		Boolean bCheckHasBuy=true;
		if (_bookchapter.isVip() && !_bookchapter.isHasBuy())
		{
			bCheckHasBuy=false;
		}
		return bCheckHasBuy;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
