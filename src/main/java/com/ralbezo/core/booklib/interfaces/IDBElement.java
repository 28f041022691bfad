/*
 * Loads a record by integer id or from a cursor row, and updates or deletes it; each reports a
 * boolean.
 */
package com.ralbezo.core.booklib.interfaces;

import android.content.Context;
import android.database.Cursor;

/**
 * 数据库实体接口
 * */
public interface IDBElement {
	public boolean LoadElement(Context context,int eId);
	
	public boolean LoadElement(Cursor cur);
	
	public boolean UpdateElement(Context context);
	
	public boolean DeleteElement(Context context);

}
