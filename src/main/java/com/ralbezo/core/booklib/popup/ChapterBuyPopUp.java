/*
 * Shows a full-screen purchase dialog for one book chapter, with up to four pricing options taken
 * from the supplied price info. The constructor stores the book id, chapter, handler and price
 * info, then runs UI setup, data binding and listener setup. The price info must be stored before
 * data binding runs, because binding reads it. Tapping an option resolves that option's buy type
 * and sends the purchase request on a background AsyncTask. The result code then decides whether
 * the dialog closes, hands off to a command helper or only shows a message, and a static field
 * tracks the newest dialog so it can be hidden from anywhere.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.ChapterPriceList;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.entity.book.BookPriceInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.BookDataService;

/**
 * 章节购买弹出框
 */
public class ChapterBuyPopUp extends BasePopUp {
    /**
     * Header strip; tapping it closes the dialog.
     */
    private RelativeLayout popupheader;
    /**
     * Second row of options; it is made visible only when the price list has three or four
     * entries.
     */
    private LinearLayout discountpanel2;//折扣面板2
    /**
     * Option buttons in display order: batchN is bound to price list entry N-1, with its label in
     * batchN_text and an optional discount image in batchN_img.
     */
    private LinearLayout batch1;
    private LinearLayout batch2;
    private LinearLayout batch3;
    private LinearLayout batch4;
    private TextView batch1_text;
    private TextView batch2_text;
    private TextView batch3_text;
    private TextView batch4_text;
    private ImageView batch1_img;
    private ImageView batch2_img;
    private ImageView batch3_img;
    private ImageView batch4_img;

    /**
     * Chapter being bought; its chapter id is sent with the purchase request.
     */
    private BookChapter buychapter;
    /**
     * Receives message 40000021 when the dialog closes, and is also handed to the command helper.
     */
    private Handler handler;
    private String bookid;
    private ImageLoader loader=null;
    private CommandHelper helper = null;
    /**
     * Supplied by the caller and read by InitPopupData without a null check, so it and its chapter
     * price list must be non-null at construction.
     */
    private BookPriceInfo priceinfo=null;

    /**
     * Fields are assigned before InitData runs, because data binding reads priceinfo and the click
     * listener later reads bookid and buychapter. Setting the static instance here makes the
     * newest dialog the one that HidePopup targets.
     */
    public ChapterBuyPopUp(Context ctx,Handler handler,String bookid, BookChapter chapter, BookPriceInfo priceinfo) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
        this.buychapter=chapter;
        this.handler = handler;
        this.priceinfo = priceinfo;
        this.bookid = bookid;
        // Inflated without a parent, so the layout root's own size parameters are not applied; the
        // width and height set below size the window instead.
        popupview = inflater.inflate(R.layout.popup_chapterbuy, null);
        setContentView(popupview);

        instance = this;
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.bantouming_background));
        // 设置点击窗口外边窗口消失
        setOutsideTouchable(true);
        setTouchable(true);
        // Focusable so the popup takes input; with adjust-resize, the window resizes when a soft
        // keyboard appears.
        setFocusable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.popup_anim);

        // Shares the caller's handler; it is used only when the server answers a purchase with
        // code 888.
        helper = new CommandHelper(this.ctx, this.handler);
        this.loader = new ImageLoader(this.ctx,true);
        this.InitUI();
        this.InitData();
        this.InitListener();
        // Every dismissal, whatever triggers it, sends 40000021 to the handler.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.sendEmptyMessage(40000021);
            }
        });
    }

    @Override
    public void InitPopupUI() {
        // Looks up the header, the second option row and all four buttons with their labels and
        // images. The second row starts hidden, and InitPopupData shows it only for three or four
        // options.
        this.popupheader=(RelativeLayout)this.popupview.findViewById(R.id.popup_header);
        this.discountpanel2=(LinearLayout)this.popupview.findViewById(R.id.discountpanel2);
        this.discountpanel2.setVisibility(View.GONE);
        this.batch1 = (LinearLayout)this.popupview.findViewById(R.id.batch1);
        this.batch2 = (LinearLayout)this.popupview.findViewById(R.id.batch2);
        this.batch3 = (LinearLayout)this.popupview.findViewById(R.id.batch3);
        this.batch4 = (LinearLayout)this.popupview.findViewById(R.id.batch4);
        this.batch1_text = (TextView)this.popupview.findViewById(R.id.batch1_text);
        this.batch2_text = (TextView)this.popupview.findViewById(R.id.batch2_text);
        this.batch3_text = (TextView)this.popupview.findViewById(R.id.batch3_text);
        this.batch4_text = (TextView)this.popupview.findViewById(R.id.batch4_text);
        this.batch1_img = (ImageView)this.popupview.findViewById(R.id.batch1_img);
        this.batch2_img = (ImageView)this.popupview.findViewById(R.id.batch2_img);
        this.batch3_img = (ImageView)this.popupview.findViewById(R.id.batch3_img);
        this.batch4_img = (ImageView)this.popupview.findViewById(R.id.batch4_img);
    }

    @Override
    public void InitPopupData() {
        // Binds entries to buttons according to the list size. With two entries, batch1 and batch2
        // get labels, images and tags, and the second row stays hidden. With three, the second row
        // is shown and batch4 keeps its layout defaults. Any other size, including zero, leaves
        // every button unbound.
        if (this.priceinfo.getChapterPriceList().size() == 1) {
            this.discountpanel2.setVisibility(View.GONE);
            this.batch1_text.setText(this.priceinfo.getChapterPriceList().get(0).getPriceName());
            // The discount image is loaded only when StringUtils.isNotNull accepts the entry's
            // image value; otherwise the layout's image stays.
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(0).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(0).getDiscountImg(), this.batch1_img);
            }
            // The tag holds the price entry itself, while the click handler chooses its entry by
            // view id.
            batch1.setTag(this.priceinfo.getChapterPriceList().get(0));
            // INVISIBLE rather than GONE keeps batch2's space in the row.
            this.batch2.setVisibility(View.INVISIBLE);
        }
        else if (this.priceinfo.getChapterPriceList().size() == 2) {
            this.batch1_text.setText(this.priceinfo.getChapterPriceList().get(0).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(0).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(0).getDiscountImg(), this.batch1_img);
            }
            batch1.setTag(this.priceinfo.getChapterPriceList().get(0));
            this.batch2_text.setText(this.priceinfo.getChapterPriceList().get(1).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(1).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(1).getDiscountImg(), this.batch2_img);
            }
            batch2.setTag(this.priceinfo.getChapterPriceList().get(1));
        } else if (this.priceinfo.getChapterPriceList().size() == 3) {
            this.discountpanel2.setVisibility(View.VISIBLE);
            this.batch1_text.setText(this.priceinfo.getChapterPriceList().get(0).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(0).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(0).getDiscountImg(), this.batch1_img);
            }
            batch1.setTag(this.priceinfo.getChapterPriceList().get(0));
            this.batch2_text.setText(this.priceinfo.getChapterPriceList().get(1).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(1).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(1).getDiscountImg(), this.batch2_img);
            }
            batch2.setTag(this.priceinfo.getChapterPriceList().get(1));
            this.batch3_text.setText(this.priceinfo.getChapterPriceList().get(2).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(2).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(2).getDiscountImg(), this.batch3_img);
            }
            batch3.setTag(this.priceinfo.getChapterPriceList().get(2));
        } else if (this.priceinfo.getChapterPriceList().size() == 4) {
            this.discountpanel2.setVisibility(View.VISIBLE);

            this.batch1_text.setText(this.priceinfo.getChapterPriceList().get(0).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(0).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(0).getDiscountImg(), this.batch1_img);
            }
            batch1.setTag(this.priceinfo.getChapterPriceList().get(0));
            this.batch2_text.setText(this.priceinfo.getChapterPriceList().get(1).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(1).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(1).getDiscountImg(), this.batch2_img);
            }
            batch2.setTag(this.priceinfo.getChapterPriceList().get(1));
            this.batch3_text.setText(this.priceinfo.getChapterPriceList().get(2).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(2).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(2).getDiscountImg(), this.batch3_img);
            }
            batch3.setTag(this.priceinfo.getChapterPriceList().get(2));

            this.batch4_text.setText(this.priceinfo.getChapterPriceList().get(3).getPriceName());
            if (StringUtils.isNotNull(priceinfo.getChapterPriceList().get(3).getDiscountImg())) {
                loader.loadImage(this.priceinfo.getChapterPriceList().get(3).getDiscountImg(), this.batch4_img);
            }
            batch4.setTag(this.priceinfo.getChapterPriceList().get(3));
        }

        // Listeners go on all four buttons regardless of how many entries were bound.
        batch1.setOnClickListener(this.BTNClickListener);
        batch2.setOnClickListener(this.BTNClickListener);
        batch3.setOnClickListener(this.BTNClickListener);
        batch4.setOnClickListener(this.BTNClickListener);
    }

    @Override
    public void InitPopupListener() {
        // The header closes the dialog and sends 40000021 directly, so the handler receives it
        // from both this call and the dismiss listener.
        this.popupheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                    handler.sendEmptyMessage(40000021);
                }
            }
        });
    }
    /**
     * Returns the static instance, which is the last constructed dialog and not necessarily this
     * one.
     */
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
     * The constructor sets it; HidePopup and ClearInstance clear it.
     */
    public static ChapterBuyPopUp instance = null;//唯一静态本ChapterBuyPopUp对象

    /**
     * Dismisses the tracked dialog only if it is showing, then clears the reference; a dialog that
     * is not showing stays referenced. Any exception during dismissal is swallowed.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs a purchase after three guards: price info present, network available, and not a fast
     * repeat tap. The first two failures show a toast, while a fast repeat tap is ignored
     * silently.
     */
    private View.OnClickListener BTNClickListener=new View.OnClickListener(){
        @Override
        public void onClick(final View v) {
            if (priceinfo == null) {
                CustomToAst.ShowToast(ctx, "书籍信息尚未加载完成，请稍后再试");
                return;
            }
            if (!NetStatus.isNetworkAvailable(ctx)) {
                CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
                return;
            }
            if (!FastClickUtil.isFastDoubleClick()) {
                String buytype = "";
                // Maps batch1–batch4 to entries 0–3, so the list must hold an entry at the tapped
                // button's index; any other view falls back to entry 0. For example, a tap on
                // batch3 uses entry 2's buy type.
                if (v.getId() == R.id.batch1) {
                    buytype=priceinfo.getChapterPriceList().get(0).getBuyType();
                } else if (v.getId() == R.id.batch2) {
                    buytype=priceinfo.getChapterPriceList().get(1).getBuyType();
                } else if (v.getId() == R.id.batch3) {
                    buytype=priceinfo.getChapterPriceList().get(2).getBuyType();
                } else if (v.getId() == R.id.batch4) {
                    buytype=priceinfo.getChapterPriceList().get(3).getBuyType();
                } else {
                    buytype = priceinfo.getChapterPriceList().get(0).getBuyType();
                }

                // Copied into a final local so the anonymous AsyncTask can capture it.
                final String finalBuytype = buytype;
                new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
                    // Runs on the main thread with the service result. Code 0 marks the user
                    // center for refresh, shows the message, closes the dialog and notifies the
                    // handler. Code 888 shows the message and passes the returned operation to the
                    // command helper, leaving the dialog open. Code 1 only shows the message, and
                    // any other code does nothing.
                    @Override
                    protected void onPostExecute(ObjectParsing<BaseParsing> data) {
                        super.onPostExecute(data);
                        if (data.getCode() == 0) {
                            application.setUsercenterneedrefresh(true);
                            CustomToAst.ShowToast(ctx, data.getMessage());
                            dismiss();
                            handler.sendEmptyMessage(40000021);
                        } else if (data.getCode() == 888) {
                            CustomToAst.ShowToast(ctx, data.getMessage());
                            helper.HandleOp(data.getRecomop());
                        } else if (data.getCode() == 1) {
                            CustomToAst.ShowToast(ctx, data.getMessage());
                        }
                    }

                    @Override
                    protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                        // Runs off the main thread and sends the book id, the chapter's id and the
                        // chosen buy type.
                        return BookDataService.UserBuyBook(ctx, bookid, buychapter.getChapterID(), finalBuytype);
                    }
                }.execute();
            }
        }
    };


}
