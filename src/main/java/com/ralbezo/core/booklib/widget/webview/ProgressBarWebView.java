/*
 * A WebView that draws its own thin horizontal progress bar, keeps it at the visible top while
 * scrolling, and hides it when loading reaches 100. The constructors only build the bar. Init must
 * be called afterwards to install the chrome client, the page client, JavaScript settings, the
 * cache mode from the application object, the "ask" JavaScript bridge and a download listener.
 * Downloads, title updates and bridge calls all reach the caller's Handler as Messages. JavaScript
 * alert and confirm dialogs are intercepted, parsed as JSON commands, checked against a token and
 * timestamp, and passed to the CommandHelper.
 */
package com.ralbezo.core.booklib.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.DownInfo;
import com.ralbezo.core.booklib.entity.WebUrlPara;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.SignUtils;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshWebView;

import org.json.JSONObject;

public class ProgressBarWebView extends WebView {
	private Context ctx;
	private ProgressBar progressbar;
	private WebUrlPara urlpara;
	private Handler callback;
	/**
	 * Read and cleared by WebViewClient.onPageStarted, which skips the loading popup for one load
	 * while this is true.
	 */
	private Boolean isPullDownToRefresh = false;
	private CommandHelper helper;
	public ProgressBarWebView(Context context) {
		super(context);
        // In an editor preview nothing else is built, so progressbar stays null there.
        if (isInEditMode()) {
            return;
        }
		this.ctx = context;
		progressbar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setProgressDrawable(this.ctx.getResources().getDrawable(R.drawable.progressbar_bg));
		// AbsoluteLayout params pin the bar at x 0, y 0, so onScrollChanged can move it. This
		// constructor uses height 5, while the attribute constructor uses 8.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
		// Index 0 makes the bar the first child of the WebView.
		addView(progressbar, 0);
	}

	public ProgressBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
        if (isInEditMode()) {
            return;
        }
		this.ctx = context;
		progressbar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setProgressDrawable(this.ctx.getResources().getDrawable(R.drawable.progressbar_bg));
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
		addView(progressbar, 0);

	}


	 /**
	  * Must run before the view is used. The chrome client, the dialog handlers and the download
	  * listener read urlpara, callback and helper, which are set only here.
	  */
	 public void Init(Context context,ImageView iv,PullToRefreshWebView pulltorefreshwebview,WebUrlPara urlpara,Handler callback,CommandHelper helper)
	 {
		 this.urlpara = urlpara;
		 this.callback= callback;
		 this.helper =helper;
         setWebChromeClient(new WebChromeClient());
         setwebview();

		 getSettings().setJavaScriptCanOpenWindowsAutomatically(true);		 
		 getSettings().setJavaScriptEnabled(true);
		
		 // Constructing the page client immediately hides the passed image view and shows the pull
		 // view.
		 setWebViewClient(new WebViewClient(ctx,iv,pulltorefreshwebview,this.urlpara));
	     // The mixed-content setting is applied only on API levels above 19.
	     if (Build.VERSION.SDK_INT > 19)
	    	 getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	     getSettings().setBlockNetworkImage(false);
	     
	    CustumApplication app = ((CustumApplication) ctx.getApplicationContext());     
	    // The application context is cast to CustumApplication, so the cast fails if the app uses
	    // another Application class.
	    getSettings().setCacheMode(app.getWebviewcachemode());
	    
	    // Page scripts reach ASKJavascriptInterface under the global name "ask", for example
	    // ask.refresh().
	    addJavascriptInterface(new ASKJavascriptInterface(ctx,pulltorefreshwebview,this.urlpara,this.callback),  "ask");
	    
	    setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

    		      // Only the url and length are recorded. The length is stored as a decimal
    		      // string, so 2048 becomes "2048".
    		      DownInfo downinfo = new DownInfo();    		        
    		       downinfo.setFileurl(url);
    		       downinfo.setFilesize(String.valueOf(contentLength));
    		      Message msg = new Message();
    			  msg.what = 10000452;
    			  msg.obj = downinfo;
    		      // This uses the callback parameter of Init, captured by the anonymous class.
    		      callback.sendMessage(msg);
            }
        });
	    
	   
	 }
	 @TargetApi(Build.VERSION_CODES.ECLAIR)
	private void setwebview()  {

		 getSettings().setDatabaseEnabled(true);
		 getSettings().setDomStorageEnabled(true);
		    			
		 // Geolocation data goes into the app-private "database" directory, which getDir creates
		 // if it is absent.
		 String appCacheDir = ctx.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		 getSettings().setGeolocationEnabled(true);
		 getSettings().setGeolocationDatabasePath(appCacheDir);
	  }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Copies the scroll offset into the bar's position so it stays at the top of the visible
		// area. For example, scrolling to t=300 moves the bar to y=300.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	  public void setIsPullDownToRefresh(Boolean isPullDownToRefresh){
		  this.isPullDownToRefresh = isPullDownToRefresh;
		}
		
	  public Boolean getIsPullDownToRefresh(){
			
			return isPullDownToRefresh ;
		} 	
	  
	  
	public class WebChromeClient extends android.webkit.WebChromeClient {

	
		@Override
		public void onReceivedTitle(WebView view, String title) {			
			super.onReceivedTitle(view, title);
			// A title is forwarded only when urlpara asks for it and a Handler exists; the title
			// string travels as msg.obj.
			if(urlpara.getUpdateTitleWhenLoad())
			{
			if(callback!=null)
			{
			  Message msg = new Message();
		      msg.what = 10000351;
		      msg.obj  = title;
		      callback.sendMessage(msg);
			}
			}
		      
		}

		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any lower value shows it again, so a new load after
			// completion makes the bar reappear.
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);
			} else {
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		// 运行alert()时调用;(不运行alert()就不会调用这里)
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			 // The message must be JSON whose "wwy" value is itself a JSON string holding recom,
			 // timestamp and token. recom is in turn a JSON string holding op and oppara. Any
			 // missing key or parse error is only printed. Either way the alert is confirmed and
			 // true is returned, so no native dialog appears.
			 Log.e("onJsAlert", "onJsAlert========="+message);
			   try{	 
		        JSONObject obj = new JSONObject(message);		       
		        JSONObject wwyobj = new JSONObject(obj.getString("wwy"));
		        String recom = wwyobj.getString("recom");
		        String timestamp = wwyobj.getString("timestamp"); 
		        String token     = wwyobj.getString("token");
		       		      
		        
		        JSONObject recomobj = new JSONObject(recom);		        
	            String op1 ="";
	            String op1para="" ;
	            op1 =recomobj.getString("op");	           
	            op1para =recomobj.getString("oppara");
	            
	            // The op runs only when SignUtils.CheckUserWebUrl accepts the token for that
	            // timestamp; otherwise the user sees a failure toast.
	            if(SignUtils.CheckUserWebUrl(ctx,token,timestamp))
			    {
	              helper.HandleOp(new BookShelfTopRecom( op1,op1para));
	            }else
			    {
				    	 CustomToAst.showCentreToast(ctx, "打开页面失败，请稍候重试", Toast.LENGTH_SHORT);	
			    }		      
			     
			   }catch(Exception e){e.printStackTrace();}
			   
			result.confirm();
			return true;
		}

		// 运行confirm()时调用;(不运行confirm()就不会调用这里)
		 @Override
		 public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			  // This repeats the parsing and check from onJsAlert. Because result.confirm() is
			  // always called, confirm() in the page always returns true and no dialog appears.
			  try{
				  JSONObject obj = new JSONObject(message);		       
			        JSONObject wwyobj = new JSONObject(obj.getString("wwy"));
			        String recom = wwyobj.getString("recom");
			        String timestamp = wwyobj.getString("timestamp");
			        String token     = wwyobj.getString("token");
			       
			        JSONObject recomobj = new JSONObject(recom);		        
		            String op1 ="";
		            String op1para="" ;
		            op1 =recomobj.getString("op");	           
		            op1para =recomobj.getString("oppara");
		            
		   		    if(SignUtils.CheckUserWebUrl(ctx,token,timestamp))
		   		    {
		               helper.HandleOp(new BookShelfTopRecom( op1,op1para));
		            }else
		   		    {
		   		    	 CustomToAst.showCentreToast(ctx, "打开页面失败，请稍候重试", Toast.LENGTH_SHORT);	
		   		    }  	  
			    }catch(Exception e){e.printStackTrace();}
			  result.confirm();
			  return true;

			  }     
		 
		 
		 @Override
		 @TargetApi(Build.VERSION_CODES.ECLAIR)
		  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback){
		        // Grants geolocation to every origin without prompting. The false argument means
		        // the grant is not retained.
		        callback.invoke(origin, true,false);
		        super.onGeolocationPermissionsShowPrompt(origin,callback);   
		     }        
    }

}
