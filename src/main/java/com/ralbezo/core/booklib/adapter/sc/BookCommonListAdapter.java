/*
 * Binds TagBooksInfo entries to style-1 book rows showing a cover, title, "writer | class" line,
 * end status, intro and a flag icon. Each row gets its click listener once, when it is inflated,
 * and the listener reads the position stored in the row's ViewHolder at click time. getView skips
 * binding while a NoScrollListView parent is measuring. It also binds each holder at most once per
 * position, using an isload flag that is cleared whenever the holder's position changes. The
 * usecurrentpage string, fixed by the constructor, picks which message code a click posts.
 */
package com.ralbezo.core.booklib.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.interfaces.IBookListAdapter;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Book list rows in style 1. A click posts a Message to the handler with the book at the row's
 * current position as obj.
 */
public class BookCommonListAdapter extends BaseAdapter implements IBookListAdapter {

    private Context ctx = null;
    private Handler handler = null;
    private List<TagBooksInfo> booklist = null;
    private LayoutInflater inflater = null;
    private CommandHelper helper = null;

    /**
     * Only "true", in any case, changes click behaviour; the two-argument constructor leaves it
     * "", which selects the book-click message.
     */
    private String usecurrentpage = "";

    public BookCommonListAdapter(Context context, Handler mhandler,
                                 String usecurrentpage) {
        this.ctx = context;
        this.handler = mhandler;
        this.usecurrentpage = usecurrentpage;
        helper = new CommandHelper(this.ctx, this.handler);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BookCommonListAdapter(Context context, Handler mhandler) {
        this.ctx = context;
        this.handler = mhandler;
        helper = new CommandHelper(this.ctx, this.handler);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void SetBookList(List<TagBooksInfo> infos) {
        // Stored as given, including null; with null, getCount reports 0 rows and GetBookList
        // returns a fresh empty list.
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
        public ImageView img;
        public TextView bookname;
        public TextView bookrank;
        public ImageView flag;
        public TextView bookwriter;
        public TextView bookview;
        public TextView bookintro;
        /**
         * -1 never equals a real position, so the first getView for a new holder always clears
         * isload and binds it.
         */
        public int position = -1;
        Boolean isload = false; // 记录是否已经加载过数据
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_booklist_style1, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView
                    .findViewById(R.id.booklist_img);
            holder.bookname = (TextView) convertView
                    .findViewById(R.id.booklist_bookname);
            holder.flag = (ImageView) convertView
                    .findViewById(R.id.booklist_flag);
            holder.bookwriter = (TextView) convertView
                    .findViewById(R.id.booklist_bookwriter);
            holder.bookview = (TextView) convertView
                    .findViewById(R.id.booklist_bookview);
            holder.bookintro = (TextView) convertView
                    .findViewById(R.id.booklist_bookintro);

            // Attached only when the row is inflated. It goes through v.getTag() so that it reads
            // the holder's current position rather than the one the row was created for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // "true" posts what=Msg_BookPage_Refresh. Any other value, including null or empty, posts
                    // what=Msg_CommonBookList_BookClick.
                    if (StringUtils.isNotNull(usecurrentpage) && usecurrentpage.equalsIgnoreCase("true")) {
                        Message msg = new Message();
                        msg.what = Constant.Msg_BookPage_Refresh;
                        // The list is read at click time, so the book reported is whatever the
                        // current list holds at the row's stored position.
                        msg.obj = booklist.get(((ViewHolder) v.getTag()).position);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = Constant.Msg_CommonBookList_BookClick;
                        msg.obj = booklist.get(((ViewHolder) v.getTag()).position);
                        handler.sendMessage(msg);
                    }

                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When a recycled row is asked for a new position, isload is cleared so its fields are
        // rebound; for example, a holder last bound at 3 and now asked for 7 stores 7 and sets
        // isload to false.
        if (holder.position != position) {
            holder.position = position;
            holder.isload = false;
        }

        // The position is stored before this early return, so a click on a row returned unbound
        // during measuring still maps to its new position.
        if (parent instanceof NoScrollListView) {
            if (((NoScrollListView) parent).isonmeasure) {
                //此方法是为了解决listview提升性能降低负载,measure方法会执行多次，所以知道measure执行完成后，才真正设置值。否则绑定值得操作会被执行多次
                LogUtils.e("measure", "正在measure,所以直接返回");
                return convertView;
            }
        }

        // Each holder is bound at most once per position. After isload becomes true, later getView
        // calls on the same view for the same position leave every field as it is.
        if (!holder.isload) {
            // A null entry binds nothing but still sets isload, so the row keeps whatever it
            // showed before.
            TagBooksInfo info = this.booklist.get(position);
            if (info != null) {

                ImageLoader imgloader = new ImageLoader(ctx, true);
                imgloader.loadImage(info.getBookImg(), holder.img);

                holder.bookname.setText(info.getBookTitle());
                holder.bookwriter.setText(info.getBookWriter() + " | " + info.getClassName());
                holder.bookview.setText(info.getEndStatus());

                // Removes every run of ASCII spaces and full-width spaces anywhere in the intro,
                // not only leading ones; for example, "  Good book" becomes "Goodbook".
                // getBookIntro must be non-null here.
                holder.bookintro.setText(info.getBookIntro().replaceAll("[ 　]{1,}", ""));

                // Book types below 2000 hide the flag; 2000 and above show the book_flag_dsf image
                // as its background.
                if (info.getBookType() < 2000) {
                    holder.flag.setVisibility(View.GONE);
                } else {
                    holder.flag.setVisibility(View.VISIBLE);
                    holder.flag.setBackgroundResource(R.mipmap.book_flag_dsf);
                }
            }
            holder.isload = true;
            // Stores the same holder object the tag already holds.
            convertView.setTag(holder);
        }
        return convertView;
    }
}
