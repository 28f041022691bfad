/*
 * Builds a read-only about screen. InitUI looks up the views and calls InitData directly, which
 * fills them with the app name and version, the user id, the Android release, the device model and
 * the application's agreement text. InitListener makes a tap on the header close the screen.
 */
package com.ralbezo.core.booklib.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.entity.user.UserInfo;

/**
 * About page: the app name and version from the package info, the signed-in user, the device,
 * and the agreement text the application offers. Tapping the header closes it.
 */
public class AboutUsActivity extends BaseActivity {
	private RelativeLayout header;
	private TextView center_title;
	private TextView aboutus_version, aboutus_userid, aboutus_android_version,
			aboutus_android_phone_model, aboutus_intro;

	@Override
	public int getLayoutRes() {
		return R.layout.activity_aboutus;
	}

	@Override
	public void initParam(Bundle bundle) {

	}

	@Override
	public void dealLogicBeforeInitUI() {

	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		center_title = (TextView) findViewById(R.id.center_title);
		aboutus_version = (TextView) findViewById(R.id.aboutus_version);
		aboutus_userid = (TextView) findViewById(R.id.aboutus_userid);
		aboutus_android_version = (TextView) findViewById(R.id.aboutus_android_version);
		aboutus_android_phone_model = (TextView) findViewById(R.id.aboutus_android_phone_model);
		aboutus_intro = (TextView) findViewById(R.id.aboutus_intro);
		// Called only after every view is found, because InitData writes into them.
		InitData();
	}

	@Override
	public void InitData() {
		center_title.setText(getResources().getString(R.string.activity_aboutus_title));
		// If the package lookup fails, the label reads as the app name followed by a bare "V".
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		aboutus_version.setText(getResources().getString(R.string.app_name) + " V" + version);
		UserInfo user = application.GetUserInfo(this);
		// With no signed-in user the ID shows as 0.
		aboutus_userid.setText("用户ID：" + (user == null ? "0" : user.getUserID()));
		aboutus_android_version.setText("Android版本：" + Build.VERSION.RELEASE);
		aboutus_android_phone_model.setText("手机型号：" + Build.MODEL);
		aboutus_intro.setText(application.GetAppAgreement(this));
	}

	@Override
	public void InitListener() {
		// The listener is on the whole header, so a tap anywhere on it closes the page.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
