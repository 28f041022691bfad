package com.ralbezo.core.booklib.widget.slidingmenu;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * The shelf's side menu: support-v4's DrawerLayout (first child the content, a child with
 * layout_gravity left the drawer). It keeps the drawer's left-edge ViewDragHelper in its own
 * field mLeftDragger, which BookShelfActivity reads by reflection to widen the edge a drag may
 * start from.
 */
public class MyDrawerLayout extends DrawerLayout implements MyDrawerLayoutImpl {

    private ViewDragHelper mLeftDragger;

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field dragger = DrawerLayout.class.getDeclaredField("mLeftDragger");
            dragger.setAccessible(true);
            mLeftDragger = (ViewDragHelper) dragger.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
