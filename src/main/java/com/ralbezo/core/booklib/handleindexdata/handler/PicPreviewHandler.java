/*
 * Shows an item's links as a slideshow in a SlideShowView whose height is set from the screen
 * width. Returns null for items that are not LinksInfo or whose link list is null or empty, so no
 * view is built for them.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.imageflash.SlideShowView;

public class PicPreviewHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem item, Handler handler) {

        // instanceof is false for null, so a null item also returns null here.
        if (!(item instanceof LinksInfo)) return null;

        LinksInfo linksInfo = (LinksInfo) item;
        if (linksInfo.getTagLinks() == null) return null;
        if (linksInfo.getTagLinks().size() == 0) return null;

        ImageLoader loader = new ImageLoader(context, true);
        View view = inflater.inflate(R.layout.part_sc_part_picpreview, null);

        final SlideShowView flashView = (SlideShowView) view.findViewById(R.id.imageflash);
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = (wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(context, 20));
        // Height is 16/9 of the width with integer division: a 1020 px width gives 16320 / 9 =
        // 1813 px.
        Integer height = width * 16 / 9;
        // The cast expects the slideshow's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flashView.getLayoutParams();
        params.height = height;
        flashView.setLayoutParams(params);

        if (linksInfo.getTagLinks() != null && linksInfo.getTagLinks().size() > 0) {
            flashView.startshow(context, linksInfo.getTagLinks());
        } else {
            flashView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.picpreview";
    }
}
