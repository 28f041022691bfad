/*
 * Shows a full-screen alert popup built from an AlertDialogInfo and reports the user's choice to
 * that info's dialog listener as either submit or cancel. The constructor sets up the window, then
 * runs InitUI, InitData and InitListener; InitPopupData and InitPopupListener use the views that
 * InitPopupUI looks up, so they must come after it. The static instance field holds the most
 * recently built popup so that HidePopup can close it from anywhere. The click handlers and the
 * dismiss listener share the hassendresult flag, so a result reported by a button is not followed
 * by a second, cancelling one.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.content.Intent;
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
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class AlertDialogPopUp extends BasePopUp {

	/**
	 * Set to the newest popup by the constructor and cleared by HidePopup or ClearInstance;
	 * building a new dialog replaces the reference without closing the older one.
	 */
	public static AlertDialogPopUp instance = null;

	private RelativeLayout popupheader;
	private TextView btn_cancel, btn_submit;
	private TextView alerttitle, alertintro;
	private ImageView alertdialog_icon,alertdialog_image;
	private LinearLayout iconpanel;
	/**
	 * Becomes true once a button, the image or the close icon has reported a result; the dismiss
	 * listener reads it to decide whether to report a cancel. It starts false and nothing sets it
	 * back.
	 */
	private Boolean hassendresult = false;
	private AlertDialogInfo adi;

	private LinearLayout alertdialog_textpanel;
	private RelativeLayout alertdialog_imagepanel;
	private ImageView alertdialog_close;

	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	@Override
	public void ClearInstance() {
		// Clears the static reference only while it still points at this popup, so an older dialog
		// clearing itself does not drop a newer one that replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}

	@SuppressWarnings("deprecation")
	public AlertDialogPopUp(Context context, AlertDialogInfo adi) {
		super(context);
		super.Init();
		this.ctx = context;
		this.inflater = LayoutInflater.from(this.ctx);
		this.adi = adi;
		popupview = inflater.inflate(R.layout.popup_alertdialog, null);
		setContentView(popupview);
		instance = this;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// isHasbantouming picks the dimmed image backdrop; otherwise a colour resource is used.
		// getDrawable(int) is deprecated, which is why the constructor suppresses the warning.
		if (this.adi.isHasbantouming())
			this.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.mipmap.bantouming_bg));
		else
			this.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.color.touming_background));
		// Outside touch together with focus lets outside taps and the back key dismiss the window,
		// and that path goes through the dismiss listener and so reports a cancel.
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		this.setAnimationStyle(R.style.popup_anim);
		// The listener field's initializer runs as soon as super(context) returns, before this
		// line, so the reference registered here is not null.
		this.setOnDismissListener(alertDialogDismissListener);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InitUI();
		InitData();
		InitListener();
	}

	// Dismissing without a button choice counts as a cancel
	private PopupWindow.OnDismissListener alertDialogDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if(!hassendresult)
			{
				if(adi.getDialogListener() != null)
					adi.getDialogListener().onAlertDialogCancel();
				
			}
			
		}
	};

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout) popupview
				.findViewById(R.id.alertdialog_header);
		alerttitle = (TextView) popupview.findViewById(R.id.alertdialog_title);
		alertintro = (TextView) popupview.findViewById(R.id.alertdialog_intro);
		btn_submit = (TextView) popupview
				.findViewById(R.id.alertdialog_btn_submit);
		btn_cancel = (TextView) popupview
				.findViewById(R.id.alertdialog_btn_cancel);
		alertdialog_icon = (ImageView) popupview
				.findViewById(R.id.alertdialog_icon);
		iconpanel = (LinearLayout) popupview
				.findViewById(R.id.alertdialog_iconpannel);
		alertdialog_image = (ImageView) popupview
				.findViewById(R.id.alertdialog_image);
		alertdialog_textpanel = (LinearLayout) popupview
				.findViewById(R.id.alertdialog_textpanel);
		alertdialog_imagepanel = (RelativeLayout) popupview
				.findViewById(R.id.alertdialog_imagepanel);
		alertdialog_close = (ImageView) popupview
				.findViewById(R.id.alertdialog_close);
		// Notice and OneBTN hide the cancel button, while Confirm keeps both. For Confirm and
		// OneBTN, getBTNText must be non-null. Its entries are used by position, 0 for submit and
		// 1 for cancel, and a missing entry leaves the layout's text. For example, Confirm with
		// {"OK"} relabels only submit.
		switch (adi.getAlertDialogType()) {
		case Notice:
			btn_cancel.setVisibility(View.GONE);
			break;
		case Confirm:
			if (adi.getBTNText().length > 0)
				btn_submit.setText(adi.getBTNText()[0]);

			if (adi.getBTNText().length > 1)
				btn_cancel.setText(adi.getBTNText()[1]);
			break;
		case OneBTN:
			btn_cancel.setVisibility(View.GONE);
			if (adi.getBTNText().length > 0)
				btn_submit.setText(adi.getBTNText()[0]);
			break;
		default:
			break;
		}
		
		// getAlertImage must be non-null. An empty string keeps the text panel. Any other value is
		// loaded into alertdialog_image, with the text panel hidden, and tapping that image then
		// counts as submit.
		if(adi.getAlertImage().equalsIgnoreCase("")){
			alertdialog_textpanel.setVisibility(View.VISIBLE);
			alertdialog_imagepanel.setVisibility(View.GONE);
		}else{
			alertdialog_textpanel.setVisibility(View.GONE);
			alertdialog_imagepanel.setVisibility(View.VISIBLE);
			ImageLoader imgloader = new ImageLoader(ctx,true);
			imgloader.loadImage(adi.getAlertImage(),alertdialog_image);
		}

		// Gone hides the whole icon panel. Success, Error, Notice and Question each set their own
		// icon as the background, and any other value leaves the layout's default.
		switch (adi.getAlertDialogPicType()) {
		case Success:
			alertdialog_icon
					.setBackgroundResource(R.mipmap.alertdialog_icon_success);
			break;
		case Error:
			alertdialog_icon
					.setBackgroundResource(R.mipmap.alertdialog_icon_error);
			break;
		case Gone:
			iconpanel.setVisibility(View.GONE);
			break;
		case Notice:
			alertdialog_icon
					.setBackgroundResource(R.mipmap.alertdialog_icon_info);
			break;
		case Question:
			alertdialog_icon
					.setBackgroundResource(R.mipmap.alertdialog_icon_question);
			break;
		default:
			break;
		}

	}

	@Override
	public void InitPopupData() {
		// The text is set even when the image panel hides the text panel.
		alerttitle.setText(adi.getTitle());
		alertintro.setText(adi.getAlertIntro());
	}

	@Override
	public void InitPopupListener() {
		// The content view fills the screen, so a tap on the backdrop closes the dialog. HidePopup
		// leaves hassendresult false, so the dismiss listener reports a cancel.
		popupview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HidePopup();
			}
		});

		// Tapping the header closes the dialog the same way, and the dismiss listener turns that
		// into a cancel.
		popupheader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HidePopup();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(adi.getDialogListener() != null)
					adi.getDialogListener().onAlertDialogCancel();
				// This must be set before dismiss, because dismiss runs the dismiss listener,
				// which would otherwise report a second, cancelling result.
				hassendresult = true;
				dismiss();
			}
		});

		// Submit follows the cancel button's order: report the result first, then set the flag and
		// dismiss.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(adi.getDialogListener() != null)
				adi.getDialogListener().onAlertDialogSubmit();
				hassendresult = true;
				dismiss();
			}
		});
		
		alertdialog_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the listener call is under the null check. The flag and dismiss below run
				// either way, so tapping the loaded image always closes the dialog as a submit.
				if(adi.getDialogListener() != null)
					adi.getDialogListener().onAlertDialogSubmit();
					hassendresult = true;
					dismiss();
			}
		});
		
		alertdialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close icon reports its cancel directly and then sets the flag, so the
				// dismiss listener adds no second cancel.
				if(adi.getDialogListener() != null)
					adi.getDialogListener().onAlertDialogCancel();
					hassendresult = true;
					dismiss();
			}
		});

	}

	/**
	 * Broadcasts the tab switch action with the index under the extra name "index". It marks the
	 * result as sent so that closing does not report a cancel, then closes through HidePopup.
	 */
	private void GoTabHost(Integer index) {
		Intent intent = new Intent("android.intent.action.tab_settabindex");
		intent.putExtra("index", index);
		ctx.sendBroadcast(intent);
		hassendresult = true;
		HidePopup();
	}

	/**
	 * Does nothing when no dialog is tracked or the tracked one is not showing. The reference is
	 * cleared only after dismiss returns; an exception from dismiss is swallowed and leaves
	 * instance set.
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
