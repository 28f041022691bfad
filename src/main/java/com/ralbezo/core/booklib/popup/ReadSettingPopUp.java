/*
 * Builds a full-screen reading settings panel where the reader sets screen brightness, background
 * theme, page-turn mode, font size and line spacing, and it forwards two further actions to the
 * owning screen through a Handler. InitPopupUI looks up the views and tags the theme and page-turn
 * buttons with their numeric codes. InitPopupData loads saved values from the shared Config and
 * marks the matching buttons, and InitPopupListener wires the remaining controls. Each change is
 * written to Config and also pushed to the PageFactory or PageWidget, so the open page updates at
 * once. The most recently built panel is kept in a static field so HidePopup can dismiss it from
 * anywhere.
 */
package com.ralbezo.core.booklib.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.read.Config;
import com.ralbezo.core.booklib.read.PageFactory;
import com.ralbezo.core.booklib.read.PageWidget;
import com.ralbezo.core.booklib.utility.BrightnessUtil;
import com.ralbezo.core.booklib.utility.DisplayUtil;

public class ReadSettingPopUp extends BasePopUp{
    /**
     * Holds the most recently constructed panel. The constructor overwrites it, and HidePopup and
     * ClearInstance set it back to null, so callers must expect null.
     */
    public static ReadSettingPopUp instance;
    private Context ctx;
    private PageWidget mPageWidget;
    private PageFactory mPageFactory;
    private Handler handler;

    private SeekBar brightness;
    private CheckBox systembrightness;
    /**
     * Whether brightness follows the system setting. It is loaded from Config and changed by the
     * check box before being passed to changeBright.
     */
    private Boolean isSystem;
    private LinearLayout readtheme1,readtheme2,readtheme3,readtheme4,readtheme5,readtheme6,
            readtheme7,readtheme8,readtheme9,readtheme10,readtheme11;
    private LinearLayout readturntype1,readturntype2,readturntype3,readturntype4;
    private ImageView readturntype1_img,readturntype2_img,readturntype3_img,readturntype4_img;
    private TextView readturntype1_text,readturntype2_text,readturntype3_text,readturntype4_text;
    private LinearLayout settingfontsize_big,settingfontsize_small;
    private TextView settingfontsize_text;
    private LinearLayout settinglinespace_small,settinglinespace_normal,settinglinespace_big;
    private ImageView settinglinespace_small_img,settinglinespace_normal_img,settinglinespace_big_img;
    private LinearLayout moresetting;
    private LinearLayout setfont;
    private Config config;
    /**
     * Font size shown in the panel. Only the two step methods change it, one unit per click, and
     * each step writes it back to Config.
     */
    private int currentFontSize;
    /**
     * Bounds in pixels, taken from dimension resources and truncated to int. They limit only the
     * plus and minus buttons, not the value loaded from Config.
     */
    private int FONT_SIZE_MIN,FONT_SIZE_MAX;

    public ReadSettingPopUp(Context ctx, Handler handler, PageWidget mPageWidget, PageFactory mPageFactory)
    {
        super(ctx);
        Init();
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.handler = handler;
        this.mPageWidget = mPageWidget;
        this.mPageFactory = mPageFactory;
        // popupview is inflated and set as content before the Init calls below, because the view
        // lookups in InitPopupUI read it.
        popupview = inflater.inflate(R.layout.popup_readsetting, null);
        setContentView(popupview);
        // Publishing this panel replaces any earlier reference, so the static HidePopup acts on
        // the newest panel.
        instance = ReadSettingPopUp.this;
        // Clipping is off and the width and height are MATCH_PARENT, so the panel covers the whole
        // screen. The settings below make it focusable and touchable outside its bounds.
        setClippingEnabled(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(ctx.getResources().getDrawable(R.color.touming_background));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popup_anim);

        InitUI();
        InitData();
        InitListener();

        // A touch that reaches the root view, meaning one that no clickable child control
        // consumed, dismisses the panel. Returning true consumes the event so it does not pass
        // further.
        popupview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideCurrentPopup();
                return true;
            }
        });
    }


    @Override
    public void InitPopupUI() {
        readturntype1 = popupview.findViewById(R.id.readturntype1);
        readturntype2 = popupview.findViewById(R.id.readturntype2);
        readturntype3 = popupview.findViewById(R.id.readturntype3);
        readturntype4 = popupview.findViewById(R.id.readturntype4);
        readturntype1_img = popupview.findViewById(R.id.readturntype1_img);
        readturntype1_text = popupview.findViewById(R.id.readturntype1_text);
        readturntype2_img = popupview.findViewById(R.id.readturntype2_img);
        readturntype2_text = popupview.findViewById(R.id.readturntype2_text);
        readturntype3_img = popupview.findViewById(R.id.readturntype3_img);
        readturntype3_text = popupview.findViewById(R.id.readturntype3_text);
        readturntype4_img = popupview.findViewById(R.id.readturntype4_img);
        readturntype4_text = popupview.findViewById(R.id.readturntype4_text);

        brightness = popupview.findViewById(R.id.brightBar);
        systembrightness = (CheckBox) popupview.findViewById(R.id.systembrightness);
        /*设置背景阅读主题*/
        readtheme1 = (LinearLayout) popupview.findViewById(R.id.readtheme1);
        readtheme2 = (LinearLayout) popupview.findViewById(R.id.readtheme2);
        readtheme3 = (LinearLayout) popupview.findViewById(R.id.readtheme3);
        readtheme4 = (LinearLayout) popupview.findViewById(R.id.readtheme4);
        readtheme5 = (LinearLayout) popupview.findViewById(R.id.readtheme5);
        readtheme6 = (LinearLayout) popupview.findViewById(R.id.readtheme6);
        readtheme7 = (LinearLayout) popupview.findViewById(R.id.readtheme7);
        readtheme8 = (LinearLayout) popupview.findViewById(R.id.readtheme8);
        readtheme9 = (LinearLayout) popupview.findViewById(R.id.readtheme9);
        readtheme10 = (LinearLayout) popupview.findViewById(R.id.readtheme10);
        readtheme11 = (LinearLayout) popupview.findViewById(R.id.readtheme11);
        // Theme tags 1 to 11 are the background codes that readThemeClickListener hands to
        // ReadThemeClick and setBookBg. They must match the switch cases in ReadThemeClick.
        readtheme1.setTag(1);
        readtheme2.setTag(2);
        readtheme3.setTag(3);
        readtheme4.setTag(4);
        readtheme5.setTag(5);
        readtheme6.setTag(6);
        readtheme7.setTag(7);
        readtheme8.setTag(8);
        readtheme9.setTag(9);
        readtheme10.setTag(10);
        readtheme11.setTag(11);
        settingfontsize_big = (LinearLayout)popupview.findViewById(R.id.settingfontsize_big);
        settingfontsize_small = (LinearLayout)popupview.findViewById(R.id.settingfontsize_small);
        settingfontsize_text = (TextView)popupview.findViewById(R.id.settingfontsize_text);

        settinglinespace_small = (LinearLayout)popupview.findViewById(R.id.settinglinespace_small);
        settinglinespace_normal = (LinearLayout)popupview.findViewById(R.id.settinglinespace_normal);
        settinglinespace_big= (LinearLayout)popupview.findViewById(R.id.settinglinespace_big);
        settinglinespace_small_img= (ImageView)popupview.findViewById(R.id.settinglinespace_small_img);
        settinglinespace_normal_img= (ImageView)popupview.findViewById(R.id.settinglinespace_normal_img);
        settinglinespace_big_img= (ImageView)popupview.findViewById(R.id.settinglinespace_big_img);

        /*更多设置+设置字体*/
        moresetting = (LinearLayout)popupview.findViewById(R.id.moresetting);
        setfont = (LinearLayout)popupview.findViewById(R.id.readfont_setfont);

        readtheme1.setOnClickListener(readThemeClickListener);
        readtheme2.setOnClickListener(readThemeClickListener);
        readtheme3.setOnClickListener(readThemeClickListener);
        readtheme4.setOnClickListener(readThemeClickListener);
        readtheme5.setOnClickListener(readThemeClickListener);
        readtheme6.setOnClickListener(readThemeClickListener);
        readtheme7.setOnClickListener(readThemeClickListener);
        readtheme8.setOnClickListener(readThemeClickListener);
        readtheme9.setOnClickListener(readThemeClickListener);
        readtheme10.setOnClickListener(readThemeClickListener);
        readtheme11.setOnClickListener(readThemeClickListener);
        // Page-turn tags run from 0 to 3, one below the view's number. These are the mode values
        // that selectPageMode tests and setPageMode stores.
        readturntype1.setTag(0);
        readturntype2.setTag(1);
        readturntype3.setTag(2);
        readturntype4.setTag(3);
        readturntype1.setOnClickListener(readTurnClickListener);
        readturntype2.setOnClickListener(readTurnClickListener);
        readturntype3.setOnClickListener(readTurnClickListener);
        readturntype4.setOnClickListener(readTurnClickListener);

    }

    @Override
    public void InitPopupData()
    {
        // getDimension returns pixels as a float, and the cast drops any fraction, so 37.5 becomes
        // 37.
        FONT_SIZE_MIN = (int) ctx.getResources().getDimension(R.dimen.reading_min_text_size);
        FONT_SIZE_MAX = (int) ctx.getResources().getDimension(R.dimen.reading_max_text_size);

        config = Config.getInstance();
        isSystem = config.isSystemLight();
        //根据保存的信息，把所有的背景都对应上去
        setCheckBoxSelect(systembrightness, isSystem);
        // The saved light is a fraction from 0 to 1. The bar shows it as a percentage.
        setBrightness(config.getLight());
        // The saved size is not clamped here, so a value outside the resource bounds is shown as
        // it is until a step button moves it.
        currentFontSize = (int) config.getFontSize();
        settingfontsize_text.setText(currentFontSize+"");

        // Type 0 means no background has been chosen. If getReadsex returns "2", theme 4 is
        // highlighted; "1" or any other value highlights theme 3. Only the highlight changes in
        // this branch: setBookBg is not called, so Config and PageFactory keep type 0.
        if(config.getBookBgType() == 0) {
            if(application.getReadsex(ctx).equalsIgnoreCase("1")){
                ReadThemeClick(3);
            } else if(application.getReadsex(ctx).equalsIgnoreCase("2")){
                ReadThemeClick(4);
            } else {
                ReadThemeClick(3);
            }
        } else {
            ReadThemeClick(config.getBookBgType());
        }
        // Only the highlight is set here. The widget's page mode is not touched.
        selectPageMode(config.getPageMode());
    }

    @Override
    public void InitPopupListener()
    {
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 10 or below is ignored, so dragging to 8 leaves the last applied
                // level in place. fromUser is not checked, so a programmatic setProgress above 10
                // also applies and saves brightness, and it saves the system flag as false.
                if (progress > 10) {
                    changeBright(false, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        systembrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While the system setting is on, the slider is disabled so user drags cannot
                // override it.
                brightness.setEnabled(!isChecked);//seekbar是否可以调节
                systembrightness.setTextColor(ctx.getResources().getColor(isChecked ? R.color.read_dialog_button_select : R.color.white_color));
                // Both branches pass the current slider value, so Config keeps the manual level
                // and unticking the box reapplies it. Any exception from changeBright, such as the
                // Activity cast failing, is swallowed.
                try {
                    if (isChecked) {
                        isSystem = true;
                        changeBright(isSystem,brightness.getProgress());
                    } else {
                        isSystem = false;
                        changeBright(isSystem,brightness.getProgress());
                    }
                } catch (Exception ex) {
                }
            }
        });

        settingfontsize_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtractFontSize();
            }
        });

        settingfontsize_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFontSize();
            }
        });

        settinglinespace_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three line spacing choices are 20, 10 and 5 dp, converted to pixels. Each
                // handler switches its own image to the _on variant and the other two to plain, so
                // exactly one looks selected.
                mPageFactory.changeLineSpacing(DisplayUtil.dip2px(ctx, 20));
                settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal);
                settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small);
                settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big_on);
            }
        });

        settinglinespace_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageFactory.changeLineSpacing(DisplayUtil.dip2px(ctx, 10));
                settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal_on);
                settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small);
                settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big);
            }
        });

        settinglinespace_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageFactory.changeLineSpacing(DisplayUtil.dip2px(ctx, 5));
                settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal);
                settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small_on);
                settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big);
            }
        });

        moresetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 10000059 and 10000061 are handled by whoever owns the handler. The panel
                // only posts the message and stays open.
                handler.sendEmptyMessage(10000059);
            }
        });

        setfont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(10000061);
            }
        });
    }

    /**
     * 根据设置的亮度 进行设置和显示
     * @param check
     * @param isChecked
     */
    private void setCheckBoxSelect(CheckBox check,Boolean isChecked)
    {
        // If the check box listener is already attached and the state actually changes, setChecked
        // fires that listener, which in turn calls changeBright.
        if(isChecked) {
            check.setChecked(true);
            check.setTextColor(ctx.getResources().getColor(R.color.read_dialog_button_select));//设置字体颜色
        } else {
            check.setChecked(false);
            check.setTextColor(ctx.getResources().getColor(R.color.white_color));
        }
    }

    /**
     * 设置点击背景的按钮
     */
    private View.OnClickListener readThemeClickListener = new View.OnClickListener()
    {
        public void onClick(View v) {
            // Views without a tag are ignored. The theme buttons hold Integer tags set in
            // InitPopupUI, so the cast holds for them.
            if(v.getTag()!=null) {
                Integer bgBookType = (Integer) v.getTag();
                ReadThemeClick(bgBookType);
                setBookBg(bgBookType);
            }
        }
    };

    /**
     * Saves the background code before asking PageFactory to repaint, so the stored background and
     * the visible one agree. The code is one of the theme tags, 1 to 11.
     */
    public void setBookBg(int type)
    {
        config.setBookBg(type);
        mPageFactory.changeBookBg(type);
    }

    private View.OnClickListener readTurnClickListener = new View.OnClickListener()
    {
        public void onClick(View v) {
            if(v.getTag()!=null) {
                // The tag is the page mode, 0 to 3. The highlight is updated first, then the mode
                // is saved and applied to the page widget.
                Integer position = (Integer)v.getTag();
                selectPageMode(position);
                setPageMode(position);
            }
        }
    };

    /**
     * 根据亮度设置进度条
     * @param light
     */
    public void setBrightness(float light)
    {
        // Inverse of the scaling in changeBright: 0.55 becomes 55, and 0.559 truncates to 55.
        brightness.setProgress((int)(light * 100));
    }

    public void changeBright(Boolean  isSystemLight, int progress)
    {
        // Example: progress 55 stores light 0.55. In manual mode the raw progress 55, not 0.55,
        // goes to BrightnessUtil.setBrightness. In system mode the current screen brightness is
        // read back and applied instead, while Config still keeps 0.55 as the manual level. ctx
        // must be an Activity or the casts throw ClassCastException.
        double light = progress / 100.0;
        config.setSystemLight(isSystemLight);
        config.setLight((float)light);

        if(!isSystemLight) {
            BrightnessUtil.setBrightness((Activity) ctx, progress);
        } else {
            int brightness = BrightnessUtil.getScreenBrightness((Activity) ctx);
            BrightnessUtil.setBrightness((Activity) ctx, brightness);
        }

    }

    /**
     * Persists the mode in Config before applying it to the widget, so a reopened panel highlights
     * the same mode.
     */
    public void setPageMode(int mode)
    {
        config.setPageMode(mode);
        mPageWidget.setPageMode(mode);
    }

    /**
     * 设置翻页类型的选中效果
     * @param mode
     */
    private void selectPageMode(int mode)
    {
        // Modes 0 to 3 select turn types 1 to 4. The chosen type gets the highlight colour and _on
        // image, and the rest get the grey colour and plain image. Any other mode leaves all four
        // as they were.
        if(mode==0) {
            readturntype1_text.setTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            readturntype1_img.setBackgroundResource(R.mipmap.readturntype1_on);
            readturntype2_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype2_img.setBackgroundResource(R.mipmap.readturntype2);
            readturntype3_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype3_img.setBackgroundResource(R.mipmap.readturntype3);
            readturntype4_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);
        } else if(mode==1) {
            readturntype1_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype1_img.setBackgroundResource(R.mipmap.readturntype1);
            readturntype2_text.setTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            readturntype2_img.setBackgroundResource(R.mipmap.readturntype2_on);
            readturntype3_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype3_img.setBackgroundResource(R.mipmap.readturntype3);
            readturntype4_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);
        } else if (mode == 2) {
            readturntype1_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype1_img.setBackgroundResource(R.mipmap.readturntype1);
            readturntype2_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype2_img.setBackgroundResource(R.mipmap.readturntype2);
            readturntype3_text.setTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            readturntype3_img.setBackgroundResource(R.mipmap.readturntype3_on);
            readturntype4_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);
        } else if (mode == 3) {
            readturntype1_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype1_img.setBackgroundResource(R.mipmap.readturntype1);
            readturntype2_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype2_img.setBackgroundResource(R.mipmap.readturntype2);
            readturntype3_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype3_img.setBackgroundResource(R.mipmap.readturntype3);
            readturntype4_text.setTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            readturntype4_img.setBackgroundResource(R.mipmap.readturntype4_on);
        }
    }

    /**
     * 设置背景阅读主题的选中效果
     * @param type
     */
    private void ReadThemeClick(int type)
    {
        // All eleven highlights are cleared first so that only one shows. A type outside 1 to 11,
        // such as 0, leaves none highlighted.
        readtheme1.setBackgroundResource(0);
        readtheme2.setBackgroundResource(0);
        readtheme3.setBackgroundResource(0);
        readtheme4.setBackgroundResource(0);
        readtheme5.setBackgroundResource(0);
        readtheme6.setBackgroundResource(0);
        readtheme7.setBackgroundResource(0);
        readtheme8.setBackgroundResource(0);
        readtheme9.setBackgroundResource(0);
        readtheme10.setBackgroundResource(0);
        readtheme11.setBackgroundResource(0);
        switch (type){
            case 1:
                readtheme1.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 2:
                readtheme2.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 3:
                readtheme3.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 4:
                readtheme4.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 5:
                readtheme5.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 6:
                readtheme6.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 7:
                readtheme7.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 8:
                readtheme8.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 9:
                readtheme9.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 10:
                readtheme10.setBackgroundResource(R.drawable.readtheme_bg);
                break;
            case 11:
                readtheme11.setBackgroundResource(R.drawable.readtheme_bg);
                break;
        }
    }


    /**
     * 减小文字大小
     */
    private void subtractFontSize(){
        // Steps down by one per click and stops at the bound. With FONT_SIZE_MIN 30 and a size of
        // 31, one click gives 30 and the next does nothing. Config, the label and PageFactory are
        // all updated so they agree.
        if (currentFontSize > FONT_SIZE_MIN) {
            currentFontSize --;
            config.setFontSize(currentFontSize);
            settingfontsize_text.setText(currentFontSize+"");
            mPageFactory.changeFontSize(currentFontSize);
        }
    }


    /**
     * 增大文字大小
     */
    private void addFontSize(){
        // Mirror of subtractFontSize, stopping at FONT_SIZE_MAX. The label and Config are updated
        // in the opposite order, but each click still updates all three.
        if (currentFontSize < FONT_SIZE_MAX) {
            currentFontSize ++;
            settingfontsize_text.setText(currentFontSize+"");
            config.setFontSize(currentFontSize);
            mPageFactory.changeFontSize(currentFontSize);
        }
    }


    @Override
    public BasePopUp GetInstance()
    {
        // Returns the static reference, which may be null or a newer panel rather than this one.
        return instance;
    }

    @Override
    public void ClearInstance() {
        // Only drops the static reference. The window is not dismissed here.
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        // Delegates to the static HidePopup, so it dismisses whichever panel the static field
        // holds, not necessarily this one.
        HidePopup();
    }

    public static void HidePopup()
    {
        // Dismisses only a panel that is showing, then clears the reference. A panel that was
        // built but never shown stays referenced. Exceptions from dismiss are swallowed.
        try {
            if(instance != null && instance.isShowing()){
                instance.dismiss();
                instance = null;
            }
        }catch(Exception e){}
    }
}
