/*
 * Builds a tabbed pager for an index-page item whose tabs are described in its TagPlusData. tabstr
 * holds comma-separated titles and datastr the matching comma-separated data keys. tabstyle
 * selects an ITabStyleHandler, and tabdatapara is carried in the TabInfo. The style handler
 * supplies or receives the TabInfo and is initialised against the CustomViewPager. The pager then
 * gets one empty vertical container per tab item. The TabInfo is posted to the callback Handler
 * ahead of its pending messages, and the pages in the returned view start out empty.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

public class BlankTabListHandler implements IHandleIndexData {
	
	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper,
			final LayoutInflater inflater, final IIndexDataItem indexItem,  final Handler callback) {
		
		// Returns null for any item that is not a LinksInfo, for an empty TagPlusData, and when
		// the tab and data lists differ in length.
		if(!(indexItem instanceof LinksInfo)) return null;
		LinksInfo links =(LinksInfo)indexItem;
		final View myview = inflater.inflate(R.layout.part_sc_part_tablist, null);
		
		List<TabBookListItem> tabBookList=new ArrayList<TabBookListItem>();
		String tabstr="";
		String datastr="";
		
		if(!links.getTagPlusData().equalsIgnoreCase("")) {
		    HashMap<String, String> map= LeDuUtil.GetPara(links.getTagPlusData(),"&");
		    tabstr=LeDuUtil.GetParaValue(map, "tabstr","");
            datastr=LeDuUtil.GetParaValue(map, "datastr","");
            
            String tabstyle=LeDuUtil.GetParaValue(map, "tabstyle","");
            
            // String.split on an empty string yields one empty element, so a missing tabstr and
            // datastr still pass the length check with one tab each. tabstr a,b with datastr x,y
            // gives two entries, while a,b with x gives null.
            String[] tabs=tabstr.split(",");
            String[] datas=datastr.split(",");
            String tabdatapara=LeDuUtil.GetParaValue(map, "tabdatapara","");
            
            if (tabs !=null && datas !=null && tabs.length>0 && datas.length>0 
                    && tabs.length==datas.length){
            	
                for(int i=0;i<tabs.length;i++){
                    TabBookListItem item=new TabBookListItem();
                    item.setTitle(tabs[i]);
                    item.setTabType(datas[i]);
                    tabBookList.add(item);
                }
                
                CustomViewPager viewPager = (CustomViewPager) myview.findViewById(R.id.tablist_guidePages);
                RelativeLayout rl=(RelativeLayout) myview.findViewById(R.id.tab_rl);
                // The built-in tab bar in tab_rl is hidden for this item.
                rl.setVisibility(View.GONE);
            
                List<View> pageViews = new ArrayList<View>();
                
                
                ITabStyleHandler osh = new TabStyleHelper(context).GetTabStyleHandler(context, tabstyle);
                
                TabInfo tabInfo = osh.GetTabInfo(context, indexItem);
                
                // When the style handler offers no TabInfo, one is built with one TabItemInfo per
                // datastr key, in order, so the page count equals the datastr count. A
                // handler-supplied TabInfo sets its own count.
                if (tabInfo ==null){
                	tabInfo = new TabInfo();
                	
                	tabInfo.setTabDataPara(tabdatapara);
                    
                    for(int i=0;i<datas.length;i++){
                    	String d = datas[i];
                    	TabItemInfo item = new TabItemInfo();
                    	
                    	item.setTabItemDataKey(d);
                    	tabInfo.getTabItems().add(item);
                    }
                }
                
                osh.InitHandler(context, viewPager, tabInfo);
                
                // one empty page container per tab item
                for(TabItemInfo pi : tabInfo.getTabItems())
                {
        			LinearLayout NetDel = new LinearLayout(context);                                      
        			NetDel.setOrientation(LinearLayout.VERTICAL);                                          
        			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        			        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        			NetDel.setLayoutParams(params);
        			pageViews.add(NetDel);
                }
                
                TabListGuidePagerAdapter viewPagerAdapter=new TabListGuidePagerAdapter().Init(context, pageViews);
                viewPager.setAdapter(viewPagerAdapter);
                
                // Message code 20000009 carries the TabInfo and is put at the front of the
                // callback queue, so it is handled before messages already waiting there.
                Message b = new Message();
                b.what = 20000009;
                b.obj = tabInfo;
                callback.sendMessageAtFrontOfQueue(b);

            }else{
                return null;
            }
		}else{
			return null;
		}

		return myview;
	}


	@Override
	public String HandlerName() {
		return "v4.blanktablist";
	}

}
