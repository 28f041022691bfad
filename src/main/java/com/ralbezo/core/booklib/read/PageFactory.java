/*
 * Draws reading pages into the page widget's two bitmaps. The background from setBookBg goes down
 * first, then either a cover layout or the lines of the current TRPage with a footer (progress,
 * time, battery) and a header (book title, chapter title). BookChapterUtil splits a chapter into
 * pages using the visible width and line count computed here; page turns ask it for the page
 * before or after a character offset, while chapter changes go through the IPageProvider, whose
 * results arrive through the *success methods. InitPageFactory must run first, then setPageWidget
 * and OpenBook, and openbooksuccess creates the BookChapterUtil that later navigation needs.
 * Before each turn the shown page and chapter are saved so cancelPage can restore them.
 */
package com.ralbezo.core.booklib.read;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.dialog.ReadGuideDialog;
import com.ralbezo.core.booklib.entity.BookMark;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.read.provider.IPageProvider;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DateUtils;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.FontsUtils;
import com.ralbezo.core.booklib.utility.ImageUtils;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.ad.AdUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 阅读页面辅助类，负责把页面内容和状态栏信息绘制到page中
 */
public class PageFactory {

	/**
	 * Cast from the context's application; supplies the publisher name, ad settings, reading
	 * preference and guide-page flag.
	 */
	private CustumApplication application = null;
	private CommandHelper helper = null;
	private Context mContext = null;
	private TagBooksInfo mBookInfo = null;
	/**
	 * OPENING is set by OpenBook and FINISH by openbooksuccess.
	 */
	public static enum Status {
		OPENING, FINISH, FAIL;
	}
	private Handler handler;
	/**
	 * Static, so the value is shared by every PageFactory and can be read through getStatus
	 * without an instance.
	 */
	private static Status mStatus = Status.OPENING;
	/**
	 * Starting colour only; setBookBg replaces it with the colour of the chosen background.
	 */
	private int m_textColor = Color.rgb(50, 65, 78);
	/**
	 * Full-screen background drawn first onto every page bitmap; setBookBg and clear recycle it.
	 */
	private Bitmap m_book_bg = null;
	private float m_fontSize;
	private int mWidth;
	/**
	 * Source and target rects for the cover image and for the decorative text image on the cover.
	 */
	private Rect mSrcRect, mDestRect, mTextSrcRect, mTextDestRect;
	private BookChapter chapterinfo;
	private int mHeight;
	private Paint mPaint;
	private Paint mTitlePaint;
	private Paint mBitPaint;
	private Paint mBorderPaint;
	private Paint mBorderPaint2;

	private PageWidget mBookPageWidget;
	private Paint waitPaint;
	/**
	 * Cover mode means both isshowcover and isnextpage are true; currentPage and
	 * ChooseTurnNextPageType test the pair together.
	 */
	private boolean isshowcover;
	private boolean isnextpage;

	/**
	 * X position where every text line starts: marginWidth plus half the width left over after
	 * fitting whole full-width characters.
	 */
	private float measureMarginWidth;// 每行边界距离

	private Paint mBatterryPaint;
	private float marginWidth, marginHeight;
	private float statusMarginBottom;
	/**
	 * Derived from mVisibleHeight, m_fontSize and lineSpace by calculateLineCount.
	 */
	private int mLineCount; // 每页可以显示的行数
	private float lineSpace;

	/**
	 * Fraction 0..1 computed in onDraw as level / scale.
	 */
	private float mBatteryPercentage;
	private float mBorderWidth;

	private float mBatterryFontSize;
	private String date;
	/* 与日期时间相关的变量 */
	private SimpleDateFormat sdf;
	private DecimalFormat df;

	/**
	 * Sticky battery broadcast captured once; onDraw reads its "scale" extra on every footer draw.
	 */
	private Intent batteryInfoIntent;
	/**
	 * Last known battery level; set in InitPageFactory and changed through updateBattery.
	 */
	private int level;

	/* 文字显示的区域判断 */
	private float mVisibleHeight, mVisibleWidth, fPercent;

	/**
	 * Reused on every footer draw for the battery outline (rect1) and for the fill and head
	 * (rect2).
	 */
	private RectF rect1 = new RectF(), rect2 = new RectF();

	private Typeface typeface;

	/**
	 * Canvas of the most recent cover bitmap.
	 */
	private Canvas canvas;
	// Page bitmaps that currently show a cover.
	private final Set<Bitmap> mCoverBitmaps = new HashSet<Bitmap>();
	/**
	 * Memory figure from LeDuUtil as a string; parsed as a long when choosing a background.
	 */
	private String totalMemory = "";
	private String booktitle = "";
	private BookChapterUtil mBookChapterUtil;
	/**
	 * Snapshot taken before each turn so cancelPage can put it back.
	 */
	private TRPage cancelPage;
	private TRPage currentPage;
	private IPageProvider mProvider;
	private Config config;
	private BookChapter mCancelChapter;
	private AdUtility adutility;
	private ViewGroup group;
	/**
	 * Forward chapter counter: set to 1 on open, increased by each forward chapter load, and
	 * tested against the ad interval.
	 */
	private int index = 0;
	private PageEvent mPageEvent;
	private AdInfo adinfo = null;
	private UpdateChapterNameEvent updateChapterNameEvent;

	/**
	 * "1" enables the cover page and the guide dialog.
	 */
	private String readcover = "1";

	public interface PageEvent {
		void changeProgress(float progress);
	}

	public interface UpdateChapterNameEvent {
		void changechaptername(String chapterName);
	}

	/**
	 * OpenBook(绘制背景并通过provider打开书籍)
	 */
	public void OpenBook() {
		// initBg must come first because drawStatus paints the background it loads; both page
		// bitmaps show only that background until the provider reports the opened chapter.
		Log.e("readlog:OpenBook", "" + System.currentTimeMillis());
		initBg();
		mStatus = Status.OPENING;
		
		drawStatus(mBookPageWidget.getCurPage());
		drawStatus(mBookPageWidget.getNextPage());
		mProvider.OpenBook();
	}

	/**
	 * Must be called before any other method. It stores the collaborators and derives the screen
	 * size, margins, paints, line count and battery level.
	 */
	public void InitPageFactory(Context mContext, TagBooksInfo mBookInfo, IPageProvider mProvider, Config config, Handler handler, CommandHelper helper, AdUtility adutility,
			ViewGroup group, String readcover) {
		this.mContext = mContext;
		this.mBookInfo = mBookInfo;
		this.mProvider = mProvider;
		this.config = config;
		this.handler = handler;
		this.adutility = adutility;
		this.group = group;
		this.helper = helper;
		this.readcover = readcover;

		application = (CustumApplication) this.mContext.getApplicationContext();
		totalMemory = LeDuUtil.getTotalMemory();
		if (this.mBookInfo != null) {
			booktitle = this.mBookInfo.getBookTitle();
		}

		// 获取屏幕的宽和高
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Uses the full display size; UpdateFactory can later replace the height with the widget's
		// own height.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;

		/* 时间价格式相关 */
		sdf = new SimpleDateFormat("HH:mm");// 时间格式
		// The time text is formatted once here and refreshed only by updateTime.
		date = sdf.format(new java.util.Date());
		df = new DecimalFormat("#0.0");// 设置数据格式保留一位小数
		/* 边界线相关 */
		marginWidth = DisplayUtil.dip2px(this.mContext, 15f); // 左右与边缘的距离,单位:px
		marginHeight = DisplayUtil.dip2px(this.mContext, 30f);// 上下与边缘的距离，单位：px
		// 底部电量横向布局的marginBottom.
		statusMarginBottom = DisplayUtil.dip2px(this.mContext, 3f);// 底部与底部的距离,单位:px

		this.lineSpace = config.getLinespace();// 行与行之间的间隔

		// Example: 1080 px wide with a 15dp margin at density 3 (45 px) gives 1080 - 90 = 990 px
		// for text.
		mVisibleWidth = mWidth - (marginWidth * 2);
		mVisibleHeight = mHeight - (marginHeight * 2);
		typeface = FontsUtils.getTypeface(mContext, config.getTypefacePath());
		/* 文字画笔相关 */
		m_fontSize = config.getFontSize();// 文字大小
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);// 绘制起始位置，从左边开始
		mPaint.setTextSize(m_fontSize);// 绘制大小
		mPaint.setColor(m_textColor);// 绘制颜色
		mPaint.setTypeface(typeface);
		mPaint.setSubpixelText(true); // 设置该项为true，将有助于文本在LCD屏幕上的显示效果
		waitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		waitPaint.setTextAlign(Paint.Align.LEFT);
		waitPaint.setTextSize(this.mContext.getResources().getDimension(R.dimen.reading_max_text_size));
		waitPaint.setColor(m_textColor);
		waitPaint.setTypeface(typeface);
		// calculateLineCount needs m_fontSize and lineSpace, which are both set above.
		waitPaint.setSubpixelText(true);
		/* 计算每页显示的行数 */
		calculateLineCount();
		/* 电量与进度等状态相关 */
		mBorderWidth = this.mContext.getResources().getDimension(R.dimen.reading_board_battery_border_width);// 电池边界宽度

		mBatterryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBatterryFontSize = DisplayUtil.sp2px(mContext, 12);
		mBatterryPaint.setTextSize(mBatterryFontSize);
		mBatterryPaint.setTypeface(typeface);
		mBatterryPaint.setTextAlign(Paint.Align.LEFT);
		mBatterryPaint.setColor(m_textColor);
		// Passing a null receiver returns the current sticky battery broadcast without registering
		// anything; level falls back to 0 if the extra is missing.
		batteryInfoIntent = mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		level = batteryInfoIntent.getIntExtra("level", 0);// 获得当前电量

		// Runs after mPaint has its size and typeface, because it measures a character with that
		// paint.
		measureMarginWidth();
	}


	/**
	 * UpdateFactory(更新当前BookPage的高度(显示非全屏时，高度是改变的))
	 * 
	 * @param height
	 *            BookPage 高度
	 */
	public void UpdateFactory(int height) {
		// Does nothing until a chapter is open. It then re-splits the chapter for the new height
		// and finds the page that contains the old begin offset, so the reading position is kept.
		if (mBookChapterUtil != null && currentPage != null) {
			mHeight = height;
			mVisibleHeight = mHeight - (marginHeight * 2);
			calculateLineCount();
			if (mBookPageWidget != null) {
				mBookPageWidget.UpdatePageWidget(mHeight);
			}
			initBg();
			mBookChapterUtil.UpdateChapterInfo(mVisibleWidth, mLineCount);
			// The page is looked up again by the previous page's begin offset because page
			// boundaries shift when the line count changes.
			currentPage = mBookChapterUtil.getCurrentPage(Integer.parseInt(String.valueOf(currentPage.getBegin())));
			currentPage();
		}
	}

	// 把一行放不下整字的剩余宽度平分到左右边距
	private void measureMarginWidth() {
		// Width of one full-width ideographic space (U+3000).
		float sumWidth = mPaint.measureText("\u3000");
		// Example: 990 % 48 = 30 px cannot hold another full-width character, so 15 px is added to
		// each side and lines start at 45 + 15 = 60 px.
		float leavingSpace = mVisibleWidth % sumWidth;
		measureMarginWidth = leavingSpace / 2 + marginWidth;
	}

	private void calculateLineCount() {
		// Truncating division. Example: visible height 1740 with font 48 and spacing 20 gives 1740
		// / 68 = 25.6, so 25 lines.
		mLineCount = (int) (mVisibleHeight / (m_fontSize + lineSpace));// 可显示的行数
	}

	/**
	 * Paints only the background onto a page bitmap; used while the book is still opening.
	 */
	private void drawStatus(Bitmap bitmap) {
		Canvas c = new Canvas(bitmap);
		c.drawBitmap(getBgBitmap(), 0, 0, null);
		mBookPageWidget.postInvalidate();
	}


	// 绘制封面
	private void onDrawCover(String title, Bitmap bitmap) {
		// The asynchronous image callback draws through coverCanvas onto this same cover bitmap
		// after onDrawCover returns.
		final Canvas coverCanvas = new Canvas(bitmap);
		// Kept as a final copy so the image callback can check it against mCoverBitmaps.
		final Bitmap coverBitmap = bitmap;
		// The cover canvas is also kept in the canvas field.
		canvas = coverCanvas;
		mCoverBitmaps.add(coverBitmap);
		canvas.drawBitmap(getBgBitmap(), 0, 0, null);

		// Paints are recreated on every cover draw, so the title sizes set further down never
		// carry over to the next call.
		mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBitPaint.setFilterBitmap(true);
		mBitPaint.setDither(true);
		mBorderPaint = new Paint();
		mBorderPaint.setColor(mContext.getResources().getColor(R.color.black_color));
		mBorderPaint.setAlpha(10);
		mBorderPaint.setStrokeWidth(3);
		mBorderPaint.setStyle(Paint.Style.STROKE);

		mBorderPaint2 = new Paint();
		mBorderPaint2.setColor(mContext.getResources().getColor(R.color.black_color));
		mBorderPaint2.setAlpha(10);
		mBorderPaint2.setStrokeWidth(2);
		mBorderPaint2.setStyle(Paint.Style.STROKE);

		mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTitlePaint.setTextSize(DisplayUtil.sp2px(mContext, 17));
		mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		mTitlePaint.setSubpixelText(true);
		mTitlePaint.setColor(getTextColor());
		mTitlePaint.setTextAlign(Paint.Align.CENTER);

		// The cover image is sized as a fraction of the screen. Example: 1080x1920 requests
		// 1080*232/720 = 348 by 1920*320/1280 = 480.
		ImageSize imagesize = new ImageSize(mWidth * 232 / 720, mHeight * 320 / 1280);
		ImageLoader.getInstance().loadImage(mBookInfo.getBookImg(), imagesize, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Skips drawing if the page bitmap has since been redrawn with text (onDraw
				// removed it from the set) or the widget was cleared.
				if (loadedImage != null && mBookPageWidget != null && mCoverBitmaps.contains(coverBitmap)) {
					mSrcRect = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
					// Centred horizontally, with its top at 174/1280 of the screen height.
					int mLeft = mWidth / 2 - loadedImage.getWidth() / 2;
					int mTop = mHeight * 174 / 1280;
					mDestRect = new Rect(mLeft, mTop, mLeft + loadedImage.getWidth(), mTop + loadedImage.getHeight());
					coverCanvas.drawBitmap(loadedImage, mSrcRect, mDestRect, mBitPaint);
					mBookPageWidget.postInvalidate();
				}
			}

		});

		// Outer frame is 657/720 of the width, starting 30/720 in and 50/1280 down; the inner
		// frame below is slightly smaller and offset further in, giving a double border.
		int width = mWidth * 657 / 720;
		int height = mHeight * 1180 / 1280;
		int stopY = mHeight * 50 / 1280;
		int stopX = mWidth * 30 / 720;
		canvas.drawRect(stopX, stopY, stopX + width, stopY + height, mBorderPaint);

		width = mWidth * 636 / 720;
		height = mHeight * 1158 / 1280;
		stopY = mHeight * 60 / 1280;
		stopX = mWidth * 40 / 720;
		canvas.drawRect(stopX, stopY, stopX + width, stopY + height, mBorderPaint2);

		Rect bounds = new Rect(0, 0, mWidth, mHeight);
		mTitlePaint.getFontMetricsInt();
		// Centred on the screen's x centre because mTitlePaint uses centre alignment; the baseline
		// sits at 600/1280 of the height.
		canvas.drawText(title, bounds.centerX(), mHeight * 600 / 1280, mTitlePaint);

		// Decorative text image that matches the configured background type; choosetextpic covers
		// types 0 to 11.
		Bitmap textbitmap = choosetextpic(config.getBookBgType());
		mTextSrcRect = new Rect(0, 0, textbitmap.getWidth(), textbitmap.getHeight());
		int mTextLeft = mWidth / 2 - textbitmap.getWidth() / 2;
		int mTextTop = mHeight * 745 / 1280;
		mTextDestRect = new Rect(mTextLeft, mTextTop, mTextLeft + textbitmap.getWidth(), mTextTop + textbitmap.getHeight());
		canvas.drawBitmap(textbitmap, mTextSrcRect, mTextDestRect, mBitPaint);

		mTitlePaint.setTextSize(DisplayUtil.sp2px(mContext, 15));
		canvas.drawText("本书由" + application.GetPublisher(mContext) + "进行电子制作与发行", bounds.centerX(), mHeight * 1080 / 1280, mTitlePaint);

		mTitlePaint.setTextSize(DisplayUtil.sp2px(mContext, 14));
		canvas.drawText("版权所有·侵权必究", bounds.centerX(), mHeight * 1138 / 1280, mTitlePaint);

		mBookPageWidget.postInvalidate();
	}

	/**
	 * onDraw(绘制Page内容)
	 * 
	 * @param bitmap
	 *            bitmap 对象
	 * @param lines
	 *            行文字内容
	 */
	public void onDraw(Bitmap bitmap, List<String> lines, boolean isnextpage) {
		// With isnextpage true, the provider is told which page is on display; the offset comes
		// from currentPage, not from the lines passed in.
		if (isnextpage) {
			mProvider.OnBookChapterDisplay(mBookInfo, chapterinfo, Integer.parseInt(String.valueOf(currentPage.getBegin())));
		}
		// Ad settings are fetched again on each draw, so changes take effect on the next page.
		adinfo = application.GetThirdAdInfo(mContext);
		// Marks the bitmap as no longer showing a cover so a pending cover image is not drawn over
		// the text.
		mCoverBitmaps.remove(bitmap);
		Canvas c = new Canvas(bitmap);
		c.drawBitmap(getBgBitmap(), 0, 0, null);
		/* 画出阅读的文字 */
		mPaint.setTextSize(getFontSize());// 绘制大小
		mPaint.setColor(getTextColor());// 绘制颜色
		mBatterryPaint.setColor(getTextColor());// 绘制颜色

		// With no lines, only the background is drawn; the header, footer and invalidate are
		// skipped.
		if (lines == null || lines.size() == 0) {
			return;
		}
		if (lines.size() > 0) {
			// Each line's baseline is one line height below the previous one. Example: margin 90,
			// font 48, spacing 20 gives baselines at 158, 226, 294 and so on.
			float y = marginHeight;
			/* 逐行读取 */
			for (String strLine : lines) {
				y += m_fontSize + lineSpace;
				c.drawText(strLine, measureMarginWidth, y, mPaint);
			}
			// The chapter-end ad is handled only when both showad and showchapterend are "1";
			// otherwise the ad group is left as it was.
			if (adinfo != null && StringUtils.isNotNull(adinfo.getShowad()) && adinfo.getShowad().equalsIgnoreCase("1") && StringUtils.isNotNull(adinfo.getShowchapterend())
					&& adinfo.getShowchapterend().equalsIgnoreCase("1")) {
				// The ad is placed only on the next-page bitmap, and only if more than 300dp is
				// free below the last line. The group's top margin puts it just under the text.
				if (bitmap == mBookPageWidget.mNextPageBitmap) {
					if (mVisibleHeight - (m_fontSize + y) > DisplayUtil.dip2px(mContext, 300)) {
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) group.getLayoutParams();
						params.topMargin = (int) (y + lineSpace + DisplayUtil.dip2px(mContext, 16)); // 上
						params.bottomMargin = DisplayUtil.dip2px(mContext, 16); // 下
						group.setLayoutParams(params);
						group.removeAllViews();
						// Views from a previous placement are removed first so ads do not pile up
						// in the group.
						this.adutility.ad_chapterend(group, 340, 300);
						group.setVisibility(View.VISIBLE);
					} else {
						group.setVisibility(View.GONE);
					}
				} else {
					group.setVisibility(View.GONE);
				}
			}
		}

		if (config.getDisplayFootReadInfo()) {
			int timenumwidth = (int) (mBatterryPaint.measureText(date) + mBorderWidth);// datetime
			currentPage.getLines();

			// On the chapter's last page the end offset is used so it reads 100%; other pages use
			// their begin offset. Example: begin 2500 in a 5000-character chapter gives 0.5, shown
			// as "50.0%".
			if (currentPage.getEnd() == mBookChapterUtil.getChapterLen().intValue()) {
				fPercent = (float) ((currentPage.getEnd()) * 1.0 / (mBookChapterUtil.getChapterLen()));
			} else {
				fPercent = (float) ((currentPage.getBegin()) * 1.0 / (mBookChapterUtil.getChapterLen()));
			}

			if (mPageEvent != null) {
				mPageEvent.changeProgress(fPercent);
			}

			// progressLenghth ：进度字符串的长度
			String reportstr = (df.format(fPercent * 100)) + "%"; // 用来显示进度百分比
			// Fixed width of the widest possible text, so the percentage is right-aligned at a
			// steady x whatever its value.
			int progressLenghth = (int) mBatterryPaint.measureText("999.9%") + 1; // 得到总进度百分比的宽（没有实际字符的时候）

			// 更新电量
			int scale = batteryInfoIntent.getIntExtra("scale", 100);// 获得手机总电量
			// Example: level 57 with scale 100 gives 0.57, shown as "57.0%" in percent mode.
			mBatteryPercentage = ((float) level) / scale;// 计算出比例

			c.drawText(reportstr, mWidth - progressLenghth, mHeight - statusMarginBottom, mBatterryPaint); // 绘制进度百分比

			if (config.getDisplayBatteryByPercent()) {
				// 百分比电量：不用改变电池图标的大小
				String batterPercentString = df.format(mBatteryPercentage * 100) + "%";
				c.drawText(date + " | " + batterPercentString, marginWidth, mHeight - statusMarginBottom, mBatterryPaint);
			} else {
				// 电池图标电量：修改电池图标的大小
				c.drawText(date, marginWidth, mHeight - statusMarginBottom, mBatterryPaint);

				// 电池图标的位置与大小
				float batteryLeft = marginWidth + timenumwidth + statusMarginBottom;
				// The icon starts after the time text plus a small gap; its size is 20dp by 10dp
				// less one border.
				float batteryWidth = DisplayUtil.convertDpToPixel(mContext, 20f) - mBorderWidth;
				float batteryHeight = DisplayUtil.convertDpToPixel(mContext, 10f);

				rect1.set(batteryLeft, // left
						mHeight - batteryHeight - statusMarginBottom, // top
						batteryLeft + batteryWidth, // right
						mHeight - statusMarginBottom// bottom
				);

				rect2.set(batteryLeft + mBorderWidth, // left
						mHeight - batteryHeight + mBorderWidth - statusMarginBottom, // top
						batteryLeft + batteryWidth - mBorderWidth, // right
						mHeight - mBorderWidth - statusMarginBottom// bottom
				);
				// With the inner rect clipped out, filling rect1 leaves only a ring of
				// mBorderWidth as the battery outline.
				c.save(Canvas.CLIP_SAVE_FLAG);
				c.clipRect(rect2, Region.Op.DIFFERENCE);
				c.drawRect(rect1, mBatterryPaint);
				c.restore();
				// The fill is inset by one more border inside the outline, and then its width is
				// scaled by the charge. Example: an inner width of 40 px at 0.5 becomes 20 px.
				rect2.left += mBorderWidth;
				rect2.right -= mBorderWidth;
				rect2.right = rect2.left + rect2.width() * mBatteryPercentage;
				rect2.top += mBorderWidth;
				rect2.bottom -= mBorderWidth;
				c.drawRect(rect2, mBatterryPaint);

				// The battery head is a strip mBorderWidth wide just right of the outline, inset
				// vertically by a quarter of half the 10dp height.
				final int BATTERRY_HEAD_HEIGHT = (int) DisplayUtil.convertDpToPixel(mContext, 10f) / 2;
				rect2.left = rect1.right;
				rect2.top += BATTERRY_HEAD_HEIGHT / 4;
				rect2.right = rect1.right + mBorderWidth;
				rect2.bottom -= BATTERRY_HEAD_HEIGHT / 4;
				c.drawRect(rect2, mBatterryPaint);
			}
		}
		/* 绘制标题 */
		if (config.getDisplayTopReadInfo()) {
			// 书名
			c.drawText("《" + LeDuUtil.subString(booktitle, 12) + "》", marginWidth, statusMarginBottom + mBatterryFontSize, mBatterryPaint);
			// 章节名
			String strChapterTitle = chapterinfo.getChapterTitle();
			// Measured so the chapter title ends at the right margin; the +1 keeps it off the
			// edge.
			int nameLength = (int) mBatterryPaint.measureText(strChapterTitle) + 1;
			c.drawText(strChapterTitle, mWidth - marginWidth - nameLength, statusMarginBottom + mBatterryFontSize, mBatterryPaint);
			// The listener hears the chapter title each time the header is drawn.
			if (updateChapterNameEvent != null) {
				updateChapterNameEvent.changechaptername(strChapterTitle);
			}
		}

		mBookPageWidget.postInvalidate();
	}

	/**
	 * prePage(绘制上一页的内容)
	 */
	public void prePage() {

		// Both a chapter and a page must exist, so calls made before openbooksuccess do nothing.
		if (chapterinfo == null || currentPage == null) {
			return;
		}

		// At the chapter's first page, the current page is saved for cancel and redrawn on the
		// current bitmap, and the previous chapter is requested instead of a page.
		if (currentPage.getBegin() <= 0) {
			Log.e("PageFactory", "当前是第一页");
			/* 如果是第一页 */
			cancelPage = currentPage;
			mCancelChapter = chapterinfo;
			if (mBookPageWidget != null) {
				onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
			}
			preChapter();
			return;
		} else {
			// The current page goes on the current bitmap and the page ending at its begin offset
			// goes on the next bitmap, so the widget animates between the two.
			mCancelChapter = chapterinfo;
			cancelPage = currentPage;
			if (mBookPageWidget != null) {
				onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
			}
			currentPage = mBookChapterUtil.getPrePage(Integer.parseInt(String.valueOf(currentPage.getBegin())));
			if (mBookPageWidget != null) {
				onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), false);
			}
		}
	}

	/**
	 * nextPage(绘制下一页的内容)
	 */
	public void nextPage() {

		// Same guard as prePage.
		if (chapterinfo == null || currentPage == null) {
			return;
		}
		// Reaching the chapter length means the last page is shown, so the next chapter is
		// requested rather than a page.
		if (currentPage.getEnd() >= mBookChapterUtil.getChapterLen().intValue()) {
			Log.e("PageFactory", "已经是最后一页了");
			Log.e("PageFactory:", "nextChapterstart====" + System.currentTimeMillis());
			/* 如果是最后一页 */
			cancelPage = currentPage;
			mCancelChapter = chapterinfo;
			if (mBookPageWidget != null) {
				onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
			}
			nextChapter();
			return;
		} else {
			Log.e("nextPage", "nextpagestart====" + System.currentTimeMillis());
			cancelPage = currentPage;
			mCancelChapter = chapterinfo;
			if (mBookPageWidget != null) {
				onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
			}
			// The next page starts at the current page's end offset.
			currentPage = mBookChapterUtil.getNextPage(Integer.parseInt(String.valueOf(currentPage.getEnd())));
			if (mBookPageWidget != null) {
				onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), false);
			}
			Log.e("nextPage", "nextPagenext====" + System.currentTimeMillis());
		}
	}

	/**
	 * 把当前页开头连续的非空行拼成一个标签，用来标记这个页面
	 */
	public String getTagStr() {
		// Lines are joined until the first empty line after the first; an empty first line is
		// skipped. Example: ["", "a", "b", "", "c"] gives "ab". AddBookMark uses this string as
		// the bookmark key.
		String result = "";
		if (currentPage == null || currentPage.getLines() == null) {
			return result;
		}
		for (int i = 0; i < currentPage.getLines().size(); i++) {
			if (currentPage.getLines().get(i).equalsIgnoreCase("") && i > 0) {
				break;
			} else {
				if (!currentPage.getLines().get(i).equalsIgnoreCase("")) {
					result += currentPage.getLines().get(i);
				}
			}
		}

		return result;
	}

	/**
	 * cancelPage(取消翻页。) 效果：恢复翻页前的页面和章节
	 */
	public void cancelPage() {
		// Restores the page and chapter saved before the last turn. The chapter is re-split
		// because a chapter load may have replaced the BookChapterUtil contents.
		if (cancelPage != null) {
			currentPage = cancelPage;
		}

		chapterinfo = mCancelChapter;
		if (mCancelChapter != null) {
			mBookChapterUtil.InitChapterInfo(mContext, mCancelChapter, mPaint, mVisibleWidth, mLineCount);
		}

		if (updateChapterNameEvent != null && chapterinfo != null) {
			updateChapterNameEvent.changechaptername(chapterinfo.getChapterTitle());
		}
		// Only isshowcover is set; cover mode returns only if isnextpage is still true, as after
		// ChooseTurnNextPageType left the cover.
		isshowcover = true;
	}

	public void preChapter() {
		
		/**
		 * 快速阅读的时候
		 */
		if(FastClickUtil.isFastDoubleClick()){
			return;
		}
		

		if (chapterinfo != null) {
			// false asks the provider for the previous chapter.
			mProvider.ReadNextorPreChapter(chapterinfo, false);
		} else {
			CustomToAst.ShowToast(mContext, "获取上一章失败，请稍候重试。");
		}
	}

	/**
	 * Only "0" has an effect: the forward chapter counter is reset and the next chapter is
	 * requested.
	 */
	public void resetindex(String result) {
		if (result.equalsIgnoreCase("0")) {
			index = 0;
			if (chapterinfo != null) {
				mProvider.ReadNextorPreChapter(chapterinfo, true);
			} else {
				CustomToAst.ShowToast(mContext, "获取下一章失败，请稍候重试。");
			}

		}
	}

	public void nextChapter() {
		
		/**
		 * 快速阅读的时候
		 */
		if(FastClickUtil.isFastDoubleClick()){
			return;
		}
		
		adinfo = application.GetThirdAdInfo(mContext);
		// The chapter-turn screen is shown when ads and the chapter-turn flag are "1" and index is
		// a multiple of the interval; "0" is excluded before the modulo. Example: interval 3
		// triggers at index 3, 6, 9.
		if (adinfo != null && StringUtils.isNotNull(adinfo.getShowad()) && adinfo.getShowad().equalsIgnoreCase("1") && StringUtils.isNotNull(adinfo.getShowchapterturn())
				&& adinfo.getShowchapterturn().equalsIgnoreCase("1") && StringUtils.isNotNull(adinfo.getChapterturninterval())
				&& !adinfo.getChapterturninterval().equalsIgnoreCase("0") && index % Integer.parseInt(adinfo.getChapterturninterval()) == 0) {
			// In this branch the provider is not asked for the next chapter.
			helper.ToChapterTurnActivity(mBookInfo.getBookID(), booktitle, chapterinfo.getChapterTitle(), "");
		} else {
			if (chapterinfo != null) {
				mProvider.ReadNextorPreChapter(chapterinfo, true);
			} else {
				CustomToAst.ShowToast(mContext, "获取下一章失败，请稍候重试。");
			}
		}
	}

	/**
	 * Menu version of the previous-chapter action; it has no fast-click guard and uses a separate
	 * provider call.
	 */
	public void OnclickPreChapter() {
		if (chapterinfo != null) {
			mProvider.OnclickPreChapter(chapterinfo);
		} else {
			CustomToAst.ShowToast(mContext, mContext.getResources().getString(R.string.chapter_failure));
		}
	}

	public void OnclickNextChapter() {
		// Same chapter-turn ad rule as nextChapter, then the provider's click-specific
		// next-chapter call.
		adinfo = application.GetThirdAdInfo(mContext);
		if (adinfo != null && StringUtils.isNotNull(adinfo.getShowad()) && adinfo.getShowad().equalsIgnoreCase("1") && StringUtils.isNotNull(adinfo.getShowchapterturn())
				&& adinfo.getShowchapterturn().equalsIgnoreCase("1") && StringUtils.isNotNull(adinfo.getChapterturninterval())
				&& !adinfo.getChapterturninterval().equalsIgnoreCase("0") && index % Integer.parseInt(adinfo.getChapterturninterval()) == 0) {
			helper.ToChapterTurnActivity(mBookInfo.getBookID(), booktitle, chapterinfo.getChapterTitle(), "");
		} else {
			if (chapterinfo != null) {
				mProvider.OnclickNextChapter(chapterinfo);
			} else {
				CustomToAst.ShowToast(mContext, mContext.getResources().getString(R.string.chapter_failure));
			}
		}
	}

	/**
	 * Replaces the chapter reference only; it does not re-split pages or redraw.
	 */
	public void changelastChapter(BookChapter bookChapter) {
		this.chapterinfo = bookChapter;
	}

	/**
	 * Leaves cover mode and redraws the current text page.
	 */
	public void clicknonextchapter() {
		isshowcover = false;
		isnextpage = false;
		currentPage();
	}

	public void currentPage() {
		/* 显示封面时重绘封面 */
		if (isshowcover && isnextpage) {
			onDrawCover(booktitle, mBookPageWidget.getNextPage());
		} else {
			if (currentPage != null) {
				if (mBookPageWidget != null) {
					onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
					onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), false);
				}
			}
		}
	}

	public void openbooksuccess(BookChapter _chapterinfo) {
		this.chapterinfo = _chapterinfo;
		// The forward chapter counter starts at 1 for the opened chapter.
		index = 1;
		// A new BookChapterUtil is created for each opened book; the other navigation methods
		// depend on it.
		mBookChapterUtil = new BookChapterUtil();
		mBookChapterUtil.InitChapterInfo(mContext, chapterinfo, mPaint, mVisibleWidth, mLineCount);
		int pagePos = 0;
		// The saved position is a character offset within the chapter, and 0 is used when none is
		// stored.
		if (mBookInfo != null && StringUtils.isNotNull(mBookInfo.getLastReadPostion())) {
			pagePos = Integer.parseInt(mBookInfo.getLastReadPostion());
		}
		// The guide dialog shows only when the DateUtils difference from the install date is at
		// most 2, the guide flags are set and covers are enabled.
		int isfisrtbook = Integer.parseInt(DateUtils.getTimeDifference(LocalData.getInstance(mContext).GetInstallDate()));
		if (isfisrtbook <= 2 && LocalData.getInstance(mContext).getIsShowGuidePage() && application.isShowguidepage() && readcover.equalsIgnoreCase("1")) {
			new ReadGuideDialog(mContext, handler).show();
		}
		mStatus = Status.FINISH;
		currentPage = mBookChapterUtil.getCurrentPage(pagePos);
		// The cover is used only for the first chapter (previous chapter id <= 0), at offset 0,
		// with readcover "1"; both bitmaps get the cover and cover mode is switched on.
		if (Integer.parseInt(chapterinfo.getPrechapterid()) <= 0 && pagePos == 0 && readcover.equalsIgnoreCase("1")) {
			if (mBookPageWidget != null) {
				onDrawCover(booktitle, mBookPageWidget.getCurPage());
				onDrawCover(booktitle, mBookPageWidget.getNextPage());
				isshowcover = true;
				isnextpage = true;
			}
		} else {
			if (mBookPageWidget != null) {
				onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
				// Drawing the next bitmap with isnextpage true tells the provider which page is on
				// display.
				onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), true);
				isshowcover = false;
				isnextpage = false;
			}
		}
	}

	// 翻到下一页，封面状态下先翻过封面
	public void ChooseTurnNextPageType() {
		// Leaving the cover draws the cover on the current bitmap and the first text page on the
		// next, so the turn reveals the text. isnextpage stays true, so cancelPage can return to
		// the cover.
		if (isshowcover && isnextpage) {
			cancelPage = currentPage;
			mCancelChapter = chapterinfo;
			onDrawCover(booktitle, mBookPageWidget.getCurPage());
			onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), true);
			isshowcover = false;
		} else {
			isshowcover = false;
			isnextpage = false;
			nextPage();
		}
	}

	// 按是否显示封面重绘当前页
	public void ChooseTurnPrePageType(Boolean isshowcover) {
		// Both flags get the same value, so true enters cover mode and false leaves it before
		// redrawing.
		this.isshowcover = isshowcover;
		this.isnextpage = isshowcover;
		currentPage();
	}

	public void turnprechaptersuccess(BookChapter _chapterinfo) {
		this.chapterinfo = _chapterinfo;
		mBookChapterUtil.InitChapterInfo(mContext, chapterinfo, mPaint, mVisibleWidth, mLineCount);
		// Going backward into a chapter opens on its last page. Only the next bitmap is drawn,
		// because prePage already put the old page on the current one.
		currentPage = mBookChapterUtil.getLastPage(mBookChapterUtil.getChapterLen());
		if (mBookPageWidget != null) {
			onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), true);
		}
	}

	public void turnnextchaptersuccess(BookChapter _chapterinfo) {
		this.chapterinfo = _chapterinfo;
		// Counts a forward chapter load for the ad interval.
		index = index + 1;
		mBookChapterUtil.InitChapterInfo(mContext, chapterinfo, mPaint, mVisibleWidth, mLineCount);
		Log.e("PageFactory:", "nextChapterInitChapterInfo====" + System.currentTimeMillis());
		// Opens on the chapter's first page, drawn on the next bitmap because nextPage already
		// drew the current one.
		currentPage = mBookChapterUtil.getCurrentPage(0);
		Log.e("PageFactory:", "nextChaptercurrentPage====" + System.currentTimeMillis());
		if (mBookPageWidget != null) {
			onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), true);
		}
		Log.e("PageFactory:", "nextChapterend====" + System.currentTimeMillis());
	}

	public void clickprechaptersuccess(BookChapter _chapterinfo) {
		this.chapterinfo = _chapterinfo;
		mBookChapterUtil.InitChapterInfo(mContext, chapterinfo, mPaint, mVisibleWidth, mLineCount);
		// Unlike turnprechaptersuccess, the menu action opens the previous chapter at its first
		// page and redraws both bitmaps.
		currentPage = mBookChapterUtil.getCurrentPage(0);
		if (mBookPageWidget != null) {
			onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
			onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), true);
		}
	}

	public void clicknextchaptersuccess(BookChapter _chapterinfo) {
		this.chapterinfo = _chapterinfo;
		// Also leaves cover mode, because a forward menu jump may start from the cover.
		isshowcover = false;
		index = index + 1;
		mBookChapterUtil.InitChapterInfo(mContext, chapterinfo, mPaint, mVisibleWidth, mLineCount);
		currentPage = mBookChapterUtil.getCurrentPage(0);
		if (mBookPageWidget != null) {
			onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
			onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), true);
		}
	}

	/**
	 * updateBattery (记录电池电量)
	 */
	public void updateBattery(int level) {
		// Ignored when nothing is open or while a turn animation runs. The stored level appears on
		// the next footer draw.
		if (currentPage == null || mBookPageWidget == null) {
			return;
		} else if (mBookPageWidget.isRunning()) {
			return;
		} else if (this.level != level) {
			this.level = level;
		}
	}

	public void changeProgress(float progress) {
		if (mBookChapterUtil != null) {
			// Progress is a fraction of the chapter length. Example: 0.37 of 5000 characters gives
			// offset 1850. At exactly the full length the last page is used instead.
			long length = (long) (mBookChapterUtil.getChapterLen().intValue() * progress);
			if (length == mBookChapterUtil.chapterLen) {
				currentPage = mBookChapterUtil.getLastPage(mBookChapterUtil.getChapterLen());
				currentPage();
			} else {
				currentPage = mBookChapterUtil.getCurrentPage(Integer.parseInt(String.valueOf(length)));
				currentPage();
			}
		} else {
			CustomToAst.ShowToast(mContext, "获取章节信息出错，请稍后重试。");
		}

	}


	/*
	 * 界面更新时间
	 */
	public void updateTime() {
		// Same guards as updateBattery; the new time text is shown on the next footer draw.
		if (currentPage == null || mBookPageWidget == null) {
			return;
		} else if (mBookPageWidget.isRunning()) {
			return;
		} else {
			String s = sdf.format(new Date());
			if (date != s) {
				date = s;
			}
		}
	}

	// 修改行间距
	public void changeLineSpacing(int linespace) {
		// The line count and margin are recomputed and passed to BookChapterUtil, then the page is
		// found again from the old begin offset so the position is kept. Needs openbooksuccess to
		// have run.
		this.lineSpace = linespace;
		calculateLineCount();
		measureMarginWidth();
		mBookChapterUtil.setMlinecount(mLineCount);
		if (currentPage != null) {
			Long begin = currentPage.getBegin();
			currentPage = mBookChapterUtil.getCurrentPage(Integer.parseInt(begin.toString()));
			currentPage();
		}
	}

	// 修改字体大小
	public void changeFontSize(int fontsize) {
		this.m_fontSize = fontsize;
		// The paint gets the new size before measureMarginWidth, which measures with mPaint.
		mPaint.setTextSize(m_fontSize);
		calculateLineCount();
		measureMarginWidth();
		mBookChapterUtil.setMlinecount(mLineCount);
		if (currentPage != null) {
			Long begin = currentPage.getBegin();
			currentPage = mBookChapterUtil.getCurrentPage(Integer.parseInt(begin.toString()));
			currentPage();
		}
	}

	// 修改字体样式
	public void changeTypeface(Typeface typeface) {
		// Both the text and status paints change; currentPage is used without a null check, so a
		// page must be open.
		this.typeface = typeface;
		mPaint.setTypeface(typeface);
		mBatterryPaint.setTypeface(typeface);
		calculateLineCount();
		measureMarginWidth();
		mBookChapterUtil.setMlinecount(mLineCount);
		Long begin = currentPage.getBegin();
		currentPage = mBookChapterUtil.getCurrentPage(Integer.parseInt(begin.toString()));
		currentPage();
	}

	public void changeBookBg(int m_book_bg_type) {

		// Background 3 is swapped for background 1 when totalMemory parses below 1048576; with no
		// memory figure, 3 is kept.
		if (m_book_bg_type == 3) {
			if (StringUtils.isNotNull(totalMemory))// 如果totalMemory不为空的时候
			{
				if (Long.parseLong(totalMemory) < 1048576L) {
					/*
					 * 内存较小时换用背景1
					 */
					this.setBookBg(1);
				} else {
					this.setBookBg(m_book_bg_type);
				}
			} else // 如果totalMemory为空的时候
			{
				this.setBookBg(m_book_bg_type);
			}

		} else {
			this.setBookBg(m_book_bg_type);
		}
		currentPage();
	}

	/***
	 * 根据配置、阅读偏好和内存大小选择阅读背景，内存较小时使用背景1
	 */
	private void initBg() {
		// Config types other than 0 and 3 are used as is. Otherwise reading preference "1" picks
		// 3, "2" picks 4, and anything else uses the memory rule. Example: config 0 with
		// preference "2" gives background 4.
		if (config.getBookBgType() != 0 && config.getBookBgType() != 3) // 既不是0也不是3时，直接使用配置的背景
		{
			this.setBookBg(config.getBookBgType());
		} else {
			if (application.getReadsex(mContext).equalsIgnoreCase("1")) {
				this.setBookBg(3);
			} else if (application.getReadsex(mContext).equalsIgnoreCase("2")) {
				this.setBookBg(4);
			} else {
				if (StringUtils.isNotNull(totalMemory))// 如果totalMemory不为空的时候
				{
					if (Long.parseLong(totalMemory) < 1048576L) {
						this.setBookBg(1);
					} else {
						this.setBookBg(3);
					}
				} else // 如果totalMemory为空的时候
				{
					this.setBookBg(3);
				}
			}
		}
	}

	public void setBookBg(int type) {
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
		bitmap.recycle();

		// The previous background is recycled before it is replaced.
		if (getBgBitmap() != null) {
			getBgBitmap().recycle();
		}
		int textcolor = 0;
		// Each type loads a screen-sized theme image, its text colour and the widget's matching
		// background colour; type 0 reuses the theme_bg3 image with the default colours.
		switch (type) {
		case 0:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg3);
			textcolor = mContext.getResources().getColor(R.color.read_font_default);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_default));
			break;
		case 1:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg1);
			textcolor = mContext.getResources().getColor(R.color.read_font_1);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_1));
			break;
		case 2:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg2);
			textcolor = mContext.getResources().getColor(R.color.read_font_2);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_2));
			break;
		case 3:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg3);
			textcolor = mContext.getResources().getColor(R.color.read_font_3);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_3));
			break;
		case 4:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg4);
			textcolor = mContext.getResources().getColor(R.color.read_font_4);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_4));
			break;
		case 5:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg5);
			textcolor = mContext.getResources().getColor(R.color.read_font_5);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_5));
			break;

		case 6:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg6);
			textcolor = mContext.getResources().getColor(R.color.read_font_6);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_6));
			break;
		case 7:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg7);
			textcolor = mContext.getResources().getColor(R.color.read_font_7);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_7));
			break;
		case 8:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg8);
			textcolor = mContext.getResources().getColor(R.color.read_font_8);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_8));
			break;
		case 9:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg9);
			textcolor = mContext.getResources().getColor(R.color.read_font_9);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_9));
			break;
		case 10:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg10);
			textcolor = mContext.getResources().getColor(R.color.read_font_10);
			setBookPageBg(mContext.getResources().getColor(R.color.read_bg_10));
			break;
		case 11:
			bitmap = ImageUtils.loadBitmap(mContext, mWidth, mHeight, R.mipmap.theme_bg11);
			textcolor = mContext.getResources().getColor(R.color.read_font_11);
			setBookPageBg(mContext.getResources().getColor(R.color.white_color));
			break;
		}
		// Nothing is redrawn here; callers such as changeBookBg follow with currentPage.
		setBgBitmap(bitmap);
		setM_textColor(textcolor);
	}

	public void setBookPageBg(int colorBg) {
		if (mBookPageWidget != null) {
			mBookPageWidget.setBgColor(colorBg);
		}
	}

	public BookChapter GetCurrentDisplay() {
		return chapterinfo;
	}

	/**
	 * Static, so it reflects the last OpenBook or openbooksuccess call on any instance.
	 */
	public static Status getStatus() {
		return mStatus;
	}

	public void setBgBitmap(Bitmap bg) {
		m_book_bg = bg;
	}

	public Bitmap getBgBitmap() {
		return m_book_bg;
	}

	public void setM_textColor(int m_textColor) {
		this.m_textColor = m_textColor;
	}

	public int getTextColor() {
		return this.m_textColor;
	}

	public float getFontSize() {
		return this.m_fontSize;
	}

	public void setPageWidget(PageWidget mBookPageWidget) {
		this.mBookPageWidget = mBookPageWidget;
	}

	public void LogBookLastReadInfo(TagBooksInfo mBookInfo) {
		try {
			// The position is saved only when a page with lines is open, as that page's begin
			// offset; any exception is printed and dropped.
			if (mBookInfo != null && chapterinfo != null && currentPage != null && currentPage.getLines() != null && currentPage.getLines().size() > 0) {
				mProvider.LogBookLastReadInfo(mBookInfo, chapterinfo, Integer.parseInt(String.valueOf(currentPage.getBegin())));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/***
	 * 清空内存方法
	 */
	public void clear() {
		// Afterwards the widget and background are null, so setPageWidget and a new background
		// (OpenBook) are needed before drawing again.
		mBookInfo = null;
		chapterinfo = null;
		mBookPageWidget = null;
		cancelPage = null;
		currentPage = null;
		if (m_book_bg != null) {
			m_book_bg.recycle();
			m_book_bg = null;
		}
	}

	public void setPageEvent(PageEvent pageEvent) {
		this.mPageEvent = pageEvent;
	}

	public void setUpdateChapterNameEvent(UpdateChapterNameEvent updateChapterNameEvent) {
		this.updateChapterNameEvent = updateChapterNameEvent;
	}

	public void BookBuy() {
		if (chapterinfo != null) {
			mProvider.GetBookBuyInfo(chapterinfo);
		} else {
			CustomToAst.ShowToast(mContext, "获取购买信息失败，请稍后重试。");
		}
	}

	public void ChapterBuy(BookChapter chapter) {
		if (chapter != null) {
			mProvider.GetChapterBuyInfo(chapter);
		} else {
			CustomToAst.ShowToast(mContext, "获取购买信息失败，请稍后重试。");
		}
	}

	public void AddBookMark() {
		// Toggles a bookmark keyed by getTagStr: an existing one is deleted, otherwise the
		// provider adds one at the page's begin offset.
		if (chapterinfo != null && currentPage != null) {
			if (BookMark.isBookMarkExist(mContext, getTagStr())) {
				if (BookMark.DeleteBookMarksByKeywold(mContext, mBookInfo.getBookID(), getTagStr())) {
					CustomToAst.showCentreToast(mContext, "取消书签成功。", 0);
				}
			} else {
				mProvider.AddBookMarkList(chapterinfo, String.valueOf(currentPage.getBegin()), getTagStr());
			}
		} else {
			CustomToAst.ShowToast(mContext, "书签添加失败，请稍后再试。");
		}

	}

	public void JumpToChpter(BookChapter bookChapter, String book_pos) {
		// The loading popup is hidden before the target chapter is re-split and drawn.
		LoadingPopUp.HidePopup();
		this.chapterinfo = bookChapter;
		int pageBegin = 0;
		if (StringUtils.isNotNull(book_pos)) {
			pageBegin = Integer.parseInt(book_pos);
		}

		// Re-splits the target chapter with the current width and line count before the page
		// lookup.
		mBookChapterUtil.InitChapterInfo(mContext, chapterinfo, mPaint, mVisibleWidth, mLineCount);
		// The page begins at book_pos (a page's begin offset), or at 0 when book_pos is empty.
		currentPage = mBookChapterUtil.getCurrentPage(pageBegin);

		if (mBookPageWidget != null) {
			onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), false);
			// The next bitmap is drawn with isnextpage true so the provider is told which page is
			// on display.
			onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), true);
		}
	}

	private Bitmap choosetextpic(int type) {
		Bitmap textbitmap = null;
		// Picks the cover's decorative image for a background type; 0 and 3 share one image, as do
		// 1 and 11.
		switch (type) {
		case 0:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textyangpizhi);
			break;
		case 1:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textpaper);
			break;
		case 2:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.texthuyan);
			break;
		case 3:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textyangpizhi);
			break;

		case 4:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textgirl);
			break;

		case 5:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textningjing);
			break;

		case 6:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textblue);
			break;
		case 7:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textqingse);
			break;
		case 8:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textpurple);
			break;
		case 9:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textgreen);
			break;
		case 10:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textfugu);
			break;
		case 11:
			textbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.textpaper);
			break;

		}
		return textbitmap;
	}
}
