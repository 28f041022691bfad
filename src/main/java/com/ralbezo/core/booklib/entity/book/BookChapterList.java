/*
 * Holds a book's ID, name, cover string and chapter list. It stores or reloads the whole list in
 * the "book" IndexDataCache under the book ID with the fixed key "bookchapterlist", the same cache
 * in which BookChapter stores entries by chapter ID. Cached lists are never empty, because the
 * writer skips empty ones.
 */
package com.ralbezo.core.booklib.entity.book;

import android.content.Context;

import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.entity.ChapterListItem;

import java.io.Serializable;
import java.util.List;

public class BookChapterList implements Serializable {
	private String BookID="";
	private String BookName="";
	private String BookImg="";
	private List<ChapterListItem> ChapterList;
	private String UpdateTime;
	
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}
	public String getBookImg() {
		return BookImg;
	}
	public void setBookImg(String bookImg) {
		BookImg = bookImg;
	}
	public List<ChapterListItem> getChapterList() {
		return ChapterList;
	}
	public void setChapterList(List<ChapterListItem> chapterList) {
		ChapterList = chapterList;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String _updatetime) {
		this.UpdateTime = _updatetime;
	}
	
	@SuppressWarnings("rawtypes")
	public static BookChapterList GetBookChapterListFromCache(Context _context,String _bookid)
	{
		// Any failure, including a stored object of the wrong type, returns null, the same result
		// as a missing entry.
		BookChapterList bookchapterlist=null;
		try
		{
			IndexDataCache indexdatacache=new IndexDataCache(_context,"book");
			bookchapterlist=(BookChapterList)indexdatacache.GetCacheData(_bookid, "bookchapterlist");
		}			
		catch (Exception e)
		{
			bookchapterlist=null;
		}
		return bookchapterlist;
	}
	
	@SuppressWarnings("rawtypes")
	public static void CacheBookChapterList(Context _context,String _bookid,BookChapterList _bookchapterlist)
	{
		// A null or empty chapter list is not written, so a list cached earlier for the same book
		// stays in place.
		if (_bookchapterlist.getChapterList()!=null && _bookchapterlist.getChapterList().size()>0)
		{
			IndexDataCache indexdatacache=new IndexDataCache(_context,"book");
			indexdatacache.CacheIndexData(_bookid, "bookchapterlist", _bookchapterlist, 1);
		}
	}
}
