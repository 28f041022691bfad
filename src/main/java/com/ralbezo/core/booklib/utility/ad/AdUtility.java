package com.ralbezo.core.booklib.utility.ad;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The ad slots of the splash, shelf, reader, chapter turn page and page lists. Callers decide
 * from the ad configuration (application.GetThirdAdInfo) whether a slot is on. The third-party
 * ad providers are not part of this build, so every slot answers "no ad": its container stays
 * empty and hidden, and the splash is told at once (40000022, ad error) so it goes on.
 */
public class AdUtility {
	private static final int MSG_AD_ERROR = 40000022;

	private Handler handler;

	public AdUtility(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public void ad_splash(ViewGroup container, TextView skipView) {
		NoAd(container);
		if (handler != null) {
			handler.sendEmptyMessage(MSG_AD_ERROR);
		}
	}

	public void ad_bookshelfbanner(ViewGroup container) {
		NoAd(container);
	}

	public void ad_flow(ViewGroup container) {
		NoAd(container);
	}

	public void ad_chapterbanner(ViewGroup container, boolean isnewad) {
		NoAd(container);
	}

	public void ad_chapterturn(ViewGroup container) {
		NoAd(container);
	}

	public void ad_chapterend(ViewGroup container, int width, int height) {
		NoAd(container);
	}

	private void NoAd(ViewGroup container) {
		if (container != null) {
			container.removeAllViews();
			container.setVisibility(View.GONE);
		}
	}
}
