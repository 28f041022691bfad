/*
 * Binds TagBooksInfo entries to compact style-2 rows. SetBookList stores the list that getCount
 * and getView read, and a null list counts as zero rows. Each row gets its click listener once,
 * when it is inflated. The listener looks up the book through the position its ViewHolder was last
 * given, so a recycled row reports the book it currently shows.
 */
package com.ralbezo.core.booklib.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.interfaces.IBookListAdapter;
import com.ralbezo.core.booklib.utility.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Compact book rows showing the title and a "writer | end status" line. A click always posts
 * what=Msg_CommonBookList_BookClick with the book as obj.
 */
public class BookCommonListAdapter2 extends BaseAdapter implements IBookListAdapter {

    private Context ctx = null;
    private Handler handler = null;
    private List<TagBooksInfo> booklist = null;
    private LayoutInflater inflater = null;

    public BookCommonListAdapter2(Context context, Handler mhandler) {

        this.ctx = context;
        this.handler = mhandler;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void SetBookList(List<TagBooksInfo> infos) {
        // Stored as given, including null; getCount then returns 0 and GetBookList returns a fresh
        // empty list.
        this.booklist = infos;
    }

    @Override
    public List<TagBooksInfo> GetBookList() {
        if (this.booklist == null) {
            return new ArrayList<TagBooksInfo>();
        }
        return this.booklist;
    }

    @Override
    public int getCount() {
        if (this.booklist == null) {
            return 0;
        }
        return this.booklist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the TagBooksInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public TextView bookname;
        public TextView bookwriter;
        /**
         * Set on every getView call, before binding, so the listener created at inflation always
         * indexes the row's current item.
         */
        public int position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_booklist_style2, null);
            holder = new ViewHolder();
            holder.bookname = (TextView) convertView.findViewById(R.id.booklist_bookname);
            holder.bookwriter = (TextView) convertView.findViewById(R.id.booklist_bookwriter);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = Constant.Msg_CommonBookList_BookClick;
                    // The list is read when the click happens, not when the row was bound.
                    msg.obj = booklist.get(((ViewHolder) v.getTag()).position);
                    handler.sendMessage(msg);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        TagBooksInfo info = this.booklist.get(position);
        // A null entry leaves the recycled row's previous text in place.
        if (info != null) {
            // Either branch shows the bare title, but getClassName must be non-null for this check
            // to run.
            if (info.getClassName().equalsIgnoreCase("")) {
                holder.bookname.setText(info.getBookTitle());
            } else {
                holder.bookname.setText(info.getBookTitle() );
            }
            // For example, writer "Wang" and end status "Finished" show "Wang | Finished".
            holder.bookwriter.setText(info.getBookWriter()+" | "+info.getEndStatus());


        }

        return convertView;
    }

}
