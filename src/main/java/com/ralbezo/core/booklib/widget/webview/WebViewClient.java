/*
 * Page client that drives the loading popup, pull-to-refresh completion, an error image and link
 * routing for the wrapped WebView. onPageStarted records the current url and shows the popup
 * unless the load came from a pull-down. onPageFinished hides the popup and ends the refresh, and
 * onReceivedError swaps the web view for the image view. shouldOverrideUrlLoading sends schemes
 * other than http, https and file to an ACTION_VIEW intent. Other links either open a new
 * DiscoverWebActivity or load in place, depending on urlpara's link open type.
 */
package com.ralbezo.core.booklib.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralbezo.core.booklib.activity.DiscoverWebActivity;
import com.ralbezo.core.booklib.entity.WebUrlPara;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshWebView;

public class WebViewClient extends android.webkit.WebViewClient {

	private Context ctx;
	private ImageView iv_content;
	/**
	 * Set by onReceivedError and cleared by the next onPageStarted for a url outside the bundled
	 * assets.
	 */
	private Boolean isneterror=false;
	private PullToRefreshWebView  pullwebview =null;
	private View mErrorView;
	boolean mIsErrorPage;

	private Handler clientHandler;
	private WebUrlPara urlpara;
	private  String urltype="";
	public Handler getClientHandler() {
		return clientHandler;
	}

	public void setClientHandler(Handler clientHandler) {
		this.clientHandler = clientHandler;
	}

    public WebViewClient(Context ownctx,ImageView iv,PullToRefreshWebView webview,WebUrlPara apara){
		 ctx=ownctx;
		 pullwebview = webview;
		 urlpara =apara;
		 iv_content =iv;
		 // Construction resets the views to the normal state: image hidden, pull view shown.
		 iv_content.setVisibility(View.GONE);
		 pullwebview.setVisibility(View.VISIBLE);
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url,favicon);	
		
		// While in the error state, starts of bundled asset pages are ignored entirely, so neither
		// currentUrl nor the popup changes.
		if(isneterror&&url.contains("file:///android_asset/"))
		{
			return;
		}
		// Asset urls are never recorded, so currentUrl keeps the last non-asset page.
		if(!url.contains("file:///android_asset/"))
		 urlpara.setCurrentUrl(url);
		isneterror=false;
		 // A pull-down reload consumes the flag, so only that one load skips the popup.
		 if(pullwebview.getRefreshableView().getIsPullDownToRefresh())
		 {
			 
			 pullwebview.getRefreshableView().setIsPullDownToRefresh(false);
		 }else
		 {
		   if(urlpara.getShowLoadingPopUp())  		 
		   new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
		 }
	
		 
		 
		 
		 
	}


    @Override
	public void onPageFinished(WebView view, String url) {	
    	
		super.onPageFinished(view, url);
		
		// Errors from hiding the popup or finishing the refresh are printed and ignored.
		try{
			if(urlpara.getShowLoadingPopUp())		
				LoadingPopUp.HidePopup();	
		   
	       if(pullwebview!=null)
	       {
	    	   pullwebview.onPullDownRefreshComplete();
	           pullwebview.setLastUpdateTime();
	       }

	  	}catch(Exception e){e.printStackTrace();};
	
		}
    
    	

    	@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);	
			LogUtils.e("webview", String.valueOf(errorCode));		
				// The flag is set so that a later start of an asset url is ignored by
				// onPageStarted.
				isneterror=true;
				showErrorPage();	
				LoadingPopUp.HidePopup();	 
						
			}
    	
	    /** 
	     * 显示错误页面   
	     */  
	    protected void showErrorPage() {  
	    	
				iv_content.setVisibility(View.VISIBLE);
				pullwebview.setVisibility(View.GONE);
		        
	    }
    
    	  //拦截 url 覆盖.
    	@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) {		
    
            url = url.trim();
            // 如果有这种方式：<a href="javascript:window.open('http://www.shop.example/product/p20.html')">  
            // 就会出现调用两次 shouldOverrideUrlLoading(WebView view, String url)方法  
            // 加下以下判断  
            if (url.contains("window.")) {  
                return false;  
            }  
            
            boolean needcheck= false;
        	try{    	
    	  	
        		Integer n = url.indexOf("://");
        		if(n.intValue()>0)
        		{
        			String prefix = url.substring(0, n);
        			if(!(prefix.equalsIgnoreCase("http")||prefix.equalsIgnoreCase("https")||prefix.equalsIgnoreCase("file")))
        			{
        				needcheck =true;
        			}   			
        			
        		}
        		
        	}catch(Exception e){e.printStackTrace();}
        	
        	
        	try{
        		
        	if(needcheck)
        	{
        	            // If no app handles the scheme, startActivity throws. The catch prints the
        	            // error and true is still returned, so the WebView does not load the url
        	            // itself.
        	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ctx.startActivity(intent);
        	}else
        	{	
                // In Blank mode, each http, https or file link opens in a new DiscoverWebActivity
                // with a fresh WebUrlPara that holds only the url. Otherwise the current view
                // loads it.
                if(urlpara.getLinkOpenType()==WebUrlPara.LinkOpenTypeEnum.Blank)
                {
                	Intent intent = new Intent(ctx, DiscoverWebActivity.class);              	      	              	
                	WebUrlPara parameter =new WebUrlPara();
                	parameter.setUrl(url);
                	intent.putExtra("para", parameter);  					            		
                	 ctx.startActivity(intent);          	
                	
                }else
                {
                	view.loadUrl(url);  
                }     
        	}
        	}catch(Exception e){e.printStackTrace();}        
            // Returning true tells the WebView the url was handled here, including the in-place
            // case, which loads through loadUrl.
            return true;  
    
	}
	
}
