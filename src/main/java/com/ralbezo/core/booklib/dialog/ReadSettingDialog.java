/*
 * Shows a full-screen translucent dialog where the reader changes page-turn mode, background
 * theme, brightness, font size and line spacing. onCreate inflates the layout and then runs
 * InitUI, InitData and InitListener in that order. InitUI finds the views and tags the buttons,
 * InitData shows the saved Config values on the controls, and InitListener wires the controls.
 * Each change is saved in the Config singleton and pushed to the PageFactory or PageWidget so the
 * open page redraws. Closing the dialog and requests for further screens reach the host only as
 * integer messages on the shared Handler.
 */
package com.ralbezo.core.booklib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.read.Config;
import com.ralbezo.core.booklib.read.PageFactory;
import com.ralbezo.core.booklib.read.PageWidget;
import com.ralbezo.core.booklib.utility.BrightnessUtil;
import com.ralbezo.core.booklib.utility.DisplayUtil;

/**
 * The three Init methods of IActivityInterface are called by onCreate, never by outside code in
 * this class.
 */
public class ReadSettingDialog extends Dialog implements IActivityInterface {

    /**
     * Set from the context's application context in onCreate; InitData reads the reading
     * preference from it when no background has been saved yet.
     */
    protected CustumApplication application = null;

    private LinearLayout readturntype1, readturntype2, readturntype3, readturntype4, settingfontsize_big, settingfontsize_small,
            settinglinespace_small, settinglinespace_normal, settinglinespace_big, moresetting, setfont;

    private ImageView readturntype1_img, readturntype2_img, readturntype3_img, readturntype4_img,
            settinglinespace_small_img, settinglinespace_normal_img, settinglinespace_big_img;

    private TextView readturntype1_text, readturntype2_text, readturntype3_text, readturntype4_text, settingfontsize_text;

    private SeekBar brightness;
    private CheckBox systembrightness;

    /**
     * Whether brightness follows the system: loaded from Config in InitData and set again by the
     * system-brightness checkbox.
     */
    private Boolean isSystem;

    /**
     * Cast to Activity inside changeBright, so the dialog must be built with an Activity context
     * for brightness changes to work.
     */
    private Context ctx;
    /**
     * Receives the message codes 40000021 when the dialog closes, 10000059 from the more-settings
     * row and 10000061 from the font row.
     */
    private Handler handler;

    private ScrollView readsetting_parentview;

    private PageWidget mPageWidget;
    private PageFactory mPageFactory;

    private Config config;

    private LinearLayout readtheme1, readtheme2, readtheme3, readtheme4,
            readtheme5, readtheme6, readtheme7, readtheme8, readtheme9, readtheme10, readtheme11;

    /**
     * Pixel bounds read from dimension resources; the font buttons only step while the current
     * size is strictly inside them.
     */
    private int FONT_SIZE_MIN;
    private int FONT_SIZE_MAX;
    /**
     * Starts from the saved Config font size truncated to int, then moves in steps of 1.
     */
    private int currentFontSize;

    /**
     * Only stores the collaborators; no view exists until onCreate runs, so the Init methods
     * cannot be called earlier.
     */
    public ReadSettingDialog(Context ctx, Handler handler, PageWidget mPageWidget, PageFactory mPageFactory) {
        // The translucent fullscreen no-title theme makes the dialog cover the whole screen, so
        // the area outside the panel can act as a close target.
        super(ctx, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.ctx = ctx;
        this.handler = handler;
        this.mPageWidget = mPageWidget;
        this.mPageFactory = mPageFactory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_readsetting);
        getWindow().setWindowAnimations(R.style.popup_anim);
        // Requires the application object to be a CustumApplication, otherwise this cast throws.
        this.application = (CustumApplication) this.ctx.getApplicationContext();
        // Order matters: InitData writes into views found by InitUI, and it runs before
        // InitListener so setting the initial checkbox and slider does not fire the brightness
        // listeners and rewrite Config.
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitUI() {
        readsetting_parentview = (ScrollView) findViewById(R.id.readsetting_parentview);

        readturntype1 = (LinearLayout) findViewById(R.id.readturntype1);
        readturntype2 = (LinearLayout) findViewById(R.id.readturntype2);
        readturntype3 = (LinearLayout) findViewById(R.id.readturntype3);
        readturntype4 = (LinearLayout) findViewById(R.id.readturntype4);
        readturntype1_img = (ImageView) findViewById(R.id.readturntype1_img);
        readturntype1_text = (TextView) findViewById(R.id.readturntype1_text);
        readturntype2_img = (ImageView) findViewById(R.id.readturntype2_img);
        readturntype2_text = (TextView) findViewById(R.id.readturntype2_text);
        readturntype3_img = (ImageView) findViewById(R.id.readturntype3_img);
        readturntype3_text = (TextView) findViewById(R.id.readturntype3_text);
        readturntype4_img = (ImageView) findViewById(R.id.readturntype4_img);
        readturntype4_text = (TextView) findViewById(R.id.readturntype4_text);

        brightness = (SeekBar) findViewById(R.id.brightBar);
        systembrightness = (CheckBox) findViewById(R.id.systembrightness);

        readtheme1 = (LinearLayout) findViewById(R.id.readtheme1);
        readtheme2 = (LinearLayout) findViewById(R.id.readtheme2);
        readtheme3 = (LinearLayout) findViewById(R.id.readtheme3);
        readtheme4 = (LinearLayout) findViewById(R.id.readtheme4);
        readtheme5 = (LinearLayout) findViewById(R.id.readtheme5);
        readtheme6 = (LinearLayout) findViewById(R.id.readtheme6);
        readtheme7 = (LinearLayout) findViewById(R.id.readtheme7);
        readtheme8 = (LinearLayout) findViewById(R.id.readtheme8);
        readtheme9 = (LinearLayout) findViewById(R.id.readtheme9);
        readtheme10 = (LinearLayout) findViewById(R.id.readtheme10);
        readtheme11 = (LinearLayout) findViewById(R.id.readtheme11);

        // Tags 1 to 11 are the theme numbers passed to both ReadThemeClick and setBookBg; they
        // must match the switch cases in ReadThemeClick.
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

        settingfontsize_big = (LinearLayout) findViewById(R.id.settingfontsize_big);
        settingfontsize_small = (LinearLayout) findViewById(R.id.settingfontsize_small);
        settingfontsize_text = (TextView) findViewById(R.id.settingfontsize_text);

        settinglinespace_small = (LinearLayout) findViewById(R.id.settinglinespace_small);
        settinglinespace_normal = (LinearLayout) findViewById(R.id.settinglinespace_normal);
        settinglinespace_big = (LinearLayout) findViewById(R.id.settinglinespace_big);
        settinglinespace_small_img = (ImageView) findViewById(R.id.settinglinespace_small_img);
        settinglinespace_normal_img = (ImageView) findViewById(R.id.settinglinespace_normal_img);
        settinglinespace_big_img = (ImageView) findViewById(R.id.settinglinespace_big_img);

        moresetting = (LinearLayout) findViewById(R.id.moresetting);
        setfont = (LinearLayout) findViewById(R.id.readfont_setfont);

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


        // Tagging with the Config page-mode constants lets readTurnClickListener pass the tag
        // straight to selectPageMode and setPageMode.
        readturntype1.setTag(Config.PAGE_MODE_SIMULATION);
        readturntype2.setTag(Config.PAGE_MODE_COVER);
        readturntype3.setTag(Config.PAGE_MODE_SLIDE);
        readturntype4.setTag(Config.PAGE_MODE_NONE);

        readturntype1.setOnClickListener(readTurnClickListener);
        readturntype2.setOnClickListener(readTurnClickListener);
        readturntype3.setOnClickListener(readTurnClickListener);
        readturntype4.setOnClickListener(readTurnClickListener);
    }

    @Override
    public void InitData() {
        // getDimension returns pixels for this screen's density and the cast truncates any
        // fraction.
        FONT_SIZE_MIN = (int) this.ctx.getResources().getDimension(R.dimen.reading_min_text_size);
        FONT_SIZE_MAX = (int) this.ctx.getResources().getDimension(R.dimen.reading_max_text_size);
        config = Config.getInstance();
        isSystem = config.isSystemLight();
        setCheckBoxSelect(systembrightness, isSystem);
        setBrightness(config.getLight());
        currentFontSize = (int) config.getFontSize();
        settingfontsize_text.setText(currentFontSize + "");
        //如果还没有保存背景主题，就按阅读偏好给默认主题
        if (config.getBookBgType() == 0) {
            // Only the value "2" selects theme 4; "1" and any other value fall through to theme 3.
            if (application.getReadsex(this.ctx).equalsIgnoreCase("1"))
            {
                ReadThemeClick(3);
            } else if (application.getReadsex(this.ctx).equalsIgnoreCase("2")) {
                ReadThemeClick(4);
            } else {
                ReadThemeClick(3);
            }
        } else {
            ReadThemeClick(config.getBookBgType());
        }
        // Both calls only restyle the buttons. The spacing is highlighted only when the saved
        // value equals one of the three pixel sizes exactly.
        selectPageMode(config.getPageMode());
        setLinespaceType(config.getLinespace());
    }

    @Override
    public void InitListener() {
        // A tap that reaches the scroll view itself closes the dialog. Returning false leaves
        // the event unconsumed.
        readsetting_parentview.setOnTouchListener(new View.OnTouchListener() {
            // Press position of the current gesture, kept between ACTION_DOWN and ACTION_UP.
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                if (arg1.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = arg1.getX();
                    downY = arg1.getY();
                } else if (arg1.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A release that stays within the touch slop of the press on both axes counts
                    // as a tap. Example with slop 8: press at (100,200) and release at (105,196)
                    // closes the dialog, while a release at (130,200) is treated as a scroll.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(arg1.getX() - downX) <= slop && Math.abs(arg1.getY() - downY) <= slop) {
                        ReadSettingDialog.this.dismiss();
                        // Same close message as the back key, so the host reacts to both ways of
                        // closing in the same way.
                        handler.sendEmptyMessage(40000021);
                    }
                }
                // Not consuming the event lets the ScrollView still handle scrolling.
                return false;
            }
        });
        //亮度调解
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 10 or less is ignored, so the slider cannot dim the screen to 10% or
                // lower. This also fires for programmatic changes, because fromUser is not
                // checked.
                if (progress > 10) {
                    changeBright(false, progress);
                }
            }
        });

        //系统亮度调解
        systembrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The slider is disabled while brightness follows the system and enabled again
                // when the box is cleared.
                brightness.setEnabled(!isChecked);
                try {
                    if (isChecked) {//选中系统亮度
                        isSystem = true;
                        // Both branches pass the slider's current value, so the manual level stays
                        // saved in Config and is applied again when the box is cleared.
                        changeBright(isSystem, brightness.getProgress());
                    } else {
                        isSystem = false;
                        changeBright(isSystem, brightness.getProgress());
                    }
                } catch (Exception e) {
                }
            }
        });
        //减小字体大小
        settingfontsize_small.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                subtractFontSize();
            }
        });
        //增加字体大小
        settingfontsize_big.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                addFontSize();
            }
        });


        //间距大
        settinglinespace_big.setOnClickListener(new View.OnClickListener() {

            // The big, normal and small handlers save 20, 10 and 5 dp converted to pixels.
            // setLinespaceType compares against the same three sizes, so any change here must be
            // made there too.
            public void onClick(View v) {
                //保存间距
                config.setLinespace(DisplayUtil.dip2px(ctx, 20));
                //view样式改变
                mPageFactory.changeLineSpacing(DisplayUtil.dip2px(ctx, 20));
                // All three icons are reset together so that exactly one shows its "_on" image.
                settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal);
                settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small);
                settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big_on);
            }
        });
        //中间距
        settinglinespace_normal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //保存间距
                config.setLinespace(DisplayUtil.dip2px(ctx, 10));
                //view样式改变
                mPageFactory.changeLineSpacing(DisplayUtil.dip2px(ctx, 10));
                settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal_on);
                settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small);
                settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big);
            }
        });
        //小间距
        settinglinespace_small.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //保存间距
                config.setLinespace(DisplayUtil.dip2px(ctx, 5));
                //view样式改变
                mPageFactory.changeLineSpacing(DisplayUtil.dip2px(ctx, 5));
                settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal);
                settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small_on);
                settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big);
            }
        });
        //更多设置
        moresetting.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The dialog is not dismissed here; the host decides what to do with this code.
                handler.sendEmptyMessage(10000059);
            }
        });
        //字体设置
        setfont.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                handler.sendEmptyMessage(10000061);
            }
        });
    }

    /**
     * Sets the check state and its label colour together; called from InitData before the checkbox
     * listener exists, so it does not trigger changeBright.
     */
    private void setCheckBoxSelect(CheckBox checkBox, Boolean b) {
        if (b) {
            checkBox.setChecked(true);
            checkBox.setTextColor(ctx.getResources().getColor(R.color.read_dialog_button_select));
        } else {
            checkBox.setChecked(false);
            checkBox.setTextColor(ctx.getResources().getColor(R.color.white_color));
        }
    }

    /**
     * 设置背景
     */
    public void setBookBg(int type) {
        // Persists the theme first and then redraws the page with it.
        config.setBookBg(type);
        mPageFactory.changeBookBg(type);
    }

    /**
     * 初始化亮度
     */
    public void setBrightness(float light) {
        // Config keeps brightness as a fraction and the slider works in percent: 0.45 becomes 45,
        // and 0.456 truncates to 45.
        brightness.setProgress((int) (light * 100));
    }

    /**
     * 改变亮度
     *
     * @param isSystem 是否是系统亮度
     */
    public void changeBright(Boolean isSystem, int value) {
        // Converts the slider percent back to the fraction Config stores, for example 60 becomes
        // 0.6, and saves it even in system mode so the manual level survives.
        double brightnessValue = value;
        brightnessValue = brightnessValue / 100;

        //保存应用内配置
        config.setSystemLight(isSystem);
        config.setLight((float) brightnessValue);

        // Manual mode applies the slider value; system mode reads the current screen brightness
        // through BrightnessUtil and applies that instead.
        if (!isSystem) {
            BrightnessUtil.setBrightness((Activity) ctx, value);
        } else {
            int defBrightness = BrightnessUtil.getScreenBrightness((Activity) ctx);
            BrightnessUtil.setBrightness((Activity) ctx, defBrightness);
        }
    }

    /**
     * 设置翻页模式
     */
    public void setPageMode(int checkboxId) {
        // Despite the parameter name, this receives a Config page-mode constant; it saves the mode
        // and switches the widget's turn animation.
        config.setPageMode(checkboxId);
        mPageWidget.setPageMode(checkboxId);
    }

    /**
     * 选中翻页模式对应的按钮样式
     */
    private void selectPageMode(int id) {
        // Highlights the matching button in orange and greys the other three; an id that matches
        // no mode leaves all four as they were.
        if (id == Config.PAGE_MODE_SIMULATION) {
            readturntype1_text.setTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            readturntype1_img.setBackgroundResource(R.mipmap.readturntype1_on);

            readturntype2_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype2_img.setBackgroundResource(R.mipmap.readturntype2);

            readturntype3_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype3_img.setBackgroundResource(R.mipmap.readturntype3);

            readturntype4_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);

        } else if (id == Config.PAGE_MODE_COVER) {
            readturntype1_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype1_img.setBackgroundResource(R.mipmap.readturntype1);

            readturntype2_text.setTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            readturntype2_img.setBackgroundResource(R.mipmap.readturntype2_on);

            readturntype3_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype3_img.setBackgroundResource(R.mipmap.readturntype3);

            readturntype4_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);
        } else if (id == Config.PAGE_MODE_SLIDE) {
            readturntype1_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype1_img.setBackgroundResource(R.mipmap.readturntype1);

            readturntype2_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype2_img.setBackgroundResource(R.mipmap.readturntype2);

            readturntype3_text.setTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            readturntype3_img.setBackgroundResource(R.mipmap.readturntype3_on);

            readturntype4_text.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);
        } else if (id == Config.PAGE_MODE_NONE) {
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
     * 阅读背景主题
     */
    private void ReadThemeClick(int type) {
        // Clears every theme background with resource 0 before highlighting the chosen one, so at
        // most one is marked; a type outside 1 to 11 leaves none marked.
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
        switch (type) {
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
     * 字体减小
     */
    private void subtractFontSize() {
        // Stops at the minimum: with a minimum of 14, a size of 15 drops to 14 and further taps do
        // nothing. The new size is saved, shown and applied to the page.
        if (this.currentFontSize > FONT_SIZE_MIN) {
            this.currentFontSize -= 1;
            config.setFontSize(currentFontSize);
            settingfontsize_text.setText(currentFontSize + "");
            mPageFactory.changeFontSize(currentFontSize);
        }
    }

    /**
     * 字体增大
     */
    private void addFontSize() {
        // Mirror of subtractFontSize: it steps up by 1 only while below the maximum, so the size
        // never passes FONT_SIZE_MAX through this button.
        if (this.currentFontSize < FONT_SIZE_MAX) {
            this.currentFontSize += 1;
            settingfontsize_text.setText(currentFontSize + "");
            config.setFontSize(currentFontSize);
            mPageFactory.changeFontSize(currentFontSize);
        }
    }

    /**
     * 间距选中
     */
    private void setLinespaceType(int lineSpace) {
        // Exact pixel comparison: a saved spacing that equals none of the three converted sizes
        // leaves all icons as the layout drew them.
        if (lineSpace == DisplayUtil.dip2px(ctx, 20)) {
            settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal);
            settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small);
            settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big_on);
        } else if (lineSpace == DisplayUtil.dip2px(ctx, 5)) {
            settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal);
            settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small_on);
            settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big);
        } else if (lineSpace == DisplayUtil.dip2px(ctx, 10)) {
            settinglinespace_normal_img.setBackgroundResource(R.mipmap.readlinespace_normal_on);
            settinglinespace_small_img.setBackgroundResource(R.mipmap.readlinespace_small);
            settinglinespace_big_img.setBackgroundResource(R.mipmap.readlinespace_big);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back closes the dialog and sends the same close message as an outside tap; the event is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            handler.sendEmptyMessage(40000021);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 阅读背景主题
     */
    private View.OnClickListener readThemeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views tagged in InitUI react; the tag is an Integer that is unboxed to the
            // theme number.
            if (v.getTag() != null) {
                int tag = (int) v.getTag();
                // The highlight changes first; setBookBg then saves the theme and redraws the
                // page.
                ReadThemeClick(tag);
                //设置背景图片
                setBookBg(tag);
            }
        }
    };

    /**
     * 阅读翻页类型
     */
    private View.OnClickListener readTurnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is one of the Config page-mode constants set in InitUI, so selectPageMode
            // restyles the buttons and setPageMode saves and applies the same mode.
            if (v.getTag() != null) {
                int tag = (int) v.getTag();
                //view样式改变
                selectPageMode(tag);
                //保存方式
                setPageMode(tag);
            }
        }
    };
}
