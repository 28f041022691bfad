/*
 * Calls the book server for prices, purchases, chapters, download data, recommendations, the shelf
 * and usage reports. Every method follows one path: return an empty holder when offline, build a
 * query string, have SignUtils turn the book API base plus one path segment into a request URL,
 * GET it and parse the JSON into the holder, returning null if any step throws. The path segment
 * is the book id, except "0/" for calls not tied to one book and the shelf id for the shelf.
 * GetBookChapterInfo also reads and updates a time window and URL kept on the application object.
 */
package com.ralbezo.core.booklib.webservice;

import android.content.Context;

import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.entity.book.BookChapterList;
import com.ralbezo.core.booklib.entity.book.BookDownDataInfo;
import com.ralbezo.core.booklib.entity.book.BookDownInfo;
import com.ralbezo.core.booklib.entity.book.BookPriceInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.SignUtils;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.List;

public class BookDataService {
	/**
	 * With bookid 12, chapterid 5 and scene "read", the query is
	 * "bookid=12&chapterid=5&scene=read" and the base path ends in "12/"; values are joined as
	 * given.
	 */
	public static ObjectParsing<BookPriceInfo> GetBookPriceInfo(Context ctx,
			String bookid, String chapterid, String scene) {
		ObjectParsing<BookPriceInfo> objResult = new ObjectParsing<BookPriceInfo>();

		try {

			// Offline returns the empty holder before any URL is built, so this case gives neither
			// an exception nor null.
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "bookid=" + bookid+"&chapterid="+chapterid+"&scene="+scene;

			String apiName = "getbookpriceinfo";

			String requestUrl = SignUtils.GetRequestUrl(ctx, true,
					appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);

			// This same GET and parse step ends every method here; a parse error lands in the
			// catch and gives null.
			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, BookPriceInfo.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	/**
	 * Same path as the price call; buytype is passed through to the server unchanged.
	 */
	public static ObjectParsing<BaseParsing> UserBuyBook(Context ctx,
			String bookid, String chapterid, String buytype) {
		ObjectParsing<BaseParsing> objResult = new ObjectParsing<BaseParsing>();

		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "bookid=" + bookid+"&chapterid="+chapterid+"&buytype="+buytype;

			String apiName = "userbuybook";

			String requestUrl = SignUtils.GetRequestUrl(ctx, true,
					appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);

			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, BaseParsing.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	/**
	 * Picks one of three URLs for the chapter, then may open a window during which later chapter
	 * calls go to a stored URL.
	 */
	public static ObjectParsing<BookChapter> GetBookChapterInfo(Context ctx,
			String bookid, String chapterid,String encryptbookcontent) {
		ObjectParsing<BookChapter> objResult = new ObjectParsing<BookChapter>();

		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "bookid=" + bookid+"&chapterid="+chapterid;

			String apiName = "getbookchapterinfo";

			// Choice order: a supplied encryptbookcontent wins for any chapter but "0"; chapter
			// "0" gets a URL built with the flag false; any other chapter gets one with the flag
			// true, swapped for the stored URL while its window is open. A null chapterid throws
			// here and the method returns null.
			String requestUrl = null;
			if(chapterid.equalsIgnoreCase("0")==false && StringUtils.isNotNull(encryptbookcontent))
			{
				// Used directly as the request URL, without going through SignUtils.
				requestUrl=encryptbookcontent;
			}
			else if(chapterid.equalsIgnoreCase("0"))
			{
				// Chapter "0" always takes this URL, even when encryptbookcontent is set.
				requestUrl = SignUtils.GetRequestUrl(ctx, false,
						appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);
			}
			else
			{
				requestUrl = SignUtils.GetRequestUrl(ctx, true,
						appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);
				// With a stored end time of 4,600,000, a call at 4,000,000 uses the stored URL
				// with the getbookchapterdowninfo name; at 4,600,000 or later the URL built just
				// above is kept.
				if(System.currentTimeMillis()<appclient.getChangDuEndTime() && StringUtils.isNotNull(appclient.getChangDuURL()))
				{
					requestUrl=SignUtils.GetVipRequestUrl(ctx, appclient.getChangDuURL(), "getbookchapterdowninfo", "bookid="+bookid+"&chapterid="+chapterid);
				}
			}

			
			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, BookChapter.class);
			
			// This runs whichever URL was used. A VIP chapter with a positive getChangduSeconds
			// and a URL opens or extends the window. The seconds are turned into milliseconds
			// for the clock: a time of 1,000,000 plus 3600 s gives an end time of 4,600,000.
			if(objResult!=null && objResult.getData()!=null && objResult.getData().isVip() && objResult.getData().getChangduSeconds()>0 && StringUtils.isNotNull(objResult.getData().getChangduURL()))
			{
				// The new end time is always now plus the reply's seconds, so a window with 2000 s
				// left and a reply of 3600 s ends 3600 s from now, not 5600.
				long nowtime=System.currentTimeMillis();
				appclient.setChangDuEndTime(nowtime+objResult.getData().getChangduSeconds()*1000L);
				appclient.setChangDuURL(objResult.getData().getChangduURL());
			}
			
			
			
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	/**
	 * Unlike GetBookChapterInfo, this always builds its URL with the flag false and never reads or
	 * changes the stored window.
	 */
	public static ObjectParsing<BookChapter> GetBookChapterDownInfo(Context ctx,
			String bookid, String chapterid) {
		ObjectParsing<BookChapter> objResult = new ObjectParsing<BookChapter>();

		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "bookid=" + bookid+"&chapterid="+chapterid;

			String apiName = "getbookchapterdowninfo";

			String requestUrl = SignUtils.GetRequestUrl(ctx, false,
					appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);

			
			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, BookChapter.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	public static ObjectParsing<BookChapterList> GetBookChapterList(Context ctx,
			String bookid,Boolean iscron) {
		ObjectParsing<BookChapterList> objResult = new ObjectParsing<BookChapterList>();

		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "bookid=" + bookid;

			String apiName = "getbookchapterlist";

			String requestUrl=null;
			// iscron is passed straight through as the flag; a null iscron throws on unboxing and
			// the method returns null.
			if(iscron)
			{
				requestUrl = SignUtils.GetRequestUrl(ctx, true,
						appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);
			}
			else
			{
				requestUrl = SignUtils.GetRequestUrl(ctx, false,
						appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);
			}
			
            String result= HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, BookChapterList.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	/**
	 * Same path, keyed only by the book id, with the flag true.
	 */
	public static ObjectParsing<BookDownInfo> GetBookDownInfo(Context ctx,
			String bookid) {
		ObjectParsing<BookDownInfo> objResult = new ObjectParsing<BookDownInfo>();

		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "bookid=" + bookid;

			String apiName = "getbookdowninfo";

			String requestUrl = SignUtils.GetRequestUrl(ctx, true,
					appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);

			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, BookDownInfo.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	/**
	 * Sends the buy type for a whole-book download; the reply is parsed as BookDownInfo into a
	 * holder typed for BaseParsing.
	 */
	public static ObjectParsing<BaseParsing> UserBuyBookDownload(Context ctx,
			String bookid,String buytype) {
		ObjectParsing<BaseParsing> objResult = new ObjectParsing<BaseParsing>();

		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "bookid=" + bookid + "&buytype="+buytype;

			String apiName = "userbuybookdownload";

			String requestUrl = SignUtils.GetRequestUrl(ctx, true,
					appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);

			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, BookDownInfo.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	/**
	 * Same request shape as GetBookDownInfo, with a different API name and reply type.
	 */
	public static ObjectParsing<BookDownDataInfo> GetBookDownData(Context ctx,
			String bookid) {
		ObjectParsing<BookDownDataInfo> objResult = new ObjectParsing<BookDownDataInfo>();

		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "bookid=" + bookid;

			String apiName = "getbookdowndata";

			String requestUrl = SignUtils.GetRequestUrl(ctx, true,
					appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);

			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, BookDownDataInfo.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	/**
	 * Not tied to one book, so the path segment is "0/"; all three values go into the query as
	 * given.
	 */
	public static ListObjectParsing<TagBooksInfo> GetUserRecommendBook(Context ctx,
			String recomtype,String recompara,String cnt) {
		ListObjectParsing<TagBooksInfo> objResult = new ListObjectParsing<TagBooksInfo>();

		try {

			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}

			CustumApplication appclient = (CustumApplication) ctx
					.getApplicationContext();

			String requestPara = "recomtype=" + recomtype+"&recompara="+recompara+"&cnt="+cnt;

			String apiName = "getuserrecommendbook";

			String requestUrl = SignUtils.GetRequestUrl(ctx, true,
					appclient.GetBookAPi(ctx)+"0/", apiName, requestPara);

			String result = HttpUtil.request_get(requestUrl);

			objResult.loadjson(result, TagBooksInfo.class);
		} catch (Exception exp) {
			return null;
		}
		return objResult;
	}
	
	public static ListObjectParsing<TagBooksInfo> GetBookShelfData(Context ctx,String data)
	{
		ListObjectParsing<TagBooksInfo> objResult=new ListObjectParsing<TagBooksInfo>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			// Data "dxb42" gives ssid "42"; null data keeps "0". replace removes every "dxb" in
			// the string, not just a leading one.
			String ssid="0";
			if(StringUtils.isNotNull(data))
			{
				ssid=data.replace("dxb", "");
			}
			
			String clienttype="readsex";
			String clientpara=appclient.getReadsex(ctx);
			
			// In single-book mode the client type becomes "dxb" with the shelf id, so data "dxb42"
			// sends clienttype=dxb&clientpara=42 plus readsex; otherwise clientpara repeats the
			// read sex value. The base path ends in the shelf id either way.
			if(appclient.IsSingleBook(ctx))
			{
				clienttype="dxb";
				clientpara=ssid;
			}
			
			String requestPara="clienttype="+clienttype+"&clientpara="+clientpara+"&readsex="+appclient.getReadsex(ctx);
			
			String apiName="getbookshelfdata";
			 
			 String requestUrl=SignUtils.GetRequestUrl(ctx, false, appclient.GetBookAPi(ctx)+ssid+"/", apiName, requestPara);
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, TagBooksInfo.class);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
	
	/**
	 * Reports a chapter read; the reply is parsed with TagBooksInfo as the type.
	 */
	public static ObjectParsing<BaseParsing> ReportBookChapterRead(Context ctx,String bookid,String chapterid)
	{
		ObjectParsing<BaseParsing> objResult=new ObjectParsing<BaseParsing>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			String requestPara="bookid="+bookid+"&chapterid="+chapterid;
			
			String apiName="userreportreadchapter";
			 
			 String requestUrl=SignUtils.GetRequestUrl(ctx, true, appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, TagBooksInfo.class);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
	
	/**
	 * readtime is an int sent as decimal text, so 90 gives readtime=90.
	 */
	public static ObjectParsing<BaseParsing> UserReportReadTime(Context ctx,String bookid,int readtime)
	{
		ObjectParsing<BaseParsing> objResult=new ObjectParsing<BaseParsing>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			String requestPara="bookid="+bookid+"&readtime="+readtime;
			
			String apiName="userreportreadtime";
			 
			 String requestUrl=SignUtils.GetRequestUrl(ctx, true, appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, TagBooksInfo.class);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
	
	/**
	 * The comment text is appended after bookid and parentid as given, and the reply is parsed
	 * with TagBooksInfo as the type.
	 */
	public static ObjectParsing<BaseParsing> AddBookComment(Context ctx,String bookid,String parentid,String bookcomment)
	{
		ObjectParsing<BaseParsing> objResult=new ObjectParsing<BaseParsing>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			String requestPara="bookid="+bookid+"&parentid="+parentid+"&bookcomment="+bookcomment;
			
			String apiName="addbookcomment";
			 
			 String requestUrl=SignUtils.GetRequestUrl(ctx, true, appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, TagBooksInfo.class);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
	
	
	public static ObjectParsing<BaseParsing> CheckBookChapterUpdate(Context ctx)
	{
		ObjectParsing<BaseParsing> objResult=new ObjectParsing<BaseParsing>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			// Ids come from TagBooksInfo.GetBookInfoList with argument 2, joined with trailing
			// semicolons: ids 7 and 9 give "7;9;". A failure inside this block is swallowed and
			// keeps the ids gathered so far.
			List<TagBooksInfo> bookLst=null;	
			String bookidlst="";
			try
			{
				bookLst=TagBooksInfo.GetBookInfoList(ctx, 2);
				
				for(int i=0;i<bookLst.size();i++)
				{
					bookidlst+=bookLst.get(i).getBookID()+";";
				}
			}
			catch(Exception exp)
			{
				
			}
			
			// No ids, whether from an empty list or an early failure, means no request is made and
			// the empty holder is returned.
			if(StringUtils.isNullOrEmpty(bookidlst))
				return objResult;
			
			String requestPara="booksinfo="+bookidlst;
			
			String apiName="checkbookchapterupdate";
			 
			 // The list spans many books, so the path segment is "0/".
			 String requestUrl=SignUtils.GetRequestUrl(ctx, true, appclient.GetBookAPi(ctx)+"0/", apiName, requestPara);
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, null);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
	

	/**
	 * Reports that a book download finished; the reply is parsed as BaseParsing.
	 */
	public static ObjectParsing<BaseParsing> UserReportDownBookSuccess(Context ctx,String bookid)
	{
		ObjectParsing<BaseParsing> objResult=new ObjectParsing<BaseParsing>();
		
		try {
			
			if (NetStatus.isNetworkAvailable(ctx) == false) {
				return objResult;
			}
			
			CustumApplication appclient=(CustumApplication) ctx.getApplicationContext();
			
			String requestPara="bookid="+bookid;
			
			String apiName="userreportdownbooksuccess";
			 
			 // This base path has the book id segment, like the other book calls.
			 String requestUrl=SignUtils.GetRequestUrl(ctx, true, appclient.GetBookAPi(ctx)+bookid+"/", apiName, requestPara);
			  
			
			String result=HttpUtil.request_get(requestUrl);
			
			objResult.loadjson(result, BaseParsing.class);
		}
		catch(Exception exp)
		{
			return null;
		}
		return objResult;
	}
}
