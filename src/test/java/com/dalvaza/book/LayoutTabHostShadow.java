package com.dalvaza.book;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * The host's part of a TabActivity, as Android's own does it: the TabHost is the layout's
 * android.R.id.tabhost (Robolectric's shadow hands back a detached one, on which setup() throws).
 */
@Implements(TabActivity.class)
public class LayoutTabHostShadow extends ShadowTabActivity {
    @RealObject
    private TabActivity realActivity;

    @Implementation
    @Override
    protected TabHost getTabHost() {
        TabHost host = realActivity.findViewById(android.R.id.tabhost);
        return host != null ? host : super.getTabHost();
    }

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return getTabHost().getTabWidget();
    }
}
