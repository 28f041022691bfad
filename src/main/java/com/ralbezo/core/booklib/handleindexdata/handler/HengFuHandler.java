/*
 * Builds a banner row from a LinksInfo item, made of an icon, an intro text and an action button.
 * TagPlusData, when present, is split into a key/value map whose bgcolor, textcolor, btnbgcolor
 * and btntextcolor entries restyle the row. The icon is hidden when there is no TagImage. The
 * button shows only when a MoreOP exists, and in that case a tap anywhere on the row passes the
 * MoreOP to CommandHelper.HandleOp.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class HengFuHandler implements IHandleIndexData {

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater mInflater, IIndexDataItem indexItem, Handler handler) {
        long t1 = System.currentTimeMillis();
        View view = mInflater.inflate(R.layout.part_sc_part_hengfu, null);
        long t2 = System.currentTimeMillis();
        final LinksInfo item = (LinksInfo)indexItem;
        ImageView hengfu_icon=(ImageView)view.findViewById(R.id.hengfu_icon);
        TextView hengfu_text=(TextView)view.findViewById(R.id.hengfu_text);
        final TextView hengfu_btn=(TextView)view.findViewById(R.id.hengfu_btn);

        // LeDuUtil.GetPara splits the string on '&' into a map. Each lookup below falls back to an
        // empty string when its key is missing, and each color is applied only when its value
        // passes isNotNull.
        if (StringUtils.isNotNull(item.getTagPlusData())) {
            HashMap<String, String> para = LeDuUtil.GetPara(item.getTagPlusData(), "&");
            String bgcolor = LeDuUtil.GetParaValue(para, "bgcolor", "");
            String textcolor = LeDuUtil.GetParaValue(para, "textcolor", "");
            String btnbgcolor = LeDuUtil.GetParaValue(para, "btnbgcolor", "");
            String btntextcolor = LeDuUtil.GetParaValue(para, "btntextcolor", "");
            if(StringUtils.isNotNull(bgcolor)){
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for anything else, so a malformed value ends the whole
                // view build.
                view.setBackgroundColor(Color.parseColor(bgcolor));
            }
            if(StringUtils.isNotNull(textcolor)){
                hengfu_text.setTextColor(Color.parseColor(textcolor));
            }
            if(StringUtils.isNotNull(btnbgcolor)){
                // mutate() gives this button its own drawable state, so the new fill color does
                // not spread to other views that share the same background resource. The cast
                // requires the button's background to be a GradientDrawable.
                GradientDrawable gd=(GradientDrawable)hengfu_btn.getBackground().mutate();
                gd.setColor(Color.parseColor(btnbgcolor));
            }
            if(StringUtils.isNotNull(btntextcolor)){
                hengfu_btn.setTextColor(Color.parseColor(btntextcolor));
            }
        }
        if(StringUtils.isNotNull(item.getTagImage())){
            ImageLoader imageLoader=new ImageLoader(context,true);
            imageLoader.loadImage(item.getTagImage(),hengfu_icon);
        }else{
            // GONE rather than INVISIBLE lets the text and button take up the space the icon would
            // have used.
            hengfu_icon.setVisibility(View.GONE);
        }

        if(StringUtils.isNotNull(item.getTagIntro())){
            hengfu_text.setText(item.getTagIntro());
        }

        // Without a MoreOP the button is hidden, and no click listener is set on the row.
        if (item.getMoreOP() == null) {
            hengfu_btn.setVisibility(View.GONE);
        }else{
            hengfu_btn.setText(item.getMoreOP().getRecomText());
            // The listener goes on the whole row, not on the button, so the button label only
            // shows RecomText while a tap anywhere on the banner runs the op.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.HandleOp(item.getMoreOP());
                }
            });
        }

        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.hengfu";
    }
}
