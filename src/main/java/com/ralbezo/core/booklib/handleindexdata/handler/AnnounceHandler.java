/*
 * Builds the announcement row for an index-page item. It inflates the announce layout and fills
 * the text and image from the item's tag name and tag image when they are set. Tapping anywhere on
 * the row hands the item's MoreOP to the CommandHelper.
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

public class AnnounceHandler implements IHandleIndexData {
	@Override
	public View HandleIndexData(Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,  Handler callback) {
		// The cast is unchecked, so any item that is not a LinksInfo throws ClassCastException
		// here instead of returning null.
		final LinksInfo items =(LinksInfo)indexItem;

		long start = System.currentTimeMillis();
		View view = inflater.inflate(R.layout.part_sc_part_announce, null);
		long f = System.currentTimeMillis();
		
		final ImageView announce_img=(ImageView) view.findViewById(R.id.index_announce_img);
		final TextView announce_text=(TextView) view.findViewById(R.id.index_announce_text);

		
		if( StringUtils.isNotNull(items.getTagName())){
			announce_text.setText(items.getTagName());
		}
		if( StringUtils.isNotNull(items.getTagImage())){
			ImageLoader imageLoader=new ImageLoader(context,true);
			imageLoader.loadImage(items.getTagImage(), announce_img);
		}
		
		
		// The click target is the whole inflated row; helper and items are final so the anonymous
		// listener can capture them.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.HandleOp(items.getMoreOP());
				
			}
		});
		return view;
	}
	@Override
	public String HandlerName() {
		return "v4.announce";
	}

}
