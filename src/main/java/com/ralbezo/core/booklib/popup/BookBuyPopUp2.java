/*
 * Presents the whole-book purchase offer as an Activity rather than a popup window, reading the
 * book id and a serialized BookPriceInfo from the launching Intent. onCreate loads the
 * popup_chapterbuy layout, then InitUI finds the views, InitData writes the price and balance, and
 * InitListener wires the clicks, in that order because each step uses the fields set by the one
 * before. Buying goes through the same checks, LoadingPopUp and background UserBuyBook request as
 * the popup version. Closing, however, means finish() with a custom exit animation and, on the
 * header and success paths, a read_hidesystemui broadcast.
 */
package com.ralbezo.core.booklib.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.book.BookPriceInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.webservice.BookDataService;

public class BookBuyPopUp2 extends Activity implements IActivityInterface {

	
	private RelativeLayout popupheader;
	private Button buybtn;
	private TextView buyinfo,usermoney;
	private RelativeLayout part_kefu_parent;
	private BookPriceInfo priceInfo = null;
	private CommandHelper helper = null;
	private String bookid;
	protected CustumApplication application;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_chapterbuy);
		// The cast requires the app's Application to be a CustumApplication; the purchase-success
		// branch uses it to set the user-center refresh flag.
		application = (CustumApplication) getApplicationContext();
		bookid = getIntent().getStringExtra("bookid");
		// The caller must supply the extras "bookid" and "BookPriceInfo". InitData dereferences
		// priceInfo, so a missing price extra fails inside onCreate.
		priceInfo = (BookPriceInfo) getIntent().getSerializableExtra("BookPriceInfo");
		// No Handler is available here, so the helper is built with null.
		helper = new CommandHelper(this,null);
		InitUI();
		InitData();
		InitListener();
	}
	
	/**
	 * overridePendingTransition exists from API level 5 and must follow finish() to replace the
	 * default exit transition, which is why each finish() here is followed by it.
	 */
	@TargetApi(5)
	private void SetOutAnmi() {
		overridePendingTransition(android.R.anim.fade_in, R.anim.activityout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation and consumes the key, while every other key falls
		// through to the default handling. Unlike the header tap, back sends no broadcast.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			SetOutAnmi();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void InitUI() {
		popupheader = (RelativeLayout) this
				.findViewById(R.id.popup_header);
		buyinfo = (TextView) this.findViewById(R.id.bookbuy_buyinfo);
		buybtn = (Button) this
				.findViewById(R.id.bookbuy_buybtn);
		usermoney = (TextView) this.findViewById(R.id.bookbuy_usermoney);
		part_kefu_parent = (RelativeLayout) this.findViewById(R.id.part_kefu_parent);
	}

	@Override
	public void InitData() {
	   buyinfo.setText("订阅全本，仅需"+priceInfo.getBookPrice()+"阅读币，即可畅享阅读，更可全本离线下载阅读，随时随地阅读本书。");
	   usermoney.setText("您的阅读币余额："+priceInfo.getUserMoney()+"阅读币");
	}

	@Override
	public void InitListener() {
		popupheader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    finish();
				SetOutAnmi();
				// Broadcasts the read_hidesystemui action so that a registered receiver can react
				// once this screen closes.
				sendBroadcast(new Intent("android.intent.action.read_hidesystemui"));
			}
		});
		
		buybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  if(priceInfo == null){
				  CustomToAst.ShowToast(BookBuyPopUp2.this, "书籍信息尚未加载完成，请稍后再试");
				  return;
			  }
			  if(!NetStatus.isNetworkAvailable(BookBuyPopUp2.this)){
				  CustomToAst.ShowToast(BookBuyPopUp2.this, "没有连接到网络或者网络信号不好，请稍后再试");
				  return;
			  }
			  if (FastClickUtil.isFastDoubleClick()) {
					return;
					}
			  LoadingPopUp.HidePopup();
			  new LoadingPopUp(BookBuyPopUp2.this);
			  LoadingPopUp.instance.ShowPopupFromCenter(BookBuyPopUp2.this);
			  new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>(){
				@Override
				protected ObjectParsing<BaseParsing> doInBackground(
						Object... params) {
					return BookDataService.UserBuyBook(BookBuyPopUp2.this, bookid,"0","0");
				}
				@Override
				protected void onPostExecute(
						ObjectParsing<BaseParsing> result) {
					
					super.onPostExecute(result);
					// Code 0 sets the refresh flag and closes the screen like a header tap. Code
					// 888 shows the message and hands the returned op to the helper while the
					// screen stays open. Code 1 and every other code only hide the loading popup
					// and show the server's message.
					if(result.getCode() == 0) {
						LoadingPopUp.HidePopup();
						application.setUsercenterneedrefresh(true);
						CustomToAst.ShowToast(BookBuyPopUp2.this, result.getMessage());
						finish();
						SetOutAnmi();
						sendBroadcast(new Intent("android.intent.action.read_hidesystemui"));
					}else if(result.getCode() == 888){
					LoadingPopUp.HidePopup();
					CustomToAst.ShowToast(BookBuyPopUp2.this, result.getMessage());
					helper.HandleOp(result.getRecomop());
	    			}  else if(result.getCode() == 1) {
	    				LoadingPopUp.HidePopup();
	    				CustomToAst.ShowToast(BookBuyPopUp2.this, result.getMessage());	
				    } else {
	    				LoadingPopUp.HidePopup();
	    				CustomToAst.ShowToast(BookBuyPopUp2.this, result.getMessage());
				    }
				}
			  }.execute();
			}
		});
		
		part_kefu_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the same op name as the popup version, sent through a helper that has no
				// Handler.
				helper.HandleOp(new BookShelfTopRecom("tokefu"));
			}    
		   });
		
	}

}
