/*
 * Builds a navigation strip of three slots, each with an image, a title and a click action, from
 * the first three links of a LinksInfo item. Each link present fills its slot in list order, loads
 * its image through a new ImageLoader and sends its link op to the CommandHelper when the slot is
 * tapped. When the item is null or has no links, the whole view is hidden instead.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class ThreePicNav implements IHandleIndexData{

	@Override
	public android.view.View HandleIndexData(
			android.content.Context ctx,
			final com.ralbezo.core.booklib.base.CommandHelper helper,
			LayoutInflater inflater,
			com.ralbezo.core.booklib.interfaces.IIndexDataItem dataitem,
			Handler handler) {
		// This cast runs before the null check below, so any item that is not a LinksInfo throws
		// here.
		final LinksInfo item = (LinksInfo)dataitem;
		
		ImageLoader loader = new ImageLoader(ctx, true);
		long timeBegin =  System.currentTimeMillis();
		View v = inflater.inflate(R.layout.part_sc_part_top3nav, null);
		
		long timeEnd =  System.currentTimeMillis();

		
		// An empty link list still returns the inflated view, but with GONE visibility, so it
		// takes up no space in its parent.
		if (item!=null&&item.getTagLinks().size() >0)
		{
			LinearLayout one = (LinearLayout)v.findViewById(R.id.topnav_1);
			ImageView onepic = (ImageView)v.findViewById(R.id.topnav_1_img);
			TextView onetext = (TextView)v.findViewById(R.id.topnav_1_text);

			LinearLayout two = (LinearLayout)v.findViewById(R.id.topnav_2);
			ImageView twopic = (ImageView)v.findViewById(R.id.topnav_2_img);
			TextView twotext = (TextView)v.findViewById(R.id.topnav_2_text);

			LinearLayout three = (LinearLayout)v.findViewById(R.id.topnav_3);
			ImageView threepic = (ImageView)v.findViewById(R.id.topnav_3_img);
			TextView threetext = (TextView)v.findViewById(R.id.topnav_3_text);

			// Links past the third are ignored. With only one or two links, the remaining slots
			// keep their layout defaults and get no click listener.
			if (item.getTagLinks().size() >= 1) {
				onetext.setText(item.getTagLinks().get(0)
						.getLinkTitle());

				// An image load starts only for a non-empty URL, so a slot with no image keeps
				// whatever the layout sets.
				if(!item.getTagLinks().get(0).getLinkImage().equalsIgnoreCase(""))
					loader.loadImage(item.getTagLinks().get(0)
							.getLinkImage(), onepic);
				// The listener looks up link 0 again when it is clicked, so it uses the list as it
				// stands at that moment.
				one.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						helper.HandleOp(item.getTagLinks().get(0).getLinkop());
					}
				});
			}
			if (item.getTagLinks().size() >= 2) {
				twotext.setText(item.getTagLinks().get(1)
						.getLinkTitle());
				if(!item.getTagLinks().get(1).getLinkImage().equalsIgnoreCase(""))
					loader.loadImage(item.getTagLinks().get(1)
							.getLinkImage(), twopic);
				two.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						helper.HandleOp(item.getTagLinks().get(1).getLinkop());
					}
				});

			}
			if (item.getTagLinks().size() >= 3) {
				threetext.setText(item.getTagLinks().get(2)
						.getLinkTitle());
				if(!item.getTagLinks().get(2).getLinkImage().equalsIgnoreCase(""))
					loader.loadImage(item.getTagLinks().get(2)
							.getLinkImage(), threepic);
				three.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						helper.HandleOp(item.getTagLinks().get(2).getLinkop());
					}
				});

			}
			
			
		}
		else
		{
			v.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public String HandlerName() {
		return "v4.3picnav";
	}

}
