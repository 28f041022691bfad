/*
 * Represents one saved reading position and stores it in the bookmark table of the shared DB
 * helper. LoadElement fills an instance from a row, UpdateElement saves it by inserting or
 * updating depending on whether a row with the same objectid exists, and DeleteElement removes it.
 * The static helpers query or delete by book id, book info id or offset keyword. Each database
 * method opens the database from DB.getInstance and closes it on the normal path, turning
 * exceptions into false or into the list gathered so far; lists come back sorted by compareTo.
 */
package com.ralbezo.core.booklib.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbezo.core.booklib.db.DB;
import com.ralbezo.core.booklib.interfaces.IDBElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookMark implements Comparable<BookMark>, IDBElement, Serializable {
	private static final long serialVersionUID = -4492289201433100129L;

	/**
	 * Row key matching the objectid column; it is 0 for a bookmark not yet loaded from the table.
	 */
	private int id;
	private String bookInfoID = "";
	private String bookID = "";
	private String bookTitle = "";
	private String chapterID = "";
	private String chapterTitle = "";
	/**
	 * Holds the text of a millisecond timestamp when loaded from the table, because UpdateElement
	 * writes System.currentTimeMillis() to that column; compareTo parses it as a long.
	 */
	private String readDate = "";
	private String offset_keywords = "";
	private String offset = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookID() {
		return bookID;
	}

	public String getBookInfoID() {
		return bookInfoID;
	}

	public void setBookInfoID(String bookInfoID) {
		this.bookInfoID = bookInfoID;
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

	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	public String getOffset_keywords() {
		return offset_keywords;
	}

	public void setOffset_keywords(String offset_keywords) {
		this.offset_keywords = offset_keywords;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public BookMark() {

	}

	// Newest bookmark (largest readDate) sorts first
	@Override
	public int compareTo(BookMark bookmark) {
		// If either readDate fails to parse, for example a non-numeric value, the pair counts as
		// equal. Otherwise readDate 2000 against 1500 gives diff 500 and returns -1, so this
		// bookmark comes first.
		long myDate = 0, hisDate = 0;

		try {
			myDate = Long.parseLong(readDate.trim());
			hisDate = Long.parseLong(bookmark.getReadDate().trim());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		long diff = myDate - hisDate;
		if (diff > 0)
			return -1;
		else if (diff == 0)
			return 0;
		else
			return 1;
	}

	@Override
	public boolean LoadElement(Cursor cursor) {
		// Reads columns by position, so the table must hold objectid, bookInfoID, bookId,
		// bookTitle, chapterId, chapterName, readDate, offset and then the keyword column in that
		// order; a null string in any column makes trim throw. It always returns false, and
		// callers here ignore the result.
		setId(Integer.parseInt(cursor.getInt(0) + ""));
		setBookInfoID(cursor.getString(1).trim());
		setBookID(cursor.getString(2).trim());
		setBookTitle(cursor.getString(3).trim());
		setChapterID(cursor.getString(4).trim());
		setChapterTitle(cursor.getString(5).trim());
		setReadDate(cursor.getString(6).trim());
		setOffset(cursor.getString(7).trim());
		setOffset_keywords(cursor.getString(8).trim());
		return false;
	}

	@Override
	public boolean LoadElement(Context context, int objectId) {
		try {
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			// The fields stay unchanged when no row has this objectid, yet the method still
			// returns true; UpdateElement relies on the id staying 0 in that case to choose an
			// insert.
			Cursor cursor = mDatabase.query(DB.Const_TableName_ASK_BookMark,
					null, "objectid=" + objectId, null, null, null, null);
			if (cursor.moveToFirst()) {
				this.LoadElement(cursor);
			}
			cursor.close();
			mDatabase.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public boolean UpdateElement(Context context) {
		try {
			ContentValues values = new ContentValues();

			// A separate instance probes for an existing row: if it loads an id above 0 the row is
			// updated, otherwise bookmark is set to null and a new row is inserted.
			BookMark bookmark = new BookMark();
			bookmark.LoadElement(context, this.getId());
			if (bookmark.getId() > 0) {
			} else {
				bookmark = null;
			}

			long businesstype = 0;
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			if (bookmark == null) {
				values.put("bookInfoID", this.getBookInfoID());
				values.put("bookId", this.getBookID());
				values.put("bookTitle", this.getBookTitle());
				values.put("chapterId", this.getChapterID());
				values.put("chapterName", this.getChapterTitle());
				// readDate is always the current time, not this object's readDate, so saving an
				// existing bookmark moves it to the front of sorted lists.
				values.put("readDate", String.valueOf(System
						.currentTimeMillis()));
				values.put("offset", this.getOffset());
				values.put("offset_keywold", this.getOffset_keywords());
				businesstype = mDatabase.insert(
						DB.Const_TableName_ASK_BookMark, null, values);
			} else {
				values.put("bookInfoID", this.getBookInfoID());
				values.put("bookId", this.getBookID());
				values.put("bookTitle", this.getBookTitle());
				values.put("chapterId", this.getChapterID());
				values.put("chapterName", this.getChapterTitle());
				values.put("readDate", String.valueOf(System
						.currentTimeMillis()));
				values.put("offset", this.getOffset());
				values.put("offset_keywold", this.getOffset_keywords());

				businesstype = mDatabase.update(DB.Const_TableName_ASK_BookMark,
						values, "objectid='" + this.getId() + "'", null);
			}
			mDatabase.close();
			// insert returns the new row id or -1 and update returns the affected row count, so a
			// result above 0 means success in either branch.
			if (businesstype > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean DeleteElement(Context context) {
		try {
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			// Matches the row by the id field, which is 0 unless set by setId or LoadElement.
			int res = mDatabase.delete(DB.Const_TableName_ASK_BookMark,
					"objectid=" + id, null);
			mDatabase.close();
			return res > 0 ? true : false;
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean DeleteBookMarksByBookInfoID(Context context,
			int bookinfoid) {
		try {
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			// The int id is compared as quoted text against the bookInfoID column.
			int res = mDatabase.delete(DB.Const_TableName_ASK_BookMark,
					"bookInfoID='" + String.valueOf(bookinfoid) + "'", null);
			mDatabase.close();
			return res > 0 ? true : false;
		} catch (Exception ex) {
			return false;
		}
	}

	public static List<BookMark> GetBookMarksByBookInfoID(Context context,
			String bookInfoID) {
		List<BookMark> list = new ArrayList<BookMark>();
		try {
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			Cursor cursor = mDatabase.query(DB.Const_TableName_ASK_BookMark,
					null, "bookInfoID=?", new String[] { bookInfoID }, null, null,
					null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BookMark bookmark = new BookMark();
				bookmark.LoadElement(cursor);
				list.add(bookmark);
				cursor.moveToNext();
			}
			cursor.close();
			mDatabase.close();
			// Rows whose readDate does not parse compare as equal to every other row, so their
			// position is not set by date.
			Collections.sort(list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	public static List<BookMark> GetBookMarksByBookID(Context context,
			String bookID) {
		List<BookMark> list = new ArrayList<BookMark>();
		try {
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			Cursor cursor = mDatabase.query(DB.Const_TableName_ASK_BookMark,
					null, "bookID=?", new String[] { bookID }, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BookMark bookmark = new BookMark();
				bookmark.LoadElement(cursor);
				list.add(bookmark);
				cursor.moveToNext();
			}
			cursor.close();
			mDatabase.close();
			Collections.sort(list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	public static boolean DeleteBookMarksByBookID(Context context, String bookID) {
		try {
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			int res = mDatabase.delete(DB.Const_TableName_ASK_BookMark,
					"bookID=?", new String[] { bookID });
			mDatabase.close();
			return res > 0 ? true : false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns true when at least one row has this offset keyword; each match is loaded, but only
	 * whether one was found matters.
	 */
	public static boolean isBookMarkExist(Context context, String keywold) {
		try {
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			Cursor cursor = mDatabase.query(DB.Const_TableName_ASK_BookMark,
					null, "offset_keywold=?", new String[] { keywold }, null, null,
					null);
			cursor.moveToFirst();
			BookMark bookmark = null;
			while (!cursor.isAfterLast()) {
				bookmark = new BookMark();
				bookmark.LoadElement(cursor);
				cursor.moveToNext();
			}
			cursor.close();
			mDatabase.close();
			return bookmark != null ? true : false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static boolean DeleteBookMarksByKeywold(Context context,
			String bookID, String keywold) {
		try {
			DB db = DB.getInstance(context);
			SQLiteDatabase mDatabase = db.openDB();
			// Loads every bookmark of the book and deletes those whose keyword matches ignoring
			// case; res holds the outcome of the last matching delete, so false means either no
			// match or that this delete failed.
			Cursor cursor = mDatabase.query(DB.Const_TableName_ASK_BookMark,
					null, "bookID=?", new String[] { bookID }, null, null, null);
			cursor.moveToFirst();
			boolean res = false;
			while (!cursor.isAfterLast()) {
				BookMark bookmark = new BookMark();
				bookmark.LoadElement(cursor);
				if (bookmark.getOffset_keywords().equalsIgnoreCase(keywold))
					res = bookmark.DeleteElement(context);
				cursor.moveToNext();
			}
			cursor.close();
			mDatabase.close();
			return res;
		} catch (Exception ex) {
			return false;
		}
	}

}
