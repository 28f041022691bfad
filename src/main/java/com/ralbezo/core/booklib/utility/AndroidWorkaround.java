/*
 * Listens to every global layout of the given view and measures the height from the view's top to
 * the bottom of the visible window frame. When that height changes, it writes it into the view's
 * layout params and requests a new layout. The static entry keeps no reference; the instance lives
 * on only through the listener it registers.
 */
package com.ralbezo.core.booklib.utility;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 导航栏显示或隐藏时，把内容布局的高度调整为屏幕上可见区域的高度，
 * 使内容不被虚拟导航栏遮住
 */
public class AndroidWorkaround {

	public static void assistActivity(View content) {
		new AndroidWorkaround(content);
	}

	private View mChildOfContent;
	private int usableHeightPrevious;

	private AndroidWorkaround(View content) {
		mChildOfContent = content;
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Skipping an unchanged height stops the relayout from triggering endless resizes. A
		// height of zero or less is ignored.
		if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
			ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
			params.height = usableHeightNow;
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	// 从内容布局顶部到可见区域底部的高度
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int[] location = new int[2];
		mChildOfContent.getLocationOnScreen(location);
		return r.bottom - location[1];
	}
}
