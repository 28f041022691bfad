/*
 * Binds TagLinksInfo entries to comment rows. The link image supplies the avatar, the title the
 * nickname, and the intro the HTML content; an optional time is read from the plus-data string.
 * When a row's reply area is tapped, the book id and name given to the constructor go to
 * CommandHelper.BookComment, together with "@" and that row's nickname. Binding is skipped while a
 * NoScrollListView parent is measuring. SetLinkList must run before the list is shown, because
 * getCount reads the list directly.
 */
package com.ralbezo.core.booklib.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.ILinkListAdapter;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter implements ILinkListAdapter {

    private Context ctx = null;
    private Handler handler = null;
    private LayoutInflater inflater = null;
    private List<TagLinksInfo> linkinfos = null;
    private CommandHelper helper = null;
    private String bookid = "";
    private String bookname = "";

    public CommentAdapter(Context context, String bookid, String bookname, Handler mhandler) {
        this.ctx = context;
        this.handler = mhandler;
        // Kept only so that each reply tap can pass them to CommandHelper.BookComment.
        this.bookid = bookid;
        this.bookname = bookname;
        helper = new CommandHelper(this.ctx, this.handler);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void SetLinkList(List<TagLinksInfo> infos) {
        // Null becomes an empty list; a non-null list is kept by reference.
        if (infos == null) {
            this.linkinfos = new ArrayList<TagLinksInfo>();

        } else {
            this.linkinfos = infos;
        }
    }

    @Override
    public List<TagLinksInfo> GetLinkList() {
        if (this.linkinfos == null) {
            return new ArrayList<TagLinksInfo>();
        }
        return this.linkinfos;
    }

    @Override
    public int getCount() {
        return this.linkinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.linkinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView userimg;
        TextView nickname;
        RelativeLayout reply;
        TextView time;
        TextView content;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_comment, null);
            holder = new ViewHolder();
            holder.userimg = (ImageView) convertView.findViewById(R.id.comment_userimg);
            holder.nickname = (TextView) convertView.findViewById(R.id.comment_nickname);
            holder.reply = (RelativeLayout) convertView.findViewById(R.id.comment_reply);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Returning here leaves a recycled row showing its old content, including its old reply
        // listener, until a later getView call outside measuring binds it.
        if (parent instanceof NoScrollListView) {
            if (((NoScrollListView) parent).isonmeasure) {
                //此方法是为了解决listview提升性能降低负载,measure方法会执行多次，所以知道measure执行完成后，才真正设置值。否则绑定值得操作会被执行多次
                LogUtils.e("measure","正在measure,所以直接返回");
                return convertView;
            }
        }

        // getLinkImage must be non-null. An empty value shows the bundled default avatar in place
        // of a network image.
        if (!this.linkinfos.get(position).getLinkImage().equalsIgnoreCase("")) {
            ImageLoader imgloader = new ImageLoader(ctx, true);
            imgloader.loadImage(this.linkinfos.get(position).getLinkImage(), holder.userimg);
        } else {
            holder.userimg.setImageResource(R.mipmap.user_login_defaultavatar);
        }
        holder.nickname.setText(this.linkinfos.get(position).getLinkTitle());

        if (this.linkinfos.get(position).getLinkIntro().startsWith("　")) {
            String content = this.linkinfos.get(position).getLinkIntro().replaceAll("　", "");
            // The text goes through Html.fromHtml, so markup in the comment is rendered rather
            // than shown literally.
            holder.content.setText(Html.fromHtml(content));
        } else {
            holder.content.setText(Html.fromHtml(this.linkinfos.get(position).getLinkIntro()));
        }

        // INVISIBLE rather than GONE keeps the time view's space, so the row's layout does not
        // shift between items with and without a time.
        if (this.linkinfos.get(position).getLinkPlusData().equalsIgnoreCase("")) {
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            String plusdata = this.linkinfos.get(position).getLinkPlusData();

            // The plus data is handed to LeDuUtil.GetPara with "&" as the separator. The "time"
            // value it yields, or "" when GetParaValue finds none, decides whether the time shows.
            java.util.HashMap<String, String> parray = LeDuUtil.GetPara(plusdata, "&");
            String time = LeDuUtil.GetParaValue(parray, "time", "");
            if (time.equalsIgnoreCase("")) {
                holder.time.setVisibility(View.INVISIBLE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(time);
            }
        }


        // A new listener is set on every bind and captures the final position. It reads linkinfos
        // at click time.
        holder.reply.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, a row whose title is "Reader" starts the comment with "@Reader".
                helper.BookComment(bookid, bookname, "@"
                        + linkinfos.get(position).getLinkTitle(), handler);
            }
        });

        return convertView;
    }


}
