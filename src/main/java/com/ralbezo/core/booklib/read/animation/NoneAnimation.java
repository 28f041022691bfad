/*
 * Page turner with no transition: each frame draws one whole page at the origin, the current page
 * when getCancel() is true and the next page otherwise.
 */
package com.ralbezo.core.booklib.read.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

public class NoneAnimation extends AnimationProvider {

	public NoneAnimation(Bitmap curBitmap, Bitmap nextBitmap, int screenWidth, int screenHeight) {
		super(curBitmap, nextBitmap, screenWidth, screenHeight);
	}


	@Override
	public void drawStatic(Canvas canvas) {
		if(getCancel()) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		} else {
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		}
	}

	@Override
	public void drawMove(Canvas canvas) {
		if(getCancel())
		{
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		}
		else {
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		}
	}
	
	/**
	 * Nothing moves, so the scroller is never started or changed.
	 */
	@Override
	public void startAnimation(Scroller scroller)
	{
	}


}
