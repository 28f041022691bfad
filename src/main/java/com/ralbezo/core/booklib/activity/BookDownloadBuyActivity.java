package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.ChapterBuyAdapter;
import com.ralbezo.core.booklib.base.BasePushActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.ChapterPriceList;
import com.ralbezo.core.booklib.entity.book.BookDownInfo;
import com.ralbezo.core.booklib.entity.book.BookPriceInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;

import java.util.List;

/**
 * InitUI is not called from onCreate; onWindowFocusChanged calls it. InitData and InitListener are
 * left empty because each screen builder wires its own views and listeners.
 */
public class BookDownloadBuyActivity extends BasePushActivity implements IActivityInterface{

	/**
	 * Always this activity, so the `(Activity) ctx` casts below hold.
	 */
	private Context ctx=null;
	/**
	 * Guards InitUI so it runs only on the first focus gain; onWindowFocusChanged clears it.
	 */
	private Boolean isload=true;
	
	//选择下载方式上面的一些变量
	private TextView center_title=null;
	private RelativeLayout header=null;
	private TextView selectdown_libao=null;
	private TextView selectdown_downinfo=null;
	private RelativeLayout selectdown_usebao=null;
	private RelativeLayout selectdown_usemoney=null;
	private TextView selectdown_usebao_info=null;
	private TextView selectdown_usemoney_info=null;
	
	//获取应用状态
	private CustumApplication application=null;
	
	//优惠购的一些变量
	private ImageView pay10down_cancel=null;
	private LinearLayout pay10down_btn1=null;
	private ImageView pay10down_btn1_img=null;
	private TextView pay10down_btn1_text=null;
	private Button pay10down_btn2=null;
	private LinearLayout pay10down_bookinfo=null;
	private ImageView pay10down_bookinfo_img=null;
	private TextView pay10down_bookinfo_title=null;
	private TextView pay10down_bookinfo_hotprice=null;
	private TextView pay10down_bookinfo_price=null;
	
	/**
	 * Defaults to "0", which onCreate treats as missing and finishes on; the value goes into every
	 * service call and into the download intent.
	 */
	private String bookid="0";
	private String BookName="";
	private String chapterid="0";
	private boolean hideopenbook=false;
	private boolean isreadactivity=false;
	
	//章节选择的一些变量
	private NoScrollGridView chapterbuy_gridview=null;
	private Button chapterbuy_btn=null;
	private TextView chapterbuy_startchapter=null;
	private TextView chapterbuy_usermoney=null;
	private ChapterBuyAdapter adapter=null;
	/**
	 * Set by the price response and by grid taps, and read by the chapter button to choose between
	 * buying and recharging. It stays false until a balance has been compared.
	 */
	private boolean hasenoughmoney;
	private RelativeLayout popup_header=null;
	/**
	 * Kept as the server's string and parsed again on each grid tap to compare against the tapped
	 * entry's price.
	 */
	private String usermoney;
	
	//通用功能类
	private CommandHelper helper=null;
	//充值缴费
	private PayUtility paytool=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		application = (CustumApplication) ctx.getApplicationContext();
		// The helper and paytool both get the same callback Handler, so their messages and the
		// activity's own messages meet in one handleMessage.
		helper = new CommandHelper(ctx, callback);
		paytool = new PayUtility();
		paytool.InitUtility(ctx, callback);
		// Created here because every screen builder and onDestroy's bitmap handling assume the
		// loader already exists.
		loader = new ImageLoader(ctx, true);
		
		if(getIntent()!=null){
			Bundle bundle=getIntent().getExtras();
			if(bundle!=null){
				//取得书籍id
				if(bundle.containsKey("BookID"))bookid=bundle.getString("BookID");
				//取得书籍名称
				if(bundle.containsKey("BookName"))BookName=bundle.getString("BookName");
				//是否隐藏立即阅读
				if(bundle.containsKey("HideOpenBook"))hideopenbook=bundle.getBoolean("HideOpenBook", false);
				if(bundle.containsKey("isreadactivity"))isreadactivity=bundle.getBoolean("isreadactivity",false);
				if(bundle.containsKey("chapterid"))chapterid=bundle.getString("chapterid");
			}
		}
		
		// Covers both a missing extra ("0" default) and an empty string. The activity then shows a
		// toast and finishes before any fetch starts.
		if(bookid.equalsIgnoreCase("")||bookid.equalsIgnoreCase("0")){
			CustomToAst.ShowToast(ctx, "下载书籍参数错误，请重试");
			finish();
		}
		
	}
	
//----------------------------------------------------------------------
	
	private Handler callback=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			//微信支付返回结果
			case 10000624:
				// A null payload is dropped. Otherwise the pay_result string from onActivityResult
				// is passed to paytool.
				if(msg.obj==null)return;
				paytool.HandleWeiXinPayResult(msg.obj.toString());
			break;
			//下载信息已取得，处理页面数据
			case 10000019:
				HandlePageData();
				break;
			//用户打开支付页面
			case 10000650:
				// Opens the pay page with the book id in a payscene query; selectdown_libao's
				// click posts this message.
				helper.ShowUserPay("payscene=bookdown&bookid="+bookid);
			break;
			}
		}
		
	};
	
	/**
	 * Written by the InitUI thread and read on the main thread after message 10000019 arrives. It
	 * stays null when the service returns nothing or no data, and HandlePageData treats that case
	 * as fatal.
	 */
	private BookDownInfo info=null;
	private void HandlePageData(){
		// Runs before any branch so the loading popup from InitUI is closed in every outcome,
		// including the null case.
		LoadingPopUp.HidePopup();
		if(info==null){
			CustomToAst.ShowToast(ctx, "下载书籍参数错误，请重试");
			finish();
			return ;
		}
		//直接显示充值页面
		if(info.getDownType().equalsIgnoreCase("topay")){
			// Opens the recharge page and closes this screen without building any UI.
			helper.ShowUserPay();
			finish();
		}
		//到优惠购10书币下载UI
		else if(info.getDownType().equalsIgnoreCase("topay10")){
			this.InitToPay10UI();
		}
		//直接进入下载
		else if(info.getDownType().equalsIgnoreCase("todown")){
			ToDownload();
		}
		//选择下载方式
		else if(info.getDownType().equalsIgnoreCase("toselectbuytype")){
			InitToSelectBuyType();
		}
		//去购买下载包
		else if(info.getDownType().equalsIgnoreCase("tobuydownticket")){
			// Shares the discount screen with "topay10".
			InitToPay10UI();
		}
		//按照章节购买，章节购买界面，点击确认后，关闭当前activity，打开下载界面
		else if(info.getDownType().equalsIgnoreCase("tochapterbuy")){
			InitToChapterBuyUI();
		}
	}
	
//----------------------------------------------------------------------
	@Override
	public void InitUI() {
		// Stays visible until HandlePageData hides it.
		LoadingPopUp popup=new LoadingPopUp(ctx);
		popup.ShowPopupFromCenter(ctx);
		// The fetch runs off the main thread. The message is sent whether or not the fetch
		// succeeded, so the outcome is judged only in HandlePageData through `info`.
		Thread thread=new Thread(new Runnable(){

			@Override
			public void run() {
				ObjectParsing<BookDownInfo> dbinfo = BookDataService.GetBookDownInfo(ctx, bookid);
				if(dbinfo != null){
					if(dbinfo.getData() != null) {
						info=dbinfo.getData();
					}
				}
				callback.sendEmptyMessage(10000019);
			}
			
		});
		thread.start();
	}

	@Override
	public void InitData() {
		
	}

	@Override
	public void InitListener() {
		
	}
	
	/**
	 * 优惠购下载界面
	 */
	private void InitToPay10UI() {
		// Each screen builder replaces the whole content view, so view fields from another
		// screen's layout refer to views that are no longer shown.
		setContentView(R.layout.activity_down_pay10down);
		pay10down_cancel=(ImageView) this.findViewById(R.id.pay10down_cancel);
		pay10down_btn1=(LinearLayout) this.findViewById(R.id.pay10down_btn1);
		pay10down_btn1_img=(ImageView) this.findViewById(R.id.pay10down_btn1_img);
		pay10down_btn1_text=(TextView) this.findViewById(R.id.pay10down_btn1_text);
		pay10down_btn2=(Button) this.findViewById(R.id.pay10down_btn2);
		pay10down_bookinfo=(LinearLayout) this.findViewById(R.id.pay10down_bookinfo);
		pay10down_bookinfo_img=(ImageView) this.findViewById(R.id.pay10down_bookinfo_img);
		pay10down_bookinfo_title=(TextView) this.findViewById(R.id.pay10down_bookinfo_title);
		pay10down_bookinfo_hotprice=(TextView) this.findViewById(R.id.pay10down_bookinfo_hotprice);
		pay10down_bookinfo_price=(TextView) this.findViewById(R.id.pay10down_bookinfo_price);
		
		RelativeLayout rlayout=(RelativeLayout) this.findViewById(R.id.pay10down);
		// Remembered so onDestroy can detach and recycle this bitmap background.
		backgroundrl=rlayout;
		loader.loadBackground(R.mipmap.down_paydown10_bg, rlayout);
		
		// Each value is set only when StringUtils.isNotNull accepts it; otherwise the layout's own
		// text or image stays.
		if(info!=null){
			if(StringUtils.isNotNull(info.getBookImg())){
				loader.loadImage(info.getBookImg(), pay10down_bookinfo_img);
			}
			if(StringUtils.isNotNull(info.getBookName())){
				pay10down_bookinfo_title.setText(info.getBookName());
			}
			if(StringUtils.isNotNull(info.getPayMoney())){
				pay10down_bookinfo_hotprice.setText("劲爆价格：仅"+info.getPayMoney()+"元");
			}
			if(StringUtils.isNotNull(info.getDownMoney())){
				pay10down_bookinfo_price.setText("原价："+info.getDownMoney().toString()+"阅读币");
			}
			if(info.getLibaoRecom()!=null)
				if(StringUtils.isNotNull(info.getLibaoRecom().getRecomText()))
					pay10down_btn2.setText(info.getLibaoRecom().getRecomText());
		}
		//大布局宽高
		int wwidth=((Activity)ctx).getWindowManager().getDefaultDisplay().getWidth();
		int hheight=((Activity)ctx).getWindowManager().getDefaultDisplay().getHeight();
		Rect frame = new Rect();
		((Activity)ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		wwidth=frame.width(); 
		hheight=frame.height();
		
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) pay10down_cancel.getLayoutParams();
		// Positions scale against 1280 for height and 720 for width, multiplying before dividing
		// to keep integer precision. On a 1080x1776 frame: 97*1776/1280 = 134 (134.58 truncated)
		// and 43*1080/720 = 64 (64.5 truncated).
		params.topMargin=97*hheight/1280;
		params.rightMargin=43*wwidth/720;
		pay10down_cancel.setLayoutParams(params);
		
		params=(RelativeLayout.LayoutParams) pay10down_btn1.getLayoutParams();
		params.topMargin=871*hheight/1280;
		params.height=110*hheight/1280;
		params.leftMargin=95*wwidth/720;
		params.rightMargin=91*wwidth/720;
		pay10down_btn1.setLayoutParams(params);
		
		params=(RelativeLayout.LayoutParams) pay10down_bookinfo.getLayoutParams();
		params.topMargin=570*hheight/1280;
		params.height=266*hheight/1280;
		params.leftMargin=82*wwidth/720;
		params.rightMargin=82*wwidth/720;
		pay10down_bookinfo.setLayoutParams(params);
		
		LinearLayout.LayoutParams lparams=(LinearLayout.LayoutParams) pay10down_btn1_img.getLayoutParams();
		// Both sides scale from height alone, so the icon stays square whatever the aspect ratio.
		lparams.width=48*hheight/1280;
		lparams.height=48*hheight/1280;
		pay10down_btn1_img.setLayoutParams(lparams);
		
		pay10down_btn1_text.getPaint().setFakeBoldText(true);
		
		params=(RelativeLayout.LayoutParams) pay10down_btn2.getLayoutParams();
		params.topMargin=1103*hheight/1280;
		params.height=90*hheight/1280;
		pay10down_btn2.setLayoutParams(params);
		
		pay10down_cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		pay10down_btn1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Pay type and amount come from server strings and are parsed at tap time. The
				// book id is parsed too, and the call goes through paytool, which was set up with
				// this activity's callback.
				int paytype=Integer.parseInt(info.getDirectPayType());
				int amount=Integer.parseInt(info.getPayMoney());
				paytool.UserPay(paytype, amount, 11, Integer.parseInt(bookid),"");
			}
			
		});
		pay10down_btn2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The promotion operation runs only when both info and its LibaoRecom are present.
				if(info!=null)
					if(info.getLibaoRecom()!=null)
						helper.HandleOp(info.getLibaoRecom());
			}
			
		});
		
		//上报应用统计
		try {
			// A statistics report: doInBackground sends the "a6" point, and onPostExecute ignores
			// the result. Any exception while starting the task is printed and does not stop the
			// screen from showing.
			AsyncTask<Object, Object, ObjectParsing<BaseParsing>> recomtask =new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>(){
				@Override
				protected void onPostExecute(ObjectParsing<BaseParsing> result) {
					super.onPostExecute(result);
				}
				@Override
				protected ObjectParsing<BaseParsing> doInBackground(Object... arg0) {
					return UserDataService.ReportAppComparePoint(ctx, "a6");
				}
			}.execute();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * 新方法优惠购界面
 */
	private void InitToPay10UI2() {
		// An alternate discount layout that fills in from the same `info` fields as InitToPay10UI.
		setContentView(R.layout.activity_down_pay10down2);
		pay10down_cancel=(ImageView) this.findViewById(R.id.pay10down_cancel);
		pay10down_btn1=(LinearLayout) this.findViewById(R.id.pay10down_btn1);
		pay10down_btn1_text=(TextView) this.findViewById(R.id.pay10down_btn1_text);
		pay10down_bookinfo=(LinearLayout) this.findViewById(R.id.pay10down_bookinfo);
		pay10down_bookinfo_img=(ImageView) this.findViewById(R.id.pay10down_bookinfo_img);
		pay10down_bookinfo_title=(TextView) this.findViewById(R.id.pay10down_bookinfo_title);
		pay10down_bookinfo_price=(TextView) this.findViewById(R.id.pay10down_bookinfo_price);
		TextView tv_tip = (TextView)this.findViewById(R.id.tv_tip);
		TextView pay10down_Ticket = (TextView)this.findViewById(R.id.pay10down_Ticket);
		if(info!=null){
			// Image, title and original price are all set only when the image URL is non-null.
			if(info.getBookImg()!=null){
				ImageLoader loader = new ImageLoader(ctx, true);
				loader.loadImage(info.getBookImg(), pay10down_bookinfo_img);		
				pay10down_bookinfo_title.setText(info.getBookName());		
				pay10down_bookinfo_price.setText("原价："+info.getDownMoney().toString()+"阅读币");
				// setFlags replaces every paint flag to add the strike-through, which clears
				// anti-aliasing, so the next line turns anti-aliasing back on.
				pay10down_bookinfo_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			pay10down_bookinfo_price.getPaint().setAntiAlias(true);//抗锯齿
			}
		}
		
		pay10down_Ticket.setText("我的下载包数量："+info.getDownTicket());
		if(StringUtils.isNotNull(info.getPayTip()))
		{
			tv_tip.setText(info.getPayTip());
		}
		
		if(StringUtils.isNotNull(info.getPayBTNText()))
		{
			pay10down_btn1_text.setText(info.getPayBTNText());
		}
		
		pay10down_cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// A tap first reports the "a7" point in the background, then opens a "topay" operation
		// with the yuedubipay scene for this book.
		pay10down_btn1_text.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					AsyncTask<Object, Object, ObjectParsing<BaseParsing>> recomtask =new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>(){
						@Override
						protected void onPostExecute(ObjectParsing<BaseParsing> result) {
							super.onPostExecute(result);
						}
						@Override
						protected ObjectParsing<BaseParsing> doInBackground(Object... arg0) {
							return UserDataService.ReportAppComparePoint(ctx, "a7");
						}
					}.execute();
				}catch (Exception e) {
					e.printStackTrace();
				}
				helper.HandleOp(new BookShelfTopRecom("topay",
						"payscene=yuedubipay&bookid="+bookid));
			}
			
		});
		// Reports "a6" once when this screen is built, mirroring InitToPay10UI.
		try {
			AsyncTask<Object, Object, ObjectParsing<BaseParsing>> recomtask =new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>(){
				@Override
				protected void onPostExecute(ObjectParsing<BaseParsing> result) {
					super.onPostExecute(result);
				}
				@Override
				protected ObjectParsing<BaseParsing> doInBackground(Object... arg0) {
					return UserDataService.ReportAppComparePoint(ctx, "a6");
				}
			}.execute();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * 选择下载类型的界面
	 */
	private void InitToSelectBuyType(){
		setContentView(R.layout.activity_down_selectbuy);
		center_title=(TextView) this.findViewById(R.id.center_title);
		header=(RelativeLayout) this.findViewById(R.id.header);
		selectdown_libao=(TextView) this.findViewById(R.id.selectdown_libao);
		selectdown_downinfo=(TextView) this.findViewById(R.id.selectdown_downinfo);
		selectdown_usebao=(RelativeLayout) this.findViewById(R.id.selectdown_usebao);
		selectdown_usemoney=(RelativeLayout) this.findViewById(R.id.selectdown_usemoney);
		selectdown_usebao_info=(TextView) this.findViewById(R.id.selectdown_usebao_info);
		selectdown_usemoney_info=(TextView) this.findViewById(R.id.selectdown_usemoney_info);
		
		center_title.setText("选择下载方式");
		// Counts and prices are shown exactly as the server strings arrive, with no formatting.
		selectdown_usebao_info.setText("您还有"+info.getDownTicket()+"个下载包");
		selectdown_usemoney_info.setText("您还有"+info.getUserMoney()+"阅读币");
		selectdown_downinfo.setText("下载本书，仅需"+info.getDownMoney()+"阅读币,"
				+ "原价"+info.getBookMoney()+"阅读币，"
				+ "使用下载包下载更优惠，下载即可畅享阅读，随时随地阅读本书。");
		
		// GONE removes the ticket option and its space when the count is "0". The money option
		// below uses INVISIBLE, which keeps its space. Example: UserMoney "30" against DownMoney
		// "50" gives 30 < 50, so that option is hidden.
		if(info.getDownTicket().equalsIgnoreCase("0")){
			selectdown_usebao.setVisibility(View.GONE);
		}
		if(Integer.parseInt(info.getUserMoney())<Integer.parseInt(info.getDownMoney())){
			selectdown_usemoney.setVisibility(View.INVISIBLE);
		}
		
		// Tapping the header bar closes the activity.
		header.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				BookDownloadBuyActivity.this.finish();
			}	
		});
		selectdown_libao.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Goes through the Handler rather than calling helper directly, so it takes the
				// same path as other pay-page requests.
				callback.sendEmptyMessage(10000650);
			}
			
		});
		selectdown_usebao.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Buys with option "1" on the ticket row and option "2" on the money row. Both
				// results go to HandleBuyResult on the main thread.
				AsyncTask<Object, Object, ObjectParsing<BaseParsing>> buytask=new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>(){

					@Override
					protected void onPostExecute(ObjectParsing<BaseParsing> result) {
						super.onPostExecute(result);
						HandleBuyResult(result);
					}

					@Override
					protected ObjectParsing<BaseParsing> doInBackground(
							Object... params) {
						return BookDataService.UserBuyBookDownload(ctx,bookid, "1");
					}
					
				}.execute();
			}	
		});
		selectdown_usemoney.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AsyncTask<Object, Object, ObjectParsing<BaseParsing>> buytask=new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>(){
					
					@Override
					protected void onPostExecute(ObjectParsing<BaseParsing> result) {
						super.onPostExecute(result);
						HandleBuyResult(result);
					}
					
					@Override
					protected ObjectParsing<BaseParsing> doInBackground(
							Object... params) {
						return BookDataService.UserBuyBookDownload(ctx,bookid, "2");
					}
					
				}.execute();
			}	
		});
	}
	
	/**
	 * 按章节购买界面
	 */
	private void InitToChapterBuyUI() {
		// This screen does not use `info`; everything comes from its own price request.
		setContentView(R.layout.activity_down_chapterbuy);
		popup_header=(RelativeLayout) this.findViewById(R.id.popup_header);
		chapterbuy_startchapter=(TextView) this.findViewById(R.id.chapterbuy_startchapter);
		chapterbuy_usermoney=(TextView) this.findViewById(R.id.chapterbuy_usermoney);
		chapterbuy_gridview=(NoScrollGridView) this.findViewById(R.id.chapterbuy_gridview);
		chapterbuy_btn=(Button) this.findViewById(R.id.chapterbuy_btn);
		
		popup_header.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		//获取章节价格信息
		AsyncTask<Object, Object, ObjectParsing<BookPriceInfo>> task=new AsyncTask<Object, Object, ObjectParsing<BookPriceInfo>>(){

			@Override
			protected void onPostExecute(ObjectParsing<BookPriceInfo> result) {
				super.onPostExecute(result);
				// A null result shows a toast and hides the popup. Code 0 with data fills the
				// screen, code 888 runs the server's recommended operation, and any other code
				// changes nothing.
				if(result!=null){
					if(result.getCode()==0){
						if(result.getData()!=null){
							if(StringUtils.isNotNull(result.getData().getBeginChapterName()))
								chapterbuy_startchapter.setText("开始章节："+result.getData().getBeginChapterName());
							//显示账户余额，并判断钱够不够
							if(StringUtils.isNotNull(result.getData().getUserMoney())){
								usermoney=result.getData().getUserMoney();
								chapterbuy_usermoney.setText("账户余额："+usermoney+result.getData().getGoldName());
								//最大可选择的是全部章节，当前余额跟全部章节的价格一比较，就知道钱够不够了
								if(Integer.parseInt(result.getData().getUserMoney())>=Integer.parseInt(result.getData().getChapterPriceList().get(result.getData().getChapterPriceList().size()-1).getChapterPrice())){
									//余额充足
									chapterbuy_btn.setText("确定下载");
									hasenoughmoney=true;
								}else{
									//余额不足
									chapterbuy_btn.setText("余额不足，请充值");
									hasenoughmoney=false;
								}
							}
							//购买方式默认取最后一种
							BuyType=result.getData().getChapterPriceList().get(result.getData().getChapterPriceList().size()-1).getBuyType();
							
							List<ChapterPriceList> list=result.getData().getChapterPriceList();
							//将数据更新给适配器
							adapter=new ChapterBuyAdapter(ctx, null);
							adapter.setList(list);
							adapter.setGoldname(result.getData().getGoldName());
							adapter.setSelectedoption(result.getData().getChapterPriceList().size()+"");
							chapterbuy_gridview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
					else if(result.getCode()==888){
						helper.HandleOp(result.getRecomop());
					}
				}else{
					CustomToAst.ShowToast(ctx, "订阅章节失败，请稍后再试");
					LoadingPopUp.HidePopup();
				}
			}

			@Override
			protected ObjectParsing<BookPriceInfo> doInBackground(Object... params) {
				return BookDataService.GetBookPriceInfo(ctx, bookid, chapterid, "bookdown");
			}
			
		}.execute();
		
		//列表选择事件
		chapterbuy_gridview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// usermoney is only set from the price response. This repeats the
				// greater-or-equal check against the tapped entry's price.
				ChapterPriceList item=(ChapterPriceList) adapter.getItem(position);
				//判断钱多钱少
				if(Integer.parseInt(usermoney)>=Integer.parseInt(item.getChapterPrice())){
					//余额充足
					chapterbuy_btn.setText("确定下载");
					hasenoughmoney=true;
				}else{
					//余额不足
					chapterbuy_btn.setText("余额不足，请充值");
					hasenoughmoney=false;
				}
				//购买方式取当前选中项的
				BuyType=item.getBuyType();
				adapter.setSelectedoption(String.valueOf(position+1));
				adapter.notifyDataSetChanged();
			}	
		});
		
		//购买事件
		chapterbuy_btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//看看钱够不够，如果够，就直接请求购买
				//如果不够就直接去充值
				if(hasenoughmoney){
					userbuybook(chapterid,BuyType);
				}else{
					helper.HandleOp(new BookShelfTopRecom("topay",
							"payscene=bookdown&bookid="+bookid));
				}
			}	
		});
	}
	/**
	 * 购买成功后根据购买成功结果跳入下载
	 */
	private void HandleBuyResult(ObjectParsing<BaseParsing> result){
		// Both checks show the same toast and keep the screen open.
		if(info==null){
			CustomToAst.ShowToast(ctx, "书籍下载信息获取失败，无法下载，请稍后再试");
			return ;
		}
		if(result==null){
			CustomToAst.ShowToast(ctx, "书籍下载信息获取失败，无法下载，请稍后再试");
			return ;
		}
		// Code 0 opens the download. Codes 1 and 777 show the server message and stay. Code 888
		// shows the message, runs the recommended operation and closes. Other codes do nothing.
		if(result.getCode()==0){
			ToDownload();
		}else if(result.getCode()==1){
			CustomToAst.ShowToast(ctx, result.getMessage());
			return ;
		}else if(result.getCode()==777){
			CustomToAst.ShowToast(ctx, result.getMessage());
			return ;
		}else if(result.getCode()==888){
			CustomToAst.ShowToast(ctx, result.getMessage());
			helper.HandleOp(result.getRecomop());
			finish();
		}
	}
	
	/**
	 * 到下载，将所有相关参数传入
	 */
	private void ToDownload(){
		// The extra keys match those onCreate reads, so the download screen receives the same book
		// id, name and flags.
		Intent intent=new Intent(ctx,BookDownloadActivity.class);
		intent.putExtra("BookID", bookid);
		intent.putExtra("BookName", BookName);
		intent.putExtra("HideOpenBook", hideopenbook);
		intent.putExtra("isreadactivity", isreadactivity);
		ctx.startActivity(intent);
		// overridePendingTransition takes effect only when called right after startActivity, so it
		// comes before finish.
		ShowActivityAnmi((Activity) ctx);
		finish();
	}
	

	/**
	 * Marks the API level for overridePendingTransition, which ShowActivityAnmi uses.
	 */
	@TargetApi(5)
	private void ShowActivityAnmi(Activity activity){
		activity.overridePendingTransition(R.anim.popupshow, android.R.anim.fade_out);
	}
	//第一次进入activity的时候调用InitUI()
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes repeat, for example after a dialog closes. Clearing isload limits InitUI
		// to the first gain, when the window frame is measured for the layout maths.
		if(hasFocus&&isload){
			isload=false;
			InitUI();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	//处理微信支付返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 with data is handled. The pay_result string is posted to the Handler
		// as message 10000624, and any failure while reading the extras is printed.
		if(resultCode==1&&data!=null){
			try{
				Bundle bundel=data.getExtras();
				String msg=bundel.getString("pay_result");
				Message message=new Message();
				message.what=10000624;
				message.obj=msg;
				callback.sendMessage(message);
			}catch(Exception e){
				e.printStackTrace();	
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//销毁的时候回收图片背景
	@Override
	protected void onDestroy() {
		// The background is detached with setBackgroundResource(0) and its callback cleared before
		// the bitmap is recycled, so the view no longer draws it. A non-bitmap background fails
		// the cast and lands in the catch, and super.onDestroy still runs afterwards.
		try {
			if(backgroundrl!=null){
				if(backgroundrl.getBackground()!=null){
					BitmapDrawable bitDraw=(BitmapDrawable)backgroundrl.getBackground();
					backgroundrl.setBackgroundResource(0);
					if(bitDraw!=null){
						bitDraw.setCallback(null);
						bitDraw.getBitmap().recycle();
					}		
				}	
			}
			// Releases what paytool.InitUtility set up in onCreate.
			if(paytool!=null)paytool.UnInitUtility(ctx);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	private ImageLoader loader=null;
	private RelativeLayout backgroundrl=null;
	
	/**
	 * The buy type sent with a chapter purchase. It is empty until the price response sets a
	 * default, and grid taps replace it.
	 */
	private String BuyType="";
	/**
	 * 章节购买
	 * @param chapterid
	 * @param buytype
	 */
	private void userbuybook(final String chapterid, final String buytype) {
		AsyncTask<Object, Object, ObjectParsing<BaseParsing>> buytask=new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>(){

			@Override
			protected void onPostExecute(ObjectParsing<BaseParsing> result) {
				super.onPostExecute(result);
				// A null result returns silently with no toast.
				if(result==null)return;
				if(result.getCode()==0){
					ToDownload();
					application.setUsercenterneedrefresh(true);
					CustomToAst.ShowToast(BookDownloadBuyActivity.this, result.getMessage());
					finish();
				}else if(result.getCode()==888){
					CustomToAst.ShowToast(BookDownloadBuyActivity.this, result.getMessage());
					helper.HandleOp(result.getRecomop());
				}else if(result.getCode()==1){
					CustomToAst.ShowToast(BookDownloadBuyActivity.this, result.getMessage());
				}
			}

			@Override
			protected ObjectParsing<BaseParsing> doInBackground(
					Object... params) {
				return BookDataService.UserBuyBook(BookDownloadBuyActivity.this, bookid, chapterid, buytype);
			}
			
		}.execute();
		
	}

}
