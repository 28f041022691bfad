/*
 * Turns a links item into the top block of an index page, and returns null unless the item is a
 * LinksInfo with at least one tag link. A single link inflates a one-image layout: the image loads
 * through ImageLoader and, if the link has an op, tapping it hands that op to the CommandHelper.
 * When the item also has a more-op, the top-right image is shown and sends a "tosearch"
 * BookShelfTopRecom op. Two or more links inflate a slideshow, sized from the first link's plus
 * data, that plays every link.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.imageflash.SlideShowView;

import java.util.HashMap;

public class TopImageHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem item, final Handler handler) {		
		View rltView = null;		
		// A wrong item type, a null link list and an empty link list all return a null view, so
		// the caller must cope with null.
		if (!(item instanceof LinksInfo)) {
			return rltView;
		}
		LinksInfo info = (LinksInfo) item;
		if (info.getTagLinks() == null) {
			return rltView;
		}
		if (info.getTagLinks().size() == 0) {
			return rltView;
		}	
		ImageLoader imageLoader = new ImageLoader(context, true);	
		if (info.getTagLinks().size() == 1) {
			rltView = inflater.inflate(R.layout.part_sc_part_toponeimage, null);
			final ImageView topone = (ImageView) rltView
					.findViewById(R.id.sc_toponeimage_img);
			ImageView imgShearch=(ImageView) rltView
					.findViewById(R.id.sc_topright_img);
			
			// Both branches fill the top image the same way; only the else branch shows and wires
			// the top-right image.
			if(info.getMoreOP() == null){
				// Tag plus data is split into "&"-separated parameters. A missing autoheight
				// counts as false, so the layout's own height stays unless it is set to true.
				HashMap<String, String> map = LeDuUtil.GetPara(info.getTagPlusData(), "&");
				boolean autoheight = LeDuUtil.getBoolValue(LeDuUtil.GetParaValue(map, "autoheight", "false"), false);
				if(autoheight){
					// The cast needs the image's parent in the single-image layout to be a
					// LinearLayout.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topone.getLayoutParams();
					lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					topone.setLayoutParams(lp);
				}
				// An empty image URL hides the image, so no tap listener is set for that link.
				if (info.getTagLinks().get(0).getLinkImage().equalsIgnoreCase("")) {
					topone.setVisibility(View.GONE);
				} else {
					imageLoader.loadImage(info.getTagLinks().get(0).getLinkImage(), topone);
					if(info.getTagLinks().get(0).getLinkop() != null){
						// Runs the link op when the image is tapped.
						final TagLinksInfo link = info.getTagLinks().get(0);
						topone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								helper.HandleOp(link.getLinkop());
							}
						});
					}
				}
			}else{
				
				imgShearch.setVisibility(View.VISIBLE);
				HashMap<String, String> map = LeDuUtil.GetPara(info.getTagPlusData(), "&");
				boolean autoheight = LeDuUtil.getBoolValue(LeDuUtil.GetParaValue(map, "autoheight", "false"), false);
				if(autoheight){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topone.getLayoutParams();
					lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					topone.setLayoutParams(lp);
				}
				if (info.getTagLinks().get(0).getLinkImage().equalsIgnoreCase("")) {
					topone.setVisibility(View.GONE);
				} else {
					imageLoader.loadImage(info.getTagLinks().get(0).getLinkImage(), topone);
					if(info.getTagLinks().get(0).getLinkop() != null){
						final TagLinksInfo link = info.getTagLinks().get(0);
						topone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								helper.HandleOp(link.getLinkop());
							}
						});
					}
				}
				// the top-right image opens the search
				imgShearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The op is sent only when a helper was given.
						if(helper!=null){
							helper.HandleOp(new BookShelfTopRecom("tosearch"));
						}
					}
				});
			}
		} else {
			long l1=System.currentTimeMillis();
			rltView = inflater.inflate(R.layout.part_sc_part_slideshow, null);
			long l2=System.currentTimeMillis();
			
			SlideShowView slide = (SlideShowView) rltView.findViewById(R.id.imageflash);
			if(info.getTagLinks() != null && info.getTagLinks().size() > 0){
				// The slideshow height comes from the first link's plus data, not the item's, and
				// defaults to 210.
				HashMap<String, String> map = LeDuUtil.GetPara(info.getTagLinks().get(0).getLinkPlusData(), "&");
				String heightValue = LeDuUtil.GetParaValue(map, "topimageheight", "210");
				// height is given relative to a 1280 px tall screen
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slide.getLayoutParams();
				// Multiplying before dividing keeps integer precision: 210 on a 1920 px tall
				// screen gives 210*1920/1280 = 315 px. A non-numeric value makes parseInt throw
				// NumberFormatException.
				lp.height =  Integer.parseInt(heightValue) * DisplayUtil.getScreenHeight(context) / 1280;
				slide.setLayoutParams(lp);
				// The whole link list goes to the slideshow, one slide per entry.
				slide.startPlay(context, info.getTagLinks());
			}else {
				slide.setVisibility(View.GONE);
			}
			
		}
		
		return rltView;
	}

	@Override
	public String HandlerName() {
		// The name "v4.topimage" is what this handler reports as its handler name.
		return "v4.topimage";
	}

}
