/*
 * Maps one row of the book-info table to an object and back: LoadElement fills fields from a
 * cursor, SaveToDB inserts or updates the row, and static lookups find rows by objectid, bookID or
 * bookPath. Each database method opens the shared DB instance and closes it again when it
 * succeeds. SaveToDB finds the saved row again by file path for books of type 1 and by bookID for
 * the others. Lists come back sorted by last read date, newest first. Static helpers set the
 * update flag through UpdateElement and write the download status column directly.
 */
package com.ralbezo.core.booklib.entity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralbezo.core.booklib.db.DB;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.interfaces.IDBElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TagBooksInfo implements Serializable, IDBElement, Comparable<TagBooksInfo> {

	/**
	 * Defaults let a fresh object be saved without null checks; bookID "0" makes CheckExist fall
	 * through to the bookPath lookup.
	 */
	private String bookID = "0",className="",bookTitle="",bookImg="",
			bookWriter="",bookIntro="",textNum="",endStatus="正在连载",RecomText="";
	private int ViewCnt=0;
	/**
	 * objectid 0 means no row yet; any row loaded from the table carries a positive id, which
	 * CheckExist relies on.
	 */
	private Integer objectid =0 ,bookType = 2;
	private String bookPath = "",lastReadChapterID = "0",lastReadPostion="0",BookPlusPara="";
	/**
	 * Defaults to the moment of construction, so a new unsaved book sorts as the most recently
	 * read.
	 */
	private Date lastReadDate = new Date();
	private Integer totalsize = 0;
	private String orderNO = "";
	private Integer isUpdate = 0;
	private Integer downstatus=0;//=0未下载,=1下载完成
    public String getBookPlusPara(){
        return BookPlusPara;
    }
    public void setBookPlusPara(String bookPlusPara){
        this.BookPlusPara=bookPlusPara;
    }
    public Integer getObjectid()  {
        return objectid;
    }
    public void setObjectid(Integer objectid){
        this.objectid=objectid;
    }
    public Integer getBookType() {
		return bookType;
	}
	public void setBookType(Integer bookType) {
		this.bookType = bookType;
	}

	public String getBookID() {
		return bookID;
	}
	public void setBookID(String bookID) {
		this.bookID = bookID;
	}
	public String getBookTitle() {
		return bookTitle;
	}
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
	public String getBookImg() {
		return bookImg;
	}
	public void setBookImg(String bookImg) {
		this.bookImg = bookImg;
	}

	public String getBookPath() {
		return bookPath;
	}
	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
	public String getLastReadChapterID() {
		return lastReadChapterID;
	}
	public void setLastReadChapterID(String lastReadChapterID) {
		this.lastReadChapterID = lastReadChapterID;
	}
	public String getLastReadPostion() {
		return lastReadPostion;
	}
	public void setLastReadPostion(String lastReadPostion) {
		this.lastReadPostion = lastReadPostion;
	}
	public Date getLastReadDate() {
		return lastReadDate;
	}
	public void setLastReadDate(Date lastReadDate) {
		this.lastReadDate = lastReadDate;
	}
	public Integer getTotalsize() {
		return totalsize;
	}
	public void setTotalsize(Integer totalsize) {
		this.totalsize = totalsize;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public Integer getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(Integer isUpdate) {
		this.isUpdate = isUpdate;
	}
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBookWriter() {
		return bookWriter;
	}

	public void setBookWriter(String bookWriter) {
		this.bookWriter = bookWriter;
	}

	public int getViewCnt() {
		return ViewCnt;
	}

	public void setViewCnt(int ViewCnt) {
		this.ViewCnt = ViewCnt;
	}
	public String getBookIntro() {
		return bookIntro;
	}
	public void setBookIntro(String bookIntro) {
		this.bookIntro = bookIntro;
	}
	public String getTextNum() {
		return textNum;
	}
	public void setTextNum(String textNum) {
		this.textNum = textNum;
	}

	/**
	 * Turns the stored chapter string into a number: "" gives 0, "-5" gives 0 and "12" gives 12; a
	 * non-numeric string makes Integer.parseInt throw.
	 */
	public Integer getBookLastReadChaperIDInteger(){

        Integer chapterid =0;
        if ( !getLastReadChapterID().equalsIgnoreCase("") )
        {
             chapterid = Integer.parseInt(getLastReadChapterID());
             if ( chapterid <=0 )
                 chapterid =0;
        }
        return chapterid;
    }

	public void setDownstatus(Integer bookType){
		this.downstatus = bookType;
	}

	public Integer getDownstatus(){
        return downstatus;
    }
    public void setEndStatus(String st)
    {
        this.endStatus=st;
    }
    public String getEndStatus()
    {
        return endStatus;
    }

	@Override
	public boolean LoadElement(Cursor cursor) {
		try
		{

			setObjectid(cursor.getInt(0));
			setBookType(cursor.getInt(1));
			setBookID(cursor.getString(2));
			setBookTitle(cursor.getString(3));
			setBookImg(cursor.getString(4));
			setBookPath(cursor.getString(5));
			setLastReadChapterID(cursor.getString(6));
			setLastReadPostion(cursor.getString(7));
			// The stored text must parse as a long, e.g. "1700000000000"; an empty value throws
			// and ends the load with false.
			Date dtime = new Date(Long.parseLong(cursor.getString(8)));
			setLastReadDate(dtime);
			setTotalsize(Integer.parseInt(cursor.getString(9)));
			Integer index =0;

			try{
                index =cursor.getColumnIndexOrThrow("orderno");
			}
			catch (Exception ex){}
			if ( index>0 )
				setOrderNO(cursor.getString(index));
			index =0;
			try {

                index =cursor.getColumnIndexOrThrow("isupdate");
			}
			catch (Exception ex){}
			if ( index>0)
			{
				setIsUpdate(cursor.getInt(index));
			}


			index =0;
			try {

                index =cursor.getColumnIndexOrThrow("bookintro");
			}
			catch (Exception ex){}
			if ( index>0)
			{
				setBookIntro(cursor.getString(index));
			}
			index=0;
			try{

                index =cursor.getColumnIndexOrThrow("downstatus");
			}catch (Exception e){}
	        if(index>0){
				setDownstatus(Integer.parseInt(cursor.getString(index)));
	        }
			return  true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean LoadElement(Context context, int objectid) {
		try {
			SQLiteDatabase db = DB.getInstance(context).openDB();
			Cursor c = db.query(DB.Const_TableName_ASK_BookInfo, null,
					"objectid=" + objectid, null, null, null, null);
			if (c.moveToFirst()) {
				LoadElement(c);
			}
			c.close();
			DB.getInstance(context).close();
			return true;
		} catch (Exception ex) {
			Log.e("db", ex.getMessage());
		}
		return false;
	}

	@Override
	public boolean UpdateElement(Context context) {
		return SaveToDB(context) != null;
	}

	@Override
	public boolean DeleteElement( Context context) {
		int temp;
		try{
			temp = DB.getInstance(context).openDB().delete(DB.Const_TableName_ASK_BookInfo,"objectid="+objectid,null);
			DB.getInstance(context).close();
		}catch (Exception ex)
		{
			return  false;
		}
		try
		{
			BookMark.DeleteBookMarksByBookInfoID(context,getObjectid());
		}
		catch (Exception ex){}
		try {
			if (getBookType() == 4 || getBookType() == 3) {
			} else if (getBookType() == 1) {
			}
		} catch (Exception ex) {
		}
		return  (temp>0)?true:false ;
	}
	/**
	 * Uses CheckExist to choose between insert and update. Then it returns a fresh copy read back
	 * from the table, so the caller gets the stored objectid after an insert. Returns null if the
	 * write throws. It can also return null if the lookup finds nothing.
	 */
	public TagBooksInfo SaveToDB(Context context) {
		try {
			ContentValues values = new ContentValues();
			 // If bookID does not parse as an integer, CheckExist catches the exception and
			 // returns null, so the row is inserted.
			 TagBooksInfo  bif = CheckExist(context,this.getObjectid() ,this.getBookID() ,this.getBookPath());
			 SQLiteDatabase db = DB.getInstance(context).openDB();
			if  (  bif ==null) {

			values.put("booktype", getBookType());
			values.put("bookID", getBookID());
			values.put("bookTitle", getBookTitle());
			values.put("bookImg", getBookImg());
			values.put("bookPath", getBookPath());
			values.put("lastReadChapterID", getLastReadChapterID());
			values.put("readingPostion", getLastReadPostion());
			values.put("lastReadingDate", getLastReadDate().getTime() + "");
			values.put("totleSize", getTotalsize());
			values.put("orderno", getOrderNO());
			values.put("isupdate", getIsUpdate());
			values.put("bookintro", getBookIntro());
			values.put("downstatus", getDownstatus());
			db.insert(DB.Const_TableName_ASK_BookInfo,null, values);

		}

		else
		{

			// Unlike the insert branch, downstatus is not written here, so an existing row keeps
			// its stored download status.
			values.put("booktype", getBookType());
			values.put("bookID", getBookID());
			values.put("bookTitle", getBookTitle());
			values.put("bookImg", getBookImg());
			values.put("bookPath", getBookPath());
			values.put("lastReadChapterID", getLastReadChapterID());
			values.put("readingPostion", getLastReadPostion());
			values.put("lastReadingDate", getLastReadDate().getTime() + "");
			values.put("totleSize", getTotalsize());
			values.put("orderno", getOrderNO());
			values.put("isupdate", getIsUpdate());
			values.put("bookintro", getBookIntro());
			// The row is matched by the objectid of the record CheckExist found, not by this
			// object's own objectid, which may still be 0.
			db.update(DB.Const_TableName_ASK_BookInfo,values,"objectid='"+bif.getObjectid()+"'",null) ;
		}
			DB.getInstance(context).close();

		}
		catch (Exception ex){
		ex.printStackTrace();
		return null;
	}

	// Type 1 books are found again by file path and all other types by bookID, matching how
	// CheckExist looks them up.
	if ( this.getBookType() !=1 )
		return  GetBookInfoByBookID(context,this.getBookID());
	else
		return  GetBookInfoByBookPath(context,this.getBookPath());
}
	//looks up by objectid when >0, otherwise by bookID or bookPath
	public static TagBooksInfo CheckExist(Context context,int bookObjectid ,String bookID ,String bookPath){
		TagBooksInfo tagBook = null;
		try {
			if ( bookObjectid >0 )
			{
				tagBook = new TagBooksInfo();
				tagBook.LoadElement(context, bookObjectid);
				// LoadElement leaves objectid at 0 when no row matched, so a 0 here means the id
				// is unknown.
				return (tagBook.getObjectid() >0 )?tagBook:null;

			}
			else if ( Integer.parseInt(bookID) >0 )
			     tagBook= GetBookInfoByBookID(context,bookID);
			else
				tagBook =  GetBookInfoByBookPath(context,bookPath);
			return tagBook;
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return tagBook;
	}
	public static TagBooksInfo GetBookInfoByBookPath(Context context,String fileName)
	{
		SQLiteDatabase db = DB.getInstance(context).openDB();
		TagBooksInfo bft =null;
		try{
			Cursor c = db.query(DB.Const_TableName_ASK_BookInfo, null,
				"bookpath=?", new String[]{fileName}, null, null, null);
			if (c.moveToFirst()) {
				bft = new TagBooksInfo();
				bft.LoadElement(c);
			}
			c.close();
			DB.getInstance(context).close();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

		return bft;
	}
	//get info by bookID
	public static TagBooksInfo GetBookInfoByBookID(Context context,String bookID)
	{
		TagBooksInfo bft =null;
		try{
			// Returns null when no row matches or the query throws; only the first matching row is
			// used.
			Cursor c = DB.getInstance(context).openDB().query(DB.Const_TableName_ASK_BookInfo,null,"bookID=?",new String[]{bookID},null,null,null);
			if ( c.moveToFirst())
			{
				bft = new TagBooksInfo();
				bft.LoadElement(c);
			}
			c.close();
			DB.getInstance(context).close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bft;
	}

	//get bookList
	public static List<TagBooksInfo> GetBookInfoList(Context context,int bookType)
	{

		List<TagBooksInfo> lst = new ArrayList<TagBooksInfo>();
		try
		{
			SQLiteDatabase db= DB.getInstance(context).openDB();
			Cursor c;

			// bookType 0 selects every row; any other value filters on the booktype column.
			if ( bookType ==0)
				 c= db.query(DB.Const_TableName_ASK_BookInfo, null,null, null, null, null, null);
			else
			   c = db.query(DB.Const_TableName_ASK_BookInfo, null,
					"booktype='"+String.valueOf(bookType)+"'", null, null, null, null);

			c.moveToFirst();
			while (!c.isAfterLast()) {
				TagBooksInfo bi = new TagBooksInfo();
				bi.LoadElement(c);
				lst.add(bi);
				c.moveToNext();
			}
			c.close();
			DB.getInstance(context).close();
			// Uses compareTo, so the list is ordered by lastReadDate with the newest first. If an
			// exception occurs, the rows loaded so far are returned unsorted.
			Collections.sort(lst);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return lst;
	}

	/**
	 * updateKey is a ";"-separated list of bookIDs, e.g. "12;abc;0;34": "abc" fails to parse and
	 * "0" is not positive, so only 12 and 34 are looked up. Only stored books of type 2 get
	 * isUpdate set to 1. Returns false only for an empty key; a null key throws inside the try and
	 * still yields true.
	 */
	public static boolean SetBookUpdate(Context ctx,String updateKey){
	  int hasupdate=0;
		try{

			if (updateKey.equalsIgnoreCase(""))
				return false;
			java.lang.String[] keys = updateKey.split(";");
			for ( String key:keys)
			{
				int bookID=0;
				try{
					bookID = Integer.valueOf(key);
				}
				catch (Exception ex){}
				if ( bookID>0){
					TagBooksInfo bi = GetBookInfoByBookID(ctx,key);
					if ( bi !=null  && bi.getBookType() ==2){
						hasupdate++;
						try {
						    bi.setIsUpdate(1);
							bi.UpdateElement(ctx);
						}
						catch (Exception ex){}
                    }
				}
			}
			// When at least one book was flagged, a persistent flag is set and a broadcast with
			// index 2 is sent so the receiving tab can show a notice.
			if ( hasupdate >0) {
				LocalData.getInstance(ctx).SetBoolData("bookshelfnotify", true);
				Intent intent = new
						Intent("android.intent.action.tab.setnotify");// 上述动作字符串
				intent.putExtra("index", 2);
				ctx.sendBroadcast(intent);
			}
		}
		catch (Exception ex){

		}
		return  true;
	}

	@Override
	public int compareTo(TagBooksInfo book) {
		try{

			int value=this.getLastReadDate().compareTo(book.getLastReadDate());

            if ( value >0)
                return -1;
            else if ( value ==0)
                return 0;
            else
                return 1;
		}
		catch (Exception ex)
		{
		  ex.printStackTrace();
	     	return 0;
		}
	}
	/**
	 * Sets downstatus to 1 on every row with this bookID, but only if one such row exists. It
	 * returns null in every case and ignores failures.
	 */
	public static TagBooksInfo SetBookDownSuccess(Context context,String bookID)
	{
		try
		{
			TagBooksInfo bft = GetBookInfoByBookID(context,bookID);
			if ( bft !=null ) {
				bft.setDownstatus(1);
				SQLiteDatabase db = DB.getInstance(context).openDB();
				ContentValues values = new ContentValues();
				values.put("downstatus", "1");
				db.update(DB.Const_TableName_ASK_BookInfo, values, "bookID=?", new String[]{bookID});
				DB.getInstance(context).close();
			}
		}
		catch (Exception ex)
		{

		}
		return  null;
	}
	/**
	 * Sets downstatus back to 0 for a stored book with this bookID. Like SetBookDownSuccess it
	 * always returns null and ignores failures.
	 */
	public static TagBooksInfo SetBookDownFail(Context context,String bookID)
	{
		try
		{
			TagBooksInfo bft = GetBookInfoByBookID(context,bookID);
			if (bft != null) {
				SQLiteDatabase db = DB.getInstance(context).openDB();
				ContentValues values = new ContentValues();
				values.put("downstatus", "0");
				db.update(DB.Const_TableName_ASK_BookInfo, values, "bookID=?", new String[]{bookID});
				DB.getInstance(context).close();
		    }
		}
		catch (Exception ex)
		{

		}
		return  null;
	}
}
