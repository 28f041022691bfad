/*
 * Hosts two tabs in a TabHost, one running BookDeskActivity and one RecommendActivity, and drives
 * the tab choice from a pair of radio buttons. onCreate sets up the CommandHelper and PayUtility
 * with the shared callback handler, then builds the tabs and listeners. The first window focus
 * selects the first tab, and every focus gain posts a message that makes HandleOP consume any
 * operation left pending on the CustumApplication. The back key needs quick repeated presses
 * before the helper's exit prompt is shown.
 */
package com.ralbezo.core.booklib.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;

public class BookShelfTabActivity extends TabActivity implements IActivityInterface{

	private Boolean isload = true;
	private static TabHost tabHost;
	private Context ctx;
	public final static String TAB_BookShelf = "bookshelftab1";
	public final static String TAB_ShelfTab2 = "bookshelftab2";
	
	private RadioButton rb_bookshelf,rb_tab2 ;

	private RadioGroup rg1,rg2;
	private CommandHelper helper = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_bookshelf);
		ctx = this;
		// 获取全局参数
		application = (CustumApplication)getApplicationContext();
		// 初始化命令帮助类
		try {
			// If either constructor or InitUtility throws, the exception is only printed and
			// helper or paytool stays null; onKeyDown checks helper for null before using it.
			helper = new CommandHelper(ctx, callback);
			paytool = new PayUtility();
			paytool.InitUtility(ctx, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//初始化控件
		InitUI();
		//初始化监听
		InitListener();
	}
	
	@Override
	public void InitUI() {
		tabHost = getTabHost();
		// setup() runs before any addTab. Each tab's content is an Intent, so every tab holds an
		// embedded activity started through the local activity manager.
		tabHost.setup();
		tabHost.getTabWidget();
		
		Intent bookshelfitent = new Intent(ctx, BookDeskActivity.class);
		Intent shelftab2 = new Intent(ctx, RecommendActivity.class);

		tabHost.addTab(tabHost.newTabSpec(TAB_BookShelf).setIndicator(TAB_BookShelf)
				.setContent(bookshelfitent));
		tabHost.addTab(tabHost.newTabSpec(TAB_ShelfTab2).setIndicator(TAB_ShelfTab2)
				.setContent(shelftab2));
	
		rg2 = (RadioGroup) findViewById(R.id.bookshelfradiogroup);
		rb_bookshelf = (RadioButton)findViewById(R.id.radiogroup_bookshelf);
		rb_tab2 = (RadioButton)findViewById(R.id.radiogroup_tab2);
		
		// The label is written to the application just before it is read back; an empty stored
		// label leaves the layout's own text on the radio button.
		application.setBookshelfTab2Text("个性推荐");
		
		try {
			if(!application.getBookshelfTab2Text().equalsIgnoreCase(""))
				rb_tab2.setText(application.getBookshelfTab2Text());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void InitData() {
		SetSelectedTab(1);
	}

	@Override
	public void InitListener() {
	
		rb_bookshelf.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_tab2.setOnCheckedChangeListener(taboncheckedChangeListener);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {  
			
	        @Override  
	        public void onTabChanged(String tabId) {  
	        	// The tab id is the tag given in InitUI, which the TabHost also uses as the
	        	// embedded activity's id, so the shown tab's activity gets a focus-gained call on
	        	// each switch.
	        	Activity activity = getLocalActivityManager().getActivity(tabId);  
	                if (activity != null) {  
	                        activity.onWindowFocusChanged(true);  
	                } 
	        }  
		}); 
	}

	
	/**
	 * Index 1 selects the shelf tab and 2 the recommendation tab. Any other value keeps the
	 * current tab, and the styling step then fails on ids[index-1] and only logs it, after both
	 * buttons were reset.
	 */
	public void SetSelectedTab(Integer index) {
		switch (index) {
		case 1:
			tabHost.setCurrentTabByTag(TAB_BookShelf);
			break;
		case 2:
			tabHost.setCurrentTabByTag(TAB_ShelfTab2);
			break;
		default:
			break;
		}
		SetTabSelectedMode(index);
	}
	
	/**
	 * Resets both buttons to grey text with no background, then highlights the chosen one; index
	 * is 1-based, so index 2 maps to ids[1], the tab2 button.
	 */
	private void SetTabSelectedMode(Integer index) {		
		try {
			int[] ids = {R.id.radiogroup_bookshelf,R.id.radiogroup_tab2};
			for (int i = 0; i < ids.length; i++) {
				RadioButton rb = (RadioButton)findViewById(ids[i]);
				rb.setTextColor(getResources().getColor(R.color.color_666666));
				rb.setBackgroundResource(0);
			}
			RadioButton btn = (RadioButton)findViewById(ids[index-1]);
			btn.setTextColor(ctx.getResources().getColor(R.color.white_color));
			btn.setBackgroundResource(R.drawable.drawable_toptabselected);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// isload lets InitData run only on the first focus gain, so later focus changes keep
			// the user's tab.
			if (isload) {
				isload = false;
				InitData();  
			}
			try {
				
				// Sent on every focus gain, so returning here re-checks the application for a
				// pending operation; focus is then passed down to the TabHost's views.
				callback.sendEmptyMessage(Constant.Msg_NewUser_HandleOP);
				tabHost.dispatchWindowFocusChanged(hasFocus);  
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	private CompoundButton.OnCheckedChangeListener taboncheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecking the other button in the group also fires this listener; only the newly
			// checked one acts.
			if(isChecked)
			{
				int res = button.getId();
				if (res == R.id.radiogroup_bookshelf) {
					SetSelectedTab(1);
				}
				else if (res == R.id.radiogroup_tab2) {
					SetSelectedTab(2);
				}
			}
		}
	};
	
	/**
	 * The clock starts at construction, so a back press within two seconds of creation goes
	 * straight to the toast branch.
	 */
	private long lastbacktime = System.currentTimeMillis();
	private CustumApplication application = null;
	private Boolean exitmode = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastbacktime > 2000) {
				lastbacktime = System.currentTimeMillis();
				exitmode = false;
			} else if (exitmode) {
				exitmode = false;
				if (helper != null)
					helper.ShowExit();
			} else {
				CustomToAst.ShowToast(ctx, "再次点击返回键退出");
				exitmode = true;
				lastbacktime = System.currentTimeMillis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private PayUtility paytool = null;
	public Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.Msg_NewUser_HandleOP:
				HandleOP();
				break;
			// The message's obj is passed as a string to the pay tool; a message without obj is
			// dropped.
			case 10000624:
			{
				if(msg.obj == null)
					return;
				paytool.HandleWeiXinPayResult(msg.obj.toString());
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The user recommendation is handled first and cleared so it runs once. Then the stored op and
	 * its parameter become a BookShelfTopRecom; an empty op or "none" means nothing is pending.
	 * Both are cleared before HandleOp, so the next focus gain does not repeat the operation.
	 */
	private void HandleOP() {
		if(application.getUserRecom() != null){
			helper.HandleOp(application.getUserRecom());
			application.setUserRecom(null);
		}
		if (application.getOp().equalsIgnoreCase(""))
			return;
		if (application.getOp().equalsIgnoreCase("none"))
			return;
		BookShelfTopRecom recom = new BookShelfTopRecom();
		recom.setRecomOp(application.getOp());
		recom.setOpPara(application.getOppara().toString());
		application.setOp("");
		application.setOppara("");
		helper.HandleOp(recom);
	}
	
}
