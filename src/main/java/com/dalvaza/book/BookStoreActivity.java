/*
 * Hosts four tabs, each running CommonPageActivity with a different "oppara" list query built from
 * the user's reading preference. It also wires the radio-button bar that switches tabs and a
 * search entry. A single Handler, callback, receives messages from CommandHelper, PayUtility and
 * the activity itself. On the first window focus the first tab is selected. Every focus gain also
 * posts Msg_NewUser_HandleOP, which runs any pending op stored in the application object once and
 * then clears it.
 */
package com.dalvaza.book;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.ralbezo.core.booklib.activity.CommonPageActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.NetStatus;

public class BookStoreActivity extends TabActivity implements IActivityInterface {

	private CustumApplication application;
	private Context ctx;
	private Boolean isload=true;
	
	/**
	 * Static, so it always holds the host of the most recently created instance.
	 */
	private static TabHost tabHost;
	public static final String TAB_Index = "index"; 				
	public static final String TAB_Rank = "rank";
	public static final String TAB_Class = "class";
	public static final String TAB_EndBook = "endbook";
	
	/**导航上面的按钮*/
	private RadioButton rb_index,rb_rank,rb_class,rb_endbook;
	private RelativeLayout sc_search;
	
	//打开首页的参数
	private String opparatab1="";
	
	/*命令运行的对象*/
	private CommandHelper helper = null;
	//设置返回退出的时间控制
	private long lastbacktime = System.currentTimeMillis();
	//设置是否显示是否退出
	private Boolean exitmode=false;
	//支付操作类
	private PayUtility paytool=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc_index_tabhost);
		ctx=this;
		application=(CustumApplication)ctx.getApplicationContext(); 
		try {
			// callback is a field initializer, so it already exists here. helper and paytool must
			// be built before InitUI and InitListener because later handlers use them.
			helper=new CommandHelper(ctx, callback);
			paytool=new PayUtility();
			paytool.InitUtility(ctx, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		InitUI();
		InitListener();
	}

	/**
	 * 初始化UI界面
	 */
	@Override
	public void InitUI() {

		tabHost=this.getTabHost();
		tabHost.setup(); 
		tabHost.getTabWidget();
		
		
		sc_search=(RelativeLayout) findViewById(R.id.sc_search);
		/*准备tab的按钮*/
		rb_index=(RadioButton) findViewById(R.id.rb_index);
		rb_rank=(RadioButton)findViewById(R.id.rb_rank);
		rb_class=(RadioButton)findViewById(R.id.rb_class);
		rb_endbook=(RadioButton)findViewById(R.id.rb_endbook);
		
		/*根据用户的偏好获取分析的时候时候使用*/
		opparatab1="listtype=v4.index&readsex=1";
		if(application.getReadsex(ctx).equalsIgnoreCase("0")||application.getReadsex(ctx).equalsIgnoreCase("1")){
			opparatab1="listtype=v4.index&readsex=1";
		}
		else if(application.getReadsex(ctx).equalsIgnoreCase("2")){
			opparatab1="listtype=v4.index&readsex=2";
		}
		else if(application.getReadsex(ctx).equalsIgnoreCase("3")){
		}
		else if(application.getReadsex(ctx).equalsIgnoreCase("4")){
		}
		
		Intent classIntent1 = new Intent(ctx, CommonPageActivity.class);
		classIntent1.putExtra("oppara",opparatab1);
		classIntent1.putExtra("hideheader", true);
		classIntent1.putExtra("backfinish", false);
		classIntent1.putExtra("statusbar", false);
		
		Intent classIntent2 = new Intent(ctx, CommonPageActivity.class);
		classIntent2.putExtra("oppara","listtype=v4.rankindex&readsex="+application.getReadsex(ctx));
		classIntent2.putExtra("hideheader", true);
		classIntent2.putExtra("backfinish", false);
		classIntent2.putExtra("statusbar", false);
		
		Intent classIntent3 = new Intent(ctx, CommonPageActivity.class);
		classIntent3.putExtra("oppara","listtype=v4.classindex&readsex="+application.getReadsex(ctx));
		classIntent3.putExtra("hideheader", true);
		classIntent3.putExtra("backfinish", false);
		classIntent3.putExtra("statusbar", false);
		
		Intent classIntent4 = new Intent(ctx, CommonPageActivity.class);
		classIntent4.putExtra("oppara","listtype=v4.end&readsex="+application.getReadsex(ctx));
		classIntent4.putExtra("hideheader", true);
		classIntent4.putExtra("backfinish", false);
		classIntent4.putExtra("statusbar", false);
		
		// The tag also serves as the indicator text, and SetSelectedTab selects tabs by these same
		// tags.
		tabHost.addTab(tabHost.newTabSpec(TAB_Index).setIndicator(TAB_Index).setContent(classIntent1));
		tabHost.addTab(tabHost.newTabSpec(TAB_Rank).setIndicator(TAB_Rank).setContent(classIntent2));
		tabHost.addTab(tabHost.newTabSpec(TAB_Class).setIndicator(TAB_Class).setContent(classIntent3));
		tabHost.addTab(tabHost.newTabSpec(TAB_EndBook).setIndicator(TAB_EndBook).setContent(classIntent4));
	
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void InitData() {
		SetSelectedTab(1);
	}

	/**
	 * 初始化所有的监听
	 */
	@Override
	public void InitListener() {
		rb_index.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_rank.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_class.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_endbook.setOnCheckedChangeListener(taboncheckedChangeListener);
		
		//ribbonbar的点击切换
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Looks up the embedded activity by its tab tag and tells it that it gained focus,
				// so the newly shown page reacts as if it had been brought to front.
				Activity pages=getLocalActivityManager().getActivity(tabId);
				if(pages!=null){
					pages.onWindowFocusChanged(true);
				}
			}
		});
		
		//实现点击搜索
		sc_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetStatus.isNetworkAvailable(ctx)){
					// Unlike the tabs, search opens as a standalone page with its header shown,
					// and it finishes on back.
					Intent intent = new Intent(ctx, CommonPageActivity.class);
					intent.putExtra("oppara","listtype=v4.search&readsex="+application.getReadsex(ctx));
					intent.putExtra("hideheader", false);
					intent.putExtra("backfinish", true);
					ctx.startActivity(intent);
				}else{
					CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
				}
			}
		});
	}
	
	
	
	/***
	 * 设置应该tab被选中
	 */
	public void SetSelectedTab(Integer _tabindex) {
		// Valid indices are 1 to 4. For any other value no tab changes; SetTabSelectedMode then
		// resets all four buttons and throws on the array lookup, and its catch absorbs the
		// exception.
		switch (_tabindex) {
		case 1:
			tabHost.setCurrentTabByTag(TAB_Index);
			break;
		case 2:
			tabHost.setCurrentTabByTag(TAB_Rank);
			break;
		case 3:
			tabHost.setCurrentTabByTag(TAB_Class);
			break;
		case 4:
			tabHost.setCurrentTabByTag(TAB_EndBook);
			break;
		}
		SetTabSelectedMode(_tabindex);
	}
	
	
	/***
	 * 切换ribbonbar背景显示
	 * @param _tabindex
	 */
	private void SetTabSelectedMode(Integer _tabindex){
		try {
			// The order here must match the 1-based tab numbers, because index _tabindex-1 picks
			// the highlighted button.
			int[] rbtids={R.id.rb_index,R.id.rb_rank,R.id.rb_class,R.id.rb_endbook};
	
			RadioButton radiobutton;
			for(int i=0;i<rbtids.length;i++){
				radiobutton=(RadioButton)findViewById(rbtids[i]);
				radiobutton.setTextColor(getResources().getColor(R.color.color_666666));
				radiobutton.setBackgroundResource(0);
			}
			radiobutton=(RadioButton)findViewById(rbtids[_tabindex-1]);
			radiobutton.setTextColor(getResources().getColor(R.color.white_color));
			radiobutton.setBackgroundResource(R.drawable.drawable_toptabselected);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 重新加载
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// InitData runs only on the first focus gain. Every gain then queues a pending-op check
		// and forwards focus to the current tab's content.
		if(hasFocus){
			if(isload){
				isload=false;
				InitData();
			}
			try {
				callback.sendEmptyMessage(Constant.Msg_NewUser_HandleOP);
				tabHost.dispatchWindowFocusChanged(hasFocus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// lastbacktime starts at construction. A press more than 2 s after the last one only
			// restarts the timer. A press within 2 s shows the toast and arms exitmode. A further
			// press within 2 s calls ShowExit. So after a long pause, exiting takes three quick
			// presses.
			if(System.currentTimeMillis()-lastbacktime>2000){
				lastbacktime=System.currentTimeMillis();
				exitmode=false;
			}else{
				if(exitmode){
					exitmode=false;
					if(helper!=null){
						helper.ShowExit();
					}
				}
				else{
					CustomToAst.ShowToast(ctx, "再次点击返回键退出");
					exitmode=true;
					lastbacktime=System.currentTimeMillis(); 
				}
			}
			// Back is always consumed, so the activity is never finished by the default back
			// handling.
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 处理图书op
	 */
	private void HandleOP(){
		// The stored recommendation is dispatched once and then cleared.
		if(application.getUserRecom()!=null){
			helper.HandleOp(application.getUserRecom());		
			application.setUserRecom(null);
		}
		// "" and "none" both mean there is no pending op.
		if(application.getOp().equalsIgnoreCase("")){
			return;
		}else if(application.getOp().equalsIgnoreCase("none")){
			return;
		}
		else{
			BookShelfTopRecom recom=new BookShelfTopRecom();
			recom.setRecomOp(application.getOp());
			recom.setOpPara(application.getOppara().toString());
			// op and oppara are cleared before dispatch, so the next focus-triggered call finds
			// nothing to repeat.
			application.setOp("");
			application.setOppara("");
			helper.HandleOp(recom);
		}
	}
	
	/*处理所有的回调处理返回的消息*/
	private Handler  callback=new  Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.Msg_CommonBookList_BookClick:
			try {
				TagBooksInfo tempb = (TagBooksInfo) msg.obj;
				if (tempb == null) {
					CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试");
				} else {
					BookShelfTopRecom recom = new BookShelfTopRecom();
					// Example: book type 1 with id 42 gives the op "bookpage" with the parameters
					// "booktype=1&bookid=42".
					recom.setRecomOp("bookpage");
					recom.setOpPara("booktype=" + tempb.getBookType().toString()
							+ "&bookid=" + tempb.getBookID().toString());
					helper.HandleOp(recom);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 20000001:
			LoadingPopUp.HidePopup();
			break;
		case Constant.Msg_NewUser_HandleOP:
			HandleOP();
			break;
		case 10000624:
			// The message is ignored when it carries no payload. Otherwise its text goes to
			// paytool.
			if(msg.obj==null){return;}
			paytool.HandleWeiXinPayResult(msg.obj.toString());
			break;
	    }
	}};
	
	/**
	 * tab点击变化处理
	 */
	private CompoundButton.OnCheckedChangeListener taboncheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Uncheck events are ignored, so only the button being checked maps to its tab number
			// from 1 to 4.
			if(!isChecked){return;}
			if(buttonView.getId()==R.id.rb_index){
				SetSelectedTab(1);
			}else if(buttonView.getId()==R.id.rb_rank){
				SetSelectedTab(2);
			}
			else if(buttonView.getId()==R.id.rb_class){
				SetSelectedTab(3);
			}
			else if(buttonView.getId()==R.id.rb_endbook){
				SetSelectedTab(4);
			}
		}
	};
}
