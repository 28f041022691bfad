/*
 * Customises the shared app header for pages that ask for it; page views are left untouched.
 * HandleAppHeader needs headLayout's first child to be a RelativeLayout whose children 0 and 2 are
 * LinearLayouts holding the left image and the text button. Only customHeader with style "0"
 * changes anything: the image is hidden and the text becomes a "书架" button that closes the page.
 * Style "1" and any other value leave the header as built.
 */
package com.dalvaza.book;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.interfaces.IAppHeaderHandler;
import com.ralbezo.core.booklib.utility.StringUtils;

public class HeadHelp  implements IAppHeaderHandler{

	@Override
	public void HandlePageView(Context context, CommandHelper helper,
			RelativeLayout layout, String pageName) {
	}

	@Override
	public void HandleAppHeader(Context ctx, CommandHelper helper,
			RelativeLayout headLayout, String pageName, Boolean customHeader,
			String headerParam, String headerstyle) {

		//获取隐藏左图，左字，右键
    	RelativeLayout rl = (RelativeLayout) headLayout.getChildAt(0);
    	LinearLayout img_layout = (LinearLayout) rl.getChildAt(0);
    	LinearLayout text_layout = (LinearLayout) rl.getChildAt(2);
    	
    	if(customHeader&&StringUtils.isNotNull(headerstyle)){
    		if(headerstyle.equalsIgnoreCase("0")){
    			//隐藏左边图片
    			img_layout.setVisibility(View.GONE);
    			//显示右边的按钮
    			text_layout.setVisibility(View.VISIBLE);
    			// Clears the bar-wide click handler so that only the text area responds.
    			rl.setOnClickListener(null);
    			TextView tv=(TextView) text_layout.getChildAt(0);
    			tv.setText("书架");
    			tv.setTextColor(ctx.getResources().getColor(R.color.color_666666));
    			// ctx must be an Activity, because the click casts it and finishes it.
    			text_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Activity)ctx).finish();
					}
				});
    		}
    		else if(headerstyle.equalsIgnoreCase("1")){
    		}
    	}
	}

}
