/*
 * Shows the prize from a lucky draw, which LuckActivity passes as the Serializable extra "result".
 * initParam reads it and closes the screen when it is missing, and InitData fills the title and
 * introduction after layout. The close and continue buttons both finish back to the draw screen,
 * and the share button hands a message naming the prize to CommandHelper.
 */
package com.ralbezo.core.booklib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.user.UserLuckResult;

/**
 * @ClassName: LuckResultActivity
 * @Description: 抽奖结果显示页面
 */
public class LuckResultActivity extends BaseActivity {

	private RelativeLayout luck_close;
	private Button luck_goon;
	private Button luck_share;
	private TextView luck_result_title;
	private TextView luck_result_intro;
	private CommandHelper helper = null;
	private UserLuckResult result;

	@Override
	public void initParam(Bundle arguments) {

		isAllowFullScreen = true;
		try {
			// hasExtra guards the read; a failed read is only logged and leaves result null, which
			// the check below handles.
			if (getIntent() != null && getIntent().hasExtra("result")) {
				result = (UserLuckResult) getIntent().getSerializableExtra("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 结果参数为空，直接返回
		if (result == null) {
			// Nothing can be shown without a result, so the screen closes itself.
			finish();
			return;
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_luck_result;
	}

	@Override
	public void dealLogicBeforeInitUI() {
		helper = new CommandHelper(this, null);
	}

	@Override
	public void InitUI() {
		luck_close = (RelativeLayout) findViewById(R.id.read_luck_close);
		luck_goon = (Button) findViewById(R.id.read_luck_result_goon);
		luck_share = (Button) findViewById(R.id.read_luck_result_share);
		luck_result_title = (TextView) findViewById(R.id.read_luck_result_title);
		luck_result_intro = (TextView) findViewById(R.id.read_luck_result_intro);

		// Deferred with post so the texts are set once the views are laid out, as on the draw
		// screen.
		luck_close.post(new Runnable() {
			@Override
			public void run() {
				InitData();
			}
		});

	}

	@Override
	public void InitData() {
		luck_result_title.setText("你抽中了\"" + result.getLuckItemName() + "\"魔法道具!");
		luck_result_intro.setText(result.getLuckItemIntro());
	}

	@Override
	public void InitListener() {
		luck_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		luck_goon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		luck_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The share text inserts the app name from resources and the won item's name.
				helper.ShowShare("我中奖啦!", "哈哈，我在" + getString(R.string.app_name) + "里面抽中了" + result.getLuckItemName()
						+ "，很不错哦，为这个软件点个赞，看书非常棒，你也赶紧下载一个看看自己的运气吧，传送门:http://download.example/app/d.html");
			}
		});

	}

}
