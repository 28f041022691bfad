/*
 * Builds a tip panel from a LinksInfo item, with the name as title and the intro rendered as HTML.
 * Optional "bgcolor" and "fontcolor" entries in the plus data recolour the panel background and
 * both texts.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.HashMap;

public class TipareaHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context ctx, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem dataitem, Handler handler) {

		// The cast throws for any item that is not a LinksInfo.
		final LinksInfo item = (LinksInfo)dataitem;
		
		View v = inflater.inflate(R.layout.part_sc_part_tiparea, null);

		LinearLayout tiparea_rootview = (LinearLayout) v.findViewById(R.id.part_tiparea_rootview);
		TextView part_tiparea_title = (TextView) v.findViewById(R.id.part_tiparea_title);
		TextView part_tiparea_content = (TextView) v.findViewById(R.id.part_tiparea_content);
		
		if (StringUtils.isNotNull(item.getTagName())) {
			part_tiparea_title.setText(item.getTagName());
		}
		
		if (StringUtils.isNotNull(item.getTagIntro())) {
			// Html.fromHtml turns markup in the intro into styled text instead of showing the
			// tags.
			part_tiparea_content.setText(Html.fromHtml(item.getTagIntro()));
		}
		
		// Colours are parsed with Color.parseColor, which throws on a value it cannot read, and
		// that ends building this view. One font colour is applied to both the title and the
		// content.
		if(StringUtils.isNotNull(item.getTagPlusData())){
			HashMap<String,String> p = LeDuUtil.GetPara(item.getTagPlusData(), "&");
			String bgcolor = LeDuUtil.GetParaValue(p,"bgcolor", "");
			String fontcolor = LeDuUtil.GetParaValue(p,"fontcolor", "");
			if(StringUtils.isNotNull(bgcolor)){
				tiparea_rootview.setBackgroundColor(Color.parseColor(bgcolor));
			}
			if(StringUtils.isNotNull(fontcolor)){
				part_tiparea_title.setTextColor(Color.parseColor(fontcolor));
				part_tiparea_content.setTextColor(Color.parseColor(fontcolor));
			}

		}
		
		return v;
	}

	@Override
	public String HandlerName() {
		return "v4.tiparea";
	}

}
