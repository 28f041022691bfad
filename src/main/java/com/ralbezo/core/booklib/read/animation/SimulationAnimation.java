/*
 * Draws the top page whole, then clips to the half-plane on the corner's side of the fold and
 * draws, inside it, the page beneath and a mirrored, tinted copy of the top page. The Path and
 * Matrix fields are reused on every frame.
 */
package com.ralbezo.core.booklib.read.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.Scroller;

/**
 * 仿真翻页：页面从按下一侧的右上或右下角卷起，折线是页角和它被拉到的点的中垂线。
 * 折线外露出下面的页，折起的部分翻到折线另一侧，显出淡色的页背。
 * 翻上一页按翻下一页倒过来画：上一页从左边卷回，盖住当前页。
 */
public class SimulationAnimation extends AnimationProvider {

	private final Path mFolded = new Path();
	private final Matrix mMirror = new Matrix();
	private final Paint mBackPaint = new Paint();

	public SimulationAnimation(Bitmap curBitmap, Bitmap nextBitmap, int screenWidth, int screenHeight) {
		super(curBitmap, nextBitmap, screenWidth, screenHeight);
		mBackPaint.setColorFilter(new LightingColorFilter(0x555555, 0xAAAAAA));
	}

	@Override
	public void drawMove(Canvas canvas) {
		Bitmap top = mNext ? mCurPageBitmap : mNextPageBitmap;
		Bitmap under = mNext ? mNextPageBitmap : mCurPageBitmap;
		// 页角已走过的距离 0..宽，途中页角抬起一些
		float travel = mNext ? -moved() : mScreenWidth - moved();
		// The lift is zero at both ends of the travel and largest midway: with width 800, a travel
		// of 400 gives 400 * 400 / 1600 = 100.
		float lift = travel * (mScreenWidth - travel) / (2 * mScreenWidth);
		float cx = mScreenWidth, cy = mStartY < mScreenHeight / 2 ? 0 : mScreenHeight;
		// tx moves at twice the corner travel, so the fold midpoint (cx + tx) / 2 sits exactly
		// travel in from the right edge.
		float tx = cx - 2 * travel, ty = cy + mTouchY - mStartY + (cy == 0 ? lift : -lift);
		float len = (float) Math.hypot(cx - tx, cy - ty);
		canvas.drawBitmap(top, 0, 0, null);
		// With the corner barely moved there is no direction to normalise, so only the top page is
		// drawn.
		if (len < 1) {
			return;
		}
		// n 为指向页角的折线法向，u 沿折线；mFolded 是折线页角一侧的半平面
		float nx = (cx - tx) / len, ny = (cy - ty) / len, mx = (cx + tx) / 2, my = (cy + ty) / 2;
		// far exceeds any distance on the page, so this quad acts as an unbounded half-plane.
		float far = 2 * (mScreenWidth + mScreenHeight);
		mFolded.reset();
		mFolded.moveTo(mx - ny * far, my + nx * far);
		mFolded.lineTo(mx - ny * far + nx * far, my + nx * far + ny * far);
		mFolded.lineTo(mx + ny * far + nx * far, my - nx * far + ny * far);
		mFolded.lineTo(mx + ny * far, my - nx * far);
		mFolded.close();
		canvas.save();
		canvas.clipPath(mFolded);
		canvas.drawBitmap(under, 0, 0, null);
		canvas.restore();
		// 以折线为轴的镜像，把折起的部分画到另一侧作页背
		float k = 2 * (mx * nx + my * ny);
		// Reflection across the line n·p = n·m, that is p' = p - 2(n·p)n + k·n with k = 2 n·m.
		mMirror.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, k * nx, -2 * nx * ny, 1 - 2 * ny * ny, k * ny, 0, 0, 1 });
		canvas.save();
		canvas.concat(mMirror);
		// The clip is set after concat, so it selects the corner-side part of the top bitmap,
		// which then appears mirrored on the far side of the fold.
		canvas.clipPath(mFolded);
		canvas.drawBitmap(top, 0, 0, mBackPaint);
		canvas.restore();
	}

	@Override
	public void startAnimation(Scroller scroller) {
		scrollToEnd(scroller);
	}
}
