package com.ralbezo.core.booklib.utility.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Weibo shares through the Weibo SDK's share handler. The result comes back to the activity the
 * handler was made for (its WbShareCallback).
 */
public class WBUtils {
	private WbShareHandler shareHandler;

	public WBUtils(Activity activity, WbShareHandler shareHandler) {
		this.shareHandler = shareHandler;
	}

	/**
	 * Sends the text, the image or both, as the two flags say.
	 */
	public void sendMessage(boolean hasText, boolean hasImage, Bitmap bitmap, String text) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		if (hasText) {
			TextObject textObject = new TextObject();
			textObject.text = text;
			message.textObject = textObject;
		}
		if (hasImage) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			message.imageObject = imageObject;
		}
		shareHandler.shareMessage(message, false);
	}
}
