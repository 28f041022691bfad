/*
 * Pages through a fixed list of prebuilt views in a ViewPager, using each view itself as its page
 * key.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class TabListGuidePagerAdapter extends PagerAdapter {
	
	private List<View> viewPages = null;
	
	public List<View> getViews(){
		return viewPages;
	}
	
	/**
	 * Stores the list and returns this so setup can be chained. It must run before the adapter is
	 * attached, because getCount reads the list with no null check.
	 */
	public TabListGuidePagerAdapter Init(Context ctx,List<View> list){
		viewPages = list;
		return this;
	}
	
	@Override
	public int getCount() {
		return viewPages.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewPages.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(viewPages.get(position));
		// Returns the page view itself as the key, which isViewFromObject matches by identity.
		return viewPages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
