/*
 * Shows a bottom reading-progress bar for one book and turns the user's choice into a Handler
 * message or an Activity launch. The constructor stores the book id and starting percentage,
 * inflates the layout, records itself in the static instance and then runs the UI, data and
 * listener setup. InitPopupData and InitPopupListener use the views that InitPopupUI looks up, so
 * that lookup has to come first. Releasing the bar sends the chosen percentage to the Handler and
 * closes the popup, and the bookmark button opens the bookmark list and closes it too.
 */
package com.ralbezo.core.booklib.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.ChapterListBookMarkActivity;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.entity.BookMark;

/**
 * 阅读过程中底部的阅读进度条Popup
 */
public class TXTProgressPopUp extends BasePopUp {

    /**
     * Static, so every construction overwrites it: GetInstance and HidePopup act on the newest
     * popup, and the field is nulled on dismiss or by ClearInstance.
     */
    public static TXTProgressPopUp instance ;
    private SeekBar progressbar;


    private TextView text;
    private LinearLayout bookmark;

    private float progressvalue=0;
    private String bookid;
    private Handler handler;

    public TXTProgressPopUp(Context context, Handler handler, String bookid, float progressvalue)
    {
        super(context);
        super.Init();
        this.ctx=context;
        this.bookid=bookid;
        this.progressvalue=progressvalue;

        inflater= LayoutInflater.from(ctx);
        this.handler=handler;

        popupview = inflater.inflate(R.layout.popup_txtprogress, null);
        setContentView(popupview);

        instance=TXTProgressPopUp.this;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable( ctx.getResources() .getDrawable(R.color.transparent_background));

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        setAnimationStyle(R.style.popup_anim);

        InitUI();
        InitData();
        InitListener();
    }


    @Override
    public void InitPopupUI(){
        progressbar =  (SeekBar)popupview.findViewById(R.id.txtprogress_progress);
        text =  (TextView) popupview.findViewById(R.id.txtprogress_text);
        bookmark =  (LinearLayout) popupview.findViewById(R.id.txtprogress_bookmark);
    }

    @Override
    public void InitPopupData(){
        progressbar.setMax(100);
        // The bar takes the integer part while the label keeps the float: 37.5 puts the bar at 37
        // and the text reads "进度:37.5%".
        progressbar.setProgress((int)progressvalue);
        text.setText("进度:"+String.valueOf(progressvalue)+"%");
    }


    @Override
    public void InitPopupListener(){
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ctx, ChapterListBookMarkActivity.class);
                in.putExtra("BookID", String.valueOf(bookid));
                in.putExtra("ShowChapterList", false);
                ((Activity)ctx).startActivityForResult(in,10000072);
                HidePopup();
            }
        });


        progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Message msg = new Message();
                msg.what = 10073;
                BookMark bookMark=new BookMark();
                // The offset carries the percentage as text, e.g. "42.0" after the bar is released
                // at 42; the receiver tells this message apart by what == 10073.
                bookMark.setOffset(String.valueOf(progressvalue));
                msg.obj = bookMark;
                handler.sendMessage(msg);

                HidePopup();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress is a whole number, so the label reads e.g. "进度:42.0%" and that same
                // value is what release sends.
                progressvalue=progress;
                text.setText("进度:"+String.valueOf(progressvalue)+"%");
            }
        });

    }


    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance(){
        instance=null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    public static void HidePopup()
    {
        // Only a popup that is showing is dismissed and forgotten; a hidden one keeps its
        // reference. Any exception from dismiss is swallowed.
        try {
            if(instance != null && instance.isShowing())
            {
                instance.dismiss();
                instance = null;
            }
        }
        catch (Exception e){}
    }

}
