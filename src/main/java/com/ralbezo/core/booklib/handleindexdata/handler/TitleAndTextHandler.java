/*
 * Builds an announcement block from a LinksInfo item: a title panel from the name, HTML body text
 * from the intro, an optional image, and right-side title text read from the plus data. Parts with
 * no data are hidden rather than left empty.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class TitleAndTextHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context ctx, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem dataitem, Handler handler) {

		// The cast throws for any item that is not a LinksInfo.
		final LinksInfo item = (LinksInfo)dataitem;
		
		View v = inflater.inflate(R.layout.part_sc_part_titleandtext, null);

		ImageLoader loader = new ImageLoader(ctx,true);
		LinearLayout ll_titlepanel = (LinearLayout)v.findViewById(R.id.titlepanel);

		ImageView img = (ImageView)v.findViewById(R.id.announce_img);
		TextView title = (TextView)v.findViewById(R.id.announce_title);
		TextView date = (TextView)v.findViewById(R.id.announce_date);
		
		TextView text = (TextView)v.findViewById(R.id.announce_text);
		
		// An empty name hides the whole title panel, not just the title text.
		if(!item.getTagName().equalsIgnoreCase(""))
		{
			title.setText(item.getTagName());
		}
		else
		{
			ll_titlepanel.setVisibility(View.GONE);
		}


		if(!item.getTagIntro().equalsIgnoreCase(""))
		{
			// The intro is rendered as HTML. An empty intro leaves the layout's own text in place.
			text.setText(Html.fromHtml(item.getTagIntro()));

		}
		
		// The image view is shown only when an image URL is present, and the ImageLoader created
		// above fills it.
		if(StringUtils.isNotNull(item.getTagImage()))
		{
			img.setVisibility(View.VISIBLE);
			loader.loadImage(item.getTagImage(), img);
		}
		else
		{
			img.setVisibility(View.GONE);
		}

		// The date view shows only the "titlerighttext" plus-data value. It is hidden when there
		// is no plus data or when that key is empty.
		if(StringUtils.isNotNull(item.getTagPlusData())){
			HashMap<String,String> p = LeDuUtil.GetPara(item.getTagPlusData(), "&");
			String titlerighttext = LeDuUtil.GetParaValue(p,"titlerighttext", "");
			if(StringUtils.isNotNull(titlerighttext)){
				date.setText(titlerighttext);
			}else{
				date.setVisibility(View.GONE);
			}
		}else{
			date.setVisibility(View.GONE);
		}
		
		return v;
	}

	@Override
	public String HandlerName() {
		return "v4.titleandtext";
	}

}
