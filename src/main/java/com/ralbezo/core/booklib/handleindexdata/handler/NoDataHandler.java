/*
 * Inflates an empty-state block whose image, message and action button all come from a LinksInfo.
 * The image and message are set only when StringUtils.isNotNull accepts them; otherwise the layout
 * defaults stay. The button is shown only when the item has a MoreOP, and clicking it passes that
 * op to the given CommandHelper.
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
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class NoDataHandler implements IHandleIndexData {

    /**
     * Replaced by a new ImageLoader on each call, so it only ever holds the loader of the most
     * recently built view.
     */
    private ImageLoader loader = null;

    @Override
    public View HandleIndexData(Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem item, Handler handler) {

        final LinksInfo items = (LinksInfo) item;
        View rootView = inflater.inflate(R.layout.part_sc_part_nodata, null);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.nodata_iv);
        TextView textView = (TextView) rootView.findViewById(R.id.nodata_tv);
        TextView button = (TextView) rootView.findViewById(R.id.nodata_btn);
        loader = new ImageLoader(context, true);
        if (StringUtils.isNotNull(items.getTagImage())) {
            loader.loadImage(items.getTagImage(), imageView);
        }
        if (StringUtils.isNotNull(items.getTagIntro())) {
            textView.setText(items.getTagIntro());
        }
        if (items.getMoreOP() != null) {
            button.setVisibility(View.VISIBLE);
            // Without recom text the button keeps the text set in the layout.
            if (StringUtils.isNotNull(items.getMoreOP().getRecomText())) {
                button.setText(items.getMoreOP().getRecomText());
            }
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getMoreOP is read again at click time rather than captured when the
                            // view is built.
                            helper.HandleOp(items.getMoreOP());
                        }
                    });
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            button.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public String HandlerName() {
        return "v4.nodata";
    }
}
