/*
 * Runs a fixed onCreate sequence for subclass screens. It calls initParam with the intent extras,
 * applies the full-screen and status-bar window settings, then setContentView(getLayoutRes()),
 * dealLogicBeforeInitUI, InitUI and InitListener. After that it sets a light status bar on MIUI or
 * Flyme below API 23 and records the install date on first open. The flags isAllowFullScreen and
 * isSetStatusBar are read right after initParam, so subclasses set them there. onCreate does not
 * call InitData. The class also provides toasts, a single reusable progress dialog that is hidden
 * in onDestroy, soft-keyboard helpers, a runtime permission request, and analytics session calls
 * in onResume and onPause.
 */
package com.ralbezo.core.booklib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.SystemUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends BasePushActivity {

	private Dialog mProgressDialog;
	
	/**
	 * Read only once, in onCreate just after initParam, so it must be set by then.
	 */
	public boolean isAllowFullScreen;
	
	public boolean isSetStatusBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass sets up the application field, the EventBus registration and the pay
		// utility before any step here.
		super.onCreate(savedInstanceState);
		//初始化参数
		initParam(getIntent().getExtras());
		//设置是否全屏   一定要在 setContentView之前
		if (isAllowFullScreen) {
			setFullScreen(true);
		}else{
			setFullScreen(false);
		}
		
		if (isSetStatusBar) {
			// On API 19 and above this makes the status bar translucent and pads the decor view
			// down by the status bar height.
			steepStatusBar();
		}

		setContentView(getLayoutRes());
		
		// Runs after the layout is set but before InitUI, so data that the views depend on is
		// ready when they are built.
		dealLogicBeforeInitUI();
		
		//初始化界面 设置监听
		InitUI();//必须在setcontentview之后才进行初始化，否则控件会是空指针
		InitListener();
		//单独处理状态栏问题
		if (android.os.Build.VERSION.SDK_INT<23) {
			if(SystemUtils.getPhoneSystem().equalsIgnoreCase("sys_miui")){
				SystemUtils.MIUISetStatusBarLightMode(getWindow(), true);
			}else if(SystemUtils.getPhoneSystem().equalsIgnoreCase("sys_flyme")){
				SystemUtils.FlymeSetStatusBarLightMode(getWindow(), true);
			}
		}
		//首次打开时记录安装日期
		if (LocalData.getInstance(this).getIsFirstOpen()) {
			LocalData.getInstance(this).SetInstallDate();
			LocalData.getInstance(this).setIsFirstOpen(false);
		}
	}
	
	/**
	 * 功能描述: 初始化参数变量
	 * 参数说明: @param bundle
	 */
	public abstract void initParam(Bundle bundle);

	/**
	 * 功能描述: 返回布局layoutResID
	 * 参数说明: @return
	 */
	public abstract int getLayoutRes();

	/**
	 * 功能描述: 处理数据层的问题，如果会影响界面显示，必须先处理完数据层问题后，再操作UI相关操作
	 * 参数说明:
	 */
	public abstract void dealLogicBeforeInitUI();

	/**
	 * 功能描述: 初始化界面
	 * 参数说明:
	 */
	public abstract void InitUI();

	/**
	 * 功能描述: 初始化监听器
	 * 参数说明:
	 */
	public abstract void InitListener();

	/**
	 * 功能描述: 数据操作
	 * 参数说明:
	 */
	public abstract void InitData();
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause to mark the analytics session for this
		// screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity is torn down, so it does not
		// outlive its window.
		hideProgress();
		super.onDestroy();
	}
	/**
	 * 功能描述: 设置Activity全屏
	 * 参数说明: @param fullScreen
	 */
	public void setFullScreen(boolean fullScreen) {
		// Passing false changes nothing. Only the true path removes the title and sets the
		// full-screen flag.
		if (fullScreen) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	private void steepStatusBar(){
		if (android.os.Build.VERSION.SDK_INT < 19) {
			return;
		}
		View decorView = getWindow().getDecorView();
		setImmerseLayout(decorView);
	}

	/**
	 * 功能描述: Toast显示 短时间
	 * 参数说明: @param msg
	 */
	public void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 功能描述: Toast显示 长时间
	 * 参数说明: @param msg
	 */
	public void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 功能描述: Toast显示 短时间
	 * 参数说明: @param resId
	 */
	public void showToastShort(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 功能描述: Toast显示 长时间
	 * 参数说明: @param resId
	 */
	public void showToastLong(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 功能描述: 弹出进度提示
	 * 参数说明: @param msg
	 */
	public void showProgress(boolean cancel, String msg) {
		// The dialog is built on the first call only, so the cancel flag of that first call stays
		// for all later calls. Its content comes from the loading layout alone, and msg is not
		// placed in it.
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);// 无标题
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCancelable(cancel);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setContentView(R.layout.loading);
			ImageView imageView = (ImageView) mProgressDialog
					.findViewById(R.id.animationiv);
			AnimationDrawable drawable = (AnimationDrawable) imageView
					.getDrawable();
			// The frame animation starts once, when the dialog is built, and keeps its state
			// across later show and dismiss calls.
			drawable.start();
		}
		mProgressDialog.show();
	}

	/**
	 * 功能描述: 隐藏进度条
	 * 参数说明:
	 */
	public void hideProgress() {
		// Does nothing when no dialog was ever built or when it is already hidden.
		if (mProgressDialog == null)
			return;
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 功能描述: 隐藏软键盘
	 * 参数说明:
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hiding needs the window token of the focused view, so nothing happens when no view has
		// focus.
		if (this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		}
	}

	/**
	 * 功能描述: 显示软键盘
	 * 参数说明:
	 */
	public void showInputMethod() {
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(this.getCurrentFocus(), 0);
		}
	}

	// 动态请求权限：未授权时申请权限，若之前被拒绝过则先提示 tip 再申请
	protected void checkPermission(Activity context, String permission, int requestCode, String tip){
		// Acts only when the permission is not yet granted. Android delivers the outcome to
		// onRequestPermissionsResult with the same requestCode.
		if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
			// 拒绝过，给个提示
			if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
				Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
				ActivityCompat.requestPermissions(context,new String[]{permission}, requestCode);
			} else {//直接申请权限
				ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
			}
		}
	}

	private boolean fastClick() {
		if ((System.currentTimeMillis() - 0) <= 1000)
			return false;

		System.currentTimeMillis();
		return true;
	}

	/**
	 * * 设置沉浸式布局。
	 * */
	protected void setImmerseLayout(View view) {
		// A null view is ignored. On API 19 and above the status bar becomes translucent, the view
		// gets top padding equal to the status bar height and a white background. Below 19 the
		// view is hidden; steepStatusBar never reaches that branch, because it returns early below
		// 19.
		if (null != view) {
			if (android.os.Build.VERSION.SDK_INT >= 19) { 
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				view.setPadding(0, DisplayUtil.getStatusBarHeight(getBaseContext()), 0, 0);
				view.setBackgroundColor(getResources().getColor(R.color.white_color));
			} else {
				view.setVisibility(View.GONE);
			}
		}
	} 
}
