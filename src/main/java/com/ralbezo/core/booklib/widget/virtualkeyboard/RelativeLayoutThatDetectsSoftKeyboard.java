/*
 * Detects the soft keyboard during layout measurement. Each measure pass compares the proposed
 * height with the display height minus the top of the visible window frame. When the gap crosses
 * 128 pixels in either direction, the registered listener is notified once for that change.
 */
package com.ralbezo.core.booklib.widget.virtualkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutThatDetectsSoftKeyboard extends RelativeLayout {

    protected  boolean IsVirtualKeyboardShowing =false;
	
    public RelativeLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public interface Listener {
        public void onSoftKeyboardShown(boolean isShowing,int keyboardheight);
    }
    private Listener listener;
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        // The context is cast to Activity, so inflating this layout with any other kind of context
        // throws ClassCastException on the first measure.
        final Activity activity = (Activity) getContext();
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final int statusBarHeight = rect.top;
        final int attributeheight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Example: display height 1920 and frame top 60 give 1860. A proposed height of 1000 gives
        // 860, which is above 128, so the keyboard counts as shown. A proposed height of 1860
        // gives 0, which counts as hidden.
        final int keyboardheight = Math.abs((attributeheight - statusBarHeight)-proposedheight);
        if(listener != null){
        	
            final boolean isShowing = keyboardheight>128;
            
            
            // Only transitions are reported, so repeated measure passes in the same state make no
            // callback. With no listener set, the stored state is never updated.
            if(isShowing!=IsVirtualKeyboardShowing){
            	
            	IsVirtualKeyboardShowing=isShowing;
                listener.onSoftKeyboardShown(keyboardheight > 128,keyboardheight);    	
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
