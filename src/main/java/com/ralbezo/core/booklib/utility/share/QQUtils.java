package com.ralbezo.core.booklib.utility.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * QQ and Qzone shares through the QQ open SDK. Results come back to the listener passed in;
 * startPickLocaleImage lets the user pick an image, returned to the activity with request code 0.
 */
public class QQUtils {
	// Parameter names and share types of the QQ open SDK's share requests.
	private static final String KEY_TYPE = "req_type";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "summary";
	private static final String KEY_TARGET_URL = "targetUrl";
	private static final String KEY_IMAGE_URL = "imageUrl";
	private static final String KEY_IMAGE_LOCAL_URL = "imageLocalUrl";
	private static final int TYPE_DEFAULT = 1;
	private static final int TYPE_IMAGE = 5;
	private static final int QZONE_TYPE_IMAGE_TEXT = 1;
	private static final int QZONE_TYPE_PUBLISHMOOD = 3;

	private Activity activity;
	private Tencent tencent;

	public QQUtils(Activity activity, Tencent tencent) {
		this.activity = activity;
		this.tencent = tencent;
	}

	/**
	 * Shares a local image file to a QQ chat.
	 */
	public void ShareQQ(String imagepath, IUiListener listener) {
		Bundle params = new Bundle();
		params.putInt(KEY_TYPE, TYPE_IMAGE);
		params.putString(KEY_IMAGE_LOCAL_URL, imagepath);
		tencent.shareToQQ(activity, params, listener);
	}

	public void ShareLinkToQQ(String title, String url, String desc, String imageurl, IUiListener listener) {
		Bundle params = new Bundle();
		params.putInt(KEY_TYPE, TYPE_DEFAULT);
		params.putString(KEY_TITLE, title);
		params.putString(KEY_TARGET_URL, url);
		params.putString(KEY_SUMMARY, desc);
		params.putString(KEY_IMAGE_URL, imageurl);
		tencent.shareToQQ(activity, params, listener);
	}

	public void ShareTextToQzone(String text, IUiListener listener) {
		Bundle params = new Bundle();
		params.putInt(KEY_TYPE, QZONE_TYPE_PUBLISHMOOD);
		params.putString(KEY_SUMMARY, text);
		tencent.publishToQzone(activity, params, listener);
	}

	/**
	 * Publishes a local image to Qzone; shareType is the Qzone request type (3, a mood with
	 * pictures).
	 */
	public void ShareQzone(int shareType, String title, String desc, String imagepath, IUiListener listener) {
		Bundle params = new Bundle();
		params.putInt(KEY_TYPE, shareType);
		params.putString(KEY_TITLE, title);
		params.putString(KEY_SUMMARY, desc);
		ArrayList<String> images = new ArrayList<String>();
		images.add(imagepath);
		params.putStringArrayList(KEY_IMAGE_URL, images);
		tencent.publishToQzone(activity, params, listener);
	}

	public void ShareLinkToQzone(String title, String desc, String url, String imageurl, IUiListener listener) {
		Bundle params = new Bundle();
		params.putInt(KEY_TYPE, QZONE_TYPE_IMAGE_TEXT);
		params.putString(KEY_TITLE, title);
		params.putString(KEY_SUMMARY, desc);
		params.putString(KEY_TARGET_URL, url);
		ArrayList<String> images = new ArrayList<String>();
		images.add(imageurl);
		params.putStringArrayList(KEY_IMAGE_URL, images);
		tencent.shareToQzone(activity, params, listener);
	}

	public void startPickLocaleImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 0);
	}
}
