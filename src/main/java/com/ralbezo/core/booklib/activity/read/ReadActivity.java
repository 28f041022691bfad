/*
 * Shows one chapter of a book at a time and moves between chapters, with ads, a reading-reward
 * timer and reading reports woven around the text. loadchapterinfo takes a chapter from the cache
 * or asks ReadPresenter for it; loadadinfo then decides whether a chapter-turn screen or video
 * must come first, and HandlePageData renders the paragraphs, ads and scroll position. A
 * background ThreadProgress counts reading seconds and posts them to the callback Handler, which
 * fills three progress rings that are saved to LocalData on pause and destroy. Broadcasts,
 * video-completion messages and onResume flags re-enter HandlePageData or loadchapterinfo after
 * other screens return. config, inflater, thridad and helper are set in dealBeforeInitView and are
 * used by everything that renders.
 */
package com.ralbezo.core.booklib.activity.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpActivity;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.TagBooksInfo;
import com.ralbezo.core.booklib.bean.ad.AdInfo;
import com.ralbezo.core.booklib.bean.book.BookChapter;
import com.ralbezo.core.booklib.bean.book.BookChapterList;
import com.ralbezo.core.booklib.bean.book.ChapterListItem;
import com.ralbezo.core.booklib.contract.ChapterListContract;
import com.ralbezo.core.booklib.contract.ReadContract;
import com.ralbezo.core.booklib.popup.LightClickPopUp;
import com.ralbezo.core.booklib.popup.ReadMorePopUp;
import com.ralbezo.core.booklib.presenter.ChapterListPresenter;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.presenter.ReadPresenter;
import com.ralbezo.core.booklib.utility.Config;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DateUtility;
import com.ralbezo.core.booklib.utility.DisplayUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.LeDuUtility;
import com.ralbezo.core.booklib.utility.NetUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.ThirdAdUtility;
import com.ralbezo.core.booklib.utility.cache.IndexDataCache;
import com.ralbezo.core.booklib.utility.db.LocalData;
import com.ralbezo.core.booklib.widget.progress.CustomProgress;
import com.ralbezo.core.booklib.widget.scrollview.CustomScrollView;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as the view for both the chapter-content and chapter-list presenters, which createPresenter
 * bundles into one MultiPresenter so each callback (onSuccess, onSuccessChapterList, onError)
 * arrives here.
 */
public class ReadActivity extends BaseMvpActivity<MultiPresenter> implements ReadContract.View, ChapterListContract.View {

    private TextView read_chaptername;
    private CustomScrollView read_scrollview;
    private LinearLayout chaptercontent_container;

    private LayoutInflater inflater;
    /**
     * Chapter currently on screen or being prepared; rendering, ad calls and the last-read save
     * all read from it, so they do nothing or skip work while it is null.
     */
    private BookChapter chapter = null;

    private String bookid = "";
    private String chapterid = "";
    /**
     * Direction of the last move: true after going to the previous chapter, so scrollToPos lands
     * at the bottom of it; false after going forward, so it lands at the top.
     */
    private boolean isup = true;
    /**
     * True until the first chapter has been scrolled once, so only that first render restores the
     * saved reading offset.
     */
    private boolean isfristopen = true;
    /**
     * Neighbour chapter ids taken from the rendered chapter; "0" means there is no neighbour, and
     * the scroll-edge handler ignores that direction.
     */
    private String prechapterid = "0";
    private String nextchapterid = "0";
    private boolean isclickchapterlist = true;
    /**
     * Paragraph counter shared between createContentView and createparagraph; createparagraph
     * reads it to pick margins, so it must be set before each paragraph view is built.
     */
    private int index = 0;

    private ImageView toolbar_viewline;
    private TextView tv_title;
    private TextView tv_catalogue;
    private TextView tv_right;
    private View toolbar;
    private ImageView iv_left;
    private LinearLayout ll_left;
    private RelativeLayout read_topad_rl;

    private ThirdAdUtility thridad = null;
    private RelativeLayout read_bottomad_rl;
    private TextView raad_prechapter_text;
    private TextView raad_nextchapter_text;
    private ImageView read_prechapter_img;
    private ImageView read_nextchapter_img;
    private LinearLayout read_prechapter_ll;
    private LinearLayout read_nextchapter_ll;
    private LinearLayout read_parent;
    private Config config = null;

    /**
     * Id of the chapter last rendered; comparing it with the incoming chapter tells HandlePageData
     * whether this is a new chapter or a redraw of the same one.
     */
    private String selectedchapterid = "";

    /**
     * Latest vertical scroll offset, saved as the last-read position when the screen is destroyed.
     */
    private int lastpos = 0;

    private LinearLayout read_progresscontainer;
    private CustomProgress progress_1;
    private CustomProgress progress_2;
    private CustomProgress progress_3;
    private boolean isstartthread = true;
    /**
     * Time of the last scroll or chapter move; ThreadProgress only counts while
     * DateUtility.calLastedTime(startdate) stays under 10, so reading without touching the page
     * pauses the count.
     */
    private Date startdate = null;
    /**
     * Length of one reward ring in minutes; each ring's full value is minutes * 60 seconds, and
     * all three rings together make totalProgress.
     */
    private int minutes = 0;
    /**
     * Sum of all three rings in seconds, e.g. minutes = 5 gives 5 * 60 * 3 = 900; ThreadProgress
     * stops counting once it reaches this.
     */
    private int totalProgress = 0;
    private TagBooksInfo bookinfo;
    private ChapterListPresenter chapterListPresenter;
    private ReadPresenter readPresenter;
    private CommandHelper helper = null;
    private IndexDataCache<BookChapterList> cachehelper;
    /**
     * Set by the progress-update broadcast and consumed in onResume, which then reloads the rings
     * from LocalData and restarts the counter.
     */
    private boolean isupdateprogress = false;
    /**
     * Set when the video callback reports completion; onResume uses it, together with the flags
     * below, to decide what to do after a video closes.
     */
    private boolean isvidoecomplete = false;
    /**
     * Whether in-text and surrounding ads are shown; isShowAd turns it off for a while after the
     * free-ad video has been watched.
     */
    private boolean isshowad = true;
    /**
     * Marks that the current video was opened from the free-ad button, so completion records the
     * ad close time.
     */
    private boolean isclickfreead = false;

    private LinearLayout read_topad_paerntview;
    private LinearLayout read_banner;
    private LinearLayout read_bottomad_paerntview;

    private TextView tv_read_toad;
    private TextView tv_zanshang_intro;

    private int adwidth;
    private int adheight;
    /**
     * Start of the current foreground stretch; onPause adds the elapsed seconds to readtime and
     * onResume restarts the clock.
     */
    private Long beginreadtime = System.currentTimeMillis();
    /**
     * Seconds spent on this screen in the foreground, summed over every pause; reported on destroy
     * only when it reaches 60.
     */
    private Integer readtime = 0;
    private String readsex;
    private AdInfo adInfo = null;
    /**
     * Count of distinct chapters rendered in this session, compared with the ad interval to decide
     * when a chapter-turn gate applies.
     */
    private int readchaptercnt = 0;
    /**
     * Set when a chapter-turn video was opened, so onResume renders the waiting chapter once the
     * video completes.
     */
    private boolean readchpatervideo = false;
    /**
     * Set when the next-chapter move was routed to a video; the chapter is loaded only after the
     * completion message or onResume sees this flag.
     */
    private boolean readnextchaptervideo = false;
    /**
     * Free-chapter counter from the application; -1 means off, any other value skips the
     * chapter-turn gates and is counted up per new chapter.
     */
    private int freechapters = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    public void initView() {

        read_parent = findViewById(R.id.read_parent);
        iv_left = findViewById(R.id.iv_left);
        toolbar_viewline = findViewById(R.id.toolbar_viewline);
        toolbar = findViewById(R.id.toolbar);
        ll_left = findViewById(R.id.ll_left);
        tv_right = findViewById(R.id.tv_right);
        tv_catalogue = findViewById(R.id.tv_catalogue);
        tv_title = findViewById(R.id.center_title);
        read_chaptername = findViewById(R.id.read_chaptername);

        read_topad_paerntview = findViewById(R.id.read_topad_paerntview);
        read_topad_rl = findViewById(R.id.read_topad_rl);
        read_banner = findViewById(R.id.read_banner);
        read_bottomad_paerntview = findViewById(R.id.read_bottomad_paerntview);
        read_bottomad_rl = findViewById(R.id.read_bottomad_rl);

        read_progresscontainer = findViewById(R.id.read_progresscontainer);
        progress_1 = findViewById(R.id.progress_1);
        progress_2 = findViewById(R.id.progress_2);
        progress_3 = findViewById(R.id.progress_3);

        read_prechapter_ll = findViewById(R.id.read_prechapter);
        read_nextchapter_ll = findViewById(R.id.read_nextchapter);
        raad_prechapter_text = findViewById(R.id.raad_prechapter_text);
        raad_nextchapter_text = findViewById(R.id.raad_nextchapter_text);
        read_prechapter_img = findViewById(R.id.read_prechapter_img);
        read_nextchapter_img = findViewById(R.id.read_nextchapter_img);

        read_scrollview = findViewById(R.id.read_scrollview);
        chaptercontent_container = findViewById(R.id.read_container);
        tv_read_toad = findViewById(R.id.read_toad);
        tv_zanshang_intro = findViewById(R.id.read_zanshang_intro);

    }

    /**
     * Rebuilds the chapter body from its paragraphs, inserting one ad block before the middle
     * paragraph; a null or empty list leaves the previous content on screen.
     */
    private void createContentView(String Title, List<String> contents){

        if(contents == null){
            return;
        }

        if(contents.size() == 0){
            return;
        }

        // Example: 5 paragraphs give middlepos 2, so the ad goes just before the third paragraph;
        // a single paragraph gives middlepos 0 and the index != 0 check skips the ad.
        int middlepos = contents.size() / 2;
        index = 0;
        read_chaptername.setText(Title);
        read_chaptername.setTextSize(config.getFontSize());
        chaptercontent_container.removeAllViews();
        for(String c : contents){

            // The ad block is added only when ads are not suppressed and the ad config says showad
            // is "1", matching the rules HandlePageData uses for the other ad slots.
            if(index == middlepos && index != 0){
                if(isshowad){
                    if(adInfo != null){
                        if(StringUtility.isNotNull(adInfo.getShowad()) && adInfo.getShowad().equalsIgnoreCase("1")){
                            View part = createChapterImage();
                            chaptercontent_container.addView(part);
                        }
                    }
                }
            }
            View paragraph = createparagraph(middlepos, c);
            chaptercontent_container.addView(paragraph);
            index = index + 1;

        }
    }

    /**
     * Builds one paragraph TextView using the font size, line spacing and text colour from config;
     * background type 4 uses the dark-theme text colour.
     */
    private View createparagraph(int middlepos, String txt){

        TextView tv= new TextView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first paragraph and the one right after the middle ad get no top margin; every other
        // paragraph is spaced 90 px from the one above.
        if(index != middlepos && index != 0){
            param.setMargins(0, 90, 0, 0);
        }

        tv.setText(txt);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getFontSize());
        tv.setLineSpacing(config.getLinespace(), 1);

        if(config.getBookBgType() == 4){
            tv.setTextColor(getResources().getColor(R.color.color_959595));
        }else {
            tv.setTextColor(getResources().getColor(R.color.color_454646));
        }
        tv.setLayoutParams(param);
        return tv;

    }

    /**
     * Inflates the in-text ad block, themes its background to match the page, sizes it from the
     * screen width and asks ThirdAdUtility to fill it.
     */
    private View createChapterImage(){

        View root = inflater.inflate(R.layout.part_read_image, null);
        LinearLayout ad_paerntview = root.findViewById(R.id.ad_paerntview);
        RelativeLayout ad_container = root.findViewById(R.id.ad_container);

        // Background types 1 to 4 each have their own ad background; any other value falls back to
        // the type 1 drawable.
        if(config.getBookBgType() == 1){
            setAdBg(ad_paerntview, R.drawable.bg_read_ad);
        }else if(config.getBookBgType() == 2) {
            setAdBg(ad_paerntview, R.drawable.bg_read_ad2);
        }else if(config.getBookBgType() == 3) {
            setAdBg(ad_paerntview, R.drawable.bg_read_ad3);
        }else if(config.getBookBgType() == 4){
            setAdBg(ad_paerntview, R.drawable.bg_read_ad4);
        }else {
            setAdBg(ad_paerntview, R.drawable.bg_read_ad);
        }

        // Sizes are scaled from a 720-wide layout: with a 1080 px screen the block is 1080 * 500 /
        // 720 = 750 px tall and its container 1080 * 620 / 720 = 930 px wide.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)ad_paerntview.getLayoutParams();
        param.setMargins(0,46,0,46);
        param.height = application.getScreen().width() * 500 / 720;
        ad_paerntview.setLayoutParams(param);

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)ad_container.getLayoutParams();
        param1.width = application.getScreen().width() * 620 / 720;
        ad_container.setLayoutParams(param1);

        // Relies on chapter being set, which holds because this is only reached from
        // HandlePageData after its null check.
        thridad.ad_chaptercontent(ad_container, false, adwidth, adheight, chapter.getReadSex());
        return root;

    }

    @Override
    public void initListener() {

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tapping the reward rings opens the reward screen once any ring is full, stopping the
        // counter first; otherwise it only shows an explanation popup.
        read_progresscontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ring is full when its progress equals minutes * 60, e.g. 300 for 5 minutes.
                if(progress_1.getProgress() == minutes * 60 || progress_2.getProgress() == minutes * 60 || progress_3.getProgress() == minutes * 60){
                    threadProgress.interrupt();
                    helper.ToFuLiActivity();
                }else {
                    LightClickPopUp pop = new LightClickPopUp(ReadActivity.this);
                    pop.ShowPopupFromButton(ReadActivity.this);
                }
            }
        });

        // Reaching the bottom moves to the next chapter and reaching the top moves to the previous
        // one, each only when that neighbour id is not "0".
        read_scrollview.setOnScrollTopAndBottomScrollListener(new CustomScrollView.OnScrollTopAndBottomScrollListener() {
            @Override
            public void onScrollTopAndBottomScroll(boolean isBottomScroll, boolean isTopScroll) {
                // Any edge scroll counts as activity and keeps ThreadProgress counting.
                startdate = new Date();
                if (isBottomScroll && !nextchapterid.equalsIgnoreCase("0")) {

                    chapterid = nextchapterid;
                    startdate = new Date();
                    // The next-chapter label doubles as the video-gate state: when HandlePageData
                    // has swapped it to the video text, the move opens a video and loading waits
                    // for completion.
                    if(raad_nextchapter_text.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_chapter_next))){
                        loadchapterinfo();
                    }else {
                        readnextchaptervideo = true;
                        helper.OpenVideo(readsex);
                    }
                    isup = false;
                }
                // Going back is never gated by a video, and isup makes the previous chapter open
                // at its end.
                if (isTopScroll && !prechapterid.equalsIgnoreCase("0")) {

                    chapterid = prechapterid;
                    loadchapterinfo();
                    isup = true;
                }
            }
        });

        // Unlike the scroll-edge path, this button does not check for "0", so it passes whatever
        // prechapterid holds to loadchapterinfo.
        read_prechapter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chapterid = prechapterid;
                startdate = new Date();
                loadchapterinfo();
                isup = true;

            }
        });

        // Same gate as the bottom-of-scroll path: the chapter loads directly only while the button
        // shows the plain next-chapter text.
        read_nextchapter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chapterid = nextchapterid;
                startdate = new Date();
                if(raad_nextchapter_text.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_chapter_next))){
                    loadchapterinfo();
                }else {
                    readnextchaptervideo = true;
                    helper.OpenVideo(readsex);
                }
                isup = false;
            }
        });

        tv_catalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                } else {
                    // Blocks repeat requests while one is pending. It becomes true again when the
                    // offline cache lookup ends, when the network reply opens the chapter list
                    // screen, or when the request fails.
                    if(isclickchapterlist){
                        isclickchapterlist = false;
                        getbookchapterlist();
                    }
                }
            }
        });

        // Opens the more-options popup, which reports back through the callback Handler; nothing
        // happens until a book id is known.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtility.isNotNull(bookid)){
                    ReadMorePopUp morePopUp = new ReadMorePopUp(ReadActivity.this, callback, helper,bookid);
                    morePopUp.ShowPopupFromCenter(ReadActivity.this);
                }
            }
        });

        // Tracks the scroll offset so the latest position is saved with the last-read info.
        read_scrollview.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScrollListener(int x, int y, int oldx, int oldy) {
                lastpos = y;
            }
        });

        // Starts the free-ad video; isclickfreead lets onResume record the close time and redraw
        // without ads once the video completes.
        tv_read_toad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isclickfreead = true;
                helper.OpenVideo(chapter.getReadSex());
            }
        });

    }

    /**
     * Opens the chapter list, from the local cache when offline or through ChapterListPresenter
     * when online; the online reply arrives in onSuccessChapterList or onError.
     */
    private void getbookchapterlist() {

        if(StringUtility.isNullOrEmpty(bookid)){
            return;
        }

        String params = "bookid=" + bookid;
        // Offline, the list is read under the same "commonpage" key and bookid parameter that
        // onSuccessChapterList caches it with, so only a list fetched earlier can be shown.
        if(!NetUtility.isNetworkAvailable(this)){

            // 没有网络的话，显示缓存
            BookChapterList cachelist = cachehelper.GetCacheData("commonpage", params);
            if(cachelist != null){
                if(cachelist.getChapterList() != null){
                    if(cachelist.getChapterList().size() > 0){

                        List<ChapterListItem> chapterList = cachelist.getChapterList();
                        if(chapterList!=null && chapterList.size()>0){
                            helper.ToChapterListStyle1Activity(bookinfo, cachelist, selectedchapterid);
                            isclickchapterlist = true;
                        }

                    }
                }
            }
            // Re-enabled even when no cached list exists, so an offline tap with an empty cache
            // does not block later taps.
            isclickchapterlist = true;

        }else {

            // 有网络的话，从网络获取
            String requesturlparam = SignUtility.GetRequestParams(ReadActivity.this, false, "getbookchapterlist", params);
            chapterListPresenter.getbookchapterlist(this, false, bookid, requesturlparam);

        }

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true,.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Prepares shared helpers and state before the views exist; any exception is printed and
     * swallowed, which leaves the fields it had not reached yet unset.
     */
    @Override
    public void dealBeforeInitView() {
        try {

            bookinfo = application.getToopenbookinfo();
            config = application.getconfig();
            inflater = LayoutInflater.from(this);
            thridad = new ThirdAdUtility(this, callback);
            startdate = new Date();
            helper = new CommandHelper(this, callback);
            cachehelper = new IndexDataCache<>(this, "indexdata");

            // Actions handled by mReceiver: progress refresh, ad-hide redraw, full UI refresh,
            // load a given chapter, and resume after a chapter-turn screen.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.read.progress.update");
            intentFilter.addAction("android.intent.action.hidead.received");
            intentFilter.addAction("android.intent.action.read.updateui");
            intentFilter.addAction("android.intent.action.read.loadchapter");
            intentFilter.addAction("android.intent.action.chapterturn.goread.received");

            // Registered as not exported, so only broadcasts from this app reach it; onDestroy
            // unregisters it.
            ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            minutes = application.GetMinutes(ReadActivity.this);
            // Example: GetMinutes returning 5 gives 900 seconds across the three rings.
            totalProgress = minutes * 60 * 3;
            adInfo = application.GetThirdAdInfo(this);
            freechapters = application.getFreechapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the page theme, sizes the banner and ad slots from the screen, reads the book to
     * open and then loads the first chapter; without a book it shows an error and closes.
     */
    @Override
    public void dealAfterInitView() {

        ImmersionBar.setTitleBar(this, toolbar);
        configPageBg();

        // Banner height is scaled from a 1280-tall layout, e.g. a 1920 px screen gives 1920 * 120
        // / 1280 = 180 px.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)read_banner.getLayoutParams();
        param.height = DisplayUtility.getScreenHeight(this) * 120 / 1280;
        read_banner.setLayoutParams(param);

        // Ad request size in dp derived from the same 620 by 475 proportions of a 720-wide layout
        // used for the ad containers.
        adwidth = DisplayUtility.px2dip(this, application.getScreen().width() * 620 / 720);
        adheight = DisplayUtility.px2dip(this, application.getScreen().width() * 475 / 720);

        LinearLayout.LayoutParams adparam = (LinearLayout.LayoutParams)read_topad_paerntview.getLayoutParams();
        adparam.height = application.getScreen().width() * 500 / 720;
        read_topad_paerntview.setLayoutParams(adparam);

        LinearLayout.LayoutParams adparam2 = (LinearLayout.LayoutParams)read_bottomad_paerntview.getLayoutParams();
        adparam2.height = application.getScreen().width() * 500 / 720;
        read_bottomad_paerntview.setLayoutParams(adparam2);

        LinearLayout.LayoutParams adparam3 = (LinearLayout.LayoutParams)read_topad_rl.getLayoutParams();
        adparam3.width = application.getScreen().width() * 620 / 720;
        read_topad_rl.setLayoutParams(adparam3);

        LinearLayout.LayoutParams adparam4 = (LinearLayout.LayoutParams)read_bottomad_rl.getLayoutParams();
        adparam4.width = application.getScreen().width() * 620 / 720;
        read_bottomad_rl.setLayoutParams(adparam4);

        if (bookinfo == null) {
            CustomToAst.ShowToast(this, getResources().getString(R.string.text_loadbook_error));
            finish();
            return;
        } else {
            if (StringUtility.isNotNull(bookinfo.getBookID())) {
                bookid = bookinfo.getBookID();
            }
            // The last-read chapter id becomes the chapter to load; a first read then requests
            // with whatever id the book holds, and getbookchapterinfo treats "0" differently.
            if (StringUtility.isNotNull(bookinfo.getBookLastReadChaperIDInteger().toString())) {
                chapterid = bookinfo.getBookLastReadChaperIDInteger().toString();
            }
            if (StringUtility.isNotNull(bookinfo.getBookTitle())) {
                tv_title.setText(bookinfo.getBookTitle());
            }
        }
        initData();
    }

    /**
     * Sets one ring's value and restyles it: a full ring (progress == minutes * 60) gets the
     * highlight colours and coin image, others the idle ones, with night variants for background
     * type 4.
     */
    private void InItProgressUI(CustomProgress pro, int progress){

        pro.setProgress(progress);
        if(config.getBookBgType() == 4){

            if(progress == minutes * 60){
                pro.setBigCircleColor(getResources().getColor(R.color.color_917802));
                pro.setCircleColor(getResources().getColor(R.color.color_917802));
                pro.setRingColor(getResources().getColor(R.color.color_c3a207));

                Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.mipmap.money_s_night);
                pro.setBitmap(myImg);
            }else {

                pro.setBigCircleColor(getResources().getColor(R.color.color_6e6e6e));
                pro.setCircleColor(getResources().getColor(R.color.color_555555));
                pro.setRingColor(getResources().getColor(R.color.color_c3a207));
                Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.mipmap.money_n_night);
                pro.setBitmap(myImg);

            }

        }else {

            if(progress == minutes * 60){

                pro.setBigCircleColor(getResources().getColor(R.color.color_fec72e));
                pro.setCircleColor(getResources().getColor(R.color.color_fec72e));
                pro.setRingColor(getResources().getColor(R.color.color_f7e848));
                Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.mipmap.money_s);
                pro.setBitmap(myImg);

            }else {

                pro.setBigCircleColor(getResources().getColor(R.color.color_e7e7e7));
                pro.setCircleColor(getResources().getColor(R.color.color_d0d0ce));
                pro.setRingColor(getResources().getColor(R.color.color_f7e848));
                Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.mipmap.money_n);
                pro.setBitmap(myImg);

            }

        }

    }

    /**
     * Shows and starts the reward counter only when the application says rewards apply, then loads
     * the current chapter; the load-chapter broadcast also re-enters here.
     */
    @Override
    protected void initData() {

        if (application.HasFuLi(ReadActivity.this)) {
            read_progresscontainer.setVisibility(View.VISIBLE);
            initProgressData();
        }else {
            read_progresscontainer.setVisibility(View.GONE);
        }

        loadchapterinfo();

    }

    /**
     * Restores the three rings from LocalData and starts a fresh counter that resumes from their
     * sum, interrupting any previous counter so only one runs.
     */
    private void initProgressData(){

        progress_1.setTotalProgress(minutes * 60);
        progress_2.setTotalProgress(minutes * 60);
        progress_3.setTotalProgress(minutes * 60);
        if (threadProgress != null) {
            threadProgress.interrupt();
        }
        threadProgress = new ThreadProgress();
        InItProgressUI(progress_1, LocalData.getInstance(this).getProgress1());
        InItProgressUI(progress_2, LocalData.getInstance(this).getProgress2());
        InItProgressUI(progress_3, LocalData.getInstance(this).getProgress3());
        // Example: saved values 300, 120 and 0 make the new thread start at 420 seconds; with all
        // zero it keeps its default start of 1.
        if((LocalData.getInstance(this).getProgress1() + LocalData.getInstance(this).getProgress2() + LocalData.getInstance(this).getProgress3()) != 0){
            threadProgress.seconds = LocalData.getInstance(this).getProgress1() + LocalData.getInstance(this).getProgress2() + LocalData.getInstance(this).getProgress3();
        }
        threadProgress.start();

    }

    /**
     * Uses a cached chapter when one is valid, otherwise asks the server; both routes end in
     * loadadinfo, so the ad gates are checked before every render.
     */
    private void loadchapterinfo(){

        if(StringUtility.isNullOrEmpty(bookid)){
            return;
        }

        // chapterid comes from the last-read id, a neighbour id or a broadcast extra, depending on
        // what triggered the load.
        chapter = BookChapter.GetChapterInfoFromCache(ReadActivity.this, bookid, chapterid);
        if (chapter == null || !chapter.CheckChapterValid()) {
            getbookchapterinfo(chapterid);
        } else {
            loadadinfo();
        }

    }

    /**
     * Decides whether the chapter can be rendered now or must wait behind a chapter-turn screen or
     * video, based on the ad config and how many chapters were read.
     */
    private void loadadinfo(){

        if(adInfo != null && StringUtility.isNotNull(adInfo.getShowad()) && adInfo.getShowad().equalsIgnoreCase("1")){
            if(!adInfo.getChapterturninterval().equalsIgnoreCase("0")){

                // readchaptercnt is only increased later in HandlePageData, so this checks the
                // chapters already shown: with interval 3, the load after the third new chapter is
                // gated.
                if (readchaptercnt != 0 && readchaptercnt % Integer.parseInt(adInfo.getChapterturninterval()) == 0) {

                    // While free chapters are being counted (any value other than -1), gates are
                    // skipped and the chapter renders directly.
                    if(freechapters == -1){

                        // Type "1" leaves rendering to the chapter-turn broadcast, type "2" to
                        // onResume after the video, type "4" renders now; any other type renders
                        // nothing here.
                        if(adInfo.getChapterturntype().equalsIgnoreCase("1")){
                            helper.ToChapterTurnActivity();
                        }else if(adInfo.getChapterturntype().equalsIgnoreCase("2")){
                            helper.OpenVideo(chapter.getReadSex());
                            readchpatervideo = true;
                        }else if(adInfo.getChapterturntype().equalsIgnoreCase("4")){
                            HandlePageData();
                        }

                    }else {
                        HandlePageData();
                    }

                }else {
                    HandlePageData();
                }

            }else {
                HandlePageData();
            }
        }else {
            HandlePageData();
        }

    }

    /**
     * Renders the current chapter: updates counters, applies the ad rules, fills the content,
     * restores the scroll position and reports new chapters to the server. Broadcasts and onResume
     * also call it to redraw after ad or theme changes.
     */
    private void HandlePageData(){

        if (chapter == null) {
            return;
        }

        if(StringUtility.isNotNull(chapter.getReadSex())){
            readsex = chapter.getReadSex();
        }

        // A redraw of the same chapter (after an ad or theme change) is not counted again and not
        // reported again.
        boolean isnewchapter = !TextUtils.equals(selectedchapterid, chapter.getChapterID());

        if(isnewchapter){
            readchaptercnt++;
        }

        // Example: counting starts at 0, each new chapter adds one, and when it passes 20 the
        // counter switches off to -1 and is saved back to the application.
        if(isnewchapter && freechapters != -1){
            freechapters++;
            if(freechapters > 20){
                freechapters = -1;
            }
            application.setFreechapters(freechapters);
        }

        if(adInfo != null){
            if(StringUtility.isNotNull(adInfo.getShowad()) && adInfo.getShowad().equalsIgnoreCase("1")){
                if(!adInfo.getChapterturninterval().equalsIgnoreCase("0")){

                    // With type "4", the chapter that reaches the interval relabels the next
                    // button, turning the following forward move into a video gate; the handler
                    // and onResume restore the label afterwards.
                    if (readchaptercnt != 0 && readchaptercnt % Integer.parseInt(adInfo.getChapterturninterval()) == 0) {

                        if(freechapters == -1){
                            if(adInfo.getChapterturntype().equalsIgnoreCase("4")){
                                raad_nextchapter_text.setText(getResources().getText(R.string.text_videonextchapter));
                            }
                        }
                    }
                }
            }
        }

        // Refreshes isshowad before the ad slots and in-text ad read it below.
        isShowAd();

        read_scrollview.setVisibility(View.VISIBLE);
        // These ids drive both scroll-edge navigation and the direction rules in scrollToPos.
        prechapterid = chapter.getPreChapterID();
        nextchapterid = chapter.getNextChapterID();

        // Paragraphs are separated by CRLF in the chapter text; a text with no CRLF becomes a
        // single paragraph with no in-text ad.
        String[] reslutArray = chapter.getChapterContent().split("\r\n");

        if(adInfo != null){
            if(StringUtility.isNotNull(adInfo.getShowad()) && adInfo.getShowad().equalsIgnoreCase("1")){

                if (isshowad) {

                    thridad.ad_chaptercontent(read_topad_rl, false, adwidth, adheight, chapter.getReadSex());
                    thridad.ad_chapterbanner(read_banner, false, 320, 50.0F, true, chapter.getReadSex());
                    thridad.ad_chaptercontent(read_bottomad_rl, false, adwidth, adheight, chapter.getReadSex());
                    read_topad_paerntview.setVisibility(View.VISIBLE);
                    read_banner.setVisibility(View.VISIBLE);
                    read_bottomad_paerntview.setVisibility(View.VISIBLE);

                    tv_read_toad.setVisibility(View.VISIBLE);
                    tv_zanshang_intro.setVisibility(View.VISIBLE);

                }else {

                    read_topad_paerntview.setVisibility(View.GONE);
                    read_banner.setVisibility(View.GONE);
                    read_bottomad_paerntview.setVisibility(View.GONE);

                    tv_read_toad.setVisibility(View.GONE);
                    tv_zanshang_intro.setVisibility(View.GONE);

                }

            }else {
                read_topad_paerntview.setVisibility(View.GONE);
                read_banner.setVisibility(View.GONE);
                read_bottomad_paerntview.setVisibility(View.GONE);

                tv_read_toad.setVisibility(View.GONE);
                tv_zanshang_intro.setVisibility(View.GONE);
            }
        }else {
            read_topad_paerntview.setVisibility(View.GONE);
            read_banner.setVisibility(View.GONE);
            read_bottomad_paerntview.setVisibility(View.GONE);

            tv_read_toad.setVisibility(View.GONE);
            tv_zanshang_intro.setVisibility(View.GONE);
        }

        // Must run before selectedchapterid is updated, and scrollToPos after the content exists,
        // since the posted scroll acts on the new layout.
        createContentView(chapter.getChapterTitle(), Arrays.asList(reslutArray));
        selectedchapterid = chapter.getChapterID();
        scrollToPos();

        if(isnewchapter){
            UserReportReadChapter(); //上报阅读章节
        }

    }

    //读取章节信息
    private void getbookchapterinfo(String ChapterID) {

        // Requests a chapter from the server; the reply comes back through onSuccess, and the flag
        // and URL passed to the presenter depend on the chapter id and the ChangDu settings.
        String params = "bookid=" + bookid + "&chapterid=" + ChapterID;
        String request_url = "";
        Boolean bl = false;

        // Chapter id "0" always uses an unsigned-flag request built for "getbookchapterinfo".
        if (ChapterID.equalsIgnoreCase("0")) {
            request_url = SignUtility.GetRequestParams(ReadActivity.this, false, "getbookchapterinfo", params);
        } else {

            // While the ChangDu end time is still ahead and its URL is set, the presenter gets
            // false and an empty request string; otherwise true with signed parameters.
            if (System.currentTimeMillis() < application.getChangDuEndTime() && StringUtility.isNotNull(application.getChangDuURL())) {
                bl = false;
                request_url = "";
            } else {
                bl = true;
                request_url = SignUtility.GetRequestParams(ReadActivity.this, true, "getbookchapterinfo", params);
            }

        }

        readPresenter.getbookchapterinfo(this, bl, bookid, request_url);

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Only the chapter-list flow needs recovery here: the catalogue button is re-enabled so
     * another tap can retry.
     */
    @Override
    public void onError(Throwable throwable) {
        isclickchapterlist = true;
    }

    /**
     * A code of 0 means the chapter arrived; it is cached under its own chapter id before the ad
     * gates run, so the next visit can load it from the cache.
     */
    @Override
    public void onSuccess(BaseObjectBean<BookChapter> baseObjectBean) {

        if(baseObjectBean.getCode() == 0){
            chapter = baseObjectBean.getData();
            BookChapter.CacheBookChapterInfo(ReadActivity.this, bookid, chapter.getChapterID(), chapter);
            loadadinfo();
        }else {
            CustomToAst.ShowToast(ReadActivity.this, baseObjectBean.getMessage());
        }

    }

    /**
     * Restyles the rings and page for the current config and redraws the chapter; triggered by the
     * update-UI broadcast.
     */
    private void updateUI() {

        InItProgressUI(progress_1, progress_1.getProgress());
        InItProgressUI(progress_2, progress_2.getProgress());
        InItProgressUI(progress_3, progress_3.getProgress());
        configPageBg();

        HandlePageData();
    }

    private void setAdBg(LinearLayout adview, int resId) {
        adview.setBackgroundResource(resId);
    }

    /**
     * Themes the page, toolbar, icons, ad backgrounds and navigation buttons for the background
     * type; types 1 to 3 share light icons and differ in colours, type 4 is the night style, and
     * any other value uses the type 1 look.
     */
    private void configPageBg() {

        if (config.getBookBgType() == 1) {
            read_parent.setBackgroundResource(R.color.color_f9f9f9);

            toolbar.setBackgroundResource(R.color.white_color);

            Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_more_grey);
            tv_right.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight, null, null);
            tv_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            Drawable drawableRight2 = getResources().getDrawable(R.mipmap.ic_ml);
            tv_catalogue.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight2, null, null);
            tv_catalogue.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            iv_left.setImageResource(R.mipmap.header_back);

            toolbar_viewline.setBackgroundResource(R.color.divisionline_color);
            tv_title.setTextColor(getResources().getColor(R.color.color_333333));

            tv_zanshang_intro.setTextColor(getResources().getColor(R.color.color_888888));
            read_chaptername.setTextColor(getResources().getColor(R.color.color_454546));
            setAdBg(read_topad_paerntview, R.drawable.bg_read_ad);
            setAdBg(read_banner, R.drawable.bg_read_ad);
            setAdBg(read_bottomad_paerntview, R.drawable.bg_read_ad);

            read_prechapter_ll.setBackgroundResource(R.drawable.btn_style1_read);
            read_nextchapter_ll.setBackgroundResource(R.drawable.btn_style1_read);
            raad_prechapter_text.setTextColor(getResources().getColor(R.color.color_333333));
            raad_nextchapter_text.setTextColor(getResources().getColor(R.color.color_333333));
            read_prechapter_img.setImageResource(R.mipmap.ic_last_day);
            read_nextchapter_img.setImageResource(R.mipmap.ic_next_day);

        } else if (config.getBookBgType() == 2) {
            read_parent.setBackgroundResource(R.color.color_e1decb);

            toolbar.setBackgroundResource(R.color.white_color);

            Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_more_grey);
            tv_right.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight, null, null);
            tv_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            Drawable drawableRight2 = getResources().getDrawable(R.mipmap.ic_ml);
            tv_catalogue.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight2, null, null);
            tv_catalogue.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            iv_left.setImageResource(R.mipmap.header_back);

            toolbar_viewline.setBackgroundResource(R.color.divisionline_color);
            tv_title.setTextColor(getResources().getColor(R.color.color_333333));

            tv_zanshang_intro.setTextColor(getResources().getColor(R.color.color_888888));
            read_chaptername.setTextColor(getResources().getColor(R.color.color_454546));
            setAdBg(read_topad_paerntview, R.drawable.bg_read_ad2);
            setAdBg(read_banner, R.drawable.bg_read_ad2);
            setAdBg(read_bottomad_paerntview, R.drawable.bg_read_ad2);

            read_prechapter_ll.setBackgroundResource(R.drawable.btn_style2_read);
            read_nextchapter_ll.setBackgroundResource(R.drawable.btn_style2_read);
            raad_prechapter_text.setTextColor(getResources().getColor(R.color.color_333333));
            raad_nextchapter_text.setTextColor(getResources().getColor(R.color.color_333333));
            read_prechapter_img.setImageResource(R.mipmap.ic_last_day);
            read_nextchapter_img.setImageResource(R.mipmap.ic_next_day);

        } else if (config.getBookBgType() == 3) {
            read_parent.setBackgroundResource(R.color.color_cce8cf);

            toolbar.setBackgroundResource(R.color.white_color);

            Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_more_grey);
            tv_right.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight, null, null);
            tv_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            Drawable drawableRight2 = getResources().getDrawable(R.mipmap.ic_ml);
            tv_catalogue.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight2, null, null);
            tv_catalogue.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            iv_left.setImageResource(R.mipmap.header_back);

            toolbar_viewline.setBackgroundResource(R.color.divisionline_color);
            tv_title.setTextColor(getResources().getColor(R.color.color_333333));

            tv_zanshang_intro.setTextColor(getResources().getColor(R.color.color_888888));
            read_chaptername.setTextColor(getResources().getColor(R.color.color_454546));
            read_topad_paerntview.setBackgroundResource(R.drawable.bg_read_ad3);
            read_banner.setBackgroundResource(R.drawable.bg_read_ad3);
            read_bottomad_paerntview.setBackgroundResource(R.drawable.bg_read_ad3);

            read_prechapter_ll.setBackgroundResource(R.drawable.btn_style3_read);
            read_nextchapter_ll.setBackgroundResource(R.drawable.btn_style3_read);
            raad_prechapter_text.setTextColor(getResources().getColor(R.color.color_333333));
            raad_nextchapter_text.setTextColor(getResources().getColor(R.color.color_333333));
            read_prechapter_img.setImageResource(R.mipmap.ic_last_day);
            read_nextchapter_img.setImageResource(R.mipmap.ic_next_day);

        } else if(config.getBookBgType() == 4){
            read_parent.setBackgroundResource(R.color.color_292929);

            toolbar.setBackgroundResource(R.color.color_2d2d2d);

            Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_more_night);
            tv_right.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight, null, null);
            tv_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            Drawable drawableRight2 = getResources().getDrawable(R.mipmap.ic_ml_night);
            tv_catalogue.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight2, null, null);
            tv_catalogue.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            iv_left.setImageResource(R.mipmap.ic_back_night);

            toolbar_viewline.setBackgroundResource(R.color.color_2d2d2d);
            tv_title.setTextColor(getResources().getColor(R.color.color_555555));

            tv_zanshang_intro.setTextColor(getResources().getColor(R.color.color_555555));
            read_chaptername.setTextColor(getResources().getColor(R.color.color_959595));
            setAdBg(read_topad_paerntview, R.drawable.bg_read_ad4);
            setAdBg(read_banner, R.drawable.bg_read_ad4);
            setAdBg(read_bottomad_paerntview, R.drawable.bg_read_ad4);

            read_prechapter_ll.setBackgroundResource(R.drawable.btn_style4_read);
            read_nextchapter_ll.setBackgroundResource(R.drawable.btn_style4_read);
            raad_prechapter_text.setTextColor(getResources().getColor(R.color.color_959595));
            raad_nextchapter_text.setTextColor(getResources().getColor(R.color.color_959595));
            read_prechapter_img.setImageResource(R.mipmap.ic_last_night);
            read_nextchapter_img.setImageResource(R.mipmap.ic_next_night);

        } else {
            read_parent.setBackgroundResource(R.color.color_f9f9f9);

            toolbar.setBackgroundResource(R.color.white_color);

            Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_more_grey);
            tv_right.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight, null, null);
            tv_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            Drawable drawableRight2 = getResources().getDrawable(R.mipmap.ic_ml);
            tv_catalogue.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight2, null, null);
            tv_catalogue.setCompoundDrawablePadding(DisplayUtility.dip2px(ReadActivity.this, 5));

            iv_left.setImageResource(R.mipmap.header_back);

            toolbar_viewline.setBackgroundResource(R.color.divisionline_color);
            tv_title.setTextColor(getResources().getColor(R.color.color_333333));

            tv_zanshang_intro.setTextColor(getResources().getColor(R.color.color_888888));
            read_chaptername.setTextColor(getResources().getColor(R.color.color_454546));
            setAdBg(read_topad_paerntview, R.drawable.bg_read_ad);
            setAdBg(read_banner, R.drawable.bg_read_ad);
            setAdBg(read_bottomad_paerntview, R.drawable.bg_read_ad);

            read_prechapter_ll.setBackgroundResource(R.drawable.btn_style1_read);
            read_nextchapter_ll.setBackgroundResource(R.drawable.btn_style1_read);
            raad_prechapter_text.setTextColor(getResources().getColor(R.color.color_333333));
            raad_nextchapter_text.setTextColor(getResources().getColor(R.color.color_333333));
            read_prechapter_img.setImageResource(R.mipmap.ic_last_day);
            read_nextchapter_img.setImageResource(R.mipmap.ic_next_day);
        }
    }

    /**
     * Caches a non-empty chapter list and opens the chapter-list screen with the current chapter
     * marked; empty or failed replies return early without re-enabling the catalogue button.
     */
    @Override
    public void onSuccessChapterList(BaseObjectBean<BookChapterList> baseObjectBean) {
        if (baseObjectBean == null) {
            return;
        }

        if (baseObjectBean.getCode() == 0) {

            if (baseObjectBean.getData() == null) {
                return;
            }

            BookChapterList list = baseObjectBean.getData();
            if(list.getChapterList() == null){
                return;
            }

            if(list.getChapterList().size() == 0){
                return;
            }

            List<ChapterListItem> chapterList = list.getChapterList();
            String params = "bookid=" + bookid;
            // Stored under the same key and parameters that the offline branch of
            // getbookchapterlist reads.
            cachehelper.CacheIndexData("commonpage", params, list, 1);

            if(chapterList!=null && chapterList.size()>0){
                helper.ToChapterListStyle1Activity(bookinfo, list, selectedchapterid);
                isclickchapterlist = true;
            }

        }
    }

    /**
     * Builds one MultiPresenter holding both presenters; the fields keep direct references so
     * requests can be sent to the right one.
     */
    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter mMultiPresenter = new MultiPresenter<>(this);
        readPresenter = new ReadPresenter();
        chapterListPresenter = new ChapterListPresenter();
        mMultiPresenter.addPresenter(readPresenter);
        mMultiPresenter.addPresenter(chapterListPresenter);
        return mMultiPresenter;
    }

    /**
     * Ties presenter subscriptions to this screen so they are disposed on ON_DESTROY.
     */
    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    //保存当前的阅读信息
    public void LogBookLastReadInfo() {

        // Stores the chapter, scroll offset and time on the book record so the next opening
        // resumes here; bookinfo must be non-null.
        if(chapter != null){
            bookinfo.setLastReadChapterID(chapter.getChapterID());
            bookinfo.setLastReadPostion(String.valueOf(lastpos));
            bookinfo.setLastReadDate(new Date(System.currentTimeMillis()));
            bookinfo.Update(bookinfo);
        }

    }

    /**
     * Runs on the thread that created the activity, so ThreadProgress can post reading seconds
     * here and have the rings updated on the UI thread. Popups, ads and the command helper also
     * report through it.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Opens reading settings and closes the more-options popup.
                case 10000007:
                    helper.ToReadSettingsActivity();
                    ReadMorePopUp.HidePopup();
                    break;

                // Progress tick from ThreadProgress, whose obj is the total seconds counted so
                // far.
                case 10000010:
                    if(msg.obj != null){

                        // Example with minutes = 5: 450 seconds falls in the second range, so
                        // progress_2 becomes 450 - 300 = 150.
                        int scrollSeconds = (int)msg.obj;
                        if(scrollSeconds<=minutes * 60){
                            progress_1.setProgress(scrollSeconds);
                        }

                        if(minutes * 60 < scrollSeconds && scrollSeconds <=minutes * 60 * 2){
                            progress_2.setProgress(scrollSeconds - minutes * 60);
                        }

                        if(minutes * 60 * 2 < scrollSeconds && scrollSeconds <= minutes * 60 * 3){
                            progress_3.setProgress(scrollSeconds - minutes * 60 * 2);
                        }

                        // On the exact second a ring fills, it switches to the full colours and
                        // coin image.
                        if(scrollSeconds == minutes * 60){
                            progress_1.setBigCircleColor(Color.parseColor("#f7e848"));
                            progress_1.setCircleColor(Color.parseColor("#fec72e"));
                            Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.mipmap.money_s);
                            progress_1.setBitmap(myImg);
                        }else if(scrollSeconds == minutes * 60 * 2){
                            progress_2.setBigCircleColor(Color.parseColor("#f7e848"));
                            progress_2.setCircleColor(Color.parseColor("#fec72e"));
                            Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.mipmap.money_s);
                            progress_2.setBitmap(myImg);
                        }else if(scrollSeconds == minutes * 60 * 3){
                            progress_3.setBigCircleColor(Color.parseColor("#f7e848"));
                            progress_3.setCircleColor(Color.parseColor("#fec72e"));
                            Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.mipmap.money_s);
                            progress_3.setBitmap(myImg);
                        }
                    }
                    break;

                // Video completion is only recorded here; onResume acts on it.
                case 10000012:
                    isvidoecomplete = true;
                    break;

                // Loads the next chapter after its gating video, restoring the plain next-chapter
                // label first so the following move is not gated again.
                case 10000029:

                    if(readnextchaptervideo){
                        raad_nextchapter_text.setText(getResources().getText(R.string.text_chapter_next));
                        loadchapterinfo();
                        readnextchaptervideo = false;
                    }

                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Handles the five actions registered in dealBeforeInitView; anything else is ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.read.progress.update")) {
                isupdateprogress = true;
            }else if(intent.getAction().equalsIgnoreCase("android.intent.action.hidead.received")){
                HandlePageData();
            }else if(intent.getAction().equalsIgnoreCase("android.intent.action.read.updateui")){
                updateUI();
            }else if(intent.getAction().equalsIgnoreCase("android.intent.action.read.loadchapter")){

                // A missing or empty chapter id is ignored; otherwise the reward counter restarts
                // and the chapter loads with the forward scroll rule.
                chapterid = intent.getStringExtra("chapterid");
                if(StringUtility.isNullOrEmpty(chapterid)){
                    return;
                }

                initData();
                isup = false;

            }else if(intent.getAction().equalsIgnoreCase("android.intent.action.chapterturn.goread.received")){
                HandlePageData();
            }
        }
    };

    /**
     * Saves reading position, stops the counter, unregisters the receiver, stores ring progress
     * and asks the reward screen to refresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(chapter != null){
            LogBookLastReadInfo();
        }

        if (threadProgress != null) {
            threadProgress.interrupt();
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        LocalData.getInstance(this).setProgress1(progress_1.getProgress());
        LocalData.getInstance(this).setProgress2(progress_2.getProgress());
        LocalData.getInstance(this).setProgress3(progress_3.getProgress());
        application.setFulineedrefresh(true);

        // Reading time is reported only after at least 60 seconds in the foreground.
        if(readtime >= 60){
            UserReportReadTime();
        }

    }

    /**
     * Persists ring progress on every pause so another screen or a later session sees it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        LocalData.getInstance(this).setProgress1(progress_1.getProgress());
        LocalData.getInstance(this).setProgress2(progress_2.getProgress());
        LocalData.getInstance(this).setProgress3(progress_3.getProgress());

        Long endreadtime = System.currentTimeMillis();
        // Milliseconds since the last resume converted to whole seconds and added to the running
        // total.
        readtime = readtime + (int)(endreadtime - beginreadtime)/1000;

    }

    /**
     * Finishes whatever a video or another screen left pending, restarts the foreground clock and
     * reloads the chapter when the application asks for it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A progress broadcast received while paused is applied only now.
        if (isupdateprogress) {
            upDateProgressUI();
            isupdateprogress = false;
        }

        // After a completed video, exactly the pending actions whose flags are set run, then the
        // completion flag is cleared.
        if (isvidoecomplete){

            if(isclickfreead){
                application.setChaptercontentadclosetime(System.currentTimeMillis());
                HandlePageData();
                isclickfreead = false;
            }

            if(readchpatervideo){
                HandlePageData();
                readchpatervideo = false;
            }

            if(readnextchaptervideo){
                raad_nextchapter_text.setText(getResources().getText(R.string.text_chapter_next));
                loadchapterinfo();
                readnextchaptervideo = false;
            }

            isvidoecomplete = false;

        }

        beginreadtime = System.currentTimeMillis();

        // Another screen may have changed the free-chapter count, so it is re-read before
        // reloading.
        if(application.getReadactivityneedrefresh()){
            freechapters = application.getFreechapters();
            loadchapterinfo();
            application.setReadactivityneedrefresh(false);
        }

    }

    //更新进度UI
    private void upDateProgressUI(){

        // Same restart as initProgressData, but without resetting ring totals: reload from
        // LocalData, replace the thread and resume from the saved sum.
        InItProgressUI(progress_1, LocalData.getInstance(this).getProgress1());
        InItProgressUI(progress_2, LocalData.getInstance(this).getProgress2());
        InItProgressUI(progress_3, LocalData.getInstance(this).getProgress3());
        if (threadProgress != null) {
            threadProgress.interrupt();
        }
        threadProgress = new ThreadProgress();
        if((LocalData.getInstance(this).getProgress1() + LocalData.getInstance(this).getProgress2() + LocalData.getInstance(this).getProgress3()) != 0){
            threadProgress.seconds = LocalData.getInstance(this).getProgress1() + LocalData.getInstance(this).getProgress2() + LocalData.getInstance(this).getProgress3();
        }
        threadProgress.start();

    }

    /**
     * Turns ads off after the free-ad video until getDistanceTime reports 15 or more since the
     * close time; then the close time is cleared and ads return. With no close time recorded,
     * isshowad is left as it is.
     */
    private void isShowAd(){

        long closetime = application.getChaptercontentadclosetime();
        if(closetime > 0){

            String time = DateUtility.getDistanceTime(closetime, System.currentTimeMillis());
            if(Integer.parseInt(time) >= 15){
                application.setChaptercontentadclosetime(0);
                isshowad = true;
            }else {
                isshowad = false;
            }

        }

    }

    /**
     * Current counting thread; replaced on every restart, with the old one interrupted first.
     */
    private ThreadProgress threadProgress;
    // 阅读计时线程，每秒发送一次已读秒数
    class ThreadProgress extends Thread {
        /**
         * Seconds counted so far across all three rings; starts at 1 unless the saved ring sum is
         * copied in before start().
         */
        private int seconds = 1;

        @Override
        public void run() {
            System.out.println(getName() + " is running");
            try {
                // Each counted second first waits 1000 ms, then posts the value and increases it;
                // an interrupt during the wait throws and ends the thread.
                while (seconds < totalProgress) {

                    if (isstartthread) {
                        // Seconds are counted only while the last activity time is recent;
                        // otherwise the loop repeats without waiting or posting.
                        if(DateUtility.calLastedTime(startdate) < 10){
                            synchronized (this) {
                                wait(1000);
                            }
                            Message msg = Message.obtain();
                            msg.what = 10000010;
                            msg.obj = seconds;
                            callback.sendMessage(msg);

                            seconds++;
                        }
                    }
                }

                // A last tick with the final count lets the handler fill the third ring after the
                // loop ends.
                Message msg = Message.obtain();
                msg.what = 10000010;
                msg.obj = seconds;
                callback.sendMessage(msg);

            } catch (InterruptedException e) {
                System.out.println("week up from blcok...");
            }
            System.out.println(getName() + " is exiting...");
        }
    }

    /**
     * Sends the accumulated reading time for this book as a signed GET on a background task; the
     * reply is not used.
     */
    private void UserReportReadTime() {

        String param = "bookid=" + bookid + "&readtime=" + readtime;
        Boolean bl = true;
        String request_url = SignUtility.GetRequestParams(ReadActivity.this, bl, "userreportreadtime", param);
        final String requesturl = LeDuUtility.getcommonRequestUrl(ReadActivity.this, "book", bl, request_url);

        // Fire-and-forget: doInBackground makes the request and onPostExecute does nothing with
        // the result.
        new AsyncTask<Object, Object, Object>(){
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
            }
            @Override
            protected Object doInBackground(Object... objects) {
                return NetUtility.request_get(requesturl);
            }
        }.execute();

    }

    /**
     * Reports the rendered chapter as read, called only for new chapters; nothing is sent without
     * a book id.
     */
    private void UserReportReadChapter() {

        if(StringUtility.isNotNull(bookid)){
            String param = "bookid=" + bookid + "&chapterid=" + chapter.getChapterID();
            Boolean bl = true;
            String request_url = SignUtility.GetRequestParams(ReadActivity.this, bl, "userreportreadchapter", param);
            final String requesturl = LeDuUtility.getcommonRequestUrl(ReadActivity.this, "book", bl, request_url);

            new AsyncTask<Object, Object, Object>(){
                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                }
                @Override
                protected Object doInBackground(Object... objects) {
                    return NetUtility.request_get(requesturl);
                }
            }.execute();

        }

    }

    /**
     * Sets the scroll position after a chapter renders: the saved offset on first open, otherwise
     * the end of the chapter when moving back or the top when moving forward.
     */
    private void scrollToPos(){

        // Posted so it runs after the new paragraphs are laid out; scrolling before that would use
        // the old content height.
        read_scrollview.post(new Runnable() {
            @Override
            public void run() {

                if (bookinfo == null)
                    return;
                if (chapter == null)
                    return;
                // Only the first rendered chapter restores the saved offset. If no offset was
                // saved, the first chapter stays where it is.
                if (isfristopen) {
                    if (StringUtility.isNullOrEmpty(bookinfo.getLastReadPostion())) {
                        isfristopen = false;
                        return;
                    } else {
                        read_scrollview.scrollTo(0, Integer.parseInt(bookinfo.getLastReadPostion()));
                        isfristopen = false;
                    }
                } else {
                    // Going back shows the end of the previous chapter, but only when that chapter
                    // has its own previous one; otherwise the position is left unchanged.
                    if (isup) {
                        if (!prechapterid.equalsIgnoreCase("0")){
                            read_scrollview.fullScroll(View.FOCUS_DOWN);
                        }
                    } else {
                        read_scrollview.scrollTo(0, 0);
                    }
                }

            }
        });

    }
}
