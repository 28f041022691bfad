/*
 * Opens the app's single SQLite database, LeDu.db, and makes sure its five tables exist with all
 * current columns. getInstance builds one shared DB lazily, and the constructor first tries to add
 * columns introduced after older schemas, then creates any missing tables. The open SQLiteDatabase
 * is kept in a static field and close() leaves it open, so callers share one connection that
 * openDB reopens only if it was closed.
 */
package com.ralbezo.core.booklib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DB {

	public static String Const_TableName_ASK_BookInfo="ASK_BookInfo";
	
	public static String Const_TableName_ASK_BookMark="ASK_BookMark";
	public static String Const_TableName_ASK_BookChapter="ASK_BookChapter";
	public static String Const_TableName_ASK_DownInfo = "ASK_DownInfo";
	
	/**
	 * SQLite table names ignore case, so this constant matches the ASK_GAMECENTER table created
	 * below.
	 */
	public static String Const_TableName_ASK_GameCenter = "ASK_GameCenter";
	
	private static final String DATABASE_NAME = "LeDu.db";

	// Database creation sql statement;
	private static final String SQL_CREATE_ASK_BOOKINFO = "CREATE TABLE IF NOT EXISTS ASK_BookInfo("
			+ "objectid INTEGER PRIMARY KEY,"
			+ "booktype INTEGER," 
			+ "bookID TEXT,"
			+ "bookTitle TEXT,"  
			+ "bookImg TEXT,"
			+ "bookPath TEXT,"
			+ "lastReadChapterID TEXT,"
			+ "readingPostion TEXT,"
			+ "lastReadingDate TEXT,"
			+ "totleSize TEXT," 
			+ "orderno TEXT," 
			+ "isupdate INTEGER," 
			+ "bookintro TEXT,"
			+ "downstatus TEXT"
			+ ");";

	
	private static final String SQL_CREATE_ASK_BOOKMARK = "CREATE TABLE IF NOT EXISTS ASK_BookMark("
			+ "objectid INTEGER PRIMARY KEY,"
			+ "bookInfoID TEXT," 
			+ "bookId TEXT,"
			+ "bookTitle TEXT," 
			+ "chapterId TEXT,"
			+ "chapterName TEXT," 
			+ "readDate TEXT,"
			+ "offset TEXT," 
			+ "offset_keywold TEXT" 
			+ ");";
	
	private static final String SQL_CREATE_ASK_BOOKChapter = "CREATE TABLE IF NOT EXISTS ASK_BookChapter("
			+ "objectid INTEGER PRIMARY KEY,"
			+ "bookInfoID TEXT,"
			+ "bookid TEXT," 
			+ "chapterid TEXT,"
			+ "chaptertitle TEXT," 
			+ "chaptercontent TEXT,"
			+ "chaptersort INTEGER"
			+ ");";

	
	private static final String SQL_CREATE_ASK_DOWNINFO = "CREATE TABLE IF NOT EXISTS ASK_DownInfo ("
			+ "objectid INTEGER PRIMARY KEY,"
			+ "guid TEXT,"
			+ "name TEXT,"
			+ "filetype TEXT," 
			+ "filesize TEXT,"
			+ "status INTEGER," 
			+ "fileurl TEXT," 
			+ "localpath TEXT,"
			+ "downtime TEXT," 
			+ "downtaskid TEXT," 
			+ "pushid TEXT," 
			+ "packagename TEXT," 
			+ "downtype TEXT"
			+ ");";

	private static final String SQL_CREATE_ASK_GAMECENTER="create table if not exists ASK_GAMECENTER("
			+ "objectid INTEGER PRIMARY KEY,"
			+ "packagename TEXT,"
			+ "gamename TEXT,"
			+ "gameinfo TEXT,"
			+ "lastplaytime TEXT" 
			+ ");";
	private static volatile DB dao;
	private Context ctx;
	// 多线程问题的处理
	private static volatile SQLiteDatabase db;

	public static DB getInstance(Context context) {
		// Double-checked locking: the volatile field makes a fully built DB visible to other
		// threads, and only the Context from the first call is kept.
		if (dao == null) {
			synchronized (DB.class) {
				if (dao == null)
					dao = new DB(context);
			}
		}
		return dao;
	}

	private DB(Context ctx) {
		this.ctx = ctx;

		db = this.openDB();

		// add columns missing from older tables; fails silently if already present
		try {
			// On a fresh install these tables don't exist yet, so each ALTER fails and is ignored,
			// and the CREATE statements below already include these columns. Each ALTER has its
			// own try so that one failure doesn't skip the rest.
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo
					+ " add 'orderno' TEXT");
		} catch (Exception err) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo
					+ " add 'isupdate' INTEGER");
		} catch (Exception err) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo
					+ " add 'bookintro' TEXT");
		} catch (Exception err) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo
					+ " add 'downstatus' TEXT");
		} catch (Exception err) {
		}
		

		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_DownInfo
					+ " add 'pushid' TEXT");
		} catch (Exception err) {
		}

		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_DownInfo
					+ " add 'packagename' TEXT");
		} catch (Exception err) {
		}
		

		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_DownInfo
					+ " add 'downtype' TEXT");
		} catch (Exception err) {
		}
		
		// IF NOT EXISTS lets these run on every start without touching existing tables or their
		// rows.
		db.execSQL(SQL_CREATE_ASK_BOOKINFO);
		db.execSQL(SQL_CREATE_ASK_BOOKMARK);
		db.execSQL(SQL_CREATE_ASK_BOOKChapter);
		db.execSQL(SQL_CREATE_ASK_DOWNINFO);
		
		db.execSQL(SQL_CREATE_ASK_GAMECENTER);
		
		// close() is empty, so the connection opened above stays in the static field for later
		// openDB calls.
		this.close();
	}

	public SQLiteDatabase openDB() {
		if (db == null || !db.isOpen()) {
			// Mode 0 is Context.MODE_PRIVATE; the database file is created on first use.
			db = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
		}
		return db;
	}

	public void close() {

	}
}
