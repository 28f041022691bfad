/*
 * Draws the reader page from two screen-sized bitmaps that other code paints: the current page and
 * the next page. A drag or tap asks TouchListener to prepare the next or previous page. If that
 * succeeds, the active AnimationProvider animates the turn through a Scroller. computeScroll keeps
 * feeding the scroller position to the provider until the scroller finishes. The isMove, isTurning
 * and isRunning flags are shared between the touch handling and drawing, and they decide whether
 * onDraw shows a moving frame or the static page.
 */
package com.ralbezo.core.booklib.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Scroller;

import com.ralbezo.core.booklib.read.animation.AnimationProvider;
import com.ralbezo.core.booklib.read.animation.CoverAnimation;
import com.ralbezo.core.booklib.read.animation.NoneAnimation;
import com.ralbezo.core.booklib.read.animation.SimulationAnimation;
import com.ralbezo.core.booklib.read.animation.SlideAnimation;
import com.ralbezo.core.booklib.utility.Constant;

/**
 * 阅读页面控件：显示 PageFactory 画好的当前页和下一页位图，触摸翻页。
 * 点击中间区域呼出设置，点击左半边翻上一页、右半边翻下一页；
 * 向左拖动翻下一页，向右拖动翻上一页，拖回起点松手则取消翻页。
 */
public class PageWidget extends View {

	private int mScreenWidth;
	/**
	 * Starts as the display height and is replaced by UpdatePageWidget.
	 */
	private int mScreenHeight;
	private Bitmap mCurPageBitmap = null;
	public Bitmap mNextPageBitmap = null;
	private int mBgColor = Color.WHITE;
	private AnimationProvider mAnimationProvider;
	private int mPageMode = Config.PAGE_MODE_SLIDE;
	private Scroller mScroller;
	private TouchListener mTouchListener;
	private Handler handler;
	private int mTouchSlop;

	private int downX, downY;
	private boolean isMove = false;// 本次触摸已经拖动
	private boolean isTurning = false;// 本次拖动已经翻页
	/**
	 * The direction of the current turn, true for the next page. cancel() and the tap path both
	 * rely on it.
	 */
	private boolean isNext = false;
	private boolean isRunning = false;// 拖动或动画进行中

	public interface TouchListener {
		void center();

		Boolean prePage();

		Boolean nextPage();

		void cancel();
	}

	public PageWidget(Context context) {
		this(context, null);
	}

	public PageWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 与 PageFactory 取同样的屏幕宽高，页面位图与它绘制的区域一致
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		createPages();
	}

	public void InitPageWidget(Handler handler) {
		this.handler = handler;
	}

	private void createPages() {
		// RGB_565 has no alpha channel, so the pages are opaque and take half the memory of
		// ARGB_8888.
		mCurPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
		mNextPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
		// Each provider keeps the bitmaps it was built with, so new bitmaps always need a new
		// provider.
		createAnimation();
	}

	/**
	 * 页面高度改变（显示非全屏时）后按新高度重建页面位图，PageFactory 随后重绘
	 */
	public void UpdatePageWidget(int height) {
		mScreenHeight = height;
		createPages();
		postInvalidate();
	}

	/**
	 * 设置翻页模式（Config.PAGE_MODE_*），之后每次翻页都用该模式的翻页动画。
	 */
	public void setPageMode(int pageMode) {
		mPageMode = pageMode;
		createAnimation();
	}

	private void createAnimation() {
		// The cancel flag is carried into the new provider, so switching mode or size keeps the
		// pending state.
		boolean cancel = mAnimationProvider != null && mAnimationProvider.getCancel();
		if (mPageMode == Config.PAGE_MODE_SIMULATION) {
			mAnimationProvider = new SimulationAnimation(mCurPageBitmap, mNextPageBitmap, mScreenWidth, mScreenHeight);
		} else if (mPageMode == Config.PAGE_MODE_COVER) {
			mAnimationProvider = new CoverAnimation(mCurPageBitmap, mNextPageBitmap, mScreenWidth, mScreenHeight);
		} else if (mPageMode == Config.PAGE_MODE_SLIDE) {
			mAnimationProvider = new SlideAnimation(mCurPageBitmap, mNextPageBitmap, mScreenWidth, mScreenHeight);
		} else {
			// Any unknown mode falls back to no animation.
			mAnimationProvider = new NoneAnimation(mCurPageBitmap, mNextPageBitmap, mScreenWidth, mScreenHeight);
		}
		mAnimationProvider.setCancel(cancel);
	}

	public Bitmap getCurPage() {
		return mCurPageBitmap;
	}

	public Bitmap getNextPage() {
		return mNextPageBitmap;
	}

	public void setBgColor(int color) {
		mBgColor = color;
		postInvalidate();
	}

	public void setTouchListener(TouchListener mTouchListener) {
		this.mTouchListener = mTouchListener;
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (handler != null) {
			// The size change is reported only after InitPageWidget has supplied a handler.
			handler.sendEmptyMessage(Constant.Msg_Read_PageWidgetSizeChanged);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mBgColor);
		if (isRunning) {
			mAnimationProvider.drawMove(canvas);
		} else {
			mAnimationProvider.drawStatic(canvas);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScroll runs on every draw. While the scroller moves, each frame moves the touch
		// point and asks for the next draw.
		if (mScroller.computeScrollOffset()) {
			mAnimationProvider.setTouchPoint(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (isRunning && !isMove) {
			isRunning = false;
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			isMove = false;
			isTurning = false;
			mAnimationProvider.setStartPoint(x, y);
			// A touch during an animation stops it and shows the static page at once.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				isRunning = false;
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isMove) {
				// Horizontal movement is checked first, so a diagonal drag past the slop on both
				// axes turns a page. For example, with a slop of 8, a move 20px left sets isNext
				// to true.
				if (Math.abs(x - downX) > mTouchSlop) {
					isMove = true;
					isNext = x < downX;
					// A false result, meaning no page or the settings are open, leaves the drag
					// without any animation.
					isTurning = turnPage(isNext);
					isRunning = isTurning;
				} else if (Math.abs(y - downY) > mTouchSlop) {
					// 竖直拖动不翻页
					isMove = true;
				}
			}
			if (isTurning) {
				// 拖回起点的另一侧即取消翻页
				mAnimationProvider.setCancel(isNext ? x >= downX : x <= downX);
				mAnimationProvider.setTouchPoint(x, y);
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isMove) {
				// A touch that never passed the slop counts as a tap.
				onClickPage(x, y);
			} else if (isTurning) {
				finishTurn();
			}
			isMove = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isTurning) {
				// An interrupted gesture always rolls the turn back.
				mAnimationProvider.setCancel(true);
				finishTurn();
			}
			isMove = false;
			break;
		}
		return true;
	}

	private void onClickPage(int x, int y) {
		if (mTouchListener == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// This is the middle third on both axes. On a width of 1080 that is 360 < x < 720.
		if (x > width / 3 && x < width * 2 / 3 && y > height / 3 && y < height * 2 / 3) {
			mTouchListener.center();
			return;
		}
		// Outside the centre, x = 540 on a 1080 width counts as the right half and turns to the
		// next page.
		isNext = x >= width / 2;
		if (turnPage(isNext)) {
			isRunning = true;
			mAnimationProvider.setCancel(false);
			finishTurn();
		} else {
			// 不能翻页时（设置界面打开），点击只关闭设置界面
			mTouchListener.center();
		}
	}

	private boolean turnPage(boolean next) {
		if (mTouchListener == null) {
			return false;
		}
		mAnimationProvider.setDirection(next);
		Boolean result = next ? mTouchListener.nextPage() : mTouchListener.prePage();
		return result != null && result;
	}

	private void finishTurn() {
		if (mAnimationProvider.getCancel()) {
			// The listener restores its pages before the rollback animation starts.
			mTouchListener.cancel();
		}
		mAnimationProvider.startAnimation(mScroller);
		// If the provider started no scroll, the scroller is already finished and the turn ends at
		// once.
		if (mScroller.isFinished()) {
			isRunning = false;
		}
		postInvalidate();
	}

	/**
	 * 释放页面位图
	 */
	public void releasePage() {
		// The isRecycled checks and the nulling below let this be called more than once.
		if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
			mCurPageBitmap.recycle();
		}
		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			mNextPageBitmap.recycle();
		}
		mCurPageBitmap = null;
		mNextPageBitmap = null;
	}
}
