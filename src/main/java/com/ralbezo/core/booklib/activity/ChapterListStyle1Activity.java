/*
 * Shows a book's chapter list as a narrowed, day- or night-themed panel: tapping a chapter
 * broadcasts its id and closes the screen, and the header toggle reverses the list order. When the
 * third-party ad info allows it, a download button opens a free-download popup. Messages on the
 * shared Handler record that a video finished and that a download was requested; the next onResume
 * with both flags set asks the server for a batch of chapter ids. Each id is then fetched and
 * cached one by one, and once every reply has succeeded a toast appears, the last id is stored and
 * more chapters may be offered.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpActivity;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.adapter.ChapterListAdapter;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.BookDownDataBean;
import com.ralbezo.core.booklib.bean.TagBooksInfo;
import com.ralbezo.core.booklib.bean.book.BookChapter;
import com.ralbezo.core.booklib.bean.book.BookChapterList;
import com.ralbezo.core.booklib.bean.book.ChapterListItem;
import com.ralbezo.core.booklib.contract.BookChapterDownInfoContract;
import com.ralbezo.core.booklib.contract.BookDownDataContract;
import com.ralbezo.core.booklib.popup.FreeDownloadPopUp;
import com.ralbezo.core.booklib.presenter.BookChapterDownInfoPresenter;
import com.ralbezo.core.booklib.presenter.BookDownDataPresenter;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.utility.Config;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.LeDuUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.ThirdAdUtility;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Collections;
import java.util.List;

/**
 * Acts as the view for both contracts, so replies from the two presenters held in the
 * MultiPresenter arrive in onSuccessBookDownData and onSuccessBookChapterDownInfo below.
 */
public class ChapterListStyle1Activity extends BaseMvpActivity<MultiPresenter> implements BookDownDataContract.View,BookChapterDownInfoContract.View {
    private BookDownDataPresenter bookDownDataPresenter;
    private BookChapterDownInfoPresenter bookChapterDownInfoPresenter;

    private CustumApplication application = null;
    private Config config = null;
    private CommandHelper helper = null;
    private ThirdAdUtility thridad = null;
    private Boolean isload = true;
    /**
     * "asc" means the list is in the order it arrived in info; "desc" means it has been reversed
     * in place by the order toggle.
     */
    private String chapterorder = "asc";
    private ChapterListAdapter adapter = null;
    private TagBooksInfo bookinfo = null;
    private BookChapterList info = null;

    private List<ChapterListItem> chapterlist = null;
    /**
     * Index one row above the selected chapter, so after scrolling the selected chapter sits
     * second from the top instead of flush against it.
     */
    private int selectedposition = 0;
    /**
     * Set by Handler message 10000012 and read and cleared in onResume.
     */
    private boolean isvidoecomplete = false;
    /**
     * Set by message 10000019 and cleared by 10000018 or after onResume starts a download; both
     * flags must be true for a download to start.
     */
    private boolean isclickdownchapterlist = false;
    /**
     * Kept as text from the server and parsed with Integer.parseInt only after a null check, when
     * the batch completes.
     */
    private String LeftChapterCount="0";
    /**
     * Ids of the batch now being downloaded; its length is the number of successful replies needed
     * before the batch counts as finished.
     */
    private String[] chapters;
    private int successchapterlength=0;


    /**
     * Both sub-presenters are registered with the MultiPresenter so that they take part in its
     * lifecycle alongside this view.
     */
    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter(this);
        bookDownDataPresenter=new BookDownDataPresenter();
        bookChapterDownInfoPresenter=new BookChapterDownInfoPresenter();
        multiPresenter.addPresenter(bookDownDataPresenter);
        multiPresenter.addPresenter(bookChapterDownInfoPresenter);
        return multiPresenter;
    }



    @Override
    public int getLayoutId() {
        return R.layout.popup_chapterlist;
    }

    @Override
    public void dealBeforeInitView() {
        // callback is a field initializer, so it already exists here; the ad utility, the command
        // helper and each FreeDownloadPopUp post their messages to this same Handler.
        thridad = new ThirdAdUtility(this, callback);
        helper = new CommandHelper(ChapterListStyle1Activity.this, callback);

        // Each extra is optional, but initData returns early without info, and it reads bookinfo
        // whenever info holds chapters, so callers must pass both together.
        if (getIntent().hasExtra("bookinfo")) {
            bookinfo = (TagBooksInfo) getIntent().getSerializableExtra("bookinfo");
        }
        if (getIntent().hasExtra("selectedchapterid")) {
            selectedchapterid = getIntent().getStringExtra("selectedchapterid");
        }
        if (getIntent().hasExtra("info")) {
            info = (BookChapterList) getIntent().getSerializableExtra("info");
        }

    }
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }
    private RelativeLayout parentview;
    private LinearLayout popupview;
    private TextView popup_title;
    private ImageView popup_viewline;
    private LinearLayout ll_right;
    private TextView popup_right;
    private FrameLayout popup_chapterlist_ad;
    private TextView popup_catalogue;
    private TextView popup_chaptercount;
    private LinearLayout popup_down;
    private ImageView popup_down_img;
    private TextView popup_down_text;

    private ListView listview;
    @Override
    public void initView() {
        parentview=findViewById(R.id.parentview);
        toolbar=findViewById(R.id.toolbar);
        popupview=findViewById(R.id.popupview);
        popup_title=findViewById(R.id.popup_title);
        popup_viewline=findViewById(R.id.popup_viewline);
        ll_right=findViewById(R.id.ll_right);
        popup_right=findViewById(R.id.popup_right);
        popup_chapterlist_ad=findViewById(R.id.popup_chapterlist_ad);
        popup_catalogue=findViewById(R.id.popup_catalogue);
        popup_chaptercount=findViewById(R.id.popup_chaptercount);
        popup_down=findViewById(R.id.popup_down);
        popup_down_img=findViewById(R.id.popup_down_img);
        popup_down_text=findViewById(R.id.popup_down_text);
        listview=findViewById(R.id.listview);
    }

    /**
     * getAndroidSDKVersion returns text, so it is parsed before the comparison; on API level 11 or
     * lower the always-visible setting is skipped and only the plain fast scroll from initData
     * applies.
     */
    private void SetListViewFastScroll(ListView listview,Boolean isstate){
        if(Integer.valueOf(LeDuUtility.getAndroidSDKVersion()) > 11)
        {
            listview.setFastScrollAlwaysVisible(isstate);
        }
    }
    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(this, toolbar);
        Integer[] widthandheight = DisplayUtility.getWidthAndHeight(getWindow());
        ViewGroup.LayoutParams parmas = popupview.getLayoutParams();
        // The panel takes five sixths of the window width; for a 1080 px window, 1080 - 1080/6 =
        // 1080 - 180 = 900 px.
        parmas.width = widthandheight[0] - (widthandheight[0] / 6);
        popupview.setLayoutParams(parmas);

        // The download button shows only when ad info exists and its showad value equals "1",
        // ignoring case; the same test gates the banner in initData and the click handler.
        if ((application.GetThirdAdInfo(this) != null)
                && StringUtility.isNotNull(application.GetThirdAdInfo(this).getShowad())
                && application.GetThirdAdInfo(this).getShowad().equalsIgnoreCase("1")) {
            popup_down.setVisibility(View.VISIBLE);
        } else {
            popup_down.setVisibility(View.GONE);
        }
        initData();
    }

    @Override
    protected void initData() {
        // Without info nothing is filled in; an empty chapter list below likewise leaves the views
        // in their layout defaults.
        if(info==null){
            return;
        }

        if ((info.getChapterList() != null) && (info.getChapterList().size() != 0)) {
            chapterlist = info.getChapterList();

            // Book background type 4 selects the night palette, matching the night theme chosen in
            // BeforeLayoutId; any other value gets the day colours and icons.
            if (config.getBookBgType() == 4) {
                popupview.setBackgroundColor(getResources().getColor(R.color.color_2d2d2d));
                popup_viewline.setBackgroundColor(getResources().getColor(R.color.color_272727));
                popup_chapterlist_ad.setBackgroundColor(getResources().getColor(R.color.color_333333));
                popup_title.setTextColor(getResources().getColor(R.color.color_555555));
                popup_right.setTextColor(getResources().getColor(R.color.color_555555));
                popup_catalogue.setTextColor(getResources().getColor(R.color.color_555555));
                popup_chaptercount.setTextColor(getResources().getColor(R.color.color_555555));
                popup_down.setBackground(getResources().getDrawable(R.drawable.bg_down_chapterlist_night));
                popup_down_img.setImageResource(R.mipmap.ic_down_night);
                popup_down_text.setTextColor(getResources().getColor(R.color.color_e7522a));
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_dx_night);
                popup_right.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                popup_right.setCompoundDrawablePadding(DisplayUtility.dip2px(this, 7));
            } else {
                popupview.setBackgroundColor(getResources().getColor(R.color.white_color));
                popup_viewline.setBackgroundColor(getResources().getColor(R.color.divisionline_color));
                popup_chapterlist_ad.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
                popup_title.setTextColor(getResources().getColor(R.color.color_333333));
                popup_right.setTextColor(getResources().getColor(R.color.color_666666));
                popup_catalogue.setTextColor(getResources().getColor(R.color.color_333333));
                popup_chaptercount.setTextColor(getResources().getColor(R.color.color_999999));
                popup_down.setBackground(getResources().getDrawable(R.drawable.bg_down_chapterlist_day));
                popup_down_img.setImageResource(R.mipmap.ic_down_day);
                popup_down_text.setTextColor(getResources().getColor(R.color.white_color));
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_dx);
                popup_right.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                popup_right.setCompoundDrawablePadding(DisplayUtility.dip2px(this, 7));
            }
            // The count text is passed through the application's converter when one is set; with
            // 120 chapters the input is "共120章".
            popup_title.setText(bookinfo.getBookTitle());
            if (application.converter != null) {
                popup_chaptercount.setText(application.converter.convert("共" + chapterlist.size() + "章"));
            } else {
                popup_chaptercount.setText("共" + chapterlist.size() + "章");
            }
            if ((application.GetThirdAdInfo(this) != null)
                    && StringUtility.isNotNull(application.GetThirdAdInfo(this).getShowad())
                    && application.GetThirdAdInfo(this).getShowad().equalsIgnoreCase("1")) {
                // Loads a 300 by 47 banner into the ad frame, which is made visible only in this
                // branch.
                thridad.ad_chapterbanner(popup_chapterlist_ad, false, 300, 47, false, null);
                popup_chapterlist_ad.setVisibility(View.VISIBLE);
            } else {
                popup_chapterlist_ad.setVisibility(View.GONE);
            }

            // The adapter is created once and then reused, so a repeated initData only swaps the
            // list and selected id and refreshes the rows.
            if(adapter==null){
                adapter=new ChapterListAdapter(this,bookinfo.getBookID(), config);
                adapter.setList(chapterlist);
                adapter.setSelectedchapterid(selectedchapterid);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else{
                adapter.setList(chapterlist);
                adapter.setSelectedchapterid(selectedchapterid);
                adapter.notifyDataSetChanged();
            }
            // Fast scroll is enabled on every version, while SetListViewFastScroll additionally
            // keeps the thumb visible on newer ones.
            listview.setFastScrollEnabled(true);
            SetListViewFastScroll(listview,true);

            // Finds the selected chapter by case-insensitive id: a match at index 5 gives
            // selectedposition 4, while a match at index 0 or no match leaves the earlier value,
            // initially 0.
            for (int i = 0; i < chapterlist.size(); i++) {
                if (chapterlist.get(i).getChapterID().equalsIgnoreCase(selectedchapterid)) {
                    if (i > 0) {
                        selectedposition = i - 1;
                    } else {
                        break;
                    }
                    break;
                }
            }
            MoveToPosition(listview, selectedposition);
        }
    }

    @Override
    public  void initListener() {
        parentview.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                ChapterListStyle1Activity.this.finish();
            }

        });

        ll_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (chapterlist == null || adapter == null) {
                    return;
                }
                // Reverses in place the same list object taken from info, so the adapter and info
                // both see the new order; the branch then depends on the order before the toggle.
                Collections.reverse(chapterlist);
                // When the list was descending, this reversal restores ascending order, so the
                // position of the selected chapter is searched again and the list scrolls to it.
                if (!chapterorder.equalsIgnoreCase("asc")) {
                    adapter.setList(chapterlist);
                    adapter.setSelectedchapterid(selectedchapterid);
                    for (int i = 0; i < chapterlist.size(); i++) {
                        if (chapterlist.get(i).getChapterID().equalsIgnoreCase(selectedchapterid)) {
                            if (i > 0) {
                                selectedposition = i - 1;
                            } else {
                                break;
                            }
                            break;
                        }
                    }
                    // The adapter is set on the list again before setSelection so the scroll
                    // applies to the rows that have just been reordered.
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    MoveToPosition(listview, selectedposition);
                    chapterorder = "asc";
                    if (config.getBookBgType() == 4) {
                        Drawable drawable = ChapterListStyle1Activity.this.getResources().getDrawable(R.mipmap.ic_dx_night);
                        popup_right.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        popup_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ChapterListStyle1Activity.this, 7));
                    } else {
                        Drawable drawable = ChapterListStyle1Activity.this.getResources().getDrawable(R.mipmap.ic_dx);
                        popup_right.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        popup_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ChapterListStyle1Activity.this, 7));
                    }
                    // The label and icon describe the order that the next tap will switch to, so
                    // ascending shows the descending text and the descending branch below shows
                    // the ascending text.
                    popup_right.setText(ChapterListStyle1Activity.this.getResources().getString(R.string.text_orderdesc));
                } else {
                    adapter.setList(chapterlist);
                    adapter.setSelectedchapterid(selectedchapterid);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // In descending order the newest chapter is first, so the view jumps to the
                    // top instead of to the selected chapter.
                    MoveToPosition(listview, 0);
                    chapterorder = "desc";
                    if (config.getBookBgType() == 4) {
                        Drawable drawable = ChapterListStyle1Activity.this.getResources().getDrawable(R.mipmap.ic_zhx_night);
                        popup_right.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        popup_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ChapterListStyle1Activity.this, 7));
                    } else {
                        Drawable drawable = ChapterListStyle1Activity.this.getResources().getDrawable(R.mipmap.ic_zhx);
                        popup_right.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        popup_right.setCompoundDrawablePadding(DisplayUtility.dip2px(ChapterListStyle1Activity.this, 7));
                    }
                    popup_right.setText(ChapterListStyle1Activity.this.getResources().getString(R.string.text_orderasc));
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, which may have been reversed, so
                // the item is read from it and not from the original order.
                ChapterListItem item = adapter.getList().get(position);
                if (item != null) {
                    selectedchapterid = item.getChapterID();
                    adapter.setSelectedchapterid(selectedchapterid);
                    adapter.notifyDataSetChanged();
                    // The reader is told which chapter to load through a broadcast carrying the
                    // chapterid extra, after which this screen closes.
                    Intent intent = new Intent("android.intent.action.read.loadchapter");
                    intent.putExtra("chapterid", selectedchapterid);
                    sendBroadcast(intent);
                    finish();
                }else{
                    CustomToAst.ShowToast(ChapterListStyle1Activity.this,getResources().getString(R.string. text_loadchapter_error
                    ));
                }
            }
        });

        popup_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps that follow too quickly are ignored, so a double tap cannot open two
                // popups.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if ((application.GetThirdAdInfo(ChapterListStyle1Activity.this) != null)
                        && StringUtility.isNotNull(application.GetThirdAdInfo(ChapterListStyle1Activity.this).getShowad())
                        && application.GetThirdAdInfo(ChapterListStyle1Activity.this).getShowad().equalsIgnoreCase("1")) {
                    // The popup opens only when CheckLogin returns true; nothing else happens here
                    // otherwise.
                    if (helper.CheckLogin()) {
                        new FreeDownloadPopUp(ChapterListStyle1Activity.this, helper, callback,
                                getResources().getString(R.string.text_freechapters_video),
                                getResources().getString(R.string.text_downloaded_skip),
                                getResources().getString(R.string.cancel_text),
                                getResources().getString(R.string.text_freedownload_video)).ShowPopupFromCenter(ChapterListStyle1Activity.this);
                    }
                } else {
                    CustomToAst.ShowToast(ChapterListStyle1Activity.this, ChapterListStyle1Activity.this.getResources().getString(R.string.text_downchapter_error));
                }
            }
        });
    }
    /**
     * Bound in initView and handed to ImmersionBar in dealAfterInitView so that it sits below the
     * status bar.
     */
    private View toolbar;
    /**
     * Starts from the intent extra and changes when a chapter is tapped; the adapter uses it to
     * mark the current row.
     */
    private String selectedchapterid;
    @Override
    public void BeforeLayoutId() {
        // application and config must be set here, since the theme choice, dealAfterInitView,
        // initData and the listeners all read them.
        application = (CustumApplication) getApplication();
        config = application.getconfig();
        if (config.getBookBgType() == 4) {
            setTheme(R.style.ChapterListViewStyleNight);
        } else {
            setTheme(R.style.ChapterListViewStyleDefault);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Non-short-circuit & on two booleans, with the Boolean unboxed; isload becomes false on
        // the first focus gain and never turns back.
        if (hasFocus & isload) {
            isload = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void MoveToPosition(ListView listview, int pos) {
        listview.setSelection(pos);
    }

    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes 10000012, 10000018 and 10000019 only set or clear the two flags that
            // onResume reads; every other code is ignored.
            switch (msg.what) {
                case 10000012: // video finished
                    isvidoecomplete = true;
                    break;
                case 10000018: // chapter download finished
                    isclickdownchapterlist = false;
                    break;
                case 10000019: // chapter download requested
                    isclickdownchapterlist = true;
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onSuccessBookChapterDownInfo(final BaseObjectBean<BookChapter> data) {
        // Only code 0 counts, so any other reply is dropped without feedback and keeps the batch
        // from reaching its total.
        int code = data.getCode();
        if (code==0) {
            // Successful replies are counted in whatever order they arrive; each chapter is cached
            // under the book id and its own chapter id.
            successchapterlength=successchapterlength+1;
            BookChapter localbook = data.getData();
            BookChapter.CacheBookChapterInfo(ChapterListStyle1Activity.this,bookinfo.getBookID(),localbook.getChapterID(),localbook);
            // The batch is done when the count equals the number of requested ids, such as 10 of
            // 10.
            if(successchapterlength==chapters.length){
                CustomToAst.ShowToast(ChapterListStyle1Activity.this,getResources().getString(R.string.text_doanchapter_succeed));
                // Stores the last id in the server's list, not the last reply to arrive;
                // getbookdowndata sends it as lastcachechapterid on the next request.
                BookChapter.CacheLastChapterId(ChapterListStyle1Activity.this,bookinfo.getBookID(),chapters[chapters.length-1]);
                // A remaining count such as "12" opens a popup reading text_also + "12" +
                // text_download_continue; "0" or an empty value shows no prompt.
                if(StringUtility.isNotNull(LeftChapterCount) && (Integer.parseInt(LeftChapterCount)>0)){
                    new FreeDownloadPopUp(ChapterListStyle1Activity.this, helper, callback,
                            getResources().getString(R.string.text_also) + LeftChapterCount + getResources().getString(R.string.text_download_continue),
                            getResources().getString(R.string.text_downloaded_skip),
                            getResources().getString(R.string.cancel_text),
                            getResources().getString(R.string.confirm_text)).ShowPopupFromCenter(ChapterListStyle1Activity.this);
                }
            }
        }
    }

    @Override
    public void onSuccessBookDownData(BaseObjectBean<BookDownDataBean> data) {
        int code = data.getCode();
        if (code==0) {
            // The remaining count is kept for the prompt shown when the batch completes, and the
            // comma-separated id list starts the per-chapter requests.
            LeftChapterCount=data.getData().getLeftChapterCount();
            getbookchapterdowninfo(data.getData().getChapterList());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isvidoecomplete) { // 阅读完视频 可以进行预下载后续章节
            isvidoecomplete = false;
            // The request flag is cleared after the call so that a later resume does not start the
            // same download again.
            if (isclickdownchapterlist) {
                getbookdowndata();
                isclickdownchapterlist=false;
            }
        }
    }

    private void getbookdowndata(){
        // The last cached chapter id is sent with the request so the server can tell where the
        // next batch should begin.
        String lastcachechapterid= BookChapter.GetLastCacheChapterId(this,bookinfo.getBookID());
        String param = "listtype=v5.getbookdowndata&bookid=" + bookinfo.getBookID() + "&downmode=addown&lastcachechapterid=" + lastcachechapterid;
        Boolean ispost=true;
        // The request is signed as a POST, while the per-chapter requests below are signed with
        // false.
        String signparam = SignUtility.GetRequestParams(this,ispost,"getbookdowndata",param);
        bookDownDataPresenter.getbookdowndata(this,ispost,signparam);
    }

    private void getbookchapterdowninfo(String chapterids){
        // A null or empty id list sends no requests and leaves the previous batch state as it was.
        if(StringUtility.isNullOrEmpty(chapterids)){
            return;
        }
        // The counter is reset before the new ids replace chapters, so counting starts at zero for
        // this batch; one signed request is sent for each id.
        successchapterlength=0;
        chapters = chapterids.split(",");
        for (String chapterid : chapters) {
            String param = "listtype=v5.getbookchapterdowninfo&bookid=" + bookinfo.getBookID() + "&chapterid=" + chapterid;
            String signparam = SignUtility.GetRequestParams(this,false,"getbookchapterdowninfo",param);
            bookChapterDownInfoPresenter.getbookchapterdowninfo(this,false,signparam);
        }
    }

    private String edit_eb1e39b1_4800_452b_b4a3_946e87fdafb9() {
        return "edit_eb1e39b1_4800_452b_b4a3_946e87fdafb9";
    }

    /**
     * Errors from either presenter have no effect here: a failed chapter request leaves the
     * counter short, so the completion toast never appears.
     */
    @Override
    public void onError(Throwable e) {

    }

    /**
     * No progress indicator is shown while requests run.
     */
    @Override
    public void showLoading() {

    }

    /**
     * Nothing to hide, since showLoading shows nothing.
     */
    @Override
    public void hideLoading() {

    }
}
