/*
 * Contract for a book-reading page source that covers opening a book, purchase information for a
 * book or a paid chapter, chapters from a named third-party source returned through an
 * IASKListener callback, bookmarks, moving to the previous or next chapter and read-ahead, and
 * logging reading progress. InitPageProvider is the only operation that takes the Context, Handler
 * and CommandHelper, and OpenBook takes no arguments at all.
 */
package com.ralbezo.core.booklib.read.provider;

import android.content.Context;
import android.os.Handler;

import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookMark;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.interfaces.IASKListener;

public interface IPageProvider {
    void InitPageProvider(Context context, Handler handler, TagBooksInfo bookInfo, CommandHelper helper);

    void OpenBook();

    void GetBookBuyInfo(final BookChapter bookChapter);

    /**
     * 获取收费章节的购买信息
     */
    void GetChapterBuyInfo(final BookChapter bookChapter);

    /**
     * 加载第三方书籍内容
     */
    void GetThirdProviderBookChapters(String SourcesName, final IASKListener resultcallback);

    void JumpToBookMark(BookMark mark);

    /**
     * 增加书签
     */
    void AddBookMarkList(BookChapter currentpage, String markname, String markcontent);

    /**
     * 获取上一章
     */
    void OnclickPreChapter(BookChapter currentpage);

    void OnclickNextChapter(BookChapter currentpage);

    /**
     * 读取下一章或者上一章
     */
    void ReadNextorPreChapter(BookChapter currentpage, boolean isNext);

    /**
     * 预读下一章
     */
    void AdvanceReadNext(BookChapter currentpage);

    /**
     * 记录书籍的阅读信息
     */
    void LogBookLastReadInfo(TagBooksInfo book, BookChapter currentpage, int DisplayType);

    /**
     * 章节显示时调用
     */
    void OnBookChapterDisplay(TagBooksInfo book, BookChapter bookChapter, int currenttempoffset);
}
