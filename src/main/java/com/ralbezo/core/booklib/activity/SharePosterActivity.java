/*
 * Fetches share settings and poster layouts for the current user and shows each composed poster as
 * one page of a ViewPager, with a share button that passes the current page's saved image path on.
 * InitData runs the network call, the poster drawing and the saving on an AsyncTask worker; for
 * each poster it records a local file path in picpathlist and a bitmap in posterlist.
 * onPostExecute then calls HandlePageData on the main thread, which sets backgrounds, turns the
 * bitmaps into pages, wires the rule and guide links and builds the page dots. posterlist is also
 * the lock shared with onDestroy, which uses the destroyed flag to stop the worker adding bitmaps
 * after teardown.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.AppShareInfo;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.poster.PosterImageInfo;
import com.ralbezo.core.booklib.entity.poster.PosterInfo;
import com.ralbezo.core.booklib.entity.poster.PosterQrcodeInfo;
import com.ralbezo.core.booklib.entity.poster.PosterTextInfo;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.ImageUtils;
import com.ralbezo.core.booklib.utility.MD5Utils;
import com.ralbezo.core.booklib.utility.RoundRect;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.file.BitmapUtils;
import com.ralbezo.core.booklib.utility.qrcode.EncodingUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharePosterActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    private ViewPager viewpager;
    private ViewGroup group;
    private LinearLayout bottom;
    private ImageView imageView;
    /**
     * Page indicator dots, built by initPointer only when there is more than one poster.
     */
    private ImageView[] imageViews;
    private PagerAdapter adapter;
    private List<View> viewPages = new ArrayList<View>();
    private ImageView btn_close;
    private Button user_share;
    private TextView rule;
    private TextView strategy;
    /**
     * Current pager page; it picks the entry of picpathlist that the share button sends.
     */
    private int index = 0;
    private RelativeLayout parent_bg;
    private AppShareInfo shareinfo = null;
    private Paint mPaint;
    private CommandHelper helper = null;
    /**
     * Sent to GetAppShareInfo; stays "0" unless the intent carries a "bookid" extra.
     */
    private String bookid = "0";
    private String sharetype = "";
    private RelativeLayout rootlayout;
    /**
     * Last rootlayout height the pager margin was computed for; starting at 0 means the first real
     * layout triggers updatelayout.
     */
    private int usableHeightPrevious;
    /**
     * Reassigned for each poster that drawposter composes.
     */
    private Canvas canvas = null;
    /**
     * Filled on the worker thread and read on the main thread only after onPostExecute; also used
     * as the lock object.
     */
    private List<Bitmap> posterlist = null;
    private boolean destroyed = false;
    /**
     * One local file path per poster, added in the same order as posterlist, so a page index maps
     * to its file.
     */
    private List<String> picpathlist = new ArrayList<>();
    /**
     * Overwritten for each poster; after the loop it holds the last poster's name.
     */
    private String filename = "";


    @Override
    public void initParam(Bundle arg0) {
        if (this.getIntent().hasExtra("bookid"))
            bookid = this.getIntent().getStringExtra("bookid");
        if (this.getIntent().hasExtra("sharetype"))
            sharetype = this.getIntent().getStringExtra("sharetype");
        isAllowFullScreen = true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_poster;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // Created before InitUI so the click listeners set up later can use it.
        helper = new CommandHelper(this, null);
    }

    @Override
    public void InitUI() {
        parent_bg = (RelativeLayout) findViewById(R.id.parent_bg);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        rule = (TextView) findViewById(R.id.rule);
        strategy = (TextView) findViewById(R.id.strategy);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        rootlayout = (RelativeLayout) findViewById(R.id.rootlayout);
        user_share = (Button) findViewById(R.id.user_share);
        // Lets updatelayout run once rootlayout has a real height, and again whenever that height
        // changes.
        rootlayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        InitData();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void InitData() {
        // Both lists are recreated, so a repeated call starts from empty lists.
        picpathlist = new ArrayList<>();
        posterlist = new ArrayList<>();
        new AsyncTask<Object, Object, ObjectParsing<AppShareInfo>>() {
            @Override
            protected void onPostExecute(ObjectParsing<AppShareInfo> result) {
                // A null result or a non-zero code shows a toast and closes the activity; only
                // code 0 goes on to build the page.
                if (result != null) {
                    if (result.getCode() == 0) {
                        shareinfo = result.getData();
                        HandlePageData();
                    } else {
                        CustomToAst.showCentreToast(SharePosterActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                        finish();
                    }
                } else {
                    CustomToAst.showCentreToast(SharePosterActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT);
                    finish();
                }
            }

            @Override
            protected ObjectParsing<AppShareInfo> doInBackground(Object... arg0) {
                ObjectParsing<AppShareInfo> result = UserDataService.GetAppShareInfo(SharePosterActivity.this, sharetype, bookid);
                // With no data or an empty poster list the loop is skipped and the empty lists
                // produce no pages.
                if (result != null && result.getData() != null) {
                    if (result.getData().getPoster() != null && result.getData().getPoster().size() > 0) {
                        for (PosterInfo posterinfo : result.getData().getPoster()) {
                            // Without a "." after the last "/" in the URL, the whole last segment
                            // is the base name and the extension is empty. For a path ending in
                            // /img/bg01.jpg, url1 is "bg01" and url2 is ".jpg".
                            int dotindex = posterinfo.getPosterbackground().lastIndexOf(".");
                            if (dotindex <= posterinfo.getPosterbackground().lastIndexOf("/")) {
                                dotindex = posterinfo.getPosterbackground().length();
                            }
                            // With neither "." nor "/" both indexes are -1, so dotindex becomes
                            // the length and url1 is the whole string.
                            String url1 = posterinfo.getPosterbackground().substring(posterinfo.getPosterbackground().lastIndexOf("/") + 1, dotindex);
                            String url2 = posterinfo.getPosterbackground().substring(dotindex, posterinfo.getPosterbackground().length());
                            String downpath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
                            // The name is the MD5 of "posterbackground_", the user ID and the base
                            // name, plus the original extension, so the same user and background
                            // always map to the same file, which is what lets the usecache branch
                            // find it.
                            filename = MD5Utils.md5_32_lower("posterbackground_" + application.GetUserInfo(SharePosterActivity.this).getUserID() + "_" + url1) + url2;
                            String picpath = downpath + "/" + filename;
                            // The path is added before the bitmap is made, so paths and bitmaps
                            // stay in step even when the loop stops early.
                            picpathlist.add(picpath);
                            Bitmap tempobj = null;
                            // With usecache set, an already saved file is decoded instead of
                            // redrawing; otherwise, or when no file exists, the poster is composed
                            // from its parts.
                            if (posterinfo.isUsecache()) {
                                if (ImageUtils.getBitmapByPath(picpath) != null) {
                                    tempobj = ImageUtils.getBitmapByPath(picpath);
                                } else {
                                    tempobj = drawposter(posterinfo.getPosterbackground(), posterinfo.getPostertextlist(), posterinfo.getPosterimagelist(), posterinfo.getPosterqrcode());
                                }
                            } else {
                                tempobj = drawposter(posterinfo.getPosterbackground(), posterinfo.getPostertextlist(), posterinfo.getPosterimagelist(), posterinfo.getPosterqrcode());
                            }
                            ImageUtils.saveImageToGallery(SharePosterActivity.this, tempobj, filename);
                            // Shares the lock with onDestroy: if teardown already ran, this bitmap
                            // is recycled here and the loop stops; otherwise it joins the list
                            // that onDestroy recycles.
                            synchronized (posterlist) {
                                if (destroyed) {
                                    if (tempobj != null) {
                                        tempobj.recycle();
                                    }
                                    break;
                                }
                                posterlist.add(tempobj);
                            }
                        }
                    }
                }
                return result;
            }
        }.execute();
        // The adapter starts over the still empty viewPages list; getPosterInfo appends pages to
        // that same list later.
        adapter = new MyPagerAdapter(viewPages);
        viewpager.setAdapter(adapter);
    }

    /**
     * Composes the background, then texts, images and QR code, in that order. Returns null when
     * the background cannot be loaded. An exception after the bitmap exists also returns null.
     */
    private Bitmap drawposter(String backgroundurl, List<PosterTextInfo> texts, List<PosterImageInfo> imageinfos, PosterQrcodeInfo qrcodeinfo) {
        Bitmap resultmap = null;
        try {
            Bitmap bg = ImageUtils.GetBitmapByUrl(backgroundurl);
            if (bg != null) {
                // Same size as the background; RGB_565 stores 16 bits per pixel and has no alpha
                // channel.
                resultmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.RGB_565);
                canvas = new Canvas(resultmap);
                canvas.drawBitmap(bg, 0, 0, null);
                if (texts != null && texts.size() > 0) {
                    for (PosterTextInfo text : texts) {
                        // A new Paint per text; the field keeps the last one, and whatever it
                        // holds is also passed when images and the QR code are drawn.
                        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // fontsize must be an integer string; a NumberFormatException is caught
                        // below and yields no poster.
                        Integer textsize = Integer.valueOf(text.getFontsize());
                        Boolean isbold = false;
                        if (text.isIsbold()) {
                            isbold = true;
                            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        }
                        // The raw size is adjusted by DisplayUtil from the text, size and bold
                        // flag before use.
                        mPaint.setTextSize(DisplayUtil.getpaintfontsize(text.getText(), textsize, isbold));
                        mPaint.setSubpixelText(true);
                        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; any other
                        // string throws and is handled by the catch below.
                        mPaint.setColor(Color.parseColor(text.getFontcolor()));
                        mPaint.setTextAlign(Paint.Align.LEFT);
                        Rect getwith = new Rect();
                        mPaint.getTextBounds(text.getText(), 0, text.getText().length(), getwith);
                        // locationy marks the top of the text: the baseline goes down by the raw
                        // fontsize, not the adjusted paint size. For locationy "100" and fontsize
                        // "24" the baseline is at y 124.
                        canvas.drawText(text.getText(), Float.valueOf(text.getLocationx()), Float.valueOf(text.getLocationy()) + textsize, mPaint);
                    }
                }
                if (imageinfos != null && imageinfos.size() > 0) {
                    for (PosterImageInfo image : imageinfos) {
                        Bitmap imagecopy = ImageUtils.GetBitmapByUrl(image.getImageurl());
                        if (image.isIscircle()) {
                            // Circular images go through RoundRect with the given width and height
                            // and a 300 radius, then are drawn at their location.
                            RoundRect roundobj = new RoundRect(Integer.parseInt(image.getWidth()), Integer.parseInt(image.getHeight()), 300f);
                            imagecopy = roundobj.toRoundRect(imagecopy);
                            canvas.drawBitmap(imagecopy, Integer.parseInt(image.getLocationx()), Integer.parseInt(image.getLocationy()), mPaint);
                        } else {
                            // Other images are scaled to the given width and height before
                            // drawing.
                            imagecopy = BitmapUtils.GetScaleBitmap(imagecopy, Integer.parseInt(image.getWidth()), Integer.parseInt(image.getHeight()));
                            canvas.drawBitmap(imagecopy, Integer.parseInt(image.getLocationx()), Integer.parseInt(image.getLocationy()), mPaint);
                        }
                    }
                }
                if (qrcodeinfo != null) {
                    // Type "0" encodes qrcodeurl into a QR bitmap of the given width; type "1"
                    // downloads a ready image from that URL; any other type draws nothing.
                    if (qrcodeinfo.getQrtype().equalsIgnoreCase("0")) {
                        Bitmap qrmap = EncodingUtils.createQRCode(qrcodeinfo.getQrcodeurl(), Integer.parseInt(qrcodeinfo.getWidth()), null);
                        canvas.drawBitmap(qrmap, Integer.parseInt(qrcodeinfo.getLocationx()), Integer.parseInt(qrcodeinfo.getLocationy()), mPaint);

                    }
                    else if (qrcodeinfo.getQrtype().equalsIgnoreCase("1")) {
                        Bitmap qrmap = ImageUtils.GetBitmapByUrl(qrcodeinfo.getQrcodeurl());
                        canvas.drawBitmap(qrmap, Integer.parseInt(qrcodeinfo.getLocationx()), Integer.parseInt(qrcodeinfo.getLocationy()), mPaint);

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure once the canvas exists discards the partly drawn poster, so callers only
            // see a complete bitmap or null.
            if (resultmap != null) {
                resultmap.recycle();
                resultmap = null;
            }
        }
        return resultmap;
    }

    private void HandlePageData() {
        if (StringUtils.isNotNull(shareinfo.getBackgroundimage())) {
            // Loads asynchronously; when loading completes with no image, the built-in poster
            // background is used instead.
            ImageLoader.getInstance().loadImage(shareinfo.getBackgroundimage(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        // setBackground exists from API 16; older versions need
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootlayout.setBackground(new BitmapDrawable(loadedImage));
                        } else {
                            rootlayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        }
                    } else {
                        rootlayout.setBackgroundResource(R.mipmap.bg_poster);
                    }
                }
            });
            btn_close.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            parent_bg.setBackgroundResource(R.mipmap.bantouming_bg);
        } else {
            rootlayout.setBackgroundResource(R.mipmap.bg_poster);
            btn_close.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            parent_bg.setBackgroundResource(R.mipmap.bantouming_bg);
        }
        // Runs only after the worker finished, so posterlist is complete here.
        getPosterInfo();
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule and guide links both go through HandleOp as "openweb" operations with
                // their URLs.
                helper.HandleOp(new BookShelfTopRecom("openweb", shareinfo.getEventrule()));
            }
        });
        strategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.HandleOp(new BookShelfTopRecom("openweb", shareinfo.getEventguide()));
            }
        });
        // A single poster gets no dots.
        if (shareinfo.getPoster().size() > 1) {
            initPointer(shareinfo.getPoster().size());
        }
    }

    private void updatelayout() {
        int windowHeight = rootlayout.getHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        // top offset of the pager, scaled from a 1200-high layout
        int height = 1200;
        int y = 296;
        // Integer math keeps the pager at the same share of the height. For a height of 1920: 296
        // * 1920 / 1200 = 473 px.
        int topheight = y * windowHeight / height;
        lp.topMargin = topheight;
        // The new params trigger another layout pass, but the height is unchanged so
        // resetLayoutByUsableHeight does not repeat this.
        viewpager.setLayoutParams(lp);
    }

    private void getPosterInfo() {
        for (Bitmap path : posterlist) {
            // One inflated page per bitmap in posterlist order; a null bitmap still becomes an
            // empty page, so page indexes match picpathlist.
            View layout = LayoutInflater.from(this).inflate(R.layout.part_userinvite, null);
            ImageView image = (ImageView) layout.findViewById(R.id.image_poster);
            image.setImageBitmap(path);
            image.postInvalidate();
            viewPages.add(layout);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void InitListener() {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                index = arg0;
                // Marks the selected dot with the highlighted image and every other dot with the
                // plain one.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[arg0].setBackgroundResource(R.mipmap.pic_3_gzh);
                    if (arg0 != i) {
                        imageViews[i].setBackgroundResource(R.mipmap.pic_1_gzh);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        user_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                // Nothing is shared until the share info and at least one path exist.
                if (shareinfo != null && picpathlist.size() > 0) {

                    helper.ToShareActivity(shareinfo, picpathlist.get(index));
                }
            }
        });

    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass; the height check below keeps repeated passes cheap.
        resetLayoutByUsableHeight(rootlayout.getHeight());
    }

    private void resetLayoutByUsableHeight(int windowHeight) {
        if (windowHeight != usableHeightPrevious) {
            updatelayout();
            usableHeightPrevious = windowHeight;

        }
    }

    /**
     * One dot per poster, the first highlighted to match page 0, each with 20 px side margins.
     */
    private void initPointer(int length) {
        imageViews = new ImageView[length];
        for (int i = 0; i < imageViews.length; i++) {
            imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 0, 20, 0);
            imageView.setLayoutParams(lp);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.mipmap.pic_3_gzh);
            } else {
                imageViews[i].setBackgroundResource(R.mipmap.pic_1_gzh);
            }
            group.addView(imageViews[i], lp);
        }

    }

    /**
     * Holds the same list instance as viewPages, so added pages appear after notifyDataSetChanged.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private List<View> viewList;

        public MyPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewList.get(position));
        }

        @Override
        public void finishUpdate(View view) {

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position));
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return viewList.get(position);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is kept across recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the flag and recycles the bitmaps under the lock, so the worker cannot add a bitmap
        // after this and any bitmap it is still holding gets recycled on its side.
        synchronized (posterlist) {
            destroyed = true;
            for (Bitmap poster : posterlist) {
                if (poster != null) {
                    poster.recycle();
                }
            }
        }
    }
}
