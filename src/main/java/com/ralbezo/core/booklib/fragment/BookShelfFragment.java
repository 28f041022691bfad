/*
 * Shows the reader's bookshelf as a grid: books come from the local store, or from the server when
 * none are stored, and are then shown together with top-of-page data (a banner picture, a weekly
 * reading text, a rotating notice line and recommendation tiles). Control runs initData →
 * HandlePageData → getbookshelftopdata → onSuccessBookShelfTopData → HandlePageTopData →
 * loadbooklist, and every path that changes the list ends by re-requesting the top data. The list
 * is only rebound after that reply or after onError. The fragment shares booklist, topdata and the
 * adapter across these steps, and it reads and clears flags on the application object. Showing the
 * fragment again triggers a reload, a re-sort or a reward report, depending on those flags, and
 * the toolbar fades in as the page scrolls.
 */
package com.ralbezo.core.booklib.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpFragment;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.activity.BookShelfManageActivity;
import com.ralbezo.core.booklib.adapter.BookShelfAdapter;
import com.ralbezo.core.booklib.bean.BaseArrayBean;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.BookRecomInfo;
import com.ralbezo.core.booklib.bean.BookShelfTopDataBean;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.ReportActionInfo;
import com.ralbezo.core.booklib.bean.TagBooksInfo;
import com.ralbezo.core.booklib.contract.BookShelfContract;
import com.ralbezo.core.booklib.contract.BookShelfTopDataContract;
import com.ralbezo.core.booklib.contract.ReportActionContract;
import com.ralbezo.core.booklib.popup.BookShelfManagePopUp;
import com.ralbezo.core.booklib.presenter.BookShelfPresenter;
import com.ralbezo.core.booklib.presenter.BookShelfTopDataPresenter;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.presenter.ReportActionPresenter;
import com.ralbezo.core.booklib.presenter.ReportAdClickPresenter;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DateUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.FloatingButton;
import com.ralbezo.core.booklib.utility.GlideUtils;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.TurnToActivityUtility;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;
import com.ralbezo.core.booklib.widget.textview.ADTextView;
import com.ralbezo.core.booklib.widget.textview.OnAdChangeListener;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BookShelfFragment extends BaseMvpFragment<MultiPresenter> implements BookShelfContract.View, BookShelfTopDataContract.View, ReportActionContract.View{
    private View toolbar;
    private LinearLayout ll_right;
    private TextView tv_right;
    private TextView center_title;
    private View viewline;
    private RelativeLayout bookshelf_topcontent;
    private NoScrollGridView mGridView;
    /**
     * Created on the first loadbooklist call and reused afterwards. ResortBookShelfData and the
     * long-press handler read the list it currently holds.
     */
    private BookShelfAdapter adapter = null;
    private LinearLayout ll_qiandao;
    private ImageView iv_toppic;
    public SmartRefreshLayout refreshLayout;
    private CustumApplication application = null;
    private CommandHelper helper = null;
    private FloatingButton floatingButton;
    private NestedScrollView scrollView;
    /**
     * Measured toolbar height in pixels. Scrolling past it switches the title colour from white to
     * dark grey.
     */
    private int toolbarheight;
    /**
     * Scroll distance over which the toolbar fades from transparent to opaque. It stays 0 until
     * the first global layout fills it in.
     */
    private int bannerHeight;
    /**
     * Set when a book is saved before reading. The next onVisible then reloads the whole shelf.
     */
    private Boolean needreloadlocalbook = false;
    /**
     * Latest top-data reply. It is null until the first successful reply, and the banner click
     * ignores taps until then.
     */
    private BookShelfTopDataBean topdata = null;

    /**
     * Entries behind the notice texts. Each notice click handler looks up its position here when
     * the click happens, so it always uses the newest list.
     */
    private List<BookShelfTopRecom> toprecomlist = null;
    private TextView bookshelf_weekread;
    private ADTextView bookshelf_notice;

    /**
     * True until the notice view has been set up once. Later calls only swap its texts.
     */
    private boolean isfirstload = true;
    /**
     * Shelf list that is shown in the grid. It may hold recommendation tiles marked with type 1
     * mixed in among the real books.
     */
    private List<TagBooksInfo> booklist;

    private BookShelfPresenter bookShelfPresenter;

    private BookShelfTopDataPresenter bookShelfTopDataPresenter;

    private ReportActionPresenter reportActionPresenter;

    private ReportAdClickPresenter reportAdClickPresenter;

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
    /**
     * Set by the handler callback and used once by onVisible to send the reward report.
     */
    private boolean isvidoecomplete = false;

    public BookShelfFragment(){

    }
    /**
     * 多个Presenter的写法
     */
    @Override
    protected MultiPresenter createPresenter() {
        // Four presenters are registered on one MultiPresenter. Each is also kept in a field so
        // that every request goes to the presenter that owns it.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        bookShelfPresenter = new BookShelfPresenter();
        bookShelfTopDataPresenter = new BookShelfTopDataPresenter();
        reportAdClickPresenter = new ReportAdClickPresenter();
        reportActionPresenter = new ReportActionPresenter();
        multiPresenter.addPresenter(bookShelfPresenter);
        multiPresenter.addPresenter(bookShelfTopDataPresenter);
        multiPresenter.addPresenter(reportAdClickPresenter);
        multiPresenter.addPresenter(reportActionPresenter);
        return multiPresenter;
    }


    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Rx subscriptions bound through this converter are disposed when the fragment reaches
        // ON_DESTROY.
        return AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void dealBeforeInitView() {
        application= (CustumApplication)getActivity().getApplication();
        // The same handler is given to the command helper and the manage popup, so messages they
        // post reach callback below.
        helper = new CommandHelper(getActivity(), callback);
        floatingButton = new FloatingButton(getActivity(), helper);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.bookshelf.refresh");
        // Registered on the activity as not exported, so only broadcasts from inside the app
        // arrive. It is unregistered in onDestroy.
        ContextCompat.registerReceiver(getActivity(), mReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initView(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        ll_right = root.findViewById(R.id.ll_right);
        tv_right = root.findViewById(R.id.tv_right);
        center_title = root.findViewById(R.id.center_title);
        viewline = root.findViewById(R.id.toolbar_viewline);
        bookshelf_topcontent = root.findViewById(R.id.bookshelf_topcontent);
        mGridView = root.findViewById(R.id.gridview);
        ll_qiandao = root.findViewById(R.id.bookshelf_qiandao);
        iv_toppic = root.findViewById(R.id.bookshelf_toppic);
        scrollView = root.findViewById(R.id.scrollView);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        bookshelf_weekread = root.findViewById(R.id.bookshelf_weekread);
        bookshelf_notice = root.findViewById(R.id.bookshelf_notice);
    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        center_title.setTextColor(getActivity().getResources().getColor(R.color.touming_background));
        center_title.setText(getActivity().getResources().getString(R.string.bookshelf_text));
        tv_right.setBackgroundResource(R.mipmap.ic_bookshelf_more);
        viewline.setVisibility(View.GONE);
        // A measure spec of 0 is UNSPECIFIED with size 0, so this gives the toolbar's natural
        // height before layout has run.
        toolbar.measure(0, 0);
        toolbarheight = toolbar.getMeasuredHeight();
        bookshelf_topcontent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //调用onGlobalLayout 一次之后就移除监听器，避免多次计算控件的高度
                        if (Build.VERSION.SDK_INT >= 16) {
                            // The listener removes itself on the first call, so bannerHeight is
                            // computed once from the first laid-out size.
                            bookshelf_topcontent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            bookshelf_topcontent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        int width = bookshelf_topcontent.getWidth();
                        int height = bookshelf_topcontent.getHeight();
                        //减去状态栏
                        bannerHeight = height-toolbar.getHeight();
                    }
                }
        );

        floatingButton.createFloatView();
        String isaudit =  application.getIsaudit();
        // The sign-in entry is shown only when HasFuLi is true and the audit flag is empty,
        // "false" or "0" (case ignored). Any other audit value hides it.
        if (StringUtility.isNullOrEmpty(isaudit)){
            //当过审字段不存在
            boolean hasfuli=  application.HasFuLi(getActivity());
            if(hasfuli){
                ll_qiandao.setVisibility(View.VISIBLE);
            }else{
                ll_qiandao.setVisibility(View.GONE);
            }
        }else{
            if (isaudit.equalsIgnoreCase("false") || isaudit.equalsIgnoreCase("0")) {
                boolean hasfuli=  application.HasFuLi(getActivity());
                if(hasfuli){
                    ll_qiandao.setVisibility(View.VISIBLE);
                }else{
                    ll_qiandao.setVisibility(View.GONE);
                }
            }else{
                ll_qiandao.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }

    @Override
    protected void initData() {
        // Loads stored books with argument 0. When any exist the server shelf is not fetched, and
        // only the top data is refreshed.
        booklist = TagBooksInfo.GetBookInfoList(0);
        if (booklist!=null && booklist.size()>0){
            HandlePageData();
        }else{
            //同步网络数据
            getbookshelfdata();
        }
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reruns the same local-first load. With stored books, it
                // refreshes only the top data.
                initData();
            }
        });

        ll_qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host screen, through a broadcast, to switch to the tab with index "3".
                Intent tabintent = new Intent("android.intent.action.index.changetab");
                tabintent.putExtra("index", "3");
                getActivity().sendBroadcast(tabintent);
            }
        });
        /*gridview点击事件*/
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repeated taps within the fast-click window are dropped.
                if (FastClickUtility.isFastDoubleClick()){
                    return;
                }
                TagBooksInfo book = (TagBooksInfo)adapter.getItem(position);
                book.setLastReadDate(new Date());
                if (book!=null){
                    //如果为广告图片则直接跳转
                    if (book.getRecom()!=null){
                        helper.HandleOp(book.getRecom());
                    }else{
                        StartReadBook(book,false);
                    }
                }else {
                    CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_bookinfo_error));
                }
            }
        });
        /*gridview长按按钮*/
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TagBooksInfo book = (TagBooksInfo)adapter.getItem(position);
                // Long-pressing a recommendation tile runs its command and returns false, so the
                // press is not reported as consumed.
                if (book.getRecom()!=null){
                    helper.HandleOp(book.getRecom());
                    return false;
                }
                Intent intent = new Intent();
                intent.putExtra("bookid",book.getBookID());
                // Passes the adapter's current list, including any recommendation tiles, to the
                // manage screen as a Serializable extra.
                intent.putExtra("list", (Serializable) adapter.getBooklist());
                TurnToActivityUtility.turnToActivty(getActivity(), intent, BookShelfManageActivity.class);
                return true;
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manage popup opens only when the shelf has at least one entry.
                if (booklist!=null && booklist.size()>0){
                    BookShelfManagePopUp pop = new BookShelfManagePopUp(getActivity(),booklist,callback);
                    pop.ShowPopupFromCenter(getActivity());
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
               // At the top of the page the toolbar and title are fully transparent.
               if (scrollY<=0){
                    toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                   center_title.setTextColor(Color.argb(0,255, 255, 255));
                }else if (scrollY > 0 && scrollY < bannerHeight) {
                    // The alpha grows linearly with scroll. For example, scrollY 100 over a 400 px
                    // fade gives 63.75, drawn as alpha 63.
                    float alpha = (float) scrollY / bannerHeight * 255;
                    toolbar.setBackgroundColor(Color.argb((int) (alpha), 255, 255, 255));
                    if (scrollY>=toolbarheight){
                        //滑动距离超过状态栏的高度
                        center_title.setTextColor(Color.argb(255, 51, 51, 51));
                    }else if (scrollY<toolbarheight){
                        center_title.setTextColor(Color.argb(255, 255, 255, 255));
                    }
                } else {
                    toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    center_title.setTextColor(Color.argb(255, 51, 51, 51));
                }
            }

        });

        iv_toppic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until top data with a recommendation has arrived.
                if (topdata == null){
                    return;
                }
                if (topdata.getToprecom() == null){
                    return;
                }
                helper.HandleOp( topdata.getToprecom());
            }
        });
    }

    /**
     * 保存书籍列表
     */
    private void savebookinfo() {
        TagBooksInfo bookinfo;
        // Saves from the last entry to the first, stamping each book with the current time. When
        // the times differ, earlier list positions get the later stamps. A failure on one book is
        // printed and the loop goes on.
        for (int i=booklist.size()-1; i>=0; i--) {
            bookinfo = booklist.get(i);
            try{
                bookinfo.setLastReadDate(new Date());
                bookinfo.SaveToDB(bookinfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void StartReadBook(TagBooksInfo bookinfo, Boolean isessreads) {
        //跳转到书籍阅读页面
        if (isessreads) {
            //必读
            bookinfo.SaveToDB(bookinfo);
            needreloadlocalbook = true;
        } else {
            //更改最后阅读时间
            try{
                bookinfo.setIsUpdate("0");
                bookinfo.setLastReadDate(new Date());
                bookinfo.Update(bookinfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (bookinfo != null) {
            // Flags the shelf for re-sorting, so that onVisible sorts the list again after the
            // reader returns.
            application.setBookshelfneedresort(true);
            application.setToopenbookinfo(bookinfo);
            helper.ToReadActivity(bookinfo);
        }
    }

    private void ShowRightFloat() {
        // A close time above 0 means the floating button was dismissed. It stays hidden until the
        // configured number of minutes has passed, and then it is shown again and the close time
        // is reset to 0.
        if (application.getDragfloatclosetime()>0){
            int min = Integer.parseInt(DateUtility.getDistanceTime(application.getDragfloatclosetime(), System.currentTimeMillis()));
            if (min>=application.GetDragfloatMinutes(getActivity())){
                floatingButton.updateFloatView();
                application.setDragfloatclosetime(0);
            }else{
                floatingButton.hideFloatView();
            }
        }else {
            floatingButton.updateFloatView();
        }
    }
    /*
     * 重置书架数据排序
     */
    private void ResortBookShelfData() {
        try{
            if (adapter==null){
                return;
            }
            // Sorts the adapter's list, tiles included, in TagBooksInfo's natural order.
            // HandlePageData then fetches the top data again, which strips the tiles and places
            // them afresh. Lists with 0 or 1 entries are left alone.
            booklist = adapter.getBooklist();
            if (booklist==null){
                return;
            }
            if (booklist.size()<=1){
                return;
            }
            Collections.sort(booklist);
            HandlePageData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            onVisible();
        }else {
            onHidden();
        }
    }
    private void onVisible(){
        // A full reload takes priority over a re-sort. Each flag is cleared before it is acted on,
        // so each request runs once.
        if (needreloadlocalbook || application.getBookshelfneedrefresh()){
            needreloadlocalbook = false;
            application.setBookshelfneedrefresh(false);
            initData();
        }else if(application.getBookshelfneedresort()){
            application.setBookshelfneedresort(false);
            ResortBookShelfData();
        }
        // A finished video is reported only once, on the first showing after the callback set the
        // flag.
        if(isvidoecomplete){
            videoreportaction();
            isvidoecomplete = false;
        }
        ShowRightFloat();
    }

    private void onHidden(){
        floatingButton.hideFloatView();
    }

    @Override
    public void onPause() {
        // Only a fragment that is currently visible has its floating button hidden on pause.
        if (isVisible()){
            onHidden();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume covers a return from another activity, and onHiddenChanged covers show and hide
        // within the same activity.
        if (isAdded() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver!=null){
            // Unregisters from the activity because dealBeforeInitView registered there.
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public static int getRandom(int min, int max) {
        Random random = new Random();
        // nextInt(max) gives 0 to max-1, and the modulo and offset then move this into range. For
        // example, (1,5) gives 0–4 plus 1, which is 1–5, and (1,8) gives 1–8. max must be
        // positive.
        return random.nextInt(max) % (max - min + 1) + min;
    }

    private void HandlePageData() {
        // The list itself is not redrawn here. It is rebound only when the top-data request
        // succeeds (in HandlePageTopData) or fails (in onError).
        getbookshelftopdata();
    }

    private void HandlePageTopData() {
        if (topdata != null) {
            // The top recommendation's text value is given to Glide as the source for the banner
            // picture.
            GlideUtils.load(topdata.getToprecom().getRecomText(),
                    iv_toppic);

            bookshelf_weekread.setText(topdata.getWeekread());
            toprecomlist = topdata.getToplist();
            List<BookRecomInfo> recomlist = topdata.getBookrecom();
            List<String> list = new ArrayList<String>();
            for(BookShelfTopRecom recom :toprecomlist){
                list.add(recom.getRecomText());
            }

            setNoticeList(list);

            // Removes tiles from an earlier pass, so repeated refreshes do not pile up
            // recommendation entries.
            Iterator<TagBooksInfo> iter = booklist.iterator();
            while (iter.hasNext()) {
                TagBooksInfo data =  iter.next();
                if (data.getType() ==1) {
                    iter.remove();
                }
            }
            //推荐列表
            if (recomlist != null&& recomlist.size() >0) {
                BookRecomInfo recom1 = recomlist.get(0);
                TagBooksInfo newbook1 = new TagBooksInfo();
                newbook1.setBookImg(recom1.getImage());
                newbook1.setBookTitle(recom1.getText());
                newbook1.setRecom(recom1.getRecom());
                newbook1.setTypename(recom1.getFlag());
                newbook1.setType(1);
                booklist.add(0,newbook1);
                recomlist.remove(0);

                if (recomlist.size() == 1){
                    // With one item left, the random index Math.random()*1 always truncates to 0.
                    double i = Math.random();
                    Double d = i * recomlist.size();
                    int x = d.intValue();
                    BookRecomInfo recomtemp = recomlist.get(x);
                    TagBooksInfo newbooktemp = new TagBooksInfo();
                    newbooktemp.setBookImg(recomtemp.getImage());
                    newbooktemp.setBookTitle(recomtemp.getText());
                    newbooktemp.setRecom(recomtemp.getRecom());
                    newbooktemp.setTypename(recomtemp.getFlag());
                    newbooktemp.setType(1);
                    // The tile is inserted at a random index from 1 to 5, capped at the list size,
                    // below the fixed first tile.
                    int ri = getRandom(1,5);
                    booklist.add(Math.min(ri, booklist.size()),newbooktemp);
                    recomlist.remove(x);
                }else if (recomlist.size() == 2){
                    // Picks one of the two remaining items at random. The other then becomes the
                    // only entry, so x1 below is always 0.
                    double i = Math.random();
                    Double d = i * recomlist.size();
                    int x = d.intValue();
                    BookRecomInfo recomtemp = recomlist.get(x);
                    TagBooksInfo newbooktemp = new TagBooksInfo();
                    newbooktemp.setBookImg(recomtemp.getImage());
                    newbooktemp.setBookTitle(recomtemp.getText());
                    newbooktemp.setRecom(recomtemp.getRecom());
                    newbooktemp.setTypename(recomtemp.getFlag());
                    newbooktemp.setType(1);
                    int ri = getRandom(1,5);
                    booklist.add(Math.min(ri, booklist.size()),newbooktemp);
                    recomlist.remove(x);

                    double i1 = Math.random();
                    Double d1 = i1 * recomlist.size();
                    int x1 = d1.intValue();
                    BookRecomInfo recomtemp1 = recomlist.get(x1);
                    TagBooksInfo newbooktemp1 = new TagBooksInfo();
                    newbooktemp1.setBookImg(recomtemp1.getImage());
                    newbooktemp1.setBookTitle(recomtemp1.getText());
                    newbooktemp1.setRecom(recomtemp1.getRecom());
                    newbooktemp1.setTypename(recomtemp1.getFlag());
                    newbooktemp1.setType(1);
                    // The second random tile goes to an index from 1 to 8, capped at the list size.
                    int ri1 = getRandom(1,8);
                    booklist.add(Math.min(ri1, booklist.size()),newbooktemp1);
                    recomlist.remove(x1);
                }
                loadbooklist();
            }else{
                loadbooklist();
            }
        }else{
            loadbooklist();
        }
    }

    private void loadbooklist() {
        // The first call creates and attaches the adapter. Later calls hand over the new list and
        // redraw the grid.
        if (adapter==null){
            adapter = new BookShelfAdapter(getActivity());
            adapter.setBooklist(booklist);
            mGridView.setAdapter(adapter);
        }else{
            adapter.setBooklist(booklist);
            adapter.notifyDataSetChanged();
        }
        // The manage button is shown only when there is something to manage.
        if (booklist!=null && booklist.size()>0){
            ll_right.setVisibility(View.VISIBLE);
        }else{
            ll_right.setVisibility(View.GONE);
        }
    }
    /*书架*/
    private void getbookshelfdata(){
        String id = application.GetBookId(getActivity());
        // With no stored book id, the request is sent with "0".
        if (StringUtility.isNullOrEmpty(id)){
            id = "0";
        }
        // The shelf request carries the reader's reading-sex setting as an extra parameter.
        String extra = "readsex=" + application.GetReadSex(getActivity());
        String requestinfo = SignUtility.GetRequestParams(getActivity(), false,"getbookshelfdata", extra);
        bookShelfPresenter.getbookshelfdata(getActivity(), false,
                    id, requestinfo);


    }

    private void getbookshelftopdata(){
        // The top data comes through the shared "commonpage" action, with the list type given in
        // the extra parameter.
        String requestinfo = SignUtility.GetRequestParams(getActivity(), true,"commonpage", "listtype=v5.getbookshelftopdata");
        bookShelfTopDataPresenter.getbookshelftopdata(getActivity(), true,
                    requestinfo);
    }

    private void videoreportaction() {
        // Reports action type 3. A successful reply opens the reward screen in
        // onSuccessReportAction.
        String requestinfo = SignUtility.GetRequestParams(getActivity(), true,"reportaction", "actiontype=3");
        reportActionPresenter.reportaction(getActivity(), true, requestinfo);
    }


    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.bookshelf.refresh")) {
                // Replaces the shelf with the list sent by the sender, then fetches the top data
                // again. Any tiles in the incoming list are stripped and placed again there.
                booklist = (List<TagBooksInfo>) intent.getSerializableExtra("list");
                HandlePageData();
            }
        }
    };
    private void setNoticeList(List<String> textList) {
        try{
            if (isfirstload){
                // The notice view is set up once with an interval of 5000. Each child view gets a
                // click listener that runs the matching top-list command.
                bookshelf_notice.setInterval(5000);
                bookshelf_notice.init(textList, new OnAdChangeListener() {
                    @Override
                    public void DiyTextView(TextView child, final int position) {

                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helper.HandleOp( toprecomlist.get(position));
                            }
                        });
                    }
                });
                isfirstload = false;
            }else{
                bookshelf_notice.setmTexts(textList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Receives messages from the command helper and the manage popup. Only the video-finished code
     * is handled, and it is acted on later by onVisible.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // video playback finished
            if (msg.what==10000012){
                isvidoecomplete = true;
            }
        }
    };

    @Override
    public void onError(Throwable e) {
        // On a failed request the grid shows whatever booklist holds now, and the refresh spinner
        // is always stopped.
        loadbooklist();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onSuccess(BaseArrayBean<TagBooksInfo> response) {
        // A code of 0 with books replaces the list, fetches the top data and saves the books
        // locally. A code of 0 with an empty list changes nothing, and any other code shows the
        // server message.
        if (response.getCode() == 0) {
            if (response.getData() != null && response.getData().size() > 0) {
                booklist =  response.getData();
                HandlePageData();
                savebookinfo();//保存到本地数据库
            }
        } else {
            CustomToAst.ShowToast(getActivity(), response.getMessage());
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void onSuccessReportAction(BaseObjectBean<ReportActionInfo>  response) {
        if (response != null) {
            // Only a success code opens the reward screen with the returned data.
            if (response.getCode() == 0) {
                helper.ToRewardActivity(response.getData());
            }
        }
    }

    @Override
    public void onSuccessBookShelfTopData(BaseObjectBean<BookShelfTopDataBean> response) {
        if (response != null) {
            // When the reply is missing or not successful, topdata keeps its earlier value and the
            // grid is not rebound. The spinner is still stopped.
            if (response.getCode() == 0) {
                topdata = response.getData();
                HandlePageTopData();
            }
        }
        refreshLayout.finishRefresh();
    }


}
