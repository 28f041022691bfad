/*
 * Hosts the app's five bottom tabs, each an embedded activity started by intent inside a TabHost,
 * and keeps a custom tab bar, a floating button and a tab history shared through the application
 * in step with the selected tab. onCreate builds the command helper and payment utility, starts
 * the download service and registers a broadcast receiver. It then runs InitUI, InitListener and
 * InitData in that order, and finally turns a query on the launching intent's data into an
 * op/oppara command for the helper. Taps, broadcasts and startup all select tabs through
 * SetSelectedTab. Permission and activity results are passed on to whichever tab activity is
 * current.
 */
package com.dalvaza.book;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralbezo.core.booklib.activity.BookShelfTabActivity;
import com.ralbezo.core.booklib.activity.CommonPageActivity;
import com.ralbezo.core.booklib.activity.FreeAdActivity;
import com.ralbezo.core.booklib.activity.UserCenterAdActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.interfaces.IAlertDialogListener;
import com.ralbezo.core.booklib.interfaces.OnTabActivityResultListener;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;
import com.ralbezo.core.booklib.service.BookDownloadService;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FloatingButtonUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MainTabActivity extends TabActivity implements IActivityInterface{

	private Context ctx;

	/**
	 * Tab tags; SetSelectedTab maps indices 1 to 5 onto them in this order, and the tab host also
	 * uses each tag as the id of that tab's embedded activity.
	 */
	private static final String TAB_BookShelf = "bookshelf";
	private static final String TAB_Goods ="goods";
	private static final String TAB_BookStore = "bookstore";
	
	private static final String TAB_NoAd="noad";
	private static final String TAB_User = "user";
	
	private TabHost tabHost;
	private LinearLayout tab_bookshelf;
	private LinearLayout tab_goods;
	private LinearLayout tab_bookstore;
	private LinearLayout tab_noad;
	private LinearLayout tab_user;
	/**
	 * True when the bookshelf tab should open first; filled by InitData.
	 */
	boolean bookshelffirst;

	/**
	 * One-shot flag: cleared on the first window focus so Init runs only once per activity
	 * instance.
	 */
	private Boolean isload=true;

	/**
	 * Time of the last counted back press; because it starts at construction time, a back press
	 * within two seconds of creation goes straight to the exit dialog.
	 */
	private  long lastbacktime=System.currentTimeMillis();
	
	
	private CommandHelper helper = null;
	private CustumApplication application=null;
	private PayUtility paytool=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		ctx=this;
		application =(CustumApplication)ctx.getApplicationContext();
		try{
			// The helper and the payment utility both report back through the callback handler;
			// any exception in this block is only printed and UI setup below still runs.
			helper = new CommandHelper(ctx,callback);
			paytool=new PayUtility();
			paytool.InitUtility(ctx, callback);
			startService(new Intent(this, BookDownloadService.class));
			RegisterReceiver();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Order matters: InitListener attaches to the tab views InitUI looks up, and the first
		// SetSelectedTab in InitData needs both the tab host and those views.
		InitUI();
		InitListener();
		InitData();
		
		
		//获得当前打开页面的scheme
		String Scheme = getIntent().getScheme();
		System.out.println("scheme:"+Scheme);
		
		Uri uri = getIntent().getData();
		 if (uri != null) {
		        // host部分
		        String url = uri.getHost();
		        System.out.println("host:"+url);
		        String data=getIntent().getDataString();
		        System.out.println("dataString:"+data);
		        System.out.println("id:16842960");
		 
		        // 访问路劲
		        String path = uri.getPath();
		        System.out.println("path:"+path);
		        String path1 = uri.getEncodedPath();
		        System.out.println("path1:"+path1);
		 
		        // Query部分
		        String queryString = uri.getQuery();
		        System.out.println("queryString:"+queryString);
		 
		        // 获取指定参数值
		        HashMap<String, String> hashmap= LeDuUtil.GetPara(queryString,"&");
		  		String op= LeDuUtil.GetParaValue(hashmap,"op","");
		  		String oppara=LeDuUtil.GetParaValue(hashmap,"oppara","");
		  		if(StringUtils.isNotNull(queryString)){
		  		helper.HandleOp(new BookShelfTopRecom(op,oppara));
		  		}
		        
		    }
	}
	
	private void Init()
	{
		// Called once from onWindowFocusChanged, after the window first gains focus.
		helper.HandleAward();
	}

	// 初始化tab界面
	@Override
	public void InitUI() {
		
		// Builds one tab spec per tag, each showing an activity, then looks up the custom bar
		// items that stand in for the default indicators.
		tabHost = getTabHost();
		tabHost.setup();
		tabHost.getTabWidget();
		String sex=application.getReadsex(ctx);
		
		Intent bookshelf = new Intent(ctx,BookShelfTabActivity.class);
		Intent goods = new Intent(ctx,CommonPageActivity.class);
		
		// The goods tab opens a common page for the reader's channel taken from the application,
		// and passes backfinish and statusbar as false.
		goods.putExtra("oppara","listtype=v4.selection&readsex="+sex);
		goods.putExtra("backfinish",false);
		goods.putExtra("statusbar",false);
		
		Intent bookstore = new Intent(ctx, BookStoreActivity.class);
		

		Intent noad=new Intent(ctx,FreeAdActivity.class);
		Intent user = new Intent(ctx,UserCenterAdActivity.class);

		// Indicator text is only the tag; the visible bar is the LinearLayouts below, each with an
		// icon container at child 0 and a label TextView at child 1.
		tabHost.addTab(tabHost.newTabSpec(TAB_BookShelf).setIndicator(TAB_BookShelf).setContent(bookshelf));
		tabHost.addTab(tabHost.newTabSpec(TAB_Goods).setIndicator(TAB_Goods).setContent(goods));
		tabHost.addTab(tabHost.newTabSpec(TAB_BookStore).setIndicator(TAB_BookStore).setContent(bookstore));
		tabHost.addTab(tabHost.newTabSpec(TAB_NoAd).setIndicator(TAB_NoAd).setContent(noad));
		tabHost.addTab(tabHost.newTabSpec(TAB_User).setIndicator(TAB_User).setContent(user));

		tab_bookshelf = (LinearLayout) findViewById(R.id.Tab_BookShelf);
		tab_goods=(LinearLayout) findViewById(R.id.tab_goods);
		tab_bookstore = (LinearLayout) findViewById(R.id.Tab_BookStore);
		tab_noad=(LinearLayout) findViewById(R.id.tab_noad);
		tab_user = (LinearLayout) findViewById(R.id.Tab_User);
	    // The no-ad item is hidden from the bar but its tab stays registered, so index 4 can still
	    // select it through SetSelectedTab or the broadcast.
	    tab_noad.setVisibility(View.GONE);
	    
	    try{
	    	// Labels come from one comma-separated string in tab order; the length check guards
	    	// the five indexed writes.
	    	String[] names="书架,精品,书城,免广告,账户".split(",");
	    	
	        if(names.length>=5){
	        	((TextView)tab_bookshelf.getChildAt(1)).setText(names[0]);
	        	((TextView)tab_goods.getChildAt(1)).setText(names[1]);
	        	((TextView)tab_bookstore.getChildAt(1)).setText(names[2]);
	        	((TextView)tab_noad.getChildAt(1)).setText(names[3]);
	        	((TextView)tab_user.getChildAt(1)).setText(names[4]);
	        }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		
	}

	// 初始化tab参数
	@Override
	public void InitData() {
		// The single-book flag is passed to getbookshelffirst; a true result opens the bookshelf
		// (index 1) first, otherwise the bookstore (index 3).
		Boolean singlebook=application.IsSingleBook(ctx);
		if(singlebook){
		 bookshelffirst=LocalData.getInstance(ctx).getbookshelffirst(true);
		}else{
		 bookshelffirst=LocalData.getInstance(ctx).getbookshelffirst(false);
		}
		int tabindex=3;
		if(bookshelffirst)
		{
			tabindex=1;
		}
		SetSelectedTab(tabindex);
		
	}

	// 初始化tab事件
	@Override
	public void InitListener() {
		// Each bar item selects its fixed index, matching the switch in SetSelectedTab.
		tab_bookshelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetSelectedTab(1);
			}
		});

		tab_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetSelectedTab(2);
			}
		});

		tab_bookstore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetSelectedTab(3);
			}
		});

		
		tab_noad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetSelectedTab(4);
			}
		});
		
		tab_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetSelectedTab(5);
			}
		});
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabName) {
				// The tab tag doubles as the embedded activity's id, so the newly shown tab
				// activity gets a focus notification; the lookup gives null for a tab whose
				// activity isn't there.
				Activity activity = getLocalActivityManager().getActivity(tabName);
				if (activity != null) {
					activity.onWindowFocusChanged(true);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with RegisterReceiver in onCreate.
		unregisterReceiver(myReceiver);
	}
	
	/**
	 * Created once while the application has ad info; SetSelectedTab only hides it when the info
	 * is gone, whereas onResume removes and discards it.
	 */
	private FloatingButtonUtil fbutil;

	// 设置选中的tab
	 public void SetSelectedTab(Integer index) {
	 	
	 	// The application keeps a history of at most two tab indices, newest first: a list of two
	 	// or more is cut to its first entry before the new index is pushed. E.g. [1,3] then index
	 	// 2 gives [2,1]; then index 5, which is never recorded, gives [2].
	 	if(application.getTabindexhistory()==null){
	 		application.setTabindexhistory(new ArrayList<Integer>());
	 	}else if(application.getTabindexhistory().size()>=2){
	 		application.setTabindexhistory(new ArrayList<Integer>(application.getTabindexhistory().subList(0, 1)));
	 	}
	 	
	 	if(index!=5){
	 		application.getTabindexhistory().add(0,index);
	 	}
	 	
		    // An index outside 1 to 5 switches no tab but is still recorded and passed to the
		    // styling, which then marks no item selected.
		    switch (index) {
			case 1:
				tabHost.setCurrentTabByTag(TAB_BookShelf);
				break;
			case 2:
				tabHost.setCurrentTabByTag(TAB_Goods);
				break;
			case 3:
				tabHost.setCurrentTabByTag(TAB_BookStore);
				break;
			case 4:
				tabHost.setCurrentTabByTag(TAB_NoAd);
				break;
			case 5:
				tabHost.setCurrentTabByTag(TAB_User);
				break;
			}
		    
		  	if(application.GetAppAdInfo(this)!=null){
	    		if(fbutil==null){
	    			fbutil=new FloatingButtonUtil(this,helper, application.GetAppAdInfo(this));
	    			// The argument is scaled from a 1280-pixel reference height, multiplying
	    			// before the integer division: a 1920-pixel screen gives 300*1920/1280 = 450.
	    			fbutil.createFloatView(300*DisplayUtil.getSceenHeight(this)/1280);
	    		}
	    	}else{
	    		if(fbutil!=null){
	    		fbutil.hideFloatView();	
	    		}
	    	}
		    
		    SetTabSelectedMode(index);
	}

	// 设置tab设置选中的样式
	private void SetTabSelectedMode(Integer index) {
		// Walks the bar with a 1-based counter so it can be compared with the tab index; the icon
		// arrays run parallel to tabs, giving the selected item its alternate icon and #f96d13
		// label and every other item the plain icon and color_888888 label.
		try {
			int[] icon_0 = new int[] { R.mipmap.tab_bookshelf,R.mipmap.ic_jp_n,
					R.mipmap.tab_bookstore,R.mipmap.ic_noad, R.mipmap.tab_user };
			int[] icon_1 = new int[] { R.mipmap.tab_bookshelf_on,R.mipmap.ic_jp_s,
					R.mipmap.tab_bookstore_on, R.mipmap.ic_noad_s,R.mipmap.tab_user_on };
			LinearLayout[] tabs = new LinearLayout[] { tab_bookshelf,tab_goods,
					tab_bookstore,tab_noad, tab_user };
			for (int i = 1; i <= tabs.length; i++) {
				ImageView iv = (ImageView) ((RelativeLayout) tabs[i - 1]
						.getChildAt(0)).getChildAt(0);
				TextView tv = (TextView) tabs[i - 1].getChildAt(1);
				if (i != index) {
					iv.setBackgroundResource(icon_0[i - 1]);
					tv.setTextColor(getResources().getColor(
							R.color.color_888888));
				} else {
					iv.setBackgroundResource(icon_1[i - 1]);
					tv.setTextColor(Color.parseColor("#f96d13"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs Init on the first focus gain only; later focus changes skip it.
		if (hasFocus && isload) {
			isload = false;
			Init();
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same floating-button rule as SetSelectedTab, except that with no ad info the button is
		// removed and the field reset, so it can be recreated on a later resume.
		if(application.GetAppAdInfo(ctx)!=null){
    		if(fbutil==null){
    			fbutil=new FloatingButtonUtil(this,helper, application.GetAppAdInfo(this));
    			fbutil.createFloatView(300*DisplayUtil.getSceenHeight(this)/1280);
    		}
    	}else{
    		if(fbutil!=null){
    		fbutil.removeFloatView();
    		fbutil=null;
    		}
    	}
	
	}
	
	private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 10000624 carry a result string handed to paytool; a null obj is
            // ignored and every other code is dropped.
            switch (msg.what) {
            // 微信支付结果
            case 10000624: {
            if(msg.obj==null)return;
                paytool.HandleWeiXinPayResult(msg.obj.toString());
            }
            break;

            default:
                break;
            }
        }
    };
	
	
	private BroadcastReceiver myReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// An exitapp broadcast finishes this activity; tab_settabindex selects the tab given
			// in its index extra, defaulting to 1.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.exitapp")){
				finish();
			}else if(intent.getAction().equalsIgnoreCase("android.intent.action.tab_settabindex")){
				int index=intent.getIntExtra("index",1);
				SetSelectedTab(index);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A back press more than 2000 ms after the last counted one only shows a toast and
			// restarts the window; one within it shows the confirmation dialog. E.g. presses at 0
			// s and 1.5 s give the toast then the dialog, while 0 s and 3 s give the toast twice.
			if((System.currentTimeMillis()-lastbacktime)>2000){
				CustomToAst.ShowToast(ctx,"再次点击返回退出应用");	
				lastbacktime=System.currentTimeMillis();
			}else{
				new AlertDialogPopUp(ctx,AlertDialogInfo.BuildConfirmAlertDialog("确认退出", "确认退出软件么？欢迎有时间回来继续畅享阅读，我们每天都会上新书，每天登陆更有阅读币赠送，别忘了哦!", false).setBTNText(new String[]{ "残忍退出","继续阅读"}).setDialogListener(new IAlertDialogListener(){
					@Override
					public void onAlertDialogCancel() {
					}
					@Override
					public void onAlertDialogSubmit() {
					}}
				)).ShowPopupFromButton(ctx);
			}
			// A back key-down is always consumed here, so the default back handling never finishes
			// this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 设置沉浸式
	 */
	protected void setImmerseLayout(View view) {
		// A null view is left alone; on API 19 and up the status bar turns translucent and the
		// view is padded down by its height with a white background, while below 19 the view is
		// hidden.
		if (view != null) {
			if (Build.VERSION.SDK_INT >= 19) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				view.setPadding(0, DisplayUtil.getStatusBarHeight(getBaseContext()), 0, 0);
				view.setBackgroundColor(getResources().getColor(R.color.white_color));// 设置颜色
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	

	private void RegisterReceiver()
	{
			// Both actions are handled by myReceiver.
			IntentFilter filter=new IntentFilter();
			filter.addAction("android.intent.action.exitapp");
			filter.addAction("android.intent.action.tab_settabindex");
			registerReceiver(myReceiver, filter);
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The host receives results for requests started by its embedded tab activities, so the
		// current tab gets them first when it implements OnTabActivityResultListener.
		Activity activity = getLocalActivityManager().getCurrentActivity();
        if (activity instanceof OnTabActivityResultListener) {
            ((OnTabActivityResultListener) activity).onTabActivityRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are handed only to the current tab activity, and only if it implements
		// OnTabActivityResultListener.
		Activity activity = getLocalActivityManager().getCurrentActivity();
		if (activity instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) activity).onTabActivityResult(requestCode, resultCode, data);
        }
	}
}
