/*
 * Shows a full-screen consent popup with a transparent background, whose body text carries two
 * tappable links for the agreement and privacy URLs supplied by application. The constructor
 * stores the context, Handler and optional cancel label, inflates the layout and registers itself
 * in the static instance field before the UI, data and listener setup runs. Confirm opens
 * WelcomePopUp. Cancel either opens UnAgreePopUp or posts a message to the Handler, depending on
 * the cancel label. Both buttons then dismiss through the static HidePopup, which also clears
 * instance.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BasePopUp;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.booklib.utility.StringUtility;

public class AgreementPopUp extends BasePopUp {
	/**
	 * Static handle to the most recently constructed popup; HidePopup dismisses through it and
	 * sets it to null, so GetInstance can return null afterwards.
	 */
	public static AgreementPopUp instance;
	private TextView popup_cancel;   
	private TextView popup_confirm; 
	private TextView popup_title;   
	private TextView popup_intro1;    
	private TextView popup_intro;       
	/**
	 * Built with the same Handler as the popup; both link spans call its OpenWeb when tapped.
	 */
	private CommandHelper helper = null;
	private String canceltext;
	private Handler callback;
	public AgreementPopUp(Context context,Handler callhandler,String thiscanceltext) {
		super(context);
		super.Init();
		ctx = context;
		callback=callhandler;
		// May be null or empty, in which case InitPopupData leaves the layout's own cancel label
		// in place.
		canceltext=thiscanceltext;
		inflater = LayoutInflater.from(ctx);
		helper = new CommandHelper(ctx, callback);
		popupview = inflater.inflate(R.layout.popup_agreement, null);
		this.setContentView(popupview);
		instance = this;
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setClippingEnabled(false);
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		this.setFocusable(false);
		// These run last because the setup relies on popupview, canceltext and callback being
		// assigned above.
		InitUI();
		InitData();
		InitListener();
	}
	public void InitPopupUI() {
		
		popup_title = (TextView) popupview.findViewById(R.id.popup_title);  
		popup_intro1 = (TextView) popupview.findViewById(R.id.popup_intro1); 
		popup_intro = (TextView) popupview.findViewById(R.id.popup_intro); 
		popup_cancel = (TextView) popupview.findViewById(R.id.popup_cancel);  
		popup_confirm = (TextView) popupview.findViewById(R.id.popup_confirm);
	}
	public void InitPopupData() {
		
		// The label set here also decides the cancel path: only the text "不同意" leads to
		// UnAgreePopUp, and any other label sends the Handler message instead.
		if(StringUtility.isNotNull(canceltext))popup_cancel.setText(canceltext);
		popup_intro.setHighlightColor(ctx.getResources().getColor(R.color.touming_background));
		popup_title.setText("欢迎使用");
		popup_intro1.setText("感谢您信任并使用" + ctx.getResources().getString(R.string.app_name) +"！");
		String text1="本服务需联网，申请存储权限用于读取或存储缓存文件、读取设备信息权限用于管理用户账号和提供阅读服务。点击\"同意\"即表示您同意上述内容及《用户服务协议》与《隐私政策》。";
		SpannableString spannableString1 = new SpannableString(text1);
		MyURLSpan updateAgreement = new MyURLSpan(application.GetAppAgreement(ctx));
		MyURLSpan updatePrivate = new MyURLSpan(application.GetAppPrivate(ctx));
		// The offsets are counted in text1: 66–74 covers the first bracketed title 《用户服务协议》 and
		// 75–81 covers 《隐私政策》, so any edit to text1 means recounting both ranges.
		spannableString1.setSpan(updateAgreement, 66, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString1.setSpan(updatePrivate, 75, 81, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		popup_intro.setText(spannableString1);
		popup_intro.setMovementMethod(LinkMovementMethod.getInstance());// 响应事件必须的操作
		// Replaces the text just set with a rebuilt copy whose two links call helper.OpenWeb
		// rather than the default URLSpan click action.
		interceptHyperLink(popup_intro);//超链接的动作拦截
	}
	public void InitPopupListener() {
		
		popup_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// The welcome popup is shown before this one is dismissed.
				new WelcomePopUp(ctx, callback).ShowPopupFromButton(ctx);
				HideCurrentPopup();
			}
		});	
		popup_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				if(popup_cancel.getText().toString().equalsIgnoreCase("不同意")) {
					new UnAgreePopUp(ctx, callback).ShowPopupFromButton(ctx);
				}
				else {
					Message msg=new Message();
					// Posted to the Handler passed to the constructor; what the code means is up
					// to that Handler.
					msg.what = 10000023;
					callback.sendMessage(msg);
				}
				HideCurrentPopup();
			}
		});	
	}

	public BasePopUp GetInstance() {
		return instance;
	}
	public void ClearInstance() {
		instance = null;
	}
	public void HideCurrentPopup() {
		HidePopup();
	}
	/**
	 * Static, so it closes whichever popup instance points to, and does nothing if that popup is
	 * already hidden or instance is null.
	 */
	public static void HidePopup(){
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the URLSpans from the current text and copies matching ones as CustomUrlSpan onto a
	 * fresh builder at the same start and end offsets. Spans whose URL matches neither the
	 * agreement nor the privacy URL are dropped. If the text is not Spannable or holds no URLSpan,
	 * the view keeps its text.
	 */
	private void interceptHyperLink(TextView mContentText){
		//意图拦截
		mContentText.setMovementMethod(LinkMovementMethod.getInstance());
		//视图对象安全性检查，都用了就检查一下呗
		CharSequence text = mContentText.getText();
		if (text instanceof Spannable) {
			//将文本内容放入Spannable对象
			int end = text.length();
			Spannable sp = (Spannable) mContentText.getText();
			//拿到所有超链接
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			if (urls.length == 0) {
				return;
			}
			// Only the plain characters are passed, so style starts without the MyURLSpan links,
			// and the loop below adds them back by offset.
			SpannableStringBuilder style=setTextLinkOpenByWebView(ctx,text.toString());
            for(URLSpan urlSpan:urls) {
                // 获得每个超链接中的URL
                String url = urlSpan.getURL();
				// The match ignores case, so a URL that differs from application's value only in
				// letter case still becomes a link.
				if(url.equalsIgnoreCase(application.GetAppAgreement(ctx))) {
					CustomUrlSpan customSpan = new CustomUrlSpan(ctx,url);
					style.setSpan(customSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else if(url.equalsIgnoreCase(application.GetAppPrivate(ctx))) {
					CustomUrlSpan customSpan = new CustomUrlSpan(ctx,url);
					style.setSpan(customSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			mContentText.setText(style);
		}
	}
	/**
	 * Parses content as HTML and swaps each anchor URLSpan for a ClickableSpan that opens the URL
	 * through helper.OpenWeb. The new span keeps the anchor's start and end.
	 */
	public SpannableStringBuilder setTextLinkOpenByWebView(final Context context, String content) {
		if (!TextUtils.isEmpty(content)) {
			Spanned htmlTag = Html.fromHtml(content);
			if (htmlTag instanceof SpannableStringBuilder) {
				SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) htmlTag;
				URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
				if (null != urlSpans && urlSpans.length != 0) {
					for (final Object spanObj : urlSpans) {
						int startPos = spannableStringBuilder.getSpanStart(spanObj);
						int endPos = spannableStringBuilder.getSpanEnd(spanObj);
						if (spanObj instanceof URLSpan) {
							final String url = ((URLSpan) spanObj).getURL();
							// The old span is removed first so that only the new ClickableSpan
							// handles taps on that range.
							spannableStringBuilder.removeSpan(spanObj);
							spannableStringBuilder.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View view) {
									helper.OpenWeb(url);
								}
							}, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

					}
				}

				return spannableStringBuilder;
			}
		}
		// Reached for empty content or when parsing does not yield a SpannableStringBuilder; the
		// text is then returned with no links.
		return new SpannableStringBuilder(content);
	}
	/**
	 * Link span that routes a tap to helper.OpenWeb; the stored context is not used by onClick.
	 */
	public class CustomUrlSpan extends ClickableSpan {
		private Context context;
		private String url;
		public CustomUrlSpan(Context context, String url) {
			super();
			this.context = context;
			this.url = url;
		}
       @Override      
       public void onClick(View widget) {
		   helper.OpenWeb(url);
       }          
	} 
	/**
	 * URLSpan that keeps the base link styling but draws the text in the color_151515 resource
	 * color.
	 */
	class MyURLSpan extends URLSpan {
		public MyURLSpan(String url) {
			super(url);
		}

		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(ctx.getResources().getColor(R.color.color_151515));			}
	}

}
