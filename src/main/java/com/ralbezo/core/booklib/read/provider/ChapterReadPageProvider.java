/*
 * Loads book chapters for a reader screen and reports each outcome to the UI Handler as a Message
 * whose what field is a numeric code. InitPageProvider stores the context, handler, book and
 * command helper that every later call reads, so it must run first. Each navigation method
 * (OpenBook, ReadNextorPreChapter, OnclickNextChapter, OnclickPreChapter, JumpToBookMark) first
 * looks in the local chapter cache and falls back to an AsyncTask that asks BookDataService. On
 * success the chapter is posted, and AdvanceReadNext prefetches the chapter after it into the
 * cache. OnBookChapterDisplay caches the shown chapter, reports the read and queues a last-read
 * save, while GetBookPriceInfo opens the buy screen that the server's price type selects.
 */
package com.ralbezo.core.booklib.read.provider;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralbezo.core.booklib.activity.ChapterBuyActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookMark;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.entity.book.BookChapterList;
import com.ralbezo.core.booklib.entity.book.BookPriceInfo;
import com.ralbezo.core.booklib.interfaces.IASKListener;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.BookBuyPopUp2;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DateUtils;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.webservice.BookDataService;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 常规的页面加载逻辑
 *
 */
public class ChapterReadPageProvider implements IPageProvider {

    /**
     * Set by InitPageProvider and used for every cache, service and startActivity call, so calling
     * any other method before InitPageProvider fails on a null reference.
     */
    private Context ctx = null;
    private CustumApplication application = null;
    private TagBooksInfo bookinfo = null;
    /**
     * Receives every result code this provider produces. Cache hits post from the calling thread,
     * and AsyncTask results post from onPostExecute on the main thread.
     */
    private Handler callback = null;
    private CommandHelper helper = null;
    /**
     * Each task field keeps only the most recently launched task of its kind. A new call
     * overwrites the reference and does not cancel a task that is still running.
     */
    private ChapterInfoAsyncTask chapterInfoAsyncTask =null;
    private AdvanceReadNextAsyncTask advanceReadNextAsyncTask =null;
    private ReadNextChapterAsyncTask readNextChapterAsyncTask =null;
    private ReadPreChapterAsyncTask readPreChapterAsyncTask =null;
    private OnclickNextChapterAsyncTask onclickNextChapterAsyncTask =null;
    private OnclickPreChapterAsyncTask onclickPreChapterAsyncTask =null;
    private ReportBookChapterReadAsyncTask reportBookChapterReadAsyncTask =null;
    private AddBookMarkListAsyncTask addBookMarkListAsyncTask =null;
    private JumpToBookMarkAsyncTask jumpToBookMarkAsyncTask =null;
    private UpdateLastChapterAsyncTask updateLastChapterAsyncTask =null;
    private ChapterListAsyncTask chapterListAsyncTask=null;
    // Last-read saves run one at a time, in the order they were asked for.
    private static final Executor lastReadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Must be called before anything else; it fixes the book whose id keys every cache lookup and
     * service request below.
     */
    @Override
    public void InitPageProvider(Context context, Handler handler, TagBooksInfo book, CommandHelper op_helper)
    {
        ctx = context;
        callback = handler;
        bookinfo = book;
        helper = op_helper;
        // The cast throws ClassCastException if the application object is not a CustumApplication.
        application = (CustumApplication) ctx.getApplicationContext();
    }

    /**
     * Both buy entry points share GetBookPriceInfo and differ only in the scene string sent to the
     * server, "bookbuy" here and "chapterpay" below.
     */
    @Override
    public void GetBookBuyInfo(BookChapter chapter){
        GetBookPriceInfo(chapter,"bookbuy");
    }

    @Override
    public void GetChapterBuyInfo(BookChapter chapter){
        GetBookPriceInfo(chapter,"chapterpay");
    }

    @Override
    public void OpenBook()
    {
        Log.e("readlog:openbookread",String.valueOf(System.currentTimeMillis()));
        // The cache is keyed by book id and the last-read chapter id as a decimal string, so
        // Integer 12 becomes "12". A hit is posted at once from the calling thread. A miss falls
        // to the network task, which posts Msg_Read_OpenReadBookSuccess on success or Msg_Read_OpenReadBookError otherwise.
        BookChapter chapter = BookChapter.GetChapterInfoFromCache(ctx, bookinfo.getBookID(), bookinfo.getBookLastReadChaperIDInteger().toString());
        Log.e("readlog:openbookreadend",String.valueOf(System.currentTimeMillis()));
        // A cached chapter that fails CheckChapterValid is treated like a miss and fetched again.
        if(chapter!=null&&chapter.CheckChapterValid()){
            Message msg=new Message();
            msg.what= Constant.Msg_Read_OpenReadBookSuccess;
            msg.obj=chapter;
            callback.sendMessage(msg);
            Log.e("readlog:openbooksend",String.valueOf(System.currentTimeMillis()));
            // A next id of "0" means the cached copy knows no following chapter, so
            // UpdateLastChapter fetches this chapter again to pick up a newer next id. That task
            // posts 40000020 with what it gets.
            if(chapter.getNextchapterid().equalsIgnoreCase("0")){
                UpdateLastChapter(chapter);
            }
            // Prefetching starts only after the success message is queued, so the page can show
            // before the next chapter's cache lookup runs.
            AdvanceReadNext(chapter);
            Log.e("readlog:readnext",String.valueOf(System.currentTimeMillis()));
        }
        else {
            chapterInfoAsyncTask = new ChapterInfoAsyncTask();
            // executeOnExecutor was added in API 11; with THREAD_POOL_EXECUTOR the task can run
            // alongside the other AsyncTasks of this class instead of waiting behind them.
            if(Build.VERSION.SDK_INT>=11){
                chapterInfoAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                chapterInfoAsyncTask.execute();
            }
        }

        //background load chapter list
        chapterListAsyncTask = new ChapterListAsyncTask();
        // The chapter-list task starts on both the cache-hit and the miss path, and its only
        // effect is filling the chapter-list cache for this book.
        if(Build.VERSION.SDK_INT>=11){
            chapterListAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            chapterListAsyncTask.execute();
        }
    }

    /**
     * isNext picks the direction. Next chapters use codes 40000004, 40000020, 10000064, 10000065
     * and 40000024; previous chapters use 40000003, 10000055 and 10000058. A null chapter posts
     * the direction's failure code and does nothing else.
     */
    @Override
    public void ReadNextorPreChapter(final BookChapter chapter, boolean isNext) {
        Message msg = new Message();
        if (isNext) {
            Log.e("ReadNextorPreChapter", "ReadNextChapterStart=====" + System.currentTimeMillis());
            if (chapter == null) {
                msg.what = 10000064;
                callback.sendMessage(msg);
                return;
            }
            // Only a next id of exactly 0 takes this refresh path; a negative id falls through to
            // the cache lookup below. A non-numeric id makes parseInt throw NumberFormatException
            // out of this method.
            if(Integer.parseInt(chapter.getNextchapterid())==0){
                // The current chapter is fetched again to learn whether a following chapter has
                // appeared since it was cached. This task uses plain execute, so on newer
                // platforms it runs on AsyncTask's default serial executor.
                new AsyncTask<Object, Object, ObjectParsing<BookChapter>>() {
                    @Override
                    protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
                        super.onPostExecute(bookChapterObjectParsing);
                        // A null result posts nothing at all, so the caller gets neither 40000020
                        // nor 10000065 in that case.
                        if (bookChapterObjectParsing != null) {
                            BookChapter bookChapter = bookChapterObjectParsing.getData();
                            // The refreshed chapter must be valid and now carry a non-"0" next id.
                            // For example, a refreshed next id of "57" posts 40000020 with the
                            // refreshed chapter and then loads chapter 57 through
                            // ReadNextChapterAsyncTask.
                            if(bookChapter!=null&&bookChapter.CheckChapterValid()&&!bookChapter.getNextchapterid()
                                    .equalsIgnoreCase("0")){
                                Message msg=new Message();
                                msg.obj=bookChapter;
                                msg.what= 40000020;
                                callback.sendMessage(msg);

                                readNextChapterAsyncTask = new ReadNextChapterAsyncTask();
                                if(Build.VERSION.SDK_INT>=11){
                                    readNextChapterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookChapter);
                                }else {
                                    readNextChapterAsyncTask.execute(bookChapter);
                                }
                            }else {
                                // Reached when the refreshed chapter is missing, invalid or still
                                // has next id "0", so the reader is told there is no following
                                // chapter yet.
                                Message msg1=new Message();
                                msg1.what= 10000065;
                                callback.sendMessage(msg1);
                            }
                        }
                    }
                    // A service exception is swallowed and leaves the empty ObjectParsing created
                    // above, whose null data ends in 10000065 in onPostExecute.
                    @Override
                    protected ObjectParsing<BookChapter> doInBackground(Object... chapter_s) {
                        ObjectParsing<BookChapter> result = new ObjectParsing<BookChapter>();
                        try {
                            // The chapter's own id is requested with no URL; this asks again for
                            // the current chapter, not the next one.
                            result = BookDataService.GetBookChapterInfo(ctx, bookinfo.getBookID(), chapter.getChapterID(), null);
                            if (result != null && result.getData() != null) {
                                if (result.getData().CheckChapterValid()) {
                                    // Only bought chapters are cached here; a valid but unbought
                                    // chapter is returned and posted without being stored.
                                    if (result.getData().isHasBuy()) {
                                        BookChapter.CacheBookChapterInfo(ctx, bookinfo.getBookID(),result.getData().getChapterID(), result.getData());
                                    }
                                }
                            }
                        } catch (Exception ex) {

                        }
                        return result;
                    }
                }.execute();
                return;
            }
            // The cache is keyed by the next chapter id string, so a next id of "57" looks up
            // chapter 57 of this book.
            BookChapter charpterInfo = BookChapter.GetChapterInfoFromCache(ctx, bookinfo.getBookID(),
                    chapter.getNextchapterid());

            if (charpterInfo != null && charpterInfo.CheckChapterValid()) {
                Log.e("ReadNextorPreChapter", "ReadNextChapterEnd=====" + System.currentTimeMillis());
                msg.obj = charpterInfo;
                msg.what = 40000004;
                callback.sendMessage(msg);
                 // After showing the next chapter, the one after it is prefetched, which keeps the
                 // reader one chapter ahead.
                 AdvanceReadNext(charpterInfo);
            } else {
                readNextChapterAsyncTask = new ReadNextChapterAsyncTask();
                if(Build.VERSION.SDK_INT>=11){
                    readNextChapterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chapter);
                }else {
                    readNextChapterAsyncTask.execute(chapter);
                }
            }
        }
        else
        {
            Log.e("ReadNextorPreChapter", "ReadPreChapterStart=====" + System.currentTimeMillis());
            if (chapter == null) {
                msg.what = 10000055;
                callback.sendMessage(msg);
                return;
            }
            // Ids of 0 or below mean there is no previous chapter; for example "0" posts 10000058
            // with Integer 0 in obj, so the handler can read the id that stopped it.
            if (Integer.parseInt(chapter.getPrechapterid()) <= 0) {
                msg.what = 10000058;
                msg.obj = Integer.parseInt(chapter.getPrechapterid());
                callback.sendMessage(msg);
                return;
            }

            // A miss hands both the chapter and this still-unsent Message to
            // ReadPreChapterAsyncTask, which fills in and sends the same Message later.
            BookChapter charpterInfo = BookChapter.GetChapterInfoFromCache(ctx, bookinfo.getBookID(),
                    chapter.getPrechapterid());

            if (charpterInfo != null && charpterInfo.CheckChapterValid()) {
                Log.e("ReadNextorPreChapter", "ReadPreChapterEnd=====" + System.currentTimeMillis());
                msg.obj = charpterInfo;
                msg.what = 40000003;
                callback.sendMessage(msg);
                // AdvanceReadNext on the previous chapter checks that chapter's next id. When that
                // id is the chapter the reader came from and it is still cached, no fetch starts.
                AdvanceReadNext(charpterInfo);
            } else {
                readPreChapterAsyncTask = new ReadPreChapterAsyncTask();
                if(Build.VERSION.SDK_INT>=11){
                    readPreChapterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chapter,msg);
                }else {
                    readPreChapterAsyncTask.execute(chapter,msg);
                }
            }
        }
    }

    /**
     * Prefetches the chapter after currentchapter into the cache and posts nothing. A next id of 0
     * or below returns at once; a non-numeric one throws NumberFormatException to the caller.
     */
    @Override
    public void AdvanceReadNext(BookChapter currentchapter) {
        String chapterid =currentchapter.getNextchapterid();
        if(Integer.parseInt(chapterid) > 0)
        {
            Log.e("readlog:cacheread",String.valueOf(System.currentTimeMillis()));
            BookChapter chapter_cache = BookChapter.GetChapterInfoFromCache(ctx, bookinfo.getBookID(), chapterid);
            Log.e("readlog:cachereadend",String.valueOf(System.currentTimeMillis()));

            // The network fetch runs only when the cache has no valid copy, so calling this
            // repeatedly for the same chapter does not refetch.
            if(chapter_cache ==null || !chapter_cache.CheckChapterValid())
            {
                advanceReadNextAsyncTask = new AdvanceReadNextAsyncTask();
                if(Build.VERSION.SDK_INT>=11){
                    advanceReadNextAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentchapter);
                }else {
                    advanceReadNextAsyncTask.execute(currentchapter);
                }
            }
        }
    }

    /**
     * All saves share one static single-thread executor, so they run one at a time across every
     * instance of this provider.
     */
    @Override
    public void LogBookLastReadInfo(final TagBooksInfo info, final BookChapter bookchapter, final int pagenum)
    {
        // This runs on a background thread and changes info there; any exception is dropped.
        lastReadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null chapter makes the task do nothing, leaving the previous last-read
                    // record unchanged.
                    if (bookchapter != null)
                    {
                        // The chapter id is kept only for non-VIP or bought chapters. Opening an
                        // unbought VIP chapter therefore keeps the earlier chapter id but still
                        // stores the new page number and date.
                        if(!bookchapter.isVip() || bookchapter.isHasBuy()){
                            info.setLastReadChapterID(bookchapter.getChapterID());
                        }
                        // The page number is stored as a decimal string, so page 3 becomes "3".
                        info.setLastReadPostion(String.valueOf(pagenum));
                        info.setLastReadDate(new Date(System.currentTimeMillis()));
                        info.UpdateElement(ctx);
                    }
                }
                catch (Exception e){

                }
            }
        });
    }

    /**
     * A null chapter posts the bookmark failure code 10000051 at once without starting a task;
     * otherwise AddBookMarkListAsyncTask posts 10000050 or 10000051 when done.
     */
    @Override
    public void AddBookMarkList(BookChapter bookchapter,String offset_len,String keywords) {
        if(bookchapter==null){
            callback.sendEmptyMessage(10000051);
            return;
        }
        addBookMarkListAsyncTask = new AddBookMarkListAsyncTask();
        if(Build.VERSION.SDK_INT>=11){
            addBookMarkListAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookchapter,offset_len,keywords);
        }else {
            addBookMarkListAsyncTask.execute(bookchapter, offset_len,keywords);
        }
    }

    @Override
    public void JumpToBookMark(BookMark bookmark)
    {
        String chapterid=bookmark.getChapterID();
        String offset_len=bookmark.getOffset();
        // The bookmark's chapter id is the cache key; a valid cached copy is shown at once
        // together with the saved offset.
        BookChapter bookinfo1=BookChapter.GetChapterInfoFromCache(ctx, bookinfo.getBookID(), chapterid);
        if (bookinfo1!=null&&bookinfo1.CheckChapterValid()){
            Message msg= new Message();
            msg.what=10000053;
            Bundle bd=new Bundle();
            // The handler reads the chapter from the "chapter" key and the offset from the
            // "offset" key of the Bundle, not from msg.obj; JumpToBookMarkAsyncTask uses the same
            // keys.
            bd.putSerializable("chapter", bookinfo1);
            bd.putString("offset", offset_len);
            msg.setData(bd);
            callback.sendMessage(msg);
            AdvanceReadNext(bookinfo1);
        }
        else {
            jumpToBookMarkAsyncTask = new JumpToBookMarkAsyncTask();
            if(Build.VERSION.SDK_INT>=11){
                jumpToBookMarkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chapterid,offset_len);
            }else {
                jumpToBookMarkAsyncTask.execute(chapterid,offset_len);
            }
        }
    }

    /**
     * Runs only for a non-null chapter that passes CheckChapterValid; anything else returns
     * silently with no message.
     */
    @Override
    public void OnBookChapterDisplay(TagBooksInfo info, BookChapter d, int chapterpagelong)
    {
        if (d!=null&&d.CheckChapterValid())
        {
            try
            {
                // Unlike the fetch tasks, which cache only bought chapters, this caches every
                // valid displayed chapter. A failure here is ignored, so the report and last-read
                // steps still run.
                BookChapter.CacheBookChapterInfo(ctx, info.getBookID(),d.getChapterID(), d);
            }
            catch (Exception e){}

            //上报阅读行为
            try {
                // The try only covers creating and launching the task. The report's own result is
                // never read.
                reportBookChapterReadAsyncTask = new ReportBookChapterReadAsyncTask();
                if(Build.VERSION.SDK_INT>=11){
                    reportBookChapterReadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info.getBookID(),d.getChapterID());
                }else {
                    reportBookChapterReadAsyncTask.execute(info.getBookID(),d.getChapterID());
                }
            }catch (Exception ex){}

            //更新阅读记录
            LogBookLastReadInfo(bookinfo, d, chapterpagelong);

            // The cache and the report use info's book id, while the last-read save just above
            // writes to the provider's own bookinfo. This code is posted once those steps are
            // started, without waiting for the background work.
            callback.sendEmptyMessage(40000025);
        }
    }

    @Override
    public void GetThirdProviderBookChapters(String thirdid,IASKListener listener)
    {

    }

    /**
     * The scene string is sent as is to the price service. The result decides between the chapter
     * purchase screen, the whole-book popup, a helper operation, or a failure toast.
     */
    public void GetBookPriceInfo(final BookChapter chapter,final String scene){
        new AsyncTask<Object, Object, ObjectParsing<BookPriceInfo>>() {

            @Override
            protected void onPostExecute(ObjectParsing<BookPriceInfo> op) {
                super.onPostExecute(op);
                // A result with code 0 but another price type, or null data, starts nothing and
                // leaves the loading popup as it is.
                if(op!=null){
                    if(op.getCode()== 0){
                        // Price type "1" opens ChapterBuyActivity with the book id, the chapter
                        // and the price info.
                        if(op.getData()!=null&&op.getData().getPriceType().equalsIgnoreCase("1")){
                            Intent it= new Intent(ctx, ChapterBuyActivity.class);
                            it.putExtra("bookid", bookinfo.getBookID());
                            it.putExtra("chapter",chapter);
                            it.putExtra("BookPriceInfo",op.getData());
                            ctx.startActivity(it);
                            LoadingPopUp.HidePopup();
                        }
                        else if(op.getData()!=null&&op.getData().getPriceType().equalsIgnoreCase("2")){
                            // Price type "2" opens BookBuyPopUp2 with only the book id and the
                            // price info; the chapter is not passed.
                            Intent it= new Intent(ctx, BookBuyPopUp2.class);
                            it.putExtra("bookid", bookinfo.getBookID());
                            it.putExtra("BookPriceInfo",op.getData());
                            ctx.startActivity(it);
                            LoadingPopUp.HidePopup();
                        }
                    }
                    else  if(op.getCode()==888){
                        // Code 888 passes the server's recomop to the command helper instead of
                        // opening any screen.
                        helper.HandleOp(op.getRecomop());
                    }
                }
                else {
                    // Only a null result shows the failure toast; a non-null result with another
                    // code shows nothing.
                    CustomToAst.ShowToast(ctx,"订阅章节失败，请稍后再试");
                    LoadingPopUp.HidePopup();
                }
            }

            @Override
            protected ObjectParsing<BookPriceInfo> doInBackground(Object... o) {
                // No exception is caught here, so a service exception ends this task without
                // onPostExecute running.
                return BookDataService.GetBookPriceInfo(ctx, bookinfo.getBookID(), chapter.getChapterID(),
                        scene);
            }
        }.execute();
    }

    /**
     * Fetches the given chapter again, caches it if bought, and posts 40000020 with whatever data
     * comes back.
     */
    public void UpdateLastChapter(BookChapter chapter) {
        updateLastChapterAsyncTask = new UpdateLastChapterAsyncTask();
        if(Build.VERSION.SDK_INT>=11){
            updateLastChapterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chapter);
        }else {
            updateLastChapterAsyncTask.execute(chapter);
        }
    }

    private void get_buyinfo() {
    }

    /**
     * Mirrors the previous-chapter branch of ReadNextorPreChapter with its own codes, 40000011 for
     * success and 40000012 for failure. Unlike it, 10000058 is sent here with no id attached.
     */
    @Override
    public void OnclickPreChapter(BookChapter bookchapterinfo){
        Message message=new Message();
        if (bookchapterinfo==null){
            callback.sendEmptyMessage(40000012);
            return;
        }
        // For example a previous id of "-1" or "0" posts 10000058 and stops before any cache
        // lookup.
        if(Integer.parseInt(bookchapterinfo.getPrechapterid())<=0){
            callback.sendEmptyMessage(10000058);
            return;
        }
        BookChapter charpterInfo = BookChapter.GetChapterInfoFromCache(ctx, bookinfo.getBookID(),
                bookchapterinfo.getPrechapterid());

        // A valid cached copy is posted at once; otherwise OnclickPreChapterAsyncTask fills and
        // sends this same Message.
        if(charpterInfo!=null&&charpterInfo.CheckChapterValid()){
            message.obj=charpterInfo;
            message.what= 40000011;
            callback.sendMessage(message);
            AdvanceReadNext(charpterInfo);
        }
        else {
            onclickPreChapterAsyncTask = new OnclickPreChapterAsyncTask();
            if(Build.VERSION.SDK_INT>=11){
                onclickPreChapterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookchapterinfo,message);
            }else {
                onclickPreChapterAsyncTask.execute(bookchapterinfo, message);
            }
        }
    }

    /**
     * Mirrors the next-chapter branch of ReadNextorPreChapter with success code 40000013 and
     * failure code 40000014. Here any next id of 0 or below triggers the refresh of the current
     * chapter.
     */
    @Override
    public void OnclickNextChapter(final BookChapter bookchapterinfo){
        Message message=new Message();
        if (bookchapterinfo==null){
            message.what=40000014;
            callback.sendMessage(message);
            return;
        }
        if(Integer.parseInt(bookchapterinfo.getNextchapterid())<=0){
            // The current chapter is fetched again; a null result posts nothing, and a refreshed
            // chapter still without a next chapter posts 10000065.
            new AsyncTask<Object, Object, ObjectParsing<BookChapter>>() {
                @Override
                protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
                    super.onPostExecute(bookChapterObjectParsing);
                    if (bookChapterObjectParsing != null) {
                        BookChapter bookChapter = bookChapterObjectParsing.getData();
                        // A refreshed chapter with a non-"0" next id is posted as 40000020, and
                        // then its next chapter is loaded, ending in 40000013 or 40000014.
                        if(bookChapter!=null&&bookChapter.CheckChapterValid()&&!bookChapter.getNextchapterid()
                                .equalsIgnoreCase("0")){
                            Message msg=new Message();
                            msg.obj=bookChapter;
                            msg.what= 40000020;
                            callback.sendMessage(msg);

                            onclickNextChapterAsyncTask = new OnclickNextChapterAsyncTask();
                            if(Build.VERSION.SDK_INT>=11){
                                onclickNextChapterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookChapter);
                            }else {
                                onclickNextChapterAsyncTask.execute(bookChapter);
                            }
                        }else {
                            Message msg1=new Message();
                            msg1.what= 10000065;
                            callback.sendMessage(msg1);
                        }
                    }
                }
                // Exceptions are swallowed, leaving an empty ObjectParsing whose null data leads
                // to 10000065.
                @Override
                protected ObjectParsing<BookChapter> doInBackground(Object... objects) {
                    ObjectParsing<BookChapter> result = new ObjectParsing<BookChapter>();
                    try {
                        result = BookDataService.GetBookChapterInfo(ctx,bookinfo.getBookID(),
                                bookchapterinfo.getChapterID(), null);
                        if (result != null && result.getData() != null) {
                            if (result.getData().CheckChapterValid()) {
                                if (result.getData().isHasBuy()) {
                                    BookChapter.CacheBookChapterInfo(ctx, bookinfo.getBookID(),
                                            result.getData().getChapterID(), result.getData());
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    return result;
                }
            }.execute();
        }
        else {
            // The next chapter comes from the cache when a valid copy exists; otherwise
            // OnclickNextChapterAsyncTask fetches it by next id and next URL.
            BookChapter charpterInfo = BookChapter.GetChapterInfoFromCache(ctx, bookinfo.getBookID(),
                    bookchapterinfo.getNextchapterid());

            if(charpterInfo!=null&&charpterInfo.CheckChapterValid()){
                message.obj=charpterInfo;
                message.what=  40000013;
                callback.sendMessage(message);
                AdvanceReadNext(charpterInfo);
            }
            else {
                onclickNextChapterAsyncTask = new OnclickNextChapterAsyncTask();
                if(Build.VERSION.SDK_INT>=11){
                    onclickNextChapterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookchapterinfo);
                }else {
                    onclickNextChapterAsyncTask.execute(bookchapterinfo);
                }
            }
        }
    }

    /**
     * 获取阅读中的章节信息
     */
    class ChapterInfoAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapter>>
    {
        /**
         * Fetches the book's last-read chapter when OpenBook finds no valid cached copy. On
         * success it posts the same code as the cache path and starts the prefetch.
         */
        @Override
        protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);
            // Any failure, including an exception swallowed in doInBackground, ends as Msg_Read_OpenReadBookError.
            if (bookChapterObjectParsing!=null){
                if(bookChapterObjectParsing.getData()!=null&&bookChapterObjectParsing.getData().CheckChapterValid()){
                    LogUtils.e("watch5","e");
                    Message msg=new Message();
                    msg.what= Constant.Msg_Read_OpenReadBookSuccess;
                    msg.obj=bookChapterObjectParsing.getData();
                    callback.sendMessage(msg);
                    AdvanceReadNext(bookChapterObjectParsing.getData());
                }else {
                    callback.sendEmptyMessage(Constant.Msg_Read_OpenReadBookError);
                }
            }else {
                callback.sendEmptyMessage(Constant.Msg_Read_OpenReadBookError);
            }
        }

        @Override
        protected ObjectParsing<BookChapter> doInBackground(Object... params) {
            // Starts as null, so a thrown exception reaches onPostExecute as null, not as an empty
            // result.
            ObjectParsing<BookChapter>op=null;
            try {
                String chapterid = bookinfo.getBookLastReadChaperIDInteger().toString();
                op = BookDataService.GetBookChapterInfo(ctx, bookinfo.getBookID(), chapterid, null);
            }
            catch (Exception ec){
            }
            return op;
        }
    }

    /**
     * Background prefetch for AdvanceReadNext. Its only lasting effect is the cache write;
     * unbought chapters are downloaded but not stored.
     */
    class AdvanceReadNextAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapter>>
    {
        @Override
        protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);

        }

        @Override
        protected ObjectParsing<BookChapter> doInBackground(Object... params)
        {
            BookChapter chapter = (BookChapter)params[0];
            ObjectParsing<BookChapter>bookChapterObjectParsing =new ObjectParsing<BookChapter>();
            try
            {
                // Both the next id and the next URL go to the service, unlike the refresh tasks,
                // which pass a null URL.
                bookChapterObjectParsing= BookDataService.GetBookChapterInfo(ctx,bookinfo.getBookID(),
                        chapter.getNextchapterid(),chapter.getNextURL());
                if (bookChapterObjectParsing!=null&&bookChapterObjectParsing.getData()!=null)
                {
                    if (bookChapterObjectParsing.getData().CheckChapterValid())
                    {
                        //提前下载的预读章节如果是已订阅的VIP章节，那么也需要进行缓存保护下来
                        if(bookChapterObjectParsing.getData().isHasBuy()){
                            // Prefetched chapters that have been bought are cached too, so they do
                            // not have to be downloaded again when the reader turns to them.
                            BookChapter.CacheBookChapterInfo(ctx, bookinfo.getBookID(),
                                    bookChapterObjectParsing.getData().getChapterID(), bookChapterObjectParsing.getData());
                        }
                    }
                }
            }
            catch(Exception ec){

            }
            return bookChapterObjectParsing;
        }
    }

    /**
     * 阅读当前章节的前一章节
     */
    class ReadPreChapterAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapter>> {
        /**
         * Holds the Message that ReadNextorPreChapter created. It is set in doInBackground and
         * read in onPostExecute, and AsyncTask makes the background write visible to
         * onPostExecute.
         */
        Message msg = null;
        @Override
        protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);
            // A null service result posts nothing. An exception instead leaves the empty
            // ObjectParsing with null data, which posts 10000055.
            if (bookChapterObjectParsing != null) {
                if (bookChapterObjectParsing.getData() != null && bookChapterObjectParsing.getData().CheckChapterValid()) {
                    msg.obj = bookChapterObjectParsing.getData();
                    msg.what = 40000003;
                    callback.sendMessage(msg);
                    AdvanceReadNext(bookChapterObjectParsing.getData());
                } else {
                    msg.what = 10000055;
                    callback.sendMessage(msg);
                }
            }
        }

        @Override
        protected ObjectParsing<BookChapter> doInBackground(Object... params) {
            BookChapter chapter = (BookChapter) params[0];
            // params must be exactly the chapter followed by the Message; a different order fails
            // the casts with ClassCastException.
            msg = (Message) params[1];
            ObjectParsing<BookChapter> op = new ObjectParsing<BookChapter>();
            try {
                // The previous chapter is requested by previous id and previous URL, and is not
                // cached whether bought or not.
                op = BookDataService.GetBookChapterInfo(ctx, bookinfo.getBookID(), chapter.getPrechapterid(),
                        chapter.getPreURL());
            } catch (Exception ec) {

            }
            return op;
        }
    }

    /**
     * 当前阅读章节的后一章
     */
    class ReadNextChapterAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapter>> {
        /**
         * Each task instance makes its own Message, so consecutive next-chapter loads never share
         * one.
         */
        Message msg = new Message();
        @Override
        protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);
            Log.e("ReadNextorPreChapter","ReadNextorPreChapterEnd====="+System.currentTimeMillis());
            if (bookChapterObjectParsing != null) {
                // Only code 0 can post a chapter. Code 777 posts 40000024, and any other code or a
                // null result posts nothing.
                if(bookChapterObjectParsing.getCode()==0){
                    if (bookChapterObjectParsing.getData() != null && bookChapterObjectParsing.getData().CheckChapterValid()) {
                        msg.obj = bookChapterObjectParsing.getData();
                        msg.what = 40000004;
                        callback.sendMessage(msg);
                        AdvanceReadNext(bookChapterObjectParsing.getData());
                    }
                    else {
                        msg.what = 10000064;
                        callback.sendMessage(msg);
                    }
                }
                else if(bookChapterObjectParsing.getCode()== 777){
                    // Code 777 returns early with its own code, without the chapter data or a
                    // prefetch.
                    callback.sendEmptyMessage(40000024);
                }
            }
        }

        @Override
        protected ObjectParsing<BookChapter> doInBackground(Object... params) {
            BookChapter chapter = (BookChapter) params[0];
            ObjectParsing<BookChapter> op = new ObjectParsing<BookChapter>();
            try {
                // Fetched by next id and next URL; the result is not cached here.
                op = BookDataService.GetBookChapterInfo(ctx, bookinfo.getBookID(), chapter.getNextchapterid(),
                        chapter.getNextURL());
            } catch (Exception ec) {

            }
            return op;
        }
    }

    /**
     * 当前阅读章节的后一章
     */
    class OnclickNextChapterAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapter>> {
        /**
         * Same outcome as the cache path of OnclickNextChapter: a valid chapter posts 40000013 and
         * prefetches its successor, anything else non-null posts 40000014.
         */
        Message msg= new Message();
        @Override
        protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);
            // Unlike ReadNextChapterAsyncTask, the result code is not checked; only the data's
            // presence and validity decide the message.
            if (bookChapterObjectParsing!= null) {
                if (bookChapterObjectParsing.getData() != null && bookChapterObjectParsing.getData().CheckChapterValid()) {
                    msg.obj=bookChapterObjectParsing.getData();
                    msg.what= 40000013;
                    callback.sendMessage(msg);
                    AdvanceReadNext(bookChapterObjectParsing.getData());
                }
                else {
                    msg.what= 40000014;
                    callback.sendMessage(msg);
                }
            }
        }

        @Override
        protected ObjectParsing<BookChapter> doInBackground(Object... params) {
            BookChapter chapter = (BookChapter) params[0];
            ObjectParsing<BookChapter> op = new ObjectParsing<BookChapter>();
            try {
                op = BookDataService.GetBookChapterInfo(ctx, bookinfo.getBookID(),chapter.getNextchapterid(),
                        chapter.getNextURL());
            } catch (Exception ec) {

            }
            return op;
        }
    }


    class OnclickPreChapterAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapter>> {
        /**
         * Supplied by OnclickPreChapter as the second parameter and sent from onPostExecute once
         * the previous chapter is known.
         */
        Message msg = null;
        @Override
        protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);
            if (bookChapterObjectParsing != null) {
                if (bookChapterObjectParsing.getData() != null && bookChapterObjectParsing.getData().CheckChapterValid()) {
                    msg.obj = bookChapterObjectParsing.getData();
                    msg.what = 40000011;
                    callback.sendMessage(msg);
                    AdvanceReadNext(bookChapterObjectParsing.getData());
                } else {
                    msg.what = 40000012;
                    callback.sendMessage(msg);
                }
            }
        }
        @Override
        protected ObjectParsing<BookChapter> doInBackground(Object... params) {
            BookChapter chapter = (BookChapter) params[0];
            // The Message must be params[1]; it is assigned on the background thread before the
            // request starts.
            msg = (Message)params[1];
            ObjectParsing<BookChapter> op = new ObjectParsing<BookChapter>();
            try {
                op = BookDataService.GetBookChapterInfo(ctx, bookinfo.getBookID(), chapter.getPrechapterid(),
                        chapter.getPreURL());
            } catch (Exception ec) {

            }
            return op;
        }
    }

    /**
     * 对该新增阅读记录进行上报
     */
    class ReportBookChapterReadAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BaseParsing>> {
        /**
         * Sends the book and chapter ids as strings. String.valueOf turns a null id into the text
         * "null", and the returned result is not read.
         */
        @Override
        protected ObjectParsing<BaseParsing> doInBackground(Object[] params) {
            String bookid=String.valueOf(params[0]);
            String chapterid=String.valueOf(params[1]);
            return BookDataService.ReportBookChapterRead(ctx, bookid,chapterid);
        }
    }

    /**
     * 创建书签
     *
     */
    class AddBookMarkListAsyncTask extends AsyncTask<Object,Object,Boolean> {
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Success posts 10000050 and failure 10000051, the same code AddBookMarkList sends for
            // a null chapter.
            if (aBoolean) {
                callback.sendEmptyMessage(10000050);
            } else {
                callback.sendEmptyMessage(10000051);
            }
        }

        @Override
        protected Boolean doInBackground(Object[] objects) {
            BookChapter chapter = (BookChapter) objects[0];
            // String.valueOf turns a null offset or keyword into the text "null", which is then
            // stored in the bookmark.
            String offset_len = String.valueOf(objects[1]);
            String key_words = String.valueOf(objects[2]);
            Boolean res=false;
            try {
                BookMark mark=new BookMark();
                // The bookmark is linked to the book both by the book record's object id and by
                // the book id, and gets its title fields from the current book and chapter.
                mark.setBookInfoID(String.valueOf(bookinfo.getObjectid()));
                mark.setBookID(bookinfo.getBookID());
                mark.setBookTitle(bookinfo.getBookTitle());
                mark.setChapterID(chapter.getChapterID());
                mark.setChapterTitle(chapter.getChapterTitle());
                mark.setOffset(String.valueOf(offset_len));
                mark.setOffset_keywords(key_words);
                mark.setReadDate(DateUtils.getDateString(new Date()));
                // The bookmark's stored result becomes the task result; any exception while
                // building or saving it gives false.
                res = mark.UpdateElement(ctx);
            }
            catch (Exception ex){
                res = false;
            }
            return res;
        }
    }


    /**
     * 跳转到制定的章节书签
     */
    class JumpToBookMarkAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapter>>{
        /**
         * chapterid and offset are filled in doInBackground so that onPostExecute can put the
         * bookmark offset into the Bundle with the fetched chapter.
         */
        String chapterid="";
        String offset="";
        @Override
        protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);
            // A null result posts nothing; a result without a valid chapter posts 10000052.
            if (bookChapterObjectParsing!= null) {
                if (bookChapterObjectParsing.getData() != null && bookChapterObjectParsing.getData().CheckChapterValid()) {
                    Message msg2 = new Message();
                    msg2.what = 10000053;
                    Bundle bd=new Bundle();
                    bd.putSerializable("chapter", bookChapterObjectParsing.getData());
                    bd.putString("offset", offset);
                    msg2.setData(bd);
                    callback.sendMessage(msg2);
                    AdvanceReadNext(bookChapterObjectParsing.getData());
                }else {
                    callback.sendEmptyMessage(10000052);
                }
            }
        }

        @Override
        protected ObjectParsing<BookChapter> doInBackground(Object[] params) {
            // params are the chapter id and then the offset, in the order JumpToBookMark passes
            // them.
            chapterid = String.valueOf(params[0]);
            offset = String.valueOf(params[1]);
            // This request is not wrapped in a try, and its result is not cached.
            return  BookDataService.GetBookChapterInfo(ctx, bookinfo.getBookID(), chapterid, null);
        }
    }

    /**
     * Started by OpenBook when a cached chapter has next id "0", to fetch that chapter again.
     */
    class UpdateLastChapterAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapter>>
    {
        @Override
        protected void onPostExecute(ObjectParsing<BookChapter> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);
            // Any non-null result is posted as 40000020, even when its data is null or invalid, so
            // the handler has to check msg.obj.
            if(bookChapterObjectParsing!=null){
                Message msg=new Message();
                msg.obj=bookChapterObjectParsing.getData();
                msg.what= 40000020;
                callback.sendMessage(msg);
            }
        }

        @Override
        protected ObjectParsing<BookChapter> doInBackground(Object... params) {
            BookChapter chapter = (BookChapter)params[0];
            ObjectParsing<BookChapter> op = new ObjectParsing<BookChapter>();
            try {
                // The chapter's own id is requested with no URL; only a valid, bought result
                // replaces the cached copy.
                op = BookDataService.GetBookChapterInfo(ctx, bookinfo.getBookID(),chapter.getChapterID(), null);
                if(op!=null&&op.getData()!=null){
                    if(op.getData().CheckChapterValid()){
                        if(op.getData().isHasBuy()){
                            BookChapter.CacheBookChapterInfo(ctx, bookinfo.getBookID(), op.getData().getChapterID(),
                                    op.getData());}}}
            } catch (Exception ec) {
            }
            return op;
        }
    }

    //背景获取章节列表
    class ChapterListAsyncTask extends AsyncTask<Object,Object,ObjectParsing<BookChapterList>>
    {
        /**
         * Fills the chapter-list cache for the current book; nothing is sent to the handler when
         * it finishes.
         */
        @Override
        protected void onPostExecute(ObjectParsing<BookChapterList> bookChapterObjectParsing) {
            super.onPostExecute(bookChapterObjectParsing);
        }

        @Override
        protected ObjectParsing<BookChapterList> doInBackground(Object... params) {
            ObjectParsing<BookChapterList> op=new ObjectParsing<BookChapterList>();
            // A cached list with at least one chapter is used as it is, and the network is not
            // asked.
            BookChapterList chapterlist=BookChapterList.GetBookChapterListFromCache(ctx,bookinfo.getBookID());
            if (chapterlist!=null&&chapterlist.getChapterList()!=null&&chapterlist.getChapterList().size()>0)
            {
                op.setData(chapterlist);
            } else {
                // With no cached list or an empty one, the list is fetched and cached whenever
                // data comes back. The result is not cached when the data is null.
                op = BookDataService.GetBookChapterList(ctx, bookinfo.getBookID(), false);
                if(op!=null&&op.getData()!=null){
                    BookChapterList.CacheBookChapterList(ctx,bookinfo.getBookID(),op.getData());
                }
            }
            return op;
        }
    }
}
