/*
 * Holds the shared state and geometry for the page-turn effects. The caller sets the press point,
 * then updates the touch point and direction, and each subclass draws from the clamped offset that
 * moved() returns. On release, scrollToEnd starts a Scroller from the current drag offset. It
 * heads either toward a full screen turn or back to the press point. The cancel flag picks both
 * that target and the bitmap drawStatic shows.
 */
package com.ralbezo.core.booklib.read.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

/**
 * 翻页动画的基类：持有当前页和下一页的位图，PageWidget 拖动时调用 drawMove，
 * 静止时调用 drawStatic，松手后调用 startAnimation。取消翻页时显示当前页。
 * PageWidget 交给它按下点、触摸点（动画中为 Scroller 的位置）和翻页方向。
 */
public abstract class AnimationProvider {

	protected Bitmap mCurPageBitmap, mNextPageBitmap;
	protected int mScreenWidth;
	protected int mScreenHeight;
	private boolean isCancel = false;
	protected float mStartX, mStartY, mTouchX, mTouchY;
	protected boolean mNext;

	public AnimationProvider(Bitmap curBitmap, Bitmap nextBitmap, int screenWidth, int screenHeight) {
		this.mCurPageBitmap = curBitmap;
		this.mNextPageBitmap = nextBitmap;
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
	}

	// 拖动中的绘制
	public abstract void drawMove(Canvas canvas);

	// 翻页结束后的绘制：取消时是当前页，否则是翻到的页
	public void drawStatic(Canvas canvas) {
		canvas.drawBitmap(getCancel() ? mCurPageBitmap : mNextPageBitmap, 0, 0, null);
	}

	// 松手后开始动画
	public abstract void startAnimation(Scroller scroller);

	public void setStartPoint(float x, float y) {
		mStartX = mTouchX = x;
		mStartY = mTouchY = y;
	}

	public void setTouchPoint(float x, float y) {
		mTouchX = x;
		mTouchY = y;
	}

	public void setDirection(boolean next) {
		mNext = next;
	}

	// 水平拖动的距离，限于翻页方向上的一屏宽：下一页 -宽..0，上一页 0..宽
	protected float moved() {
		float d = mTouchX - mStartX;
		// With width 1080 and mNext set, a drag of -300 gives -300, +50 gives 0 and -1500 gives
		// -1080, so a drag against the turn direction never moves the page.
		return mNext ? Math.max(-mScreenWidth, Math.min(0, d)) : Math.max(0, Math.min(mScreenWidth, d));
	}

	// 松手后从触摸点滚到翻完一屏处，取消时滚回按下点
	protected void scrollToEnd(Scroller scroller) {
		int from = (int) (mStartX + moved());
		int to = (int) mStartX + (getCancel() ? 0 : mNext ? -mScreenWidth : mScreenWidth);
		// The vertical delta is mStartY - mTouchY, so the scrolled y ends back at the press height
		// while x runs to the target.
		scroller.startScroll(from, (int) mTouchY, to - from, (int) (mStartY - mTouchY), 400);
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public boolean getCancel() {
		return isCancel;
	}
}
