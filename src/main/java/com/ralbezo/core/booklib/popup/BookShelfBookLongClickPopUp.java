/*
 * Shows a bottom sheet for a book long-pressed on the shelf: its cover, title and either its intro
 * or its last-read time, with delete and cancel actions. The constructor stores the TagBooksInfo
 * and the Handler, inflates the layout, then runs the base class's InitUI, InitData and
 * InitListener steps. Delete sends Constant.Msg_BookShelf_BookLongClickDeleteBook to the handler
 * with the whole book object. Cancel closes the sheet through the static HidePopup.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.DateUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class BookShelfBookLongClickPopUp extends BasePopUp {

    /**
     * Most recently built sheet, shared statically so HidePopup can reach it without a reference.
     */
    public static BookShelfBookLongClickPopUp instance = null;

    /**
     * May be null; InitPopupData then leaves the views as inflated.
     */
    private TagBooksInfo bookInfo = null;
    private Handler handler = null;
    private LinearLayout chapterlist;
    private LinearLayout info;
    private LinearLayout delete;
    private LinearLayout cancel;
    private ImageView img;
    private TextView title;
    private TextView intro;

    public BookShelfBookLongClickPopUp(Context ctx, Handler _handler, TagBooksInfo info) {

        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
        this.handler = _handler;
        this.bookInfo = info;
        this.popupview = inflater.inflate(R.layout.popup_bookshelf_booklongclick, null);
        setContentView(popupview);
        instance = this;

        // 设置宽度
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(LayoutParams.WRAP_CONTENT);
        // Uses a different background colour resource from the other popups in this package.
        setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.touming_background)); // 设置背景透明

        setOutsideTouchable(true); // 设置点击外面关闭PopUpWindow
        setTouchable(true); // 设置是否能点击
        setFocusable(true); // 设置获取焦点

        setAnimationStyle(R.style.popup_anim);

        InitUI();

        InitData();

        InitListener();
    }

    @Override
    public void InitPopupUI() {

        this.chapterlist = (LinearLayout) popupview.findViewById(R.id.bookinfo_chapterlist);
        this.info = (LinearLayout) popupview.findViewById(R.id.bookinfo_info);
        this.delete = (LinearLayout) popupview.findViewById(R.id.bookinfo_delete);
        this.cancel = (LinearLayout) popupview.findViewById(R.id.bookinfo_cancel);
        this.img=(ImageView)popupview.findViewById(R.id.bookinfo_img);
        this.title=(TextView)popupview.findViewById(R.id.bookinfo_title);
        this.intro=(TextView)popupview.findViewById(R.id.bookinfo_intro);


        // The chapter-list and info rows are hidden for every book, and no listener is ever
        // attached to them.
        this.info.setVisibility(View.GONE);
        this.chapterlist.setVisibility(View.GONE);

    }

    @Override
    public void InitPopupData() {
        if(bookInfo!=null){
            this.title.setText(bookInfo.getBookTitle());
            // Book type 1 gets the fixed local-text icon and its last read date. Any other type
            // loads its cover from getBookImg and shows its intro. The type-1 branch hides the
            // same two rows that InitPopupUI already hid.
            if(bookInfo.getBookType()!=1){
                ImageLoader imageLoader = new ImageLoader(ctx, true);
                imageLoader.loadImage(bookInfo.getBookImg(), this.img);
                this.intro.setText(bookInfo.getBookIntro());
            }else{
                this.chapterlist.setVisibility(View.GONE);
                this.info.setVisibility(View.GONE);
                this.img.setBackgroundResource(R.mipmap.bookshelf_localtxt);
                // The timestamp is formatted by DateUtils.getDateString and shown in place of the
                // intro.
                this.intro.setText("最后阅读时间："+ DateUtils.getDateString(bookInfo.getLastReadDate()));

            }

        }
    }

    @Override
    public void InitPopupListener() {

        this.cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HidePopup();
            }
        });

        // Passes bookInfo itself as obj, so the receiver gets the full record. The sheet is not
        // dismissed by this listener.
        this.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Message msg = new Message();
                msg.what = Constant.Msg_BookShelf_BookLongClickDeleteBook;
                msg.obj = bookInfo;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {

        return instance;
    }

    @Override
    public void ClearInstance() {

        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Dismisses the latest sheet only while it is showing, then clears the reference. Exceptions
     * are swallowed, so repeat calls do nothing.
     */
    public static void HidePopup() {

        try {

            if (instance != null && instance.isShowing()) {

                instance.dismiss();
                instance = null;
            }

        } catch (Exception e) {

        }
    }
}
