/*
 * Produces an empty spacer view, optionally forced to a height in dp taken from the heightdp entry
 * of the item's TagPlusData parameters.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;

import java.util.HashMap;

public class BlankHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context context, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem, Handler callback) {
		LinksInfo links =(LinksInfo)indexItem;
		View view = inflater.inflate(R.layout.part_sc_part_blank, null);
		
		HashMap<String, String> para = LeDuUtil.GetPara(links.getTagPlusData(), "&");
		// A missing heightdp falls back to the 0 passed in, which skips the resize and leaves the
		// spacer at whatever height the layout gives it.
		Integer heightdp = LeDuUtil.GetParaValue(para, "heightdp", Integer.valueOf(0));
		
		if (heightdp > 0){
			// Inflating with a null root drops the layout's own layout_ attributes, so explicit
			// LayoutParams are set here. A root that is not a LinearLayout keeps its default size.
			if (view instanceof LinearLayout){
				LinearLayout ll = (LinearLayout)view;
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				param.height = DisplayUtil.dip2px(context, heightdp);
				
				ll.setLayoutParams(param);
			}
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "v4.blank";
	}

}
