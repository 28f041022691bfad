/*
 * Hosts three CommonPageActivity pages in a TabHost, each started with its own query string, and
 * lets three radio buttons at the top switch between them. onCreate builds the views and
 * listeners, sets up the pay utility and, when ad info exists, a floating button. The first tab is
 * selected only on the first window focus. Checking a radio button goes through SetSelectedTab,
 * which moves the TabHost and restyles the buttons. The back key opens an exit prompt only after
 * quick repeated presses.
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
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FloatingButtonUtil;

public class SelectionActivity extends TabActivity implements IActivityInterface {


	private static final String TAB_BookShelf = "bookshelf";
	private static final String TAB_ShelfTab2 = "bookshelftab2";
	private static final String TAB_ShelfTab3 = "bookshelftab3";

	private TabHost tabHost;
	/**
	 * Cleared on the first focus gain so that InitData runs just once.
	 */
	private Boolean isload = true;
	private PayUtility paytool = null;
	private CommandHelper helper = null;
	/**
	 * Starts at construction time, so a back press within two seconds of opening the screen
	 * already counts as a quick repeat.
	 */
	private long lastbacktime = System.currentTimeMillis();
	private Context ctx;
	private CustumApplication application = null;
	/**
	 * Set once the "press again" toast has been shown; the next quick back press then opens the
	 * exit prompt.
	 */
	private Boolean exitmode = false;



	private FloatingButtonUtil fbutil;

	private TextView selection_right_tv;

	private RadioButton rb_bookshelf,rb_tab2,rb_tab3;

	private String opparatab1 = "";
	private String opparatab2 = "";
	private String opparatab3 = "";

	/**
	 * Shared by the helper and the pay utility; only message code 10000624 is acted on, and its
	 * payload string is passed to the pay utility.
	 */
	private Handler callback = new Handler() {

		public void handleMessage(Message msg) {

			// WeChat pay result
			if (msg.what == 10000624) {
				if (msg.obj == null)
					return;

				paytool.HandleWeiXinPayResult(msg.obj.toString());

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_selection);
		ctx = this;

		application = (CustumApplication) ctx.getApplicationContext();

		helper = new CommandHelper(SelectionActivity.this, callback);

		try {
			paytool = new PayUtility();
			paytool.InitUtility(ctx, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

		InitUI();
		InitListener();

		// The float button's vertical offset scales a 1280-pixel baseline; multiplying before
		// dividing keeps integer precision, e.g. a 1920 screen gives 1920*300/1280 = 450.
		if (application.GetAppAdInfo(ctx) != null) {
			if (fbutil == null) {
				fbutil = new FloatingButtonUtil(SelectionActivity.this, helper,
						application.GetAppAdInfo(SelectionActivity.this));
				fbutil.createFloatView(DisplayUtil
						.getSceenHeight(SelectionActivity.this) * 300 / 1280);
			}
		}


	}

	@Override
	public void InitUI() {
		selection_right_tv = (TextView)findViewById(R.id.selection_right_tv);

		rb_bookshelf = (RadioButton) findViewById(R.id.radiogroup_bookshelf);
		rb_tab2 = (RadioButton) findViewById(R.id.radiogroup_tab2);
		rb_tab3 = (RadioButton) findViewById(R.id.radiogroup_tab3);

		opparatab1 = "listtype=v4.index&readsex=1";
		opparatab2 = "listtype=v4.index&readsex=2";

		opparatab3 = "listtype=v4.index&readsex=4";

		// female readers get the female channel as the first tab
		if (application.getReadsex(ctx).equalsIgnoreCase("2")) {
			rb_bookshelf.setText("女生");
			rb_tab2.setText("男生");
			opparatab2 = "listtype=v4.index&readsex=1";
			opparatab1 = "listtype=v4.index&readsex=2";
		}

		tabHost = getTabHost();
		tabHost.setup();

		Intent TaBookShelfIntent = new Intent(ctx, CommonPageActivity.class);
		TaBookShelfIntent.putExtra("oppara", opparatab1);
		TaBookShelfIntent.putExtra("hideheader", true);// 首页不带头部
		TaBookShelfIntent.putExtra("statusbar", false);
		Intent TaBookShelfIntent2 = new Intent(ctx, CommonPageActivity.class);
		TaBookShelfIntent2.putExtra("oppara", opparatab2);
		TaBookShelfIntent2.putExtra("hideheader", true);// 首页不带头部
		TaBookShelfIntent2.putExtra("statusbar", false);

		Intent TaBookShelfIntent3 = new Intent(ctx, CommonPageActivity.class);
		TaBookShelfIntent3.putExtra("oppara", opparatab3);
		TaBookShelfIntent3.putExtra("hideheader", true);// 首页不带头部
		TaBookShelfIntent3.putExtra("statusbar", false);

		// The tags double as the ids that SetSelectedTab and the tab-change listener use to find
		// each tab.
		tabHost.addTab(tabHost.newTabSpec(TAB_BookShelf)
				.setIndicator(TAB_BookShelf).setContent(TaBookShelfIntent));
		tabHost.addTab(tabHost.newTabSpec(TAB_ShelfTab2)
				.setIndicator(TAB_ShelfTab2).setContent(TaBookShelfIntent2));
		tabHost.addTab(tabHost.newTabSpec(TAB_ShelfTab3)
				.setIndicator(TAB_ShelfTab3).setContent(TaBookShelfIntent3));
	}

	@Override
	public void InitData() {
		// Called from onWindowFocusChanged, not onCreate, and guarded by isload.
		SetSelectedTab(1);

	}

	@Override
	public void InitListener() {

		rb_bookshelf.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_tab2.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_tab3.setOnCheckedChangeListener(taboncheckedChangeListener);
		
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// The local activity manager keys embedded activities by tab tag, so the newly
				// shown page is told it has focus.
				Activity activity = getLocalActivityManager().getActivity(tabId);
                if (activity != null ) {
                    activity.onWindowFocusChanged(true);
                }
			}
		});
		 
		
		selection_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectionActivity.this.finish();
				
			}
		});
		
	}
	
	/**
	 * set the new selected tab, for the index 1 2 3
	 */
	public void SetSelectedTab(Integer tabIndex) {
		
		// Any index other than 1 to 3 leaves the current tab in place; the restyle below then
		// resets every button and fails on the array lookup inside its catch, so no button stays
		// highlighted.
		switch (tabIndex) {
		case 1:
			tabHost.setCurrentTabByTag(TAB_BookShelf);
			break;
		case 2:
			tabHost.setCurrentTabByTag(TAB_ShelfTab2);
			break;
		case 3:
			tabHost.setCurrentTabByTag(TAB_ShelfTab3);
			break;
		}
		
		SetTabSelectedMode(tabIndex);	
	}
	
	private void SetTabSelectedMode(Integer tabIndex){

		try {
			int[] buttonlist = { R.id.radiogroup_bookshelf,
					R.id.radiogroup_tab2, R.id.radiogroup_tab3 };
			// Every button is first reset to the plain style, so exactly one ends up highlighted,
			// e.g. index 2 highlights buttonlist[1], radiogroup_tab2.
			for (int iid : buttonlist) {
				RadioButton idd = (RadioButton) findViewById(iid);
				
				idd.setTextColor(this.getResources().getColor(R.color.color_333333));		
				idd.setBackgroundResource(0);
			}
			
			RadioButton idd = (RadioButton) findViewById(buttonlist[tabIndex-1]);
			idd.setTextColor(ctx.getResources().getColor(R.color.white_color));		
			idd.setBackgroundResource(R.drawable.drawable_toptabselected);

		} catch (Exception ex) {

		}

	}
	
	private CompoundButton.OnCheckedChangeListener taboncheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// Switching buttons also fires this listener for the button being unchecked; acting
			// only on isChecked keeps it to one tab change per switch.
			if(isChecked){
			int id = buttonView.getId();
			
			if(id==R.id.radiogroup_bookshelf){
				SetSelectedTab(1);
			}else if(id==R.id.radiogroup_tab2){
				SetSelectedTab(2);
			}else if(id==R.id.radiogroup_tab3){
				SetSelectedTab(3);
			}		
			}					
		 
		}
 
	};

	

	@Override
	protected void onResume() {
		super.onResume();

		// Creates the float button only if onCreate did not, and hides an existing one once the ad
		// info is gone.
		if (application.GetAppAdInfo(SelectionActivity.this) != null) {
			if (fbutil == null) {
				fbutil = new FloatingButtonUtil(SelectionActivity.this, helper,
						application.GetAppAdInfo(SelectionActivity.this));
				fbutil.createFloatView(DisplayUtil
						.getSceenHeight(SelectionActivity.this) * 300 / 1280);
			}
		} else if (fbutil != null)
			fbutil.hideFloatView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (isload) {
				isload = false;
				InitData();
			}

			try {

				// Passes the focus change down to the tab host so that the embedded page also gets
				// it.
				tabHost.dispatchWindowFocusChanged(hasFocus);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// With presses at 5000, 5500 and 6000 ms, the first only records the time, the second
			// shows the toast, and the third opens the exit prompt. A gap over two seconds starts
			// the sequence again.
			if (System.currentTimeMillis() - lastbacktime > 2000) {
				lastbacktime = System.currentTimeMillis();
				exitmode=false;

			} else {
				if (exitmode) {
					exitmode = false;
					if (helper != null) {
						helper.ShowExit();
					}
				} else {
					CustomToAst.ShowToast(ctx, "再次点击返回键退出");
					exitmode = true;
					lastbacktime = System.currentTimeMillis();
				}
			}

			// The back key is always consumed here, so this activity is never finished directly by
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The float view is removed so it does not outlive the activity.
		if (fbutil != null)
			fbutil.removeFloatView();
	}

}
