/*
 * Provides a floating badge anchored bottom-right. It has an image that runs the item's more op
 * when tapped and a close icon that only hides the badge. Either tap hides both views and raises a
 * close counter persisted through SettingHelper. Once that counter reaches 6, HandleIndexData
 * returns null and no badge is built. setFloatLayoutParams supplies the anchoring rules for the
 * returned view.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.cache.SettingHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IHandleIndexFloatData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class PageFloatHandler implements IHandleIndexData, IHandleIndexFloatData {
	public View HandleIndexData(final Context ctx, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem item, Handler handler) {
		final CustumApplication application=(CustumApplication) ctx.getApplicationContext();
		// Read once per build and defaults to 0 when nothing has been stored yet.
		final int closecnt=SettingHelper.GetSettingValue(ctx,"rightfloatclosecnt", 0);
		if(closecnt>=6)
		{
			// Callers must accept a null view from this handler once the badge has been dismissed
			// six times.
			return null;
		}
		final LinksInfo items = (LinksInfo) item;
		View rootView = inflater.inflate(R.layout.part_sc_pagefloat, null);
		final ImageView announceimg = (ImageView) rootView.findViewById(R.id.pagefloat_img);
		final ImageView closeimg = (ImageView) rootView.findViewById(R.id.pagefloat_close);
		if (!items.getTagImage().equalsIgnoreCase("")) {
			new ImageLoader(ctx, true).loadImage(items.getTagImage(), announceimg);
		}
		String paraid= "";
		if(items.getTagPlusData()!=null&&items.getTagPlusData().equalsIgnoreCase("")){
			HashMap<String,String> paraslist= LeDuUtil.GetPara(items.getTagPlusData(),"&");
			paraid=LeDuUtil.GetParaValue(paraslist,"paraid","");
		}

		announceimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					announceimg.setVisibility(View.INVISIBLE);
					closeimg.setVisibility(View.INVISIBLE);
					// closecnt was captured when the view was built, so repeated taps on the same
					// view write the same value: with a stored 2, every tap on this view stores 3.
					SettingHelper.SetSettingValue(ctx,"rightfloatclosecnt", closecnt+1);
				}catch(Exception e){
					e.printStackTrace();
				}
				// Runs after the try block even if hiding or saving threw, since those failures
				// are only logged.
				helper.HandleOp(items.getMoreOP());
			}
		});
		closeimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					announceimg.setVisibility(View.INVISIBLE);
					closeimg.setVisibility(View.INVISIBLE);
					CustumApplication application=(CustumApplication)ctx.getApplicationContext();
					SettingHelper.SetSettingValue(ctx,"rightfloatclosecnt", closecnt+1);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		return rootView;
	}

	@Override
	public RelativeLayout.LayoutParams setFloatLayoutParams(Context context, RelativeLayout.LayoutParams params) {
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = DisplayUtil.dip2px(context, 70);
		params.rightMargin  = DisplayUtil.dip2px(context, 8);
		return params;
	}

	@Override
	public String HandlerName() {
		return "v4.pagefloat";
	}
}
