/*
 * Base popup that routes the IActivityInterface init calls to abstract popup hooks and shows
 * itself through a single instance that the subclass returns from GetInstance. Each public
 * ShowPopupFrom method returns early when showing is switched off, when there is no instance, or
 * when the instance is already showing. Otherwise it calls a private placement helper on that
 * instance. The helper first calls HideCurrentPopup and then showAtLocation with a gravity and
 * offsets. The dismiss listener installed in InitListener calls ClearInstance, so the subclass can
 * release its instance each time the popup closes.
 */
package com.ralbezo.core.booklib.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.utility.DisplayUtil;

public abstract class BasePopUp extends PopupWindow implements IActivityInterface{

	protected View popupview;
	/**
	 * Not assigned in this class. ShowPopupFormTop reads it for its offset, so a subclass must set
	 * it before showing from the top.
	 */
	protected Context ctx;
	/**
	 * 标识有效可用的application
	 */
	protected CustumApplication application = null;
	protected LayoutInflater inflater;
	/**
	 * 是否禁止显示
	 */
	protected Boolean notshowtohide = false;

	public BasePopUp(Context context) {
		super(context);
		// The application context must be a CustumApplication, or this cast throws.
		this.application =(CustumApplication) context.getApplicationContext();
	}

	public void Init() {
		// Any exception raised while hiding an existing instance is swallowed.
		try {
			if (this.GetInstance() != null) {
				this.HideCurrentPopup();
			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void InitUI() {
		
		this.InitPopupUI();
		
	}

	@Override
	public void InitData() {
		this.InitPopupData();
	}

	@Override
	public void InitListener() {
		this.InitPopupListener();
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (GetInstance() != null) {
					ClearInstance();
				}
			}
		});
	}

	public abstract void InitPopupUI();

	public abstract void InitPopupData();

	public abstract void InitPopupListener();

	private void ShowPopup(final View parent) {
		if (notshowtohide) {
			return;
		}
		this.ShowPopup(parent,Gravity.CENTER, 0, 0);
	}
	
	private void ShowPopupFormButtom(final View parent){
		if (notshowtohide) {
			return;
		}
		this.ShowPopup(parent,Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
	}

	private void ShowPopup(final View parent, Integer position_taget, Integer position_x, Integer position_y) {
		if (notshowtohide) {
			return;
		}
		// Hiding the current popup first keeps at most one of the subclass's popups on screen.
		this.HideCurrentPopup();// 首先隐藏现在存在对象
		this.showAtLocation(parent, position_taget, position_x, position_y);
	}

	public abstract void ClearInstance();

	public abstract BasePopUp GetInstance();

	public void ShowPopupFromCenter(Context ctx) {
		try {
			if (notshowtohide) {
				return;
			}
			if (this.GetInstance() == null) {
				return;
			}
			if (this.GetInstance().isShowing()) {
				return;
			}
			// The call goes to the GetInstance() object, which need not be this one. ctx must be
			// an Activity; a failed cast is caught and printed.
			this.GetInstance().ShowPopup(((Activity) ctx).getWindow().getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	public void ShowPopupFromTop(Context ctx){
		try {
			if (notshowtohide) {
				return;
			}
			if (this.GetInstance() == null) {
				return;
			}
			if (this.GetInstance().isShowing()) {
				return;
			}
			this.GetInstance().ShowPopupFormTop(((Activity) ctx).getWindow().getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ShowPopupFormTop(final View parent){
		if (notshowtohide) {
			return;
		}
		// Places the popup below the status bar plus 50 dp. For example, a 48 px status bar at
		// density 2.0 gives 48 + 100 = 148 px from the top.
		this.ShowPopup(parent,Gravity.TOP, 0, DisplayUtil.getStatusBarHeight(ctx)+DisplayUtil.dip2px(ctx, 50));
	}
	
	public void ShowPopupFromButton(Context ctx){
		try {
			if (notshowtohide) {
				return;
			}
			if (this.GetInstance() == null) {
				return;
			}
			if (this.GetInstance().isShowing()) {
				return;
			}
			// Unlike the center and top variants, this swallows exceptions without printing them.
			this.GetInstance().ShowPopupFormButtom(((Activity)ctx).getWindow().getDecorView());
		} catch (Exception e) {
		}
		
		
	}
	
	public void ShowPopupFromView(View parent){
		try {
			if (notshowtohide) {
				return;
			}
			if (this.GetInstance() == null) {
				return;
			}
			if (this.GetInstance().isShowing()) {
				return;
			}
			// showAtLocation uses the view only to find its window, so the popup is placed at the
			// window's bottom right, not next to the view.
			this.GetInstance().ShowPopupFormButtom(parent);
		} catch (Exception e) {
		}
		
	}

	public abstract void HideCurrentPopup();
	
 
}
