/*
 * Downloads a book's chapters in the background and stores each one in the local chapter cache,
 * driven by DownloadQueue events received over EventBus. downloadBook picks one of three paths
 * from the download type: a zip archive that is fetched, unpacked and parsed entry by entry; a
 * list of URLs, each fetched as one chapter; or a comma-separated id list fetched through
 * BookDataService. All three paths share the service's mutable fields for the current book,
 * counters and chapter list, so those fields hold one book's state at a time. Progress goes both
 * to the application object and out as DownloadProgress events, and the callback Handler handles
 * retry, cancellation and completion, clearing the application's busy flags.
 */
package com.ralbezo.core.booklib.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.entity.ChapterListItem;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.entity.book.BookChapterList;
import com.ralbezo.core.booklib.entity.book.BookDownDataInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.service.support.DownloadMessage;
import com.ralbezo.core.booklib.service.support.DownloadProgress;
import com.ralbezo.core.booklib.service.support.DownloadQueue;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.webservice.HttpUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookDownloadService extends Service {
	// 状态
	private int DownType; //1zip包下载、2电子书下载、3章节包下载
	/**
	 * For type 2 each entry is a URL passed to RequestUrl; for type 3 only the first entry is
	 * read, as a comma-separated list of chapter ids.
	 */
	private List<String> chapteridlist = new ArrayList<String>();
	/**
	 * Static, so cancel() can reach it without the instance; both loop tasks check it before each
	 * chapter and reset it to false in onPostExecute.
	 */
	public static boolean canceled = false;
	/**
	 * Shared by all chapters of a loop: it counts the attempts on the current failing chapter and
	 * is reset to 0 once it passes 3.
	 */
	private int retrycount = 0;
	private String bookId = "";
	private String bookName = "";
	private String DownFile = "";
	private IndexDataCache<BookChapter> chaptercache = null;
	private CustumApplication application = null;
	/**
	 * Folder of the current zip download; the completion message deletes it when it is non-empty.
	 */
	private String bookzipfold = "";
	private BookChapterList bookchapterlist = null;
	/**
	 * Content length reported by the connection; the downloaded byte count must equal it, and it
	 * scales byte progress into the 0 to 30 range.
	 */
	private int ziplength = 0;
	/**
	 * Counts zip failures: the first failure restarts zipdownload, the second gives up and resets
	 * it to 0.
	 */
	private int retrycountzip = 0;
	/**
	 * Number of chapters from the zip that passed validation and were cached; upZipToString
	 * compares it with the expected total.
	 */
	private int progressvalue = 0;
	/**
	 * Built when the service is constructed, which the system does on the main thread, so toasts
	 * and flag changes sent here from worker threads run on the main thread.
	 */
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 40000018:
				retrycountzip++;
				// With the counter starting at 0, the first failure makes it 1 and retries; a
				// second makes it 2 and the download is dropped.
				if (retrycountzip <=1) {
					zipdownload();
				} else {
					retrycountzip = 0;
					// 下载状态标志量
					application.setIsOnLineBookDownloadBusy(false);
					application.setOnLineDownloadBookId(null);
					application.setOnLineDownloadBookName(null);
					application.setOnLineDownloadProgress(0);
				}
				break;
			case 40000019:
				CustomToAst.ShowToast(BookDownloadService.this, "网络异常，已取消下载");
				// 下载状态标志量
				application.setIsOnLineBookDownloadBusy(false);
				application.setOnLineDownloadBookId(null);
				application.setOnLineDownloadBookName(null);
				application.setOnLineDownloadProgress(0);
				break;
			case 10000041:
				// 下载章节内容完成提示
				try {
					// Only zip downloads set this field, so for the other paths the deletion is
					// skipped unless an earlier zip left a value.
					if (StringUtils.isNotNull(bookzipfold)) {
						File dofile = new File(bookzipfold);
						if (dofile.exists()) {
							FileUtils.deleteFile(dofile);
						}
					}
					ReportUserDownBookSuccess();
				} catch (Exception e) {
					e.printStackTrace();
				}
				CustomToAst.ShowToast(BookDownloadService.this, bookName + "已下载完成");
				break;
			}
		}
	};

	/**
	 * Tells the server in the background that this book finished downloading; the result is not
	 * used.
	 */
	private void ReportUserDownBookSuccess() {
		new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {

			@Override
			protected void onPostExecute(
					ObjectParsing<BaseParsing> resultParsing) {
				super.onPostExecute(resultParsing);
			}

			@Override
			protected ObjectParsing<BaseParsing> doInBackground(
					Object... params) {
				return BookDataService.UserReportDownBookSuccess(
						BookDownloadService.this, bookId);
			}
		}.execute();

	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (CustumApplication) getApplicationContext();
		// Chapters are cached under the "book" index, keyed by book id and chapter id.
		chaptercache = new IndexDataCache<BookChapter>(BookDownloadService.this, "book");
		// Registering here and unregistering in onDestroy means DownloadQueue events reach the
		// service only while it exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound; it is only started and fed through
		// EventBus.
		return null;
	}
	
	
	
	
	//--------------------------------------EventBus-------------------------------------------//
	
    public static void postDownloadQueue(DownloadQueue queue){
        // Any registered subscriber, this service while alive, receives the queue through
        // addToDownloadQueue.
        EventBus.getDefault().post(queue);
    }
	
    public void postDownloadProgress(DownloadProgress progress){
        EventBus.getDefault().post(progress);
    }
    
    private void postDownloadMessage(DownloadMessage message){
        EventBus.getDefault().post(message);
    }
    
    
    /**
     * Runs on the main thread; it only announces the start and dispatches, since the actual
     * network work runs in AsyncTasks or threads started by downloadBook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void addToDownloadQueue(DownloadQueue downloadQueue){
    	postDownloadMessage(new DownloadMessage(downloadQueue.bookId,downloadQueue.bookName,"正在下载章节内容",false));
    	downloadBook(downloadQueue);
    }
	
    
    /**
     * 判断下载类型
     *
     * @param downbookinfo
     */
    private void checkDownType(BookDownDataInfo downbookinfo) {
        if (downbookinfo != null) {
            chapteridlist = new ArrayList<String>();
            DownType = downbookinfo.getDownType();
            DownFile = downbookinfo.getDownFile();
            chapteridlist = downbookinfo.getChapterList();
        }
    }
	
	
	/**
	 * 下载某本书章节
	 */
	public synchronized void downloadBook(DownloadQueue downloadQueue) {
		BookDownDataInfo downbookinfo = downloadQueue.downinfo;
		// When downinfo is null the type, file URL and chapter list from the previous download
		// stay in place.
		if (downbookinfo != null) {
			chapteridlist = new ArrayList<String>();
			DownType = downbookinfo.getDownType();
			DownFile = downbookinfo.getDownFile();
			chapteridlist = downbookinfo.getChapterList();
		}
		bookId = downloadQueue.bookId;
		bookName = downloadQueue.bookName;

		// 下载状态标志量
		application.setIsOnLineBookDownloadBusy(true);
		application.setOnLineDownloadBookId(bookId);
		application.setOnLineDownloadBookName(bookName);


		// Type 1 fetches the zip at DownFile, type 2 fetches each URL in chapteridlist, type 3
		// fetches the ids packed into the first list entry.
		if (DownType == 1) {
			zipdownload();
		} else if (DownType == 2) {
			urldownload(downloadQueue);
		} else if (DownType == 3) {
			get_bookchapterinfo(downloadQueue);
		}
	}

    /*
     * 请求网络下载
     */
	int result = -1;

	/**
	 * Runs the HTTP GET on a new thread and joins it, so the caller blocks until the chapter is
	 * fetched and cached; it is only called from the urldownload background task. Returns 0 when
	 * the response parsed into a valid chapter, -1 otherwise, through the shared result field.
	 */
	public int RequestUrl(final String url) {
		Thread worker = new Thread() {
			public void run() {
				try {
					String jsonResult = HttpUtil.request_get(url);
					if (!TextUtils.isEmpty(jsonResult)) {
						Boolean b = UrlCacheChapter(jsonResult);
						if (b) {
							result = 0;
						} else {
							result = -1;
						}
					} else {
						result = -1;
					}
				} catch (Exception e) {
					result = -1;
				}
			}// run
		};
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			result = -1;
		}

		return result;
	}

	// 已下载的章节数
	int downprogress = 0;
	/**
	 * 取消当前下载
	 */
	public static void cancel() {
		// Takes effect only at the next loop check, so the chapter being fetched still completes.
		canceled = true;
	}

	/*
	 * 电子书章节内容下载的缓存
	 */
	private Boolean UrlCacheChapter(String jsonstring) {
		// Any parse error leaves this false, so RequestUrl reports the chapter as failed and it is
		// retried.
		Boolean b = false;
		try {
			ObjectParsing<BookChapter> chapterParsingParsing = new ObjectParsing<BookChapter>();
			chapterParsingParsing.loadjson(jsonstring, BookChapter.class);
			BookChapter oBookChapter = chapterParsingParsing.getData();
			if (oBookChapter != null && oBookChapter.CheckChapterValid()) {
				// Marked as bought before caching so the cached copy is readable offline.
				oBookChapter.setHasBuy("1");
				chaptercache.CacheIndexData(bookId, oBookChapter.getChapterID(),
						oBookChapter, 0);
				b = true;
			} else {
				b= false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/*
	 * 缓存电子书目录
	 */
	private void UrlCacheChapterDirectoryList(int downprogress) {
		// Called with a percentage: 100 or more counts as success, anything lower as failure, and
		// both clear the busy flags.
		application.setOnLineDownloadProgress(downprogress);
		postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf(downprogress),true,true));
		if (downprogress >= 100) {
			CustomToAst.ShowToast(this, bookName + "已下载完成");
			TagBooksInfo.SetBookDownSuccess(this, bookId);
			// 下载状态标志量
			application.setIsOnLineBookDownloadBusy(false);
			application.setOnLineDownloadBookId(null);
			application.setOnLineDownloadBookName(null);
			
			application.setBookshelfneedrefresh(true);
			application.setOnLineDownloadProgress(0);
			// Sends the completion message, which removes the zip folder, reports the download to
			// the server and shows a second toast.
			callback.sendEmptyMessage(10000041);
		} else {
			CustomToAst.ShowToast(this, bookName + "下载失败，请稍候重试！");
			// 下载状态标志量
			application.setIsOnLineBookDownloadBusy(false);
			application.setOnLineDownloadBookId(null);
			application.setOnLineDownloadBookName(null);
			application.setOnLineDownloadProgress(0);
		}
		// 更新目录缓存信息
		new AsyncTask<Object, Object, BookChapterList>() {
			@Override
			protected BookChapterList doInBackground(Object... params) {
				BookChapterList cachechapterlist = BookChapterList
						.GetBookChapterListFromCache(BookDownloadService.this, bookId);
				if (cachechapterlist != null
						&& cachechapterlist.getChapterList() != null
						&& cachechapterlist.getChapterList().size() > 0) {
					BookChapterList.CacheBookChapterList(BookDownloadService.this, bookId,
							cachechapterlist);
				}
				return cachechapterlist;
			}
		}.execute();

	}

	/*
	 * 文本格式下载
	 */
	private void urldownload(DownloadQueue downloadQueue) {
		// Counts chapters cached successfully; the cancel path and the no-failure path turn it
		// into the final percentage.
		downprogress = 0;// 下载章节数量初始化
		AsyncTask<Integer, Integer, Integer> downloadBookTask = new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				int m = 0;// 下载失败的章节数
				String id = "";
				for (int i = 0; i < chapteridlist.size(); i++) {
					if (canceled) {
						break;
					}
					if (downloadQueue.isFinish||downloadQueue.isCancel){
						//不处理
					}else{
						String chapterid = chapteridlist.get(i);
						int r = RequestUrl(chapterid);
						if (r != 0) {
							// A chapter is added to the failure count m only on its first failed
							// attempt, so retries of the same chapter do not count again.
							if (retrycount == 0) {
								m++;
							}
							retrycount++;
							// Up to four attempts per chapter: after the fourth failure retrycount
							// exceeds 3, the chapter stays counted in m and the loop moves on.
							if (retrycount > 3) {
								id = "";
								retrycount = 0;
							} else {
								// 中止这次数据采集，返回再做处理
								id = chapterid;
								// Decrementing i makes the for loop's increment land on the same
								// chapter again.
								i--;
							}
						} else {
							downprogress++;
							// If this success follows earlier failures of the same chapter, its
							// entry in m is taken back.
							if (!TextUtils.isEmpty(id) && chapteridlist.get(i).equalsIgnoreCase(id)) {
								m--;
							}
							// 下载状态标志量
							application.setOnLineDownloadProgress(100 * (i - m) / chapteridlist.size());
							// Percentage of the index reached minus failures, e.g. 200 chapters at
							// i = 49 with m = 1 gives 100 * 48 / 200 = 24.
							postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf(100 * (i - m) / chapteridlist.size()),true,false));
							
						}
					}
					//判断网络是否可用
					if (!NetStatus.isNetworkAvailable(BookDownloadService.this)) {
						downloadQueue.isCancel=true;
						postDownloadMessage(new DownloadMessage(bookId,bookName,"网络异常，已取消下载",true));
						//下载异常情况下取消下载
						callback.sendEmptyMessage(40000019);
						break;
					}
				}// for
				return m;
			}

			@Override
			protected void onPostExecute(Integer m) {
				super.onPostExecute(m);
				// Marks the queue so its loop would skip all remaining chapters if it ran again.
				downloadQueue.isFinish = true;
				if (downloadQueue.isCancel){
					postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf((100 * downprogress) / chapteridlist.size()),true,false));
					UrlCacheChapterDirectoryList((100 * downprogress) / chapteridlist.size());
				}else {
					// 减去失败的章节数
					if (m > 0) {
						// Failures above 2.5% report the share that succeeded, which is below 100
						// and so counts as failure; e.g. 6 of 200 is 0.03 and gives 97. 5 of 200
						// is exactly 0.025, not above the limit, so 100 is reported and the book
						// counts as downloaded.
						if (((float) m / chapteridlist.size()) > 0.025) {
							// 下载章节允许失败2.5%
							UrlCacheChapterDirectoryList(100 * (chapteridlist.size() - m) / chapteridlist.size());
						} else {
							UrlCacheChapterDirectoryList(100 * chapteridlist.size() / chapteridlist.size());
						}
					} else {
						
						postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf((100 * downprogress) / chapteridlist.size()),true,false));
						UrlCacheChapterDirectoryList((100 * downprogress) / chapteridlist.size());
					}
				}
				canceled = false;
			}
		};

		// From API 11 plain execute() runs AsyncTasks one after another, so the thread-pool
		// executor lets this long task run beside other tasks.
		if (Build.VERSION.SDK_INT >= 11) {
			downloadBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Integer[] {});
		} else {
			downloadBookTask.execute(new Integer[] {});
		}
	}
	
	
	
	

	private void zipdownload() {
		bookchapterlist = new BookChapterList();
		progressvalue = 0;
		// The archive goes to <app folder>cache/book/<bookId>/zip/<bookId>.zip.
		bookzipfold = FileUtils.GetAppFold(BookDownloadService.this) + "cache"
				+ File.separator + "book" + File.separator + bookId
				+ File.separator + "zip" + File.separator;
		File dofile = new File(bookzipfold);
		if (!dofile.exists()) {
			dofile.mkdirs();
		}

		DownLoaderTask ZipTask = new DownLoaderTask(DownFile, bookzipfold,
				bookId + ".zip");
		ZipTask.execute();
	}

	/*
	 * 压缩包下载处理
	 */
	private void ZipCacheChapter(String chapterjson, String chapterid,
			int chaptertotal) {
		try {
			// The entry named "list" holds the chapter directory; every other entry holds one
			// chapter, named by its id.
			if (chapterid.equalsIgnoreCase("list")) {
				try {
					JSONObject object = new JSONObject(chapterjson);
					JSONArray array = object.getJSONArray("chapters");
					List<ChapterListItem> chapterlist = new ArrayList<ChapterListItem>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonObject = array.getJSONObject(j);
						ChapterListItem chapterItem = new ChapterListItem();
						String bookchapterbname = "";
						String bookchapterimg = "";
						String bookchapterid = "";
						String bookchaptertitle = "";
						String bookchapterisvip = "";
						if (jsonObject.has("bookname")) {
							bookchapterbname = jsonObject.getString("bookname");
						}
						if (jsonObject.has("bookimg")) {
							bookchapterimg = jsonObject.getString("bookimg");
						}
						if (jsonObject.has("chapterid")) {
							bookchapterid = jsonObject.getString("chapterid");
						}
						if (jsonObject.has("chaptertitle")) {
							bookchaptertitle = jsonObject
									.getString("chaptertitle");
						}
						if (jsonObject.has("isvip")) {
							bookchapterisvip = jsonObject.getString("isvip");
						}
						// Book id, name and image are set on every item, so the values from the
						// last item are kept.
						bookchapterlist.setBookID(bookId);
						bookchapterlist.setBookName(bookchapterbname);
						bookchapterlist.setBookImg(bookchapterimg);
						chapterItem.setChapterID(bookchapterid);
						// Removes two full-width spaces and CR LF pairs from the title.
						chapterItem.setChapterTitle(bookchaptertitle.replace(
								"　　", "").replace("\r\n", ""));
						chapterItem.setIsVip(bookchapterisvip);
						chapterlist.add(chapterItem);
					}
					bookchapterlist.setChapterList(chapterlist);
					// 刷新目录数据缓存
					BookChapterList.CacheBookChapterList(
							BookDownloadService.this, bookId, bookchapterlist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				JSONObject object = new JSONObject(chapterjson);
				// getString throws when a key is missing; the outer catch then skips the chapter
				// without counting it, so the totals no longer match and upZipToString triggers a
				// retry.
				String Chapterid = object.getString("chapterid");
				String Chaptertitle = object.getString("chaptertitle");
				String Chaptercontent = object.getString("chaptercontent");
				String ChapterIsVip = object.getString("isvip");
				String Prechapterid = object.getString("prechapterid");
				String Nextchapterid = object.getString("nextchapterid");

				BookChapter chapterItem = new BookChapter();
				chapterItem.setChapterID(Chapterid);// 章节ID
				chapterItem.setChapterTitle(Chaptertitle);// 章节标题
				chapterItem.setChapterContent(Chaptercontent);// 章节内容
				chapterItem.setIsVip(ChapterIsVip);// 章节是否包月
				chapterItem.setPrechapterid(Prechapterid);
				chapterItem.setNextchapterid(Nextchapterid);
				if (chapterItem.CheckChapterValid()) {
					chapterItem.setHasBuy("1");
					chaptercache.CacheIndexData(bookId,chapterItem.getChapterID(),chapterItem, 0);
					progressvalue = progressvalue + 1;
				}

				// Reached when the last valid chapter is cached; 100 * chaptertotal / chaptertotal
				// is 100.
				if (progressvalue == chaptertotal) {
					// 下载状态标志量
					application.setOnLineDownloadProgress(100 * chaptertotal / chaptertotal);
					postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf(100 * chaptertotal / chaptertotal),true,false));
					application.setIsOnLineBookDownloadBusy(false);
					application.setOnLineDownloadBookId(null);
					application.setOnLineDownloadBookName(null);
					application.setOnLineDownloadProgress(0);
					TagBooksInfo.SetBookDownSuccess(BookDownloadService.this,bookId);
					
					application.setBookshelfneedrefresh(true);
					callback.sendEmptyMessage(10000041);
				} else {
					// 下载状态标志量
					application.setOnLineDownloadProgress(30 + ((70 * progressvalue) / chaptertotal));
					postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf(30 + ((70 * progressvalue) / chaptertotal)),true,false));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads line by line and appends "\n" to each, so CR LF endings become LF and the result ends
	 * with a newline; the stream is closed in all cases.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Fetches the zip to mFile, reports bytes written as progress, and on a full download unpacks
	 * it on a separate thread.
	 */
	class DownLoaderTask extends AsyncTask<Void, Integer, Long> {
		private URL mUrl;
		private File mFile;
		private ProgressReportingOutputStream mOutputStream;
		private int mProgress = 0;

		public DownLoaderTask(String url, String filePath, String zipName) {
			super();
			try {
				// On a malformed URL mUrl stays null, so download() throws and returns -1, which
				// leads to a retry.
				mUrl = new URL(url);
				mFile = new File(filePath + zipName);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Long doInBackground(Void... params) {
			return download();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Only single-value updates from the stream are shown; the initial two-value update
			// and an unknown length of -1 are skipped. E.g. 500,000 of 1,000,000 bytes gives 15.
			if (progress.length <= 1 && ziplength > 0) {
				// 下载状态标志量
				application.setOnLineDownloadProgress((int) progress[0] * 30
						/ ziplength);
				postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf((int) progress[0] * 30/ ziplength),true,false));
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			// A download counts as complete only when the bytes copied equal the reported content
			// length.
			if (result != ziplength) {
				callback.sendEmptyMessage(40000018);
			} else {
				File zipfile = new File(bookzipfold + bookId + ".zip");
				if (zipfile.exists()) {
					File file = new File(bookzipfold + bookId + ".zip");
					if (file.exists()) {
						// Unpacking runs off the main thread because every entry is read and
						// parsed in turn.
						new Thread() {
							public void run() {
								try {
									upZipToString(new File(bookzipfold
											+ bookId + ".zip"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}// run
						}.start();
					}
				}
			}
		}

		private long download() {
			long result = 0;
			try {
				URLConnection connection = mUrl.openConnection();
				// URLConnection reports -1 when the length is unknown.
				ziplength = connection.getContentLength();
				mOutputStream = new ProgressReportingOutputStream(mFile);
				// Two values, so onProgressUpdate ignores this one.
				publishProgress(0, ziplength);
				result = copy(connection.getInputStream(), mOutputStream);
				mOutputStream.close();
			} catch (Exception e) {
				// A failed download must not match a zero length, so onPostExecute retries it.
				result = -1;
				if (mOutputStream != null) {
					try {
						mOutputStream.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Copies in 8 KB blocks and returns the byte count; a read error ends the copy early and
		 * the smaller count fails the length check.
		 */
		private int copy(InputStream input, OutputStream output) {
			byte[] buffer = new byte[1024 * 8];
			BufferedInputStream in = new BufferedInputStream(input, 1024 * 8);
			BufferedOutputStream out = new BufferedOutputStream(output,
					1024 * 8);
			int count = 0, n = 0;
			try {
				while ((n = in.read(buffer, 0, 1024 * 8)) != -1) {
					out.write(buffer, 0, n);
					count += n;
				}
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return count;
		}

		private final class ProgressReportingOutputStream extends
				FileOutputStream {
			public ProgressReportingOutputStream(File file)
					throws FileNotFoundException {
				super(file);
			}

			/**
			 * Each block written adds to mProgress and is published, which drives onProgressUpdate
			 * on the main thread.
			 */
			@Override
			public void write(byte[] buffer, int byteOffset, int byteCount)
					throws IOException {
				super.write(buffer, byteOffset, byteCount);
				mProgress += byteCount;
				publishProgress(mProgress);
			}
		}
	}

	/**
	 * Returns the text of the last entry read; its real work is caching every entry through
	 * ZipCacheChapter.
	 */
	public String upZipToString(File zipPath) {
		String UpZipString = "";
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			// One entry is the "list" directory, so the chapter total is the entry count minus
			// one.
			int totalchapter = zipFile.size() - 1;
			for (Enumeration<?> enumeration = zipFile.entries(); enumeration
					.hasMoreElements();) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				InputStream in = zipFile.getInputStream(zipEntry);
				String zipenrtyname = zipEntry.getName();
				UpZipString = convertStreamToString(in);
				if (!TextUtils.isEmpty(UpZipString)) {
					// Strips ".txt" so the entry name is the chapter id or "list".
					zipenrtyname = zipenrtyname.replace(".txt", "");
					ZipCacheChapter(UpZipString, zipenrtyname, totalchapter);
				}
			}
			// Fewer cached chapters than entries, from missing keys or invalid content, triggers
			// the retry message.
			if (progressvalue != totalchapter) {
				callback.sendEmptyMessage(40000018);
			}
		} catch (Exception e) {
			callback.sendEmptyMessage(40000018);
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return UpZipString;
	}

	/**
	 * 章节包下载处理
	 *
	 * @param downloadQueue
	 */
	private void get_bookchapterinfo(DownloadQueue downloadQueue) {
		// The first list entry is split on commas, e.g. "11,12,13" gives three chapter ids.
		String[] array = chapteridlist.get(0).toString().split(",");
		downprogress = 0;//下载章节数量初始化
		AsyncTask<Integer, Integer, Integer> downloadBookTask = new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				int m = 0;// 下载失败的章节数
				String id = "";
				for (int i = 0; i < array.length; i++) {
					System.out.println("i======"+i);
					if (canceled) {
						break;
					}
					if (downloadQueue.isFinish||downloadQueue.isCancel){
						//不处理
					}else{
						String chapterid = array[i];
						// 数据交互
						ObjectParsing<BookChapter> chapterlist = BookDataService.GetBookChapterInfo(BookDownloadService.this,bookId, chapterid, null);
						if (chapterlist != null && chapterlist.getCode() == 0) {
							BookChapter oBookChapter = chapterlist.getData();
							if (oBookChapter != null && oBookChapter.CheckChapterValid()) {
								oBookChapter.setHasBuy("1");
								// 缓存到缓存到文件
								chaptercache.CacheIndexData(bookId,oBookChapter.getChapterID(), oBookChapter, 0);
								downprogress++;
								// A success after earlier failed attempts on this chapter removes
								// the failure it added to m.
								if (!TextUtils.isEmpty(id) && array[i].equalsIgnoreCase(id)) {
									m--;
								}
								//下载状态标志量
								application.setOnLineDownloadProgress(100
										* (i - m) / array.length);
								postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf(100* (i - m) / array.length),true,false));
							} else {
								// 数据交互失败处理
								id = array[i];
								if (retrycount == 0) {
									m++;
								}
								retrycount++;
								if (retrycount > 3) {
									id = "";
									retrycount = 0;
								} else {
									// 中止这次数据采集，返回再做处理
									i--;
								}
							}
						} else {
							// 数据交互失败处理
							id = array[i];
							if (retrycount == 0) {
								m++;
							}
							retrycount++;
							if (retrycount > 3) {
								id = "";
								retrycount = 0;
							} else {
								// 中止这次数据采集，返回再做处理
								i--;
							}
						}
					}
					//判断网络是否可用
					if (!NetStatus.isNetworkAvailable(BookDownloadService.this)) {
						downloadQueue.isCancel=true;
						postDownloadMessage(new DownloadMessage(bookId,bookName,"网络异常，已取消下载",true));
						//下载异常情况下取消下载
						callback.sendEmptyMessage(40000019);
						break;
					}
				}
				return m;
			}

			@Override
			protected void onPostExecute(Integer m) {
				super.onPostExecute(m);
				//告知队列不需要重新调用
				downloadQueue.isFinish = true;
				if (downloadQueue.isCancel){
					postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf((100 * downprogress) / array.length),true,false));
					UrlCacheChapterDirectoryList((100 * downprogress) / array.length);
				}else{
					// 减去失败的章节数
					if (m > 0) {
						// Same 2.5% rule as the URL path, against the number of ids in the split
						// list.
						if (((float) m / array.length) > 0.025) {
							// 下载章节允许失败2.5%
							UrlCacheChapterDirectoryList(100
									* (array.length - m) / array.length);
						} else {
							UrlCacheChapterDirectoryList(100 * array.length
									/ array.length);
						}
					} else {
						postDownloadProgress(new DownloadProgress(bookId,bookName,String.valueOf((100 * downprogress) / array.length),true,false));
						UrlCacheChapterDirectoryList((100 * downprogress)/ array.length);
					}
				}
				canceled = false;
			}
		};
		// Uses the thread pool from API 11 on, as in urldownload, so this task is not queued
		// behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11) {
			downloadBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Integer[] {});
		} else {
			downloadBookTask.execute(new Integer[] {});
		}
	}
}
