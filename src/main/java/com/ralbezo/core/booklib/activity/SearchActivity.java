/*
 * Runs the book search page. On start it asks BookSearchPresenter for search data, and onSuccess
 * keeps the returned BookSearchBean in info. HandlePageData then turns info into a keyword hint, a
 * flow of tappable keyword tags and a book list. Three paths start a search: the header button,
 * the keyboard search action and a tag tap. Each builds an Intent with keyword, ranktypelist from
 * info and readsex from the launching Intent, then opens SearchResultActivity. The keyword field
 * is shared state that the server keyword seeds and each edit overwrites, so it decides what is
 * searched; pull-to-refresh reruns initData, and onResume decides whether the floating button
 * shows.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpActivity;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.adapter.BookListSearchAdapter;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.BookInfo;
import com.ralbezo.core.booklib.bean.BookSearchBean;
import com.ralbezo.core.booklib.contract.BookSearchContract;
import com.ralbezo.core.booklib.presenter.BookSearchPresenter;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DateUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.FloatingButton;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.TurnToActivityUtility;
import com.ralbezo.core.booklib.widget.gridview.AutoFlowLayout;
import com.ralbezo.core.booklib.widget.gridview.FlowAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;

public class SearchActivity extends BaseMvpActivity<BookSearchPresenter> implements BookSearchContract.View{

    private View toolbar; //顶部栏
    private LinearLayout header_left; // 返回键
    private LinearLayout header_right; // 搜索按钮

    private SmartRefreshLayout refreshLayout;

    private CustumApplication application = null;
    private CommandHelper helper = null;
    private AutoFlowLayout gridview_keys; // 搜索关键词标签
    private RecyclerView recyclerview_booklist;
    private EditText searchedit; // 输入关键词
    private RelativeLayout btn_del; // 清除搜索的文字内容

    /**
     * Latest successful response. It stays null until the first onSuccess with code 0 and non-null
     * data, which is why the header and keyboard search paths check it before reading
     * ranktypelist.
     */
    private BookSearchBean info = null;
    private BookListSearchAdapter booklistadapter = null;
    private FloatingButton floatingButton;

    private LayoutInflater inflater;

    /**
     * Term used by the header and keyboard search paths. It starts empty, HandlePageData replaces
     * it with the server keyword, afterTextChanged overwrites it on every edit, and btn_del clears
     * it.
     */
    private String keyword = "";
    /**
     * Fixed operation name and parameter string that initData passes to
     * SignUtility.GetRequestParams. They are set in dealBeforeInitView, so initData must not run
     * before that.
     */
    private String opname;
    private String oppara;

    // 传给搜索结果页的阅读性别
    private String readsex;

    @Override
    protected BookSearchPresenter createPresenter() {
        return new BookSearchPresenter();
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void dealBeforeInitView() {
        // readsex stays null when the launching Intent lacks the extra, and that null is forwarded
        // as-is to SearchResultActivity.
        if (getIntent().hasExtra("readsex")) {
            readsex = getIntent().getStringExtra("readsex");
        }

        application = (CustumApplication) this.getApplication();
        opname = "commonpage";
        oppara = "listtype=v5.getbooksearch";

        inflater = LayoutInflater.from(this);

        // helper is built before floatingButton because the button takes it.
        helper = new CommandHelper(this, null);
        floatingButton = new FloatingButton(this, helper);
    }

    @Override
    public void initView() {
        toolbar = this.findViewById(R.id.toolbar);
        header_left = (LinearLayout) this.findViewById(R.id.header_left);
        header_right = (LinearLayout) this.findViewById(R.id.header_right);

        refreshLayout = this.findViewById(R.id.refreshLayout);

        gridview_keys = (AutoFlowLayout) this.findViewById(R.id.gridview_keys);
        recyclerview_booklist = (RecyclerView) this.findViewById(R.id.recyclerview_booklist);
        searchedit = this.findViewById(R.id.searchedit);
        btn_del = this.findViewById(R.id.btn_del);
    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(this, toolbar);

        // The adapter is created here but only attached to recyclerview_booklist in
        // HandlePageData, once data arrives. It must exist before initListener registers its item
        // click and before any onSuccess calls setNewData on it.
        booklistadapter = new BookListSearchAdapter(R.layout.item_bookliststyle3);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerview_booklist.setLayoutManager(manager);

        // Runs after the adapter exists, because the response handler fills that adapter.
        initData();

        floatingButton.createFloatView();
    }

    @Override
    protected void initData() {
        // Unlike the login request, this page signs its request without the API key.
        Boolean withapikey = false;
        String signStr = SignUtility.GetRequestParams(this, withapikey, opname, oppara);
        mPresenter.getbooksearch(this, withapikey, signStr);
    }

    @Override
    public void initListener() {
        header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                String keywords = "";
                // Prefers keyword over the field text. If the server sent "X" and nothing was
                // typed, "X" (shown only as the hint) is searched. If the user typed "abc",
                // afterTextChanged made keyword "abc". If the user erased everything, keyword is
                // "" and the empty field text is used, which leads to the toast.
                if (StringUtility.isNotNull(keyword)) {
                    keywords = keyword;
                } else {
                    keywords = searchedit.getText().toString();
                }
                if (StringUtility.isNotNull(keywords)) {
                    Intent intent = new Intent();
                    intent.putExtra("keyword", keywords);
                    // ranktypelist is added only when info has a non-empty list, so otherwise the
                    // result page gets no such extra.
                    if (info != null && info.getRanktypelist() != null && info.getRanktypelist().size() > 0) {
                        intent.putExtra("ranktypelist", (Serializable) info.getRanktypelist());
                    }
                    intent.putExtra("readsex", readsex);
                    TurnToActivityUtility.turnToActivty(SearchActivity.this, intent, SearchResultActivity.class);
                } else {
                    CustomToAst.ShowToast(SearchActivity.this, getResources().getString(R.string.text_keyword_input));
                }
            }
        });

        // Positions line up with info.getSearchkeys() because the FlowAdapter in HandlePageData is
        // built from that same list.
        gridview_keys.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("keyword", info.getSearchkeys().get(position).toString());
                intent.putExtra("ranktypelist", (Serializable) info.getRanktypelist());
                intent.putExtra("readsex", readsex);
                TurnToActivityUtility.turnToActivty(SearchActivity.this, intent, SearchResultActivity.class);
            }
        });

        // Pulling reruns the same request; the spinner is stopped in onSuccess or onError.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        searchedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btn_del.setVisibility(View.VISIBLE);
                }
            }
        });

        // When btn_del gains focus it resets keyword and the field, restores the default hint,
        // hides itself and hands focus back to the field. setText("") also fires afterTextChanged,
        // which sets keyword to "" as well.
        btn_del.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyword = "";
                    searchedit.setText("");
                    searchedit.setHint(getResources().getString(R.string.text_bookorauthorname_input));
                    btn_del.setVisibility(View.GONE);
                    searchedit.requestFocus();
                }
            }
        });

        searchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Only the IME search action is handled and consumed by returning true; any other
                // action returns false so default handling goes on.
                if (arg1 == EditorInfo.IME_ACTION_SEARCH) { // 自己定义搜索事件
                    String keywords = "";
                    if (StringUtility.isNotNull(keyword)) {
                        keywords = keyword;
                    } else {
                        keywords = searchedit.getText().toString();
                    }
                    if (StringUtility.isNotNull(keywords)) {
                        Intent intent = new Intent();
                        intent.putExtra("keyword", keywords);
                        if (info != null && info.getRanktypelist() != null) {
                            intent.putExtra("ranktypelist", (Serializable) info.getRanktypelist());
                        }
                        intent.putExtra("readsex", readsex);
                        TurnToActivityUtility.turnToActivty(SearchActivity.this, intent, SearchResultActivity.class);
                    } else {
                        CustomToAst.ShowToast(SearchActivity.this, getResources().getString(R.string.text_keyword_input));
                    }
                    return true;
                }
                return false;
            }
        });

        searchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setHint does not trigger this watcher, so a server keyword shown as hint stays
                // in keyword until the user edits the field.
                keyword = s.toString();
            }
        });

        // Opens the book page for the BookInfo at the tapped position in the adapter's current
        // data.
        booklistadapter.setOnItemClickListener((adapter, view, position) -> {
            BookInfo traininfo = (BookInfo)adapter.getData().get(position);
            helper.ToBookPageActivity(traininfo.getBookid());
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white_color)
            .navigationBarDarkIcon(true)
            .keyboardEnable(false).init();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSuccess(BaseObjectBean<BookSearchBean> data) {
        // Only code 0 with non-null data replaces info and redraws; any other response leaves the
        // previous page content as it was.
        if (data.getCode() == 0) {
            if (data.getData() != null) {
                info = data.getData();
                // 处理
                HandlePageData();
            }
        }
        // Runs on every success response, whatever its code, so the refresh spinner always stops.
        refreshLayout.finishRefresh();
    }

    private void HandlePageData() {
        if (info == null)
            return;

        // A refresh replaces keyword with the server value even if the field still holds typed
        // text. When that value is non-empty, the next search uses it.
        keyword = info.getKeyword();
        if (StringUtility.isNotNull(keyword)) {
            searchedit.setHint(keyword);
        } else {
            searchedit.setHint(getResources().getString(R.string.text_bookorauthorname_input));
        }

        // 搜索关键词
        gridview_keys.clearViews();
        gridview_keys.setAdapter(new FlowAdapter(info.getSearchkeys()) {
            @Override
            public View getView(int i) {
                // Inflating with a null parent means the item root's layout params from XML are
                // not applied.
                View view = inflater.inflate(R.layout.griditem_keyslist, null);
                TextView text = view.findViewById(R.id.item_key);
                text.setText(info.getSearchkeys().get(i));
                return view;
            }
        });

        // 书籍列表
        booklistadapter.setNewData(info.getBooklist());
        // The adapter is attached again on every successful load; setNewData above has already
        // swapped its list.
        recyclerview_booklist.setAdapter(booklistadapter);
    }

    @Override
    public void onError(Throwable e) {
        // A failed request only stops the spinner and keeps any existing content.
        refreshLayout.finishRefresh();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The floating button's visibility is worked out again each time the page returns to the
        // foreground.
        ShowRightFloat();
    }

    private void ShowRightFloat() {
        long dragfloatclosetime = application.getDragfloatclosetime();
        // A close time of 0 means none is recorded, so the button shows. Otherwise the distance
        // from that time to now is parsed with Integer.parseInt, which throws on non-numeric text.
        // Example: a limit of 30 and a distance of 45 shows the button and clears the time to 0; a
        // distance of 10 keeps it hidden.
        if (dragfloatclosetime > 0) {
            int minute = Integer.parseInt(DateUtility.getDistanceTime(dragfloatclosetime, System.currentTimeMillis()));
            if (minute >= application.GetDragfloatMinutes(this)) {
                floatingButton.showFloatView();
                application.setDragfloatclosetime(0);
            } else {
                floatingButton.hideFloatView();
            }
        } else {
            floatingButton.showFloatView();
        }
    }
}
