/*
 * Draws the cover effect from the clamped drag offset: the page that stays still is drawn first,
 * underneath, and only the moving page is shifted. Release reuses the base class scroll.
 */
package com.ralbezo.core.booklib.read.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

/**
 * 覆盖翻页：翻下一页时当前页随手指移出，盖在不动的下一页上；翻上一页时上一页从左边移入，盖在当前页上。
 */
public class CoverAnimation extends AnimationProvider {

	public CoverAnimation(Bitmap curBitmap, Bitmap nextBitmap, int screenWidth, int screenHeight) {
		super(curBitmap, nextBitmap, screenWidth, screenHeight);
	}

	@Override
	public void drawMove(Canvas canvas) {
		float d = moved();
		if (mNext) {
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
			canvas.drawBitmap(mCurPageBitmap, d, 0, null);
		} else {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			// For a previous-page turn moved() is 0..width, so this page starts fully off-screen
			// at -width and reaches x = 0 at a full drag.
			canvas.drawBitmap(mNextPageBitmap, d - mScreenWidth, 0, null);
		}
	}

	@Override
	public void startAnimation(Scroller scroller) {
		scrollToEnd(scroller);
	}
}
