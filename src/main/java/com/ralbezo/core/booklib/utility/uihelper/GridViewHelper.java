/*
 * Grows a GridView's layout height to fit every row by measuring one item per row, adding the
 * extra height given, and setting fixed 10-pixel margins.
 */
package com.ralbezo.core.booklib.utility.uihelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewHelper {
	public static void setGridViewHeightBasedOnChildren(GridView gv,Integer itemPerRow,Integer addHeight)
	{
		ListAdapter listAdapter=gv.getAdapter();
		if(listAdapter==null)
		{
			return;
		}
		
		int totalHeight=0;
		// Seven items at three per row give ceil(2.33) = 3 rows, and items 0, 3 and 6 are measured
		// as the row heights.
		int rows=(int)Math.ceil(listAdapter.getCount()*1.0f/itemPerRow);
		
		for(int i=0;i<rows;i++)
		{
			View listItem=listAdapter.getView(i*itemPerRow, null, gv);
			listItem.measure(0, 0);
			totalHeight+=listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params= gv.getLayoutParams();
		params.height=totalHeight+addHeight;
		
		// This cast throws unless the grid's layout params support margins.
		ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams)params;
		mlp.setMargins(10, 10, 10, 10);
		gv.setLayoutParams(params);
	}
}
