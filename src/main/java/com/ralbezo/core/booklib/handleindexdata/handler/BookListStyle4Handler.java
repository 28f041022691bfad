/*
 * Builds a single card from a LinksInfo item: cover image, name, intro, and an author line with an
 * icon, both taken from the item's extra parameter string. That string is parsed by LeDuUtil into
 * &-separated key-value pairs, and only the usericon and bookauthor keys are read. Tapping
 * anywhere on the card runs the item's MoreOP through the CommandHelper when one exists.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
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
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class BookListStyle4Handler implements IHandleIndexData {

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater layoutInflater, IIndexDataItem itemObj, final Handler indexEngineHandler) {
        System.currentTimeMillis();
        View outerView = layoutInflater.inflate(R.layout.part_sc_booklist_style4, null);
        System.currentTimeMillis();
        ImageLoader imageLoader=new ImageLoader(context, true);

        final LinksInfo item = (LinksInfo) itemObj;

        ImageView item_cover = (ImageView) outerView.findViewById(R.id.item_cover);
        ImageView item_write_icon = (ImageView) outerView.findViewById(R.id.item_write_icon);
        TextView item_name = (TextView) outerView.findViewById(R.id.item_name);
        TextView item_introduce = (TextView) outerView.findViewById(R.id.item_introduce);
        TextView item_write = (TextView) outerView.findViewById(R.id.item_write);

        // Each empty field is skipped, so the layout's default image or text stays in place.
        if(!item.getTagImage().equalsIgnoreCase("")){
            imageLoader.loadImage(item.getTagImage(), item_cover);
        }

        if(!item.getTagName().equalsIgnoreCase(""))
        {
            item_name.setText(item.getTagName());
        }

        if(!item.getTagIntro().equalsIgnoreCase(""))
        {
            item_introduce.setText(item.getTagIntro());
        }

        // When the extra string is empty, the author icon and name are left untouched. When it is
        // present, a missing usericon falls back to the bundled writer icon, and a missing
        // bookauthor sets the author text to empty.
        if(!item.getTagPlusData().equalsIgnoreCase("")){
            HashMap<String,String> paralist = LeDuUtil.GetPara(item.getTagPlusData(), "&");

            String UserIcon = LeDuUtil.GetParaValue(paralist, "usericon","");
            String BookAuthor = LeDuUtil.GetParaValue(paralist, "bookauthor","");

            if(!UserIcon.equalsIgnoreCase("")) {
                imageLoader.loadImage(UserIcon, item_write_icon);
            }else {
                item_write_icon.setImageResource(R.mipmap.icon_writer);
            }

            item_write.setText(BookAuthor);

        }

        // The listener is always attached and checks MoreOP only at click time. A card without an
        // operation can still be tapped but does nothing.
        outerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.getMoreOP()!=null){
                    helper.HandleOp(item.getMoreOP());
                }
            }
        });

        return outerView;
    }

    @Override
    public String HandlerName() {
        return "v4.bookliststyle4";
    }

}
