package com.ralbezo.core.booklib.read.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

/**
 * 翻页动画的基类：持有当前页和下一页的位图，PageWidget 拖动时调用 drawMove，
 * 静止时调用 drawStatic，松手后调用 startAnimation。取消翻页时显示当前页。
 */
public abstract class AnimationProvider {

	protected Bitmap mCurPageBitmap, mNextPageBitmap;
	protected int mScreenWidth;
	protected int mScreenHeight;
	private boolean isCancel = false;

	public AnimationProvider(Bitmap curBitmap, Bitmap nextBitmap, int screenWidth, int screenHeight) {
		this.mCurPageBitmap = curBitmap;
		this.mNextPageBitmap = nextBitmap;
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
	}

	// 拖动中的绘制
	public abstract void drawMove(Canvas canvas);

	// 翻页结束后的绘制
	public abstract void drawStatic(Canvas canvas);

	// 松手后开始动画
	public abstract void startAnimation(Scroller scroller);

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public boolean getCancel() {
		return isCancel;
	}
}
