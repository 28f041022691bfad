package com.ralbezo.core.booklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal box with a spinner and a message, shown while a page works. A touch outside does
 * not close it; the screen closes it, or its key listener does.
 */
public class WaitLoadingDialog extends Dialog {

    private final TextView messageView;

    public WaitLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setPadding(padding, 0, 0, 0);
        box.addView(messageView);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
