/*
 * Exposes methods that page JavaScript can call and turns each accepted call into a Message on the
 * Handler passed to the constructor, so the work runs on that Handler's thread. Calls without data
 * send an empty message that carries only a code. Calls with data attach either the raw string or
 * a HashMap of named values as msg.obj. Book calls first URL-decode their name, image and chapter
 * values as UTF-8, and show a toast instead of sending when any decoded value is empty. The
 * alertdialog overloads all end in the six-argument form, with missing values filled by empty
 * strings.
 */
package com.ralbezo.core.booklib.widget.webview;

import android.R;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralbezo.core.booklib.entity.WebUrlPara;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshWebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ASKJavascriptInterface {
	
	private  Context ctx;
	private   WebView webview   ;
	private   PullToRefreshWebView   pulltorefreshwebview  ;	
	private   WebUrlPara urlpara;
	/**
	 * Every method posts here without a null check, so this Handler must be non-null.
	 */
	private   Handler callback;
	/**
	 * The pull view must be non-null, because its refreshable view is read immediately.
	 */
	public ASKJavascriptInterface(Context context,PullToRefreshWebView pullview,WebUrlPara urlpara,Handler callback ) {
		ctx =context;
		pulltorefreshwebview=pullview;
		this.urlpara=urlpara;
		webview =pulltorefreshwebview.getRefreshableView();   
		this.callback=callback;
		
	}

	
	//刷新
	@JavascriptInterface
	public void refresh()
	{
		
		// Only the what code is sent; any meaning is decided by the receiving Handler.
		callback.sendEmptyMessage(10000613);
	}
	//回首页
	@JavascriptInterface
	public void gohome()
	{
		
		callback.sendEmptyMessage(10000621);
	}
	
	//回退
	@JavascriptInterface
	public void goback()
	{
		
		callback.sendEmptyMessage(10000612);
		
		
	}
	
	//代表从远程页面中打开 设置的界面
		@JavascriptInterface
		public void appsetting()
		{
			
			callback.sendEmptyMessage(10000606);		
		}
	
	//代表从远程页面中打开 关于的界面
		@JavascriptInterface
		public void appabout()
		{
			
			callback.sendEmptyMessage(10000608);	
		}
	
	
	//代表从远程页面中打开 反馈意见的界面
		@JavascriptInterface
		public void feedback()
		{
			
			callback.sendEmptyMessage(10000607);
		}
	
	//代表从充值界面
		@JavascriptInterface
		public void userpay(String para)
		{
		
		      // The page's string is passed through untouched as msg.obj, so the Handler has to
		      // cast it back to String.
		      Message msg = new Message();
		      msg.what = 10000605;
		      msg.obj  = para;
		      callback.sendMessage(msg);
			
		}

	//代表从远程页面中打开 幸运转盘界面
		@JavascriptInterface
		public void luck()
		{
			
			callback.sendEmptyMessage(10000604);	
		}	
	
	
	//书评
		@JavascriptInterface
		public void bookcomment(String bookid,String encodebookname)
		{
		String bookname = "";
		// A null or malformed encoded value makes decode throw. The exception is swallowed and
		// bookname stays empty, which the check below turns into a toast.
		try{bookname = URLDecoder.decode(encodebookname, "utf-8");}catch(Exception e){};
		
		if(bookname.equalsIgnoreCase(""))
		{
			CustomToAst.ShowToast(ctx, "书籍名称数据错误，请稍后再试");
			return;
		}
		
		
		// bookid is sent exactly as received, neither decoded nor checked.
		Map<String,String> para = new HashMap<String,String>();
		para.put("bookid", bookid);
		para.put("bookname", bookname);
	    Message msg = new Message();
	    msg.what = 10000609;
	    msg.obj  = para;
	    callback.sendMessage(msg);					
		}

	//打开的书页面
		@JavascriptInterface
		public void openbook(String bookid,String encodebookname,String encodebookimg,String encodechapterid)
		{
			String bookname = "";
		    String bookimg  = "";
		    String chapterid= "";
		    // All three decodes share one try block. If an earlier decode fails, the later ones
		    // are skipped and stay empty, so any single failure rejects the whole call.
		    try{bookname = URLDecoder.decode(encodebookname, "utf-8");bookimg = URLDecoder.decode(encodebookimg, "utf-8");chapterid = URLDecoder.decode(encodechapterid, "utf-8");}catch(Exception e){};
				
			if(bookname.equalsIgnoreCase("")||bookimg.equalsIgnoreCase("")||chapterid.equalsIgnoreCase(""))
			{
				CustomToAst.ShowToast(ctx, "书籍数据错误，请稍后再试");
				return;
			}
			Map<String,String> para = new HashMap<String,String>();
			para.put("bookid", bookid);
			para.put("bookname", bookname);
			para.put("bookimg", bookimg);
			para.put("chapterid", chapterid);
		    Message msg = new Message();
		    msg.what = 10000610;
		    msg.obj  = para;
		    callback.sendMessage(msg);	
		}

	//打开第三方书籍
		@JavascriptInterface
		public void openthirdbook(String booktype,String bookid,String encodebookname,String encodebookimg,String encodechapterid)
		{
			String bookname = "";
		    String bookimg  = "";
		    String chapterid= "";
		    try{bookname = URLDecoder.decode(encodebookname, "utf-8");bookimg = URLDecoder.decode(encodebookimg, "utf-8");chapterid = URLDecoder.decode(encodechapterid, "utf-8");}catch(Exception e){};
				
			if(bookname.equalsIgnoreCase("")||bookimg.equalsIgnoreCase("")||chapterid.equalsIgnoreCase(""))
			{
				CustomToAst.ShowToast(ctx, "书籍数据错误，请稍后再试");
				return;
			}
			// This reuses openbook's message code; the only difference in the map is the extra
			// booktype entry.
			Map<String,String> para = new HashMap<String,String>();
			para.put("booktype", booktype);
			para.put("bookid", bookid);
			para.put("bookname", bookname);
			para.put("bookimg", bookimg);
			para.put("chapterid", chapterid);
		    Message msg = new Message();
		    msg.what = 10000610;
		    msg.obj  = para;
		    callback.sendMessage(msg);	
		}
		
	//下载的书籍
	@JavascriptInterface
	public void downbook(String bookid,String encodebookname,String encodebookimg)
	{
		String bookname = "";
	    String bookimg  = "";
	    try{bookname = URLDecoder.decode(encodebookname, "utf-8");bookimg = URLDecoder.decode(encodebookimg, "utf-8");}catch(Exception e){};
		    		
		    		
		    		    		
		// Only the name and image are required here, since there is no chapter value.
		if(bookname.equalsIgnoreCase("")||bookimg.equalsIgnoreCase(""))
		{
			CustomToAst.ShowToast(ctx, "书籍数据错误，请稍后再试");
			return;
		}
		Map<String,String> para = new HashMap<String,String>();
		para.put("bookid", bookid);
		para.put("bookname", bookname);
		para.put("bookimg", bookimg);
	    Message msg = new Message();
	    msg.what = 10000611;
	    msg.obj  = para;
	    callback.sendMessage(msg);	
	}
		//领取现金红包
		@JavascriptInterface
		public void freemoney()
		{
			
			callback.sendEmptyMessage(10000603);	
		}
		
		
	
	
	//存储箱存入
		@JavascriptInterface
		public void sbbin()
		{
			callback.sendEmptyMessage(10000600);	
		}
	
	
	//存储箱取出
	@JavascriptInterface
	public void sbbout()
	{
		callback.sendEmptyMessage(10000601);	
	}
	
	
	//处理奖品：转盘，可用于叉钱本本获得 
	@JavascriptInterface
	public void handleaward()
	{
		callback.sendEmptyMessage(10000602);	
	}
	//登陆
	@JavascriptInterface
	public void login()
	{
		callback.sendEmptyMessage(10000614);	
	}
	
	
	
	//弹框
	@JavascriptInterface
	public void alertdialog(String type,String title,String content)
	{
		// Delegates with an empty button text; the four-argument form then adds an empty action
		// and actionpara.
		alertdialog(type,title,content,"");	
	}
	@JavascriptInterface
	public void alertdialog(String type,String title,String content,String btntext)
	{
		alertdialog(type,title,content,btntext,"","");	
	}
	@JavascriptInterface
	public void alertdialog(String type,String title,String content,String btntext,String action,String actionpara)
	{
		Map<String,String> para = new HashMap<String,String>();
		// type.toString() throws NullPointerException if the page passes null, while the other
		// values are stored as given, including nulls.
		para.put("type",type.toString());
		para.put("title",title);
		para.put("content",content);
		para.put("btntext",btntext);		
		para.put("action",action);
		para.put("actionpara",actionpara);
	    Message msg = new Message();
	    msg.what = 10000615;
	    msg.obj  = para;
	    callback.sendMessage(msg);	

	}

	
	//打开空白页
	@JavascriptInterface
	public void openblankweb(String url)
	{
	      // The url is forwarded unchanged as msg.obj, without the decoding the book methods
	      // apply.
	      Message msg = new Message();
	      msg.what = 10000617;
	      msg.obj  = url;
	      callback.sendMessage(msg);	
	}
	
	
	
	//书币包
	@JavascriptInterface
	public void openshubibao()
	{
		callback.sendEmptyMessage(10000618);	
	}
	//特权
	@JavascriptInterface
	public void opentequan()
	{
		callback.sendEmptyMessage(10000619);	
	}
	//包月
	@JavascriptInterface
	public void openbaoyue()
	{
		callback.sendEmptyMessage(10000620);	
	}

	
}
