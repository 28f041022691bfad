/*
 * Gives read and replace access to a held list of book entries.
 */
package com.ralbezo.core.booklib.interfaces;

import com.ralbezo.core.booklib.entity.TagBooksInfo;

import java.util.List;

/**
 * 书籍列表接口
 *
 */
public interface IBookListAdapter {
	
	public List<TagBooksInfo> GetBookList();
	
	public void SetBookList(List<TagBooksInfo> booklist);

}
