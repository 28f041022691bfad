/*
 * Shifts both bitmaps by the same clamped offset, with the target page one width to the right for
 * next and to the left for previous, so the two stay edge to edge.
 */
package com.ralbezo.core.booklib.read.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

/**
 * 滑动翻页：当前页和要翻到的页并排，随手指一起移动。
 */
public class SlideAnimation extends AnimationProvider {

	public SlideAnimation(Bitmap curBitmap, Bitmap nextBitmap, int screenWidth, int screenHeight) {
		super(curBitmap, nextBitmap, screenWidth, screenHeight);
	}

	@Override
	public void drawMove(Canvas canvas) {
		float d = moved();
		canvas.drawBitmap(mCurPageBitmap, d, 0, null);
		canvas.drawBitmap(mNextPageBitmap, mNext ? d + mScreenWidth : d - mScreenWidth, 0, null);
	}

	@Override
	public void startAnimation(Scroller scroller) {
		scrollToEnd(scroller);
	}
}
