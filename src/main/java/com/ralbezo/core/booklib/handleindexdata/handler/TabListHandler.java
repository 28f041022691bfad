/*
 * Builds a tab strip with swipeable pages from a LinksInfo item whose plus data holds
 * comma-separated tab titles ("tabstr") and data keys ("datastr"), plus a style name and a data
 * parameter. A style handler picked by "tabstyle" styles the tab area, may supply the TabInfo,
 * makes each radio button and maps a checked button to a page index. One radio button is created
 * per title and one page container per TabItemInfo. Checking a button moves the CustomViewPager to
 * its page. The finished TabInfo is posted to the Handler so the receiver can load the tabs' data.
 * Null is returned when the item or its parameters do not fit.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.TabListGuidePagerAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.TabInfo;
import com.ralbezo.core.booklib.entity.TabItemInfo;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.entity.sc.TabBookListItem;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.tabstyle.ITabStyleHandler;
import com.ralbezo.core.booklib.tabstyle.TabStyleHelper;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.widget.viewpager.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabListHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(final Context ctx, final CommandHelper helper,
			final LayoutInflater inflater, final IIndexDataItem dataitem,
			final Handler handler) {
		// A null return, rather than an exception, is how this handler rejects items it cannot
		// show.
		if (!(dataitem instanceof LinksInfo)) {
			return null;
		}
		
		final LinksInfo info = (LinksInfo) dataitem;
		
		final View v = inflater.inflate(R.layout.part_sc_part_tablist, null);

		List<TabBookListItem> tabBookListItems = new ArrayList<TabBookListItem>();

		//附加数据，必须有
		if (info.getTagPlusData().equalsIgnoreCase("")) {
			return null;
		}
		HashMap<String, String> p = LeDuUtil.GetPara(info.getTagPlusData(),
				"&");
		String tabstr = LeDuUtil.GetParaValue(p, "tabstr", "");
		String datastr = LeDuUtil.GetParaValue(p, "datastr", "");
		String tabstyle = LeDuUtil.GetParaValue(p, "tabstyle", "");
		// split never yields an empty array for these inputs. For example "".split(",") gives one
		// empty element, so an empty tabstr paired with a single data key still passes the length
		// check below with one blank title.
		final String[] tabtitles = tabstr.split(",");
		final String[] datastrs =  datastr.split(",");
		final String tabdatapara = LeDuUtil.GetParaValue(p, "tabdatapara","");
		
		if (tabtitles == null || datastrs == null) {
			return null;
		}
		
		// The titles and data keys are paired by position. For example tabstr "A,B" with datastr
		// "x,y" gives tab A with key x and tab B with key y, while "A,B" with "x" is rejected.
		if (tabtitles.length <= 0 || datastrs.length <= 0 ||  tabtitles.length != datastrs.length) {
			//请注意：--标题和数据长度不匹配
			return null;
		}

		for (int i = 0; i < tabtitles.length; i++) {

			TabBookListItem t = new TabBookListItem();
			t.setTitle(tabtitles[i]);
			t.setTabType(datastrs[i]);
			tabBookListItems.add(t);
		}

		final CustomViewPager guidePages = (CustomViewPager) v
				.findViewById(R.id.tablist_guidePages);
		RadioGroup rg = (RadioGroup) v.findViewById(R.id.booktablist_rg);
		final RelativeLayout tabrl = (RelativeLayout) v.findViewById(R.id.tab_rl);

		final List<View> pagerContainers = new ArrayList<View>();// guidePage容器

		// The style handler is set up before the TabInfo is chosen, because GetTabInfo and all
		// later styling calls go through it.
		final ITabStyleHandler tabhandler = new TabStyleHelper(ctx).GetTabStyleHandler(ctx, tabstyle);
		tabhandler.UpdateTabStyle(ctx,inflater,tabrl,info,handler);

		// When the style handler supplies no TabInfo, a default is built with one TabItemInfo per
		// data key, in datastr order, and it carries tabdatapara.
		TabInfo tab = tabhandler.GetTabInfo(ctx,dataitem);
		if(tab == null)
		{
			tab = new TabInfo();
			tab.setTabDataPara(tabdatapara);
			for (String dataStr : datastrs) {
				TabItemInfo it = new TabItemInfo();
				it.setTabItemDataKey(dataStr);
				tab.getTabItems().add(it);
			}
		}

		tabhandler.InitHandler(ctx, guidePages, tab);

		// The page count follows tab.getTabItems(), not the titles. With a TabInfo supplied by the
		// style handler it can differ from the number of buttons.
		for (TabItemInfo t:tab.getTabItems()){

			final LinearLayout tab_content = new LinearLayout(ctx);
			tab_content.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tab_content.setLayoutParams(params);
			pagerContainers.add(tab_content);

		}

		// Each button's tag holds its data key. The check listener uses that key to ask the style
		// handler for the page index.
		for (final TabBookListItem t : tabBookListItems) {
			
			RadioButton tabbutonItem = tabhandler.InitTabRadioButton(ctx,inflater,tabrl,info);
			tabbutonItem.setText(t.getTitle());
			tabbutonItem.setTag(t.getTabType());
			
			// The style handler is told about both checking and unchecking, but the page moves
			// only on check. Any exception, such as a missing tag, is printed and swallowed so a
			// bad tab cannot crash the click.
			tabbutonItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					try{
						RadioButton r = (RadioButton)buttonView;
						
						int tabKeyIndex = tabhandler.GetTabCheckedIndex(ctx,datastrs,dataitem,r.getTag().toString());
						tabhandler.SetRadioButtonCheckChange(ctx,tabrl,r,isChecked,dataitem,handler);

						if(isChecked)
						{						
							guidePages.setCurrentItem(tabKeyIndex);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			t.setTabRadioButton(tabbutonItem);
			rg.addView(t.getTabRadioButton());
		}
		
		// Width 0 with weight 1 makes all the buttons share the row width equally.
		for (int i = 0; i < rg.getChildCount(); i++) {
			if (rg.getChildAt(i) instanceof RadioButton) {
				RadioButton tmpRadioButton = (RadioButton) rg
						.getChildAt(i);
				LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) tmpRadioButton
						.getLayoutParams();
				tmpRadioButton
						.setLayoutParams(new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
		}

		// The first tab starts checked, and the style handler is called directly for it. This
		// happens before the adapter is attached below.
		if (rg.getChildCount() > 0) {
			RadioButton tmpRadioButton = (RadioButton) rg.getChildAt(0);
			tmpRadioButton.setChecked(true);
			tabhandler.SetRadioButtonCheckChange(ctx,tabrl,tmpRadioButton,true,dataitem,handler);
		}
		
		

		// The adapter gets the page containers only after all of them have been created, so their
		// order matches the tab item order.
		guidePages.setAdapter(new TabListGuidePagerAdapter().Init(ctx, pagerContainers));
		
		Message msg = new Message();
		msg.what = 40000002;
		msg.obj = tab;
		// Sending at the front of the queue lets the receiver get this TabInfo ahead of any
		// messages already waiting.
		handler.sendMessageAtFrontOfQueue(msg);
		
		return v;
	}



	@Override
	public String HandlerName() {
		return "v4.tablist";
	}

}
