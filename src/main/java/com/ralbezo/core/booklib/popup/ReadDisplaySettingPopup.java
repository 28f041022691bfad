/*
 * Shows a popup of reader display settings: page-turn mode, brightness, one of eleven backgrounds,
 * font size and line spacing, plus two buttons that only send a notice. Each control writes its
 * choice into the shared object returned by application.getReadsetting() and redraws its own
 * highlight. It then sends a Message to the Handler given to the constructor, using what codes
 * 10000080 (brightness percent in obj), 10000081 (background number in obj), 10000082 (font size
 * or line gap, no obj), 10000059 and 10000061. The constructor inflates the layout and stores
 * itself in the static instance, and HidePopup dismisses that stored popup.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;

/**
 * 阅读器->显示设置
 * 
 */
public class ReadDisplaySettingPopup extends BasePopUp {

	/**
	 * Last popup built by the constructor, kept so the static HidePopup can reach it.
	 * ClearInstance clears it, and HidePopup also clears it when it dismisses a popup that is
	 * showing.
	 */
	public static ReadDisplaySettingPopup instance;

	/**
	 * Clickable areas looked up in InitPopupUI. The eleven readtheme layouts carry Integer tags 1
	 * to 11, which the background listener reads.
	 */
	private LinearLayout readturntype1, readturntype2, readturntype3,
			readturntype4, readtheme1, readtheme2, readtheme3, readtheme4,
			readtheme5, readtheme6, readtheme7, readtheme8,readtheme9,
			readtheme10,readtheme11,
			settingfontsize_big, settingfontsize_small, setfont, 
			settinglinespace_small,
			settinglinespace_normal, settinglinespace_big, moresetting;

	/**
	 * Icons swapped between a plain and an _on mipmap to mark the selected page-turn mode or line
	 * gap.
	 */
	private ImageView readturntype1_img, readturntype2_img, readturntype3_img,
			readturntype4_img, settinglinespace_small_img,
			settinglinespace_normal_img, settinglinespace_big_img;

	/**
	 * Labels of the four page-turn modes, which are recoloured on selection, and the label that
	 * shows the current font size.
	 */
	private TextView readturntype1_text, readturntype2_text, readturntype3_text,
			readturntype4_text, settingfontsize_text;

	private CheckBox systembrightness;
	private SeekBar brightness;

	/**
	 * Receives every change message; each listener sends to it, so it has to be non-null before
	 * any control is used.
	 */
	private Handler handler;

	/**
	 * Sets up the window at full width and content height, with a transparent background, closing
	 * on an outside touch and able to take focus.
	 */
	public ReadDisplaySettingPopup(Context Ctx, Handler handler) {
		super(Ctx);
		super.Init();
		this.ctx = Ctx;
		inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		// Every lookup in InitPopupUI goes through popupview.findViewById, so the layout must be
		// inflated and stored here before the init calls below.
		popupview = inflater.inflate(R.layout.popup_readsetting, null);
		this.setContentView(popupview);
		// The reference is replaced on each construction, so a newer popup hides the reference to
		// an older one.
		instance = this;
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(Ctx.getResources().getDrawable(
				R.color.transparent_background));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popup_anim);
		// InitPopupData and InitPopupListener use the fields that InitPopupUI fills, so the view
		// lookup has to come before the other two steps.
		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitPopupUI() {
		readturntype1 = (LinearLayout) popupview
				.findViewById(R.id.readturntype1);
		readturntype2 = (LinearLayout) popupview
				.findViewById(R.id.readturntype2);
		readturntype3 = (LinearLayout) popupview
				.findViewById(R.id.readturntype3);
		readturntype4 = (LinearLayout) popupview
				.findViewById(R.id.readturntype4);
		readturntype1_img = (ImageView) popupview
				.findViewById(R.id.readturntype1_img);
		readturntype1_text = (TextView) popupview
				.findViewById(R.id.readturntype1_text);
		readturntype2_img = (ImageView) popupview
				.findViewById(R.id.readturntype2_img);
		readturntype2_text = (TextView) popupview
				.findViewById(R.id.readturntype2_text);
		readturntype3_img = (ImageView) popupview
				.findViewById(R.id.readturntype3_img);
		readturntype3_text = (TextView) popupview
				.findViewById(R.id.readturntype3_text);
		readturntype4_img = (ImageView) popupview
				.findViewById(R.id.readturntype4_img);
		readturntype4_text = (TextView) popupview
				.findViewById(R.id.readturntype4_text);

		// 调节亮度的滚轴与复选框
		brightness = (SeekBar) popupview.findViewById(R.id.brightBar);
		systembrightness = (CheckBox) popupview
				.findViewById(R.id.systembrightness);

		// 11个阅读背景按钮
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
		// The tags are the background numbers. readThemeClickListener passes each tag to
		// ReadThemeClick and to the handler, so a layout's tag must match its case in
		// ReadThemeClick.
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
		
		// 字体大小按钮
		settingfontsize_big = (LinearLayout) popupview
				.findViewById(R.id.settingfontsize_big);
		settingfontsize_small = (LinearLayout) popupview
				.findViewById(R.id.settingfontsize_small);
		settingfontsize_text = (TextView) popupview
				.findViewById(R.id.settingfontsize_text);

		// 行间距按钮
		settinglinespace_small = (LinearLayout) popupview
				.findViewById(R.id.settinglinespace_small);
		settinglinespace_normal = (LinearLayout) popupview
				.findViewById(R.id.settinglinespace_normal);
		settinglinespace_big = (LinearLayout) popupview
				.findViewById(R.id.settinglinespace_big);
		settinglinespace_small_img = (ImageView) popupview
				.findViewById(R.id.settinglinespace_small_img);
		settinglinespace_normal_img = (ImageView) popupview
				.findViewById(R.id.settinglinespace_normal_img);
		settinglinespace_big_img = (ImageView) popupview
				.findViewById(R.id.settinglinespace_big_img);

		moresetting = (LinearLayout) popupview
				.findViewById(R.id.moresetting);
		setfont = (LinearLayout) popupview.findViewById(R.id.readfont_setfont);
	}

	/**
	 * Copies the stored settings onto the controls. It does nothing when getReadsetting() returns
	 * null, leaving the layout's defaults in place.
	 */
	@Override
	public void InitPopupData() {
		if (application.getReadsetting() != null) {
			// 翻页方式
			int _turnType = R.id.readturntype1;
			// Maps a stored mode of 1 to 4 onto its layout id. Any other value keeps
			// readturntype1, and ReadTurnTypeClick then stores 1, so a stored 7 becomes 1.
			switch (application.getReadsetting().getPageTurnType()) {
			case 1:
				_turnType = R.id.readturntype1;
				break;
			case 2:
				_turnType = R.id.readturntype2;
				break;
			case 3:
				_turnType = R.id.readturntype3;
				break;
			case 4:
				_turnType = R.id.readturntype4;
				break;
			}
			// Reuses the click handler, which also writes the mode back into the settings and
			// recolours all four labels and icons.
			ReadTurnTypeClick(_turnType);

			// 跟随系统亮度 是否
			systembrightness.setChecked(application.getReadsetting()
					.getIsSystemBrightness());
			// 设置读取的亮度
			brightness.setProgress(application.getReadsetting().getBrightness());
			// 跟随系统亮度时禁用亮度调节
			brightness.setEnabled(!systembrightness.isChecked());

			// 设置背景色
			ReadThemeClick(application.getReadsetting().getPageBackgroundPic());

			// 设置当前的字体大小。
			settingfontsize_text.setText(String.valueOf(application.getReadsetting()
					.getDisplayFontSize(ctx)));

			// 设置当前的行间距类型
			switch (application.getReadsetting().getDisplayLineGapType()) {
			// Line gap codes are 1 for normal, 2 for small and 3 for big, matching the three click
			// listeners below. Any other code leaves the icons as the layout draws them.
			case 1:
				settinglinespace_normal_img
						.setBackgroundResource(R.mipmap.readlinespace_normal_on);
				settinglinespace_small_img
						.setBackgroundResource(R.mipmap.readlinespace_small);
				settinglinespace_big_img
						.setBackgroundResource(R.mipmap.readlinespace_big);
				break;
			case 2:
				settinglinespace_normal_img
						.setBackgroundResource(R.mipmap.readlinespace_normal);
				settinglinespace_small_img
						.setBackgroundResource(R.mipmap.readlinespace_small_on);
				settinglinespace_big_img
						.setBackgroundResource(R.mipmap.readlinespace_big);
				break;
			case 3:
				settinglinespace_normal_img
						.setBackgroundResource(R.mipmap.readlinespace_normal);
				settinglinespace_small_img
						.setBackgroundResource(R.mipmap.readlinespace_small);
				settinglinespace_big_img
						.setBackgroundResource(R.mipmap.readlinespace_big_on);
				break;
			}
		}
	}

	/**
	 * Each listener changes the settings and the views first and only then notifies the handler.
	 */
	@Override
	public void InitPopupListener() {

		// 翻页方式
		readturntype1.setOnClickListener(ReadTurnTypeClickListener);
		readturntype2.setOnClickListener(ReadTurnTypeClickListener);
		readturntype3.setOnClickListener(ReadTurnTypeClickListener);
		readturntype4.setOnClickListener(ReadTurnTypeClickListener);

		// 调整亮度
		systembrightness
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean checked) {
						// The bar is disabled while brightness follows the system, so it keeps its
						// value but cannot be dragged.
						brightness.setEnabled(!checked);
						if (application.getReadsetting() != null)
							application.getReadsetting().setIsSystemBrightness(checked);
						// 60 is the value sent when the system brightness cannot be read.
						int _lightness = 60;
						try {
							 if (checked){
								// System brightness runs from 0 to 255 and is scaled to a
								// percentage with integer math: 255*100/256 gives 99, and
								// 128*100/256 gives 50.
								_lightness = Settings.System
									.getInt(ctx.getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS)*100/256;
							 }else{
								_lightness = brightness.getProgress();
							 }
						} catch (Exception e) {
							// Settings.System.getInt throws SettingNotFoundException when the
							// value is missing; the catch falls back to 60.
							_lightness = 60;
						}
						// Sent whether the box was checked or cleared, so the receiver gets either
						// the system percentage or the seek bar's own value.
						Message msg = new Message();
						msg.what = 10000080;
						msg.obj = _lightness;
						handler.sendMessage(msg);
					}
				});

		brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The progress is read back from the bar and fromUser is ignored, so a setProgress
				// call in code sends the same message as a drag.
				int _lightness = brightness.getProgress();
				Message msg = new Message();
				msg.what = 10000080;
				msg.obj = _lightness;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});

		// 阅读背景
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

		/*设置字体的按钮*/
		// 修改字体大小
		settingfontsize_small.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps down by 2 with a floor of 30: from 32 the result is 30, and a press at 30
				// only shows the toast and sends nothing.
				int _fontsize = application.getReadsetting()
						.getDisplayFontSize(ctx);
				// 减小字体：不小于30号
				if (_fontsize <= 30) {
					CustomToAst.ShowToast(ctx, "设置的字体不能再小啦！");
					return;
				}
				_fontsize = _fontsize - 2;
				// 重新设置当前阅读器的字体大小
				application.getReadsetting().setDisplayFontSize(_fontsize);
				// 并把修改后的值写到Text上
				settingfontsize_text.setText(String.valueOf(_fontsize));
				// 10000082 carries no obj, because the new size is already stored in the settings
				// object.
				handler.sendEmptyMessage(10000082);
			}
		});
		
		// 修改字体大小
		settingfontsize_big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps up by 2 with a ceiling of 90: 88 becomes 90, and a press at 90 only shows
				// the toast and sends nothing.
				int _fontsize = application.getReadsetting()
						.getDisplayFontSize(ctx);
				// 增加字体：不大于90号
				if (_fontsize >= 90) {
					CustomToAst.ShowToast(ctx, "设置的字体不能再大啦！");
					return;
				}
				_fontsize = _fontsize + 2;
				// 重新设置当前阅读器的字体大小
				application.getReadsetting().setDisplayFontSize(_fontsize);
				// 并把修改后的值写到Text上
				settingfontsize_text.setText(String.valueOf(_fontsize));
				handler.sendEmptyMessage(10000082);
			}
		});

		// 修改行间距（大）
		settinglinespace_big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores code 3 and marks only the big icon as on, the same combination
				// InitPopupData draws for code 3.
				application.getReadsetting().SetDisplayLineGapType(3);
				settinglinespace_normal_img
						.setBackgroundResource(R.mipmap.readlinespace_normal);
				settinglinespace_small_img
						.setBackgroundResource(R.mipmap.readlinespace_small);
				settinglinespace_big_img
						.setBackgroundResource(R.mipmap.readlinespace_big_on);
				handler.sendEmptyMessage(10000082);
			}
		});

		// 修改行间距（中）
		settinglinespace_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores code 1 and marks only the normal icon as on, matching case 1 in
				// InitPopupData.
				application.getReadsetting().SetDisplayLineGapType(
						1);
				settinglinespace_normal_img
						.setBackgroundResource(R.mipmap.readlinespace_normal_on);
				settinglinespace_small_img
						.setBackgroundResource(R.mipmap.readlinespace_small);
				settinglinespace_big_img
						.setBackgroundResource(R.mipmap.readlinespace_big);
				handler.sendEmptyMessage(10000082);
			}
		});

		// 修改行间距（小）
		settinglinespace_small.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores code 2 and marks only the small icon as on, matching case 2 in
				// InitPopupData.
				application.getReadsetting().SetDisplayLineGapType(2);
				settinglinespace_normal_img
						.setBackgroundResource(R.mipmap.readlinespace_normal);
				settinglinespace_small_img
						.setBackgroundResource(R.mipmap.readlinespace_small_on);
				settinglinespace_big_img
						.setBackgroundResource(R.mipmap.readlinespace_big);
				handler.sendEmptyMessage(10000082);
			}
		});
		
		// This button and the font button below each send only a code (10000059 here, 10000061
		// there), with no obj, and change nothing in the popup.
		moresetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(10000059);
			}
		});

		// 字体设置
		setfont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(10000061);
			}
		});

	}
	// 事件点击处理操作
	private View.OnClickListener readThemeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the eleven theme layouts are given tags, so a view without one is ignored.
			if (v.getTag()==null){
				return;
			}
			Integer readtype=((Integer)v.getTag());
			ReadThemeClick(readtype);
			
			// The background number is sent in obj only after the settings and highlight have been
			// updated.
			Message msg = new Message();
			msg.what = 10000081;
			msg.obj = readtype;
			handler.sendMessage(msg);
			
		}
	};

	// 点击阅读背景色
	private void ReadThemeClick(int readtheme) {
		// The number is stored first, then all eleven backgrounds are cleared with resource 0 so
		// that at most one is highlighted. For a number outside 1 to 11, nothing is highlighted
		// but the number is still stored.
		application.getReadsetting().setPageBackgroundPic(readtheme);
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
		switch (readtheme) {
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

	// 点击翻页方式
	private void ReadTurnTypeClick(int id) {
		// Compares the id against the four layout ids, and any other id changes nothing. The
		// chosen mode gets color_FF6400 and its _on icon; the other three get color_888888 and
		// their plain icons.
		if (id == R.id.readturntype1) {
			application.getReadsetting().setPageTurnType(
					1);
			readturntype1_text.setTextColor(ctx.getResources().getColor(
					R.color.color_FF6400));
			readturntype1_img.setBackgroundResource(R.mipmap.readturntype1_on);
			readturntype2_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype2_img.setBackgroundResource(R.mipmap.readturntype2);
			readturntype3_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype3_img.setBackgroundResource(R.mipmap.readturntype3);
			readturntype4_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);
		} else if (id == R.id.readturntype2) {
			application.getReadsetting().setPageTurnType(
					2);
			readturntype1_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype1_img.setBackgroundResource(R.mipmap.readturntype1);
			readturntype2_text.setTextColor(ctx.getResources().getColor(
					R.color.color_FF6400));
			readturntype2_img.setBackgroundResource(R.mipmap.readturntype2_on);
			readturntype3_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype3_img.setBackgroundResource(R.mipmap.readturntype3);
			readturntype4_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);
		} else if (id == R.id.readturntype3) {
			application.getReadsetting().setPageTurnType(
					3);
			readturntype1_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype1_img.setBackgroundResource(R.mipmap.readturntype1);
			readturntype2_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype2_img.setBackgroundResource(R.mipmap.readturntype2);
			readturntype3_text.setTextColor(ctx.getResources().getColor(
					R.color.color_FF6400));
			readturntype3_img.setBackgroundResource(R.mipmap.readturntype3_on);
			readturntype4_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype4_img.setBackgroundResource(R.mipmap.readturntype4);
		} else if (id == R.id.readturntype4) {
			application.getReadsetting().setPageTurnType(
					4);
			readturntype1_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype1_img.setBackgroundResource(R.mipmap.readturntype1);
			readturntype2_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype2_img.setBackgroundResource(R.mipmap.readturntype2);
			readturntype3_text.setTextColor(ctx.getResources().getColor(
					R.color.color_888888));
			readturntype3_img.setBackgroundResource(R.mipmap.readturntype3);
			readturntype4_text.setTextColor(ctx.getResources().getColor(
					R.color.color_FF6400));
			readturntype4_img.setBackgroundResource(R.mipmap.readturntype4_on);
		}
	}

	// 点击切换翻页方式
	private View.OnClickListener ReadTurnTypeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the clicked layout's own id, which is the value ReadTurnTypeClick compares.
			ReadTurnTypeClick(v.getId());
		}
	};

	/**
	 * Returns the static instance, which may be null after ClearInstance or HidePopup.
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
	 * Dismisses the stored popup only when it is showing, and only then clears instance, so a
	 * popup that was built but never shown stays referenced. Any exception thrown here is caught
	 * and ignored.
	 */
	public static void HidePopup() {
		try {
			if (instance != null) {
				if (instance.isShowing()) {
					instance.dismiss();
					instance = null;
				}
			}
		} catch (Exception e) {

		}
	}
}
