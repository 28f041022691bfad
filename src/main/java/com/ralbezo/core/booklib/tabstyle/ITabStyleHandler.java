/*
 * Defines the contract each tab style implements. A style lays out and restyles the tab container
 * and its radio buttons, may build a page-key table, and maps a tab name to a pager index. It
 * receives the pager and that table through InitHandler and reports a name that TabStyleHelper
 * uses to look it up.
 */
package com.ralbezo.core.booklib.tabstyle;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ralbezo.core.booklib.entity.TabInfo;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;

public interface ITabStyleHandler {

    void UpdateTabStyle(Context ctx, LayoutInflater inflater, RelativeLayout layout, IIndexDataItem item, Handler mainHandler);

    RadioButton InitTabRadioButton(Context ctx, LayoutInflater inflater, RelativeLayout layout, LinksInfo li);

    void SetRadioButtonCheckChange(Context ctx, RelativeLayout placeview, RadioButton rb, Boolean ischeck, IIndexDataItem item, Handler mHandler);

    TabInfo GetTabInfo(Context ctx, IIndexDataItem item);

    void InitHandler(Context ctx, ViewPager viewpager, TabInfo ti);

    int GetTabCheckedIndex(Context ctx, String[] tabNames, IIndexDataItem item, String defualttag);

    /**
     * Should be unique, since TabStyleHelper keys its map by this name and keeps the first handler
     * registered under it.
     */
    String TabStyleName();
}
