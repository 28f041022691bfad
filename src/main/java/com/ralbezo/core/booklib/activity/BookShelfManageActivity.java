/*
 * Lets the user pick books from a shelf list for deletion, and keeps the grid and the two button
 * labels in step with that choice. The list arrives as a serializable intent extra. Entries of
 * type 1 are dropped, and an optional book id preselects one entry. Grid taps and the
 * select-all/cancel button set each book's selected flag and mirror it in deletelist, and settext
 * then relabels the buttons. Delete passes deletelist to BookDeletaActivity. When the update-ui
 * broadcast comes back, the selected books are deleted and removed, and a shelf-refresh broadcast
 * carries the remaining list.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseActivity;
import com.ralbezo.core.booklib.adapter.BookShelfAdapter;
import com.ralbezo.core.booklib.bean.TagBooksInfo;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.gyf.immersionbar.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookShelfManageActivity extends BaseActivity {



    /**
     * Books shown in the grid; dealBeforeInitView replaces this with the intent's "list" extra,
     * which is null when that extra is absent.
     */
    private List<TagBooksInfo> list=new ArrayList<TagBooksInfo>();

    /**
     * Optional id from the launching intent; a matching book starts out selected.
     */
    private String bookid ;
    private GridView mGridView;
    private BookShelfAdapter adapter=null;
    private LinearLayout ll_left;
    private TextView center_title;

    private TextView tv_all,tv_delete;
    private LinearLayout ll_delete;
    /**
     * Books currently marked for deletion, kept in step with each book's selected flag; its size
     * drives the button labels.
     */
    private List<TagBooksInfo> deletelist= new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookshelf_manage;
    }

    @Override
    public void dealBeforeInitView() {
        if (getIntent().hasExtra("bookid")){
            bookid = getIntent().getStringExtra("bookid");
        }
        list =(List<TagBooksInfo>) getIntent().getSerializableExtra("list");
        IntentFilter intentFilter = new IntentFilter();
        // Action the receiver below listens for; receiving it removes the selected books.
        intentFilter.addAction("android.intent.action.bookmanage.updateui");
        // Not exported on every Android version, so only this app can deliver the update action.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initView() {
        View toolbar = (View) findViewById(R.id.toolbar);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        center_title = (TextView) findViewById(R.id.center_title);
        tv_all = (TextView) findViewById(R.id.manage_all);
        tv_delete = (TextView) findViewById(R.id.manage_delete);
        ll_delete = (LinearLayout) findViewById(R.id.manage_delete_ll);
        ImmersionBar.setTitleBar(this, toolbar);
        mGridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    public void dealAfterInitView() {
        ll_left.setVisibility(View.VISIBLE);
        center_title.setText(getResources().getString(R.string.all_text));
        // Entries of type 1 are removed before display, through the iterator so the list can
        // change while it is walked.
        if (list!=null&&list.size()>0){
            Iterator iterator = list.iterator();
            while (iterator.hasNext()){
                TagBooksInfo tagBooksInfo = (TagBooksInfo)iterator.next();
                if (tagBooksInfo.getType()==1){
                    iterator.remove();
                }
            }
        }
        initData();
    }

    /**
     * Creates the adapter on the first call and attaches it to the grid; later calls only hand
     * over the list and redraw.
     */
    private void HandlePageData(){
        if (adapter==null){
            adapter = new BookShelfAdapter(this);
            adapter.setBooklist(list);
            adapter.setIsmanageshow(true);
            mGridView.setAdapter(adapter);
        }else {
            adapter.setBooklist(list);
            adapter.setIsmanageshow(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // For a null or empty list nothing is bound, so adapter stays null and the select-all
        // handler returns early.
        if (list!=null&&list.size()!=0){
            if (StringUtility.isNotNull(bookid)){
                for (TagBooksInfo bookinfo:list){
                    // The match ignores case and stops at the first hit, so at most one book is
                    // preselected; bookid "ab12" matches getBookID "AB12".
                    if (bookinfo.getBookID().equalsIgnoreCase(bookid)){
                        bookinfo.setIsselected(true);
                        deletelist.add(bookinfo);
                        settext();
                        break;
                    }
                }
            }
            HandlePageData();
        }
    }

    /**
     * With three books selected, the delete button shows the delete text plus " (3)" in the
     * highlight colour and the other button offers cancel; with none, it shows plain grey delete
     * text and offers select-all.
     */
    private void settext(){
        if (deletelist!=null&&deletelist.size()>0){
            tv_delete.setText(getResources().getString(R.string.delete_text)+" ("+deletelist.size()+")");
            tv_delete.setTextColor(getResources().getColor(R.color.color_FF6400));
            tv_all.setText(getResources().getString(R.string.cancel_text));
        }else {
            tv_delete.setText(getResources().getString(R.string.delete_text));
            tv_delete.setTextColor(getResources().getColor(R.color.color_999999));
            tv_all.setText(getResources().getString(R.string.all_selected_text));
        }
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookShelfManageActivity.this.finish();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list directly, because the adapter was given this same list.
                TagBooksInfo tagBooksInfo = list.get(position);
                if (tagBooksInfo.isIsselected()){
                    tagBooksInfo.setIsselected(false);
                    deletelist.remove(tagBooksInfo);
                }else {
                    tagBooksInfo.setIsselected(true);
                    deletelist.add(tagBooksInfo);
                }
                adapter.notifyDataSetChanged();
                settext();
            }
        });

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter==null){
                    return;
                }
                // The current label decides the action: the select-all label marks every book and
                // the cancel label clears every selection, then settext flips the label to match.
                if (tv_all.getText().toString().equalsIgnoreCase(getResources().getString(R.string.all_selected_text))){
                    for (TagBooksInfo tagBooksInfo:list){
                        tagBooksInfo.setIsselected(true);
                        deletelist.add(tagBooksInfo);
                    }
                }else if (tv_all.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel_text))){
                    for (TagBooksInfo tagBooksInfo:list){
                        tagBooksInfo.setIsselected(false);
                        deletelist.remove(tagBooksInfo);
                    }
                }
                settext();

                adapter.setBooklist(list);
                adapter.notifyDataSetChanged();
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delete screen only when something is selected, passing the selected
                // books as the "list" extra.
                if (deletelist!=null&&deletelist.size()>0){
                    Intent intent = new Intent(BookShelfManageActivity.this, BookDeletaActivity.class);
                    intent.putExtra("list",(Serializable)deletelist);
                    startActivity(intent);
                }
            }
        });

    }


    BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Delete is called on each selected book and the book is removed from list; deletelist
           // is cleared only after the loop, so the iteration over it stays valid.
           if (intent.getAction().equalsIgnoreCase("android.intent.action.bookmanage.updateui")){
               for (TagBooksInfo tagBooksInfo:deletelist) {
                   tagBooksInfo.Delete(tagBooksInfo);
                   list.remove(tagBooksInfo);
               }

               deletelist.clear();
               adapter.setBooklist(list);
               adapter.setIsmanageshow(true);
               adapter.notifyDataSetChanged();

               settext();

               // Announces the shortened list to other screens and hides the loading popup.
               BookShelfRefresh();
           }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in dealBeforeInitView.
        if (mReceiver!=null){
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar text and dark navigation icons over a white navigation bar, with
        // keyboard adjustment turned off.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Sends the refresh action with the remaining list as a serializable extra, then hides the
     * popup through LoadingPopUp.HidePopup.
     */
    private void BookShelfRefresh() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.bookshelf.refresh");
        intent.putExtra("list",(Serializable) list);
        sendBroadcast(intent);
        LoadingPopUp.HidePopup();
    }

    private String edit_3a91d5a7_06cd_4e63_8249_76f4c3dbc1b1() {
        return "edit_3a91d5a7_06cd_4e63_8249_76f4c3dbc1b1";
    }

}
