/*
 * Builds WeChat share requests for text, an image with a scaled thumbnail, or a web page link, and
 * hands each to the IWXAPI given at construction. Each public method wraps its content in a
 * WXMediaMessage and passes it to Send, which adds a transaction id and picks the scene.
 */
package com.ralbezo.core.booklib.utility.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat shares through the WeChat open SDK. scene 0 sends to a chat, 1 to the moments timeline.
 */
public class WXUtils {
	/**
	 * Width of the thumbnail sent with an image; WeChat limits a thumbnail to 32 KB.
	 */
	private static final int THUMB_SIZE = 150;

	private IWXAPI api;

	public WXUtils(Activity activity, IWXAPI api) {
		this.api = api;
	}

	public void ShareWX(int scene, String text) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		msg.description = text;
		Send(scene, "text", msg);
	}

	public void ShareImage(int scene, Bitmap bitmap) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		// Keeps the bitmap's aspect ratio at 150 px wide: a 600x400 bitmap gives 400*150/600 =
		// 100, so the thumbnail is 150x100. The floor of 1 covers very wide bitmaps whose height
		// would round down to 0.
		int height = Math.max(1, bitmap.getHeight() * THUMB_SIZE / bitmap.getWidth());
		msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, height, true));
		Send(scene, "img", msg);
	}

	public void ShareWeb(int scene, String url, String title, String desc) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = desc;
		Send(scene, "webpage", msg);
	}

	private void Send(int scene, String type, WXMediaMessage msg) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The id is the message type followed by the millisecond clock.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		// Only 1 selects the timeline; 0 and any other value go to a chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
