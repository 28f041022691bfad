/*
 * Stores one download record both in memory and in the ASK_DownInfo table, through the
 * SQLiteDatabase that DB hands out. UpdateElement looks a row up by guid and then inserts or
 * updates it. LoadElement(Cursor) fills fields by fixed column index, and the static finders build
 * their instances through it. getdownloadlist and GetDownInfoByPackageName sort with compareTo, so
 * later downtime values come first. The methods that open the database catch their errors and
 * return false, null or a partial list instead of throwing.
 */
package com.ralbezo.core.booklib.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.ralbezo.core.booklib.db.DB;
import com.ralbezo.core.booklib.interfaces.IDBElement;
import com.ralbezo.core.booklib.utility.file.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DownInfo implements IDBElement,Serializable,Comparable<DownInfo>{
	private static final long serialVersionUID = -7715163513119581469L;
	private Integer objectid=0;
	/**
	 * Each new instance gets a fresh random UUID. LoadElement replaces it with the stored value,
	 * and UpdateElement uses it as the key for choosing between insert and update.
	 */
	private String guid=UUID.randomUUID().toString();
	private String name="";
	private String filetype="";
	private String filesize="0";
	private Integer status=10000400;
	private String fileurl="";
	/**
	 * downloadsize, lastsetdownloadsizetime, downspeed, quietmode and downicon are never written
	 * by UpdateElement or set by LoadElement, so they exist only in memory.
	 */
	private long downloadsize=0;
	private String localpath="";
	private String downtaskid="0";
	private Date lastsetdownloadsizetime=new Date();
	private Integer downspeed=0;
	private String pushid="";
	private String packageName="";
	private String downType="0";
	private Date downtime=new Date();
	private Boolean quietmode=false;
	private Drawable downicon=null;
	public DownInfo(){}
	public Integer getObjectid() {
		return objectid;
	}
	public void setObjectid(Integer objectid) {
		this.objectid = objectid;
	}
	public String getGuid() {
		return guid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
	public String getFiletype() {
		return filetype;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public Date getDowntime() {
		return downtime;
	}
	public void setDowntime(Date downtime) {
		this.downtime = downtime;
	}
	public void setDownloadsize(long downloadsize) {
		// Speed is the bytes gained since the last call divided by whole elapsed seconds, all in
		// integer arithmetic: 5000 more bytes after 2.7 s gives 5000/2 = 2500. Under one second
		// the divisor is 0 and the ArithmeticException is swallowed, so downspeed keeps its old
		// value while size and timestamp still update.
		try{
			downspeed=(int)((downloadsize-this.downloadsize)/((new Date().getTime()-this.lastsetdownloadsizetime.getTime())/1000));
		}catch(Exception e){}
		this.downloadsize = downloadsize;
		// Resetting the timestamp makes the next call measure only the interval since this one.
		lastsetdownloadsizetime=new Date();
	}
	public long getDownloadsize() {
		return downloadsize;
	}
	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}
	public String getLocalpath() {
		return localpath;
	}
	public Integer getDownspeed() {
		return downspeed;
	}
	public void setQuietmode(Boolean quietmode) {
		this.quietmode = quietmode;
	}
	public Boolean getQuietmode() {
		return quietmode;
	}
	public void setDownicon(Drawable downicon) {
		this.downicon = downicon;
	}
	public Drawable getDownicon() {
		return downicon;
	}
	public void setDowntaskid(String downtaskid) {
		this.downtaskid = downtaskid;
	}
	public String getDowntaskid() {
		return downtaskid;
	}
	public void setPushid(String pushid) {
		this.pushid = pushid;
	}
	public String getPushid() {
		return pushid;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setDownType(String downType) {
		this.downType = downType;
	}
	public String getDownType() {
		return downType;
	}
	/**
	 * Reads the current row by index, so the cursor must sit on a row ordered as objectid, guid,
	 * name, filetype, filesize, status, fileurl, localpath, downtime, downtaskid, pushid,
	 * packagename, downtype. A non-numeric downtime throws NumberFormatException to the caller.
	 */
	@Override
	public boolean LoadElement(Cursor cursor) {
		this.setObjectid(cursor.getInt(0));
		this.guid=cursor.getString(1);
		this.setName(cursor.getString(2));
		this.setFiletype(cursor.getString(3));
		this.setFilesize(cursor.getString(4));
		this.setStatus(cursor.getInt(5));
		this.setFileurl(cursor.getString(6));
		this.setLocalpath(cursor.getString(7));
		this.setDowntime(new Date(Long.parseLong(cursor.getString(8))));
		this.setDowntaskid(cursor.getString(9));
		this.setPushid(cursor.getString(10));
		this.setPackageName(cursor.getString(11));
		this.setDownType(cursor.getString(12));
		return true;
	}
	/**
	 * If no row has this objectid it still returns true and leaves the fields unchanged. It
	 * returns false only when an exception occurs.
	 */
	@Override
	public boolean LoadElement(Context context, int objectid) {
		try{
			DB db=DB.getInstance(context);
			SQLiteDatabase sqldb=db.openDB();
			Cursor cursor=sqldb.query(DB.Const_TableName_ASK_DownInfo, null, "objectid="+objectid, null, null, null, null);
			if(cursor.moveToFirst()){
				LoadElement(cursor);
			}
			cursor.close();
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * getDownInfoByGUID runs first. If a row exists, this instance adopts that row's objectid and
	 * all persisted columns are overwritten. Otherwise a new row is inserted. It returns true even
	 * when insert reports -1, and then objectid stays as it was.
	 */
	@Override
	public boolean UpdateElement(Context context) {
		try{
			DownInfo tempObj=null;
			ContentValues values=new ContentValues();
			String tablename=DB.Const_TableName_ASK_DownInfo;
			String existCondition="";
			
			tempObj=DownInfo.getDownInfoByGUID(context, this.getGuid());
			
			DB db=DB.getInstance(context);
			SQLiteDatabase sqldb=db.openDB();
			if(tempObj==null){
				// objectid is not written on insert; this instance takes the new row id afterwards.
				values.put("guid", this.getGuid());//增加guid
				values.put("name", this.getName());
				values.put("filetype", this.getFiletype());
				values.put("filesize", this.getFilesize());
				values.put("status", String.valueOf(this.getStatus()));
				values.put("fileurl", this.getFileurl());
				values.put("localpath", this.getLocalpath());
				// Stored as epoch milliseconds in text form, which is the form LoadElement parses
				// back with Long.parseLong.
				values.put("downtime", String.valueOf(this.downtime.getTime()));
				values.put("downtaskid", this.getDowntaskid());
				values.put("pushid", this.getPushid());
				values.put("packagename", this.getPackageName());
				values.put("downtype", this.getDownType());
				long rowid=sqldb.insert(tablename, null, values);
				if(rowid!=-1){
					this.setObjectid((int)rowid);
				}
				
			}else{
				this.setObjectid(tempObj.getObjectid());
				values.put("guid", this.getGuid());//增加guid
				values.put("name", this.getName());
				values.put("filetype", this.getFiletype());
				values.put("filesize", this.getFilesize());
				values.put("status", String.valueOf(this.getStatus()));
				values.put("fileurl", this.getFileurl());
				values.put("localpath", this.getLocalpath());
				values.put("downtime", String.valueOf(this.downtime.getTime()));
				values.put("downtaskid", this.getDowntaskid());
				values.put("pushid", this.getPushid());
				values.put("packagename", this.getPackageName());
				values.put("downtype", this.getDownType());
				sqldb.update(tablename, values, existCondition+"objectid='"+this.getObjectid()+"'", null);
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Matches on objectid alone and returns true whenever the statement runs without error,
	 * including when no row matched.
	 */
	@Override
	public boolean DeleteElement(Context context) {
		Boolean result=false;
		try{
			DB db=DB.getInstance(context);
			SQLiteDatabase sqldb=db.openDB();
			String sql="delete from ASK_DownInfo where objectid='"+this.getObjectid()+"'";
			sqldb.execSQL(sql);
			result=true;
		}catch(Exception e){
			return result;
		}
		return result;
	}
	
	/**
	 * Loads every row into a new instance and sorts the list. An empty table gives an empty list.
	 * On an error, whatever was read before it is returned unsorted.
	 */
	public static List<DownInfo> getdownloadlist(Context context){
		List<DownInfo> result=new ArrayList<DownInfo>();
		
		try{
			DB db=DB.getInstance(context);
			SQLiteDatabase sqldb=db.openDB();
			Cursor cursor=sqldb.query(DB.Const_TableName_ASK_DownInfo, null, null, null, null, null, null);
		    
			cursor.moveToFirst();
			 while(!cursor.isAfterLast())
			 { 
				DownInfo thisinfo1=new DownInfo();
				thisinfo1.LoadElement(cursor);
				result.add(thisinfo1);
				cursor.moveToNext();
			}
			cursor.close();
			
			Collections.sort(result);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	// Newest download time first
	@Override
	public int compareTo(DownInfo another) {
		// Inverts Date.compareTo, so the later date yields -1. A null downtime on either side
		// throws; the exception is printed and the pair counts as equal.
		long resultvalue=0;
		try {
			resultvalue= this.getDowntime().compareTo(another.getDowntime());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		if (resultvalue>0) {
			
		
			return -1;
		}
		else if (resultvalue==0) {
			return 0;
		}else {
			return 1;
		}
		
	}
	/**
	 * Returns null when no row has this guid or on any error. If several rows match, each
	 * overwrites result, so the last row the cursor yields wins.
	 */
	public static DownInfo getDownInfoByGUID(Context context,String guid){
		DownInfo result=null;
		
		try{
			DB db=DB.getInstance(context);
			SQLiteDatabase sqldb=db.openDB();
			Cursor cursor=sqldb.query(DB.Const_TableName_ASK_DownInfo, null, "guid=?", new String[]{guid}, null, null, null);
		    
			cursor.moveToFirst();
			 while(!cursor.isAfterLast())
			 { 
				result=new DownInfo();
				result.LoadElement(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
		}
		return result;
	}
	/**
	 * Follows the same pattern as getDownInfoByGUID but matches downtaskid, with the same null and
	 * last-match rules.
	 */
	public static DownInfo getDownInfoByTaskID(Context context,String taskID){
		DownInfo result=null;
		
		try{
			DB db=DB.getInstance(context);
			SQLiteDatabase sqldb=db.openDB();
			Cursor cursor=sqldb.query(DB.Const_TableName_ASK_DownInfo, null, "downtaskid=?", new String[]{taskID}, null, null, null);
		    
			cursor.moveToFirst();
			 while(!cursor.isAfterLast())
			 { 
				result=new DownInfo();
				result.LoadElement(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
		}
		return result;
	}
	/**
	 * Empties the whole table and, when includePic is true, deletes the down/ folder under the app
	 * folder. The rows are deleted first, so a failure in the folder step returns false with the
	 * table already empty.
	 */
	public static Boolean DeleteDownInfoLog(Context context,Boolean includePic){
		Boolean result=false;
		try{
			
			DB db=DB.getInstance(context);
			SQLiteDatabase sqldb=db.openDB();
			String sql="delete from ASK_DownInfo";
			sqldb.execSQL(sql);
			
			if(includePic){
				FileUtils.DeleteFoldOrFile(FileUtils.GetAppFold(context) +"down"+"/");
			}
			
			result=true;
		}catch(Exception e){
			return result;
		}
		return result;
	}

	/**
	 * Fetches at most three rows for this packagename, ordered by downtime descending. It re-sorts
	 * them with compareTo and returns the first, the one with the latest downtime, or null when
	 * none match or on error. It also closes the SQLiteDatabase it opened.
	 */
	public static DownInfo GetDownInfoByPackageName(Context context, String packageName) {
		DownInfo result = null;

		try {
			List<DownInfo> tempList = new ArrayList<DownInfo>();
			DB db = DB.getInstance(context);
			SQLiteDatabase sqldb = db.openDB();
			Cursor cursor = sqldb.query(DB.Const_TableName_ASK_DownInfo, null, "packagename=?", new String[]{packageName},
					null, null, "downtime desc", "3");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DownInfo thisinfo1 = new DownInfo();
				thisinfo1.LoadElement(cursor);
				tempList.add(thisinfo1);
				cursor.moveToNext();
			}
			cursor.close();
			sqldb.close();

			Collections.sort(tempList);

			if (tempList.size() > 0) {
				result = tempList.get(0);
			}
		} catch (Exception ex) {
		}
		return result;
	}
}
