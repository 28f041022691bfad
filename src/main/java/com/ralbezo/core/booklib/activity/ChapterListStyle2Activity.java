/*
 * Shows a book's chapter list, which arrives as a serialized BookChapterList in the launching
 * intent, and lets the user open one chapter. dealBeforeInitView copies the book extras and that
 * list into fields and builds the CommandHelper. dealAfterInitView reads those fields to fill the
 * count label and the ChapterListAdapter, so it needs them set first. The order button reverses
 * the shared chapterlist in place. A row tap turns the chosen chapter into a readbook command for
 * CommandHelper and then closes the screen.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseActivity;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.booklib.adapter.ChapterListAdapter;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.book.BookChapterList;
import com.ralbezo.core.booklib.bean.book.ChapterListItem;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.LeDuUtility;

import java.util.Collections;
import java.util.List;

public class ChapterListStyle2Activity extends BaseActivity {

    private ImageView popup_close;
    private TextView popup_chaptes;
    private ImageView popup_imageview;
    private ListView listview;

    /**
     * Lets onWindowFocusChanged run the empty initData on the first focus gain only; it is set to
     * false then and never reset.
     */
    private Boolean isload = true;

    private String booktype;
    private String bookid;
    private String bookname;
    private String bookimg;

    private CommandHelper helper = null;

    /**
     * Starts as "asc" and flips on each order-button tap; it only chooses the sort icon, since the
     * list is reversed either way.
     */
    private String chapterorder = "asc";
    private ChapterListAdapter adapter = null;

    private BookChapterList info = null;
    private List<ChapterListItem> chapterlist = null;

    /**
     * Given to CommandHelper as its callback; every message falls to the default branch and is
     * ignored.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.popup_chapterlist_style2;
    }

    @Override
    public void dealBeforeInitView() {
        // A missing extra leaves its field null, which then appears as the text "null" in the
        // readbook parameters.
        if (getIntent().hasExtra("booktype")) {
            booktype = getIntent().getStringExtra("booktype");
        }
        if (getIntent().hasExtra("bookid")) {
            bookid = getIntent().getStringExtra("bookid");
        }
        if (getIntent().hasExtra("bookname")) {
            bookname = getIntent().getStringExtra("bookname");
        }
        if (getIntent().hasExtra("bookimg")) {
            bookimg = getIntent().getStringExtra("bookimg");
        }

        if (getIntent().hasExtra("info")) {
            info = (BookChapterList) getIntent().getSerializableExtra("info");
        }

        helper = new CommandHelper(this, callback);
    }

    @Override
    public void initView() {
        popup_close = (ImageView) findViewById(R.id.popup_close);
        popup_chaptes = (TextView) findViewById(R.id.popup_chaptes);
        popup_imageview = (ImageView) findViewById(R.id.popup_imageview);
        listview = (ListView) findViewById(R.id.listview);
    }

    /**
     * Sets the always-visible fast-scroll thumb only when the reported SDK version parses to a
     * number above 11, so 10 skips the call; a non-numeric version makes Integer.valueOf throw
     * NumberFormatException.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void SetListViewFastScroll(ListView listview, Boolean isenable) {
        if (Integer.valueOf(LeDuUtility.getAndroidSDKVersion()) > 11) {
            listview.setFastScrollAlwaysVisible(isenable);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void dealAfterInitView() {
        // A null holder, null list or empty list leaves no adapter attached, so the order button
        // returns early and the list stays empty.
        if (info == null) return;
        if (info.getChapterList() == null) return;
        if (info.getChapterList().size() == 0) return;

        chapterlist = info.getChapterList();

        if (chapterlist != null && chapterlist.size() > 0) {
            // Gives 共120章 for 120 chapters, passed through application.converter first when one is
            // set.
            if (application.converter != null) {
                popup_chaptes.setText(application.converter.convert("共" + chapterlist.size() + "章"));
            } else {
                popup_chaptes.setText("共" + chapterlist.size() + "章");
            }
        }
        if (adapter == null) {
            adapter = new ChapterListAdapter(this, bookid, null);
            adapter.setList(chapterlist);
            adapter.setIsshowvip(true);
            listview.setAdapter(adapter);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        } else {
            adapter.setList(chapterlist);
            adapter.setIsshowvip(true);
            adapter.notifyDataSetChanged();
        }
        listview.setFastScrollEnabled(true);
        SetListViewFastScroll(listview, true);
    }

    @Override
    public void initListener() {
        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        popup_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterlist == null || adapter == null) return;
                // Reversing in place and re-attaching the adapter rebuilds the rows in the new
                // order; tapped positions then follow the reversed order too.
                Collections.reverse(chapterlist);
                adapter.setList(chapterlist);
                listview.setAdapter(adapter);

                if (chapterorder.equalsIgnoreCase("asc")) {
                    chapterorder = "desc";
                    popup_imageview.setImageResource(R.mipmap.ic_paixu_jiang);
                } else {
                    chapterorder = "asc";
                    popup_imageview.setImageResource(R.mipmap.ic_paixu_sheng);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // position indexes the adapter's current list, so after one reversal position 0 is
                // the last chapter of the original order.
                ChapterListItem item = (ChapterListItem) adapter.getList().get(position);
                if (item != null) {
                    // Builds for example
                    // booktype=1&bookid=42&bookname=Title&bookimg=cover.jpg&chapterid=7; rapid
                    // double taps were dropped above, so only one command and one finish happen.
                    helper.HandleOp(new BookShelfTopRecom("readbook", "booktype=" + booktype + "&bookid=" + bookid
                            + "&bookname=" + bookname + "&bookimg=" + bookimg + "&chapterid=" + item.getChapterID()));
                    finish();
                } else {
                    CustomToAst.ShowToast(ChapterListStyle2Activity.this,
                            getResources().getString(R.string.text_loadchapter_error));
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private String edit_be88c645_a984_4cf4_b189_24f6dcea2c75() {
        return "edit_be88c645_a984_4cf4_b189_24f6dcea2c75";
    }
}
