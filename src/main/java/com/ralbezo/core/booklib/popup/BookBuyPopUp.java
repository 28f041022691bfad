/*
 * Shows a full-width popup that offers to buy a whole book, with the price and the user's coin
 * balance taken from a BookPriceInfo, and runs the purchase request off the UI thread. The
 * constructor configures the window and creates a CommandHelper bound to the caller's Handler,
 * then fills the views and sets the listeners. The Handler also receives message 40000021 whenever
 * the popup is dismissed. Tapping buy checks its preconditions, shows a LoadingPopUp, calls
 * BookDataService.UserBuyBook in an AsyncTask and acts on the result code back on the UI thread.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.book.BookPriceInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.webservice.BookDataService;

public class BookBuyPopUp extends BasePopUp {

	/**
	 * Set by each constructor call and cleared by HidePopup or ClearInstance.
	 */
	public static BookBuyPopUp instance = null;
	
	private RelativeLayout popupheader;
	private Button buybtn;
	private TextView buyinfo,usermoney;
	private RelativeLayout part_kefu_parent;
	private BookPriceInfo priceInfo = null;
	private CommandHelper helper = null;
	private Handler handler;
	private String bookid;

	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	@Override
	public void ClearInstance() {
		// Clears the reference unconditionally, even if instance already points at a newer popup.
		instance = null;
	}

	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}

	@SuppressWarnings("deprecation")
	public BookBuyPopUp(Context context, Handler handler,String bookid, BookPriceInfo priceInfo) {
		super(context);
		super.Init();
		this.ctx = context;
		this.bookid = bookid;
		this.inflater = LayoutInflater.from(this.ctx);
		this.handler = handler;
		this.priceInfo = priceInfo;
		popupview = inflater.inflate(R.layout.popup_bookbuy, null);
		setContentView(popupview);
		instance = this;
		setWidth(LayoutParams.MATCH_PARENT);
		// WRAP_CONTENT height sizes the window to the buy panel rather than to the whole screen.
		setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.color.bantouming_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setAnimationStyle(R.style.popup_anim);
		// The helper is created before InitListener so that the click handlers can use it, and it
		// receives the same Handler the caller passed in.
		helper = new CommandHelper(this.ctx,this.handler);
		InitUI();
		InitData();
		InitListener();
		// Every dismissal sends this message to the caller's handler, whether it comes from a
		// purchase, a header tap, the back key or an outside tap.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				BookBuyPopUp.this.handler.sendEmptyMessage(40000021);
			}
		});
	}

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout) popupview
				.findViewById(R.id.popup_header);
		buyinfo = (TextView) popupview.findViewById(R.id.bookbuy_buyinfo);
		buybtn = (Button) popupview
				.findViewById(R.id.bookbuy_buybtn);
		usermoney = (TextView) popupview.findViewById(R.id.bookbuy_usermoney);
		part_kefu_parent = (RelativeLayout) popupview.findViewById(R.id.part_kefu_parent);
	}

	@Override
	public void InitPopupData() {
	   // priceInfo is dereferenced here during construction, so the caller must pass a non-null
	   // price.
	   buyinfo.setText("订阅全本，仅需"+priceInfo.getBookPrice()+"阅读币，即可畅享阅读，更可全本离线下载阅读，随时随地阅读本书。");
	   usermoney.setText("您的阅读币余额："+priceInfo.getUserMoney()+"阅读币");
	}

	@Override
	public void InitPopupListener() {
		popupheader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    if(isShowing()){
                    handler.sendEmptyMessage(40000021);
			        dismiss();
                }
			}
		});
		
		buybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  // The checks run in order: price present, network available, then FastClickUtil's
			  // repeat-tap filter. A missing price or network is reported by toast before the
			  // filter is consulted.
			  if(priceInfo == null){
				  CustomToAst.ShowToast(ctx, "书籍信息尚未加载完成，请稍后再试");
				  return;
			  }
			  if(!NetStatus.isNetworkAvailable(ctx)){
				  CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
				  return;
			  }
			  if (FastClickUtil.isFastDoubleClick()) {
					return;
					}
			  // Any loading popup already showing is closed before a new one is built. The next
			  // line reads LoadingPopUp.instance, so that constructor must register itself there.
			  LoadingPopUp.HidePopup();
			  new LoadingPopUp(ctx);
			  LoadingPopUp.instance.ShowPopupFromCenter(ctx);
			  new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>(){
				@Override
				protected ObjectParsing<BaseParsing> doInBackground(
						Object... params) {
					// Runs on the AsyncTask worker thread, so the UI thread stays free while
					// UserBuyBook works.
					return BookDataService.UserBuyBook(ctx, bookid,"0","0");
				}
				@Override
				protected void onPostExecute(
						ObjectParsing<BaseParsing> result) {
					
					// onPostExecute runs on the UI thread, so the toasts, dismiss and helper call
					// below can touch views. result must not be null, because getCode is called on
					// it.
					super.onPostExecute(result);
					// Code 0 means bought: flag the user center for refresh and close. Code 888
					// shows the message and runs the returned op through helper. Code 1 only shows
					// the message, as does any other code.
					if(result.getCode() == 0) {
						LoadingPopUp.HidePopup();
						application.setUsercenterneedrefresh(true);
						CustomToAst.ShowToast(ctx, result.getMessage());
						dismiss();
                        handler.sendEmptyMessage(40000021);
					}else if(result.getCode() == 888){
					LoadingPopUp.HidePopup();
					CustomToAst.ShowToast(ctx, result.getMessage());
					helper.HandleOp(result.getRecomop());
	    			}  else {
	    				LoadingPopUp.HidePopup();
	    				CustomToAst.ShowToast(ctx, result.getMessage());	
				    }
				}
			  }.execute();
			}
		});
		
		// Passes a BookShelfTopRecom built from the op name "tokefu" to the helper, the same
		// HandleOp path that the 888 branch uses for the op the server returns.
		part_kefu_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				helper.HandleOp(new BookShelfTopRecom("tokefu"));
			}    
		   });
		
	}
	
	/**
	 * Dismissing through here fires the dismiss listener, so the caller's handler gets message
	 * 40000021 as well.
	 */
	public static void HidePopup() {
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception e) {
		}
	}

}
