/*
 * Runs a lucky-draw screen with eight prize slots. Once the window is laid out or focused, an
 * AsyncTask loads the user's tickets, prizes and draw history from UserDataService. The start
 * button sends a draw request in another AsyncTask. A successful draw reaches the Handler as
 * message 10000060, which starts a worker thread. That thread steps a highlight round the slots by
 * sending MESSAGE_1 to MESSAGE_8, slowing down, until it sends MESSAGE_STOP. The Handler then
 * marks the won slot and opens LuckResultActivity. The start button stays disabled from the tap
 * until the spin thread ends or the request fails.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.LuckHistoryAdapter;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.entity.user.UserLuckInfo;
import com.ralbezo.core.booklib.entity.user.UserLuckItemsInfo;
import com.ralbezo.core.booklib.entity.user.UserLuckResult;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.ChouJiangQuanTipPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.util.List;
import java.util.Random;

/**
 * @Description: 抽奖页面
 */
public class LuckActivity extends BaseActivity {

	private RelativeLayout read_luck_close;// 关闭
	private TextView usertictetnum;// 用户抽奖卷
	private TextView usercount;// 用户完成度
	private TextView startinfo;// 开始信息
	private ListView historydata;// 历史信息
	private LinearLayout startbtn;// 开始按钮

	private ImageView luck_item_1_iv;// 图片一
	private TextView luck_item_1_tv;// 文字一
	private ImageView luck_item_2_iv;// 图片
	private TextView luck_item_2_tv;// 文字
	private ImageView luck_item_3_iv;// 图片
	private TextView luck_item_3_tv;// 文字
	private ImageView luck_item_4_iv;// 图片
	private TextView luck_item_4_tv;// 文字
	private ImageView luck_item_5_iv;// 图片
	private TextView luck_item_5_tv;// 文字
	private ImageView luck_item_6_iv;// 图片
	private TextView luck_item_6_tv;// 文字
	private ImageView luck_item_7_iv;// 图片
	private TextView luck_item_7_tv;// 文字
	private ImageView luck_item_8_iv;// 图片
	private TextView luck_item_8_tv;// 文字

	/**
	 * Guards the first InitData call; ShowUI and onWindowFocusChanged both clear it, so only
	 * whichever of them runs first loads the data.
	 */
	private Boolean isload = true;
	/**
	 * Passed to both service calls; it stays 3 only when there is no intent, since initParam
	 * otherwise reads the extra with a default of 6.
	 */
	private int lucktype = 3;
	/**
	 * Null until the first load succeeds; the start button refuses to draw while it is null.
	 */
	private UserLuckInfo uli = null;
	private LuckHistoryAdapter historyadapter = null;
	private UserLuckResult luckresult = null;

	public static final int MESSAGE_1 = 1;
	public static final int MESSAGE_2 = 2;
	public static final int MESSAGE_3 = 3;
	public static final int MESSAGE_4 = 4;
	public static final int MESSAGE_5 = 5;
	public static final int MESSAGE_6 = 6;
	public static final int MESSAGE_7 = 7;
	public static final int MESSAGE_8 = 8;
	public static final int MESSAGE_STOP = 10;
	/**
	 * Index 0 is a placeholder so that slot n (1 to 8) sits at itemids[n], matching MESSAGE_n and
	 * the one-based prize index of a result.
	 */
	private Integer[] itemids = { 0, R.id.luck_item_1, R.id.luck_item_2, R.id.luck_item_3, R.id.luck_item_4,
			R.id.luck_item_5, R.id.luck_item_6, R.id.luck_item_7, R.id.luck_item_8 };

	/**
	 * Step counter of the spin thread; HandleLuckResult resets it to 0 and the thread writes it.
	 * Its value picks the slot and the delay of each step.
	 */
	private int number = 8;
	/**
	 * Counts the slow steps (number above 45); the stop check is skipped while it is 0, so the
	 * first slow step, number 46, never stops the spin.
	 */
	private Integer lastflag = 0;
	/**
	 * Set once MESSAGE_STOP is sent; after that the thread keeps looping but sends no more
	 * highlight messages.
	 */
	private Boolean hassendresult = false;
	/**
	 * Set after a draw with lucktype 6 and never cleared, so onResume reloads the ticket count and
	 * history on that return and on every later one.
	 */
	private boolean needchangetype3 = false;
	private ImageLoader loader = null;

	// 默认初始化BG
	private void SetDefaultLuckItemBG() {
		// Starts at 1 because index 0 of itemids holds no view.
		for (int i = 1; i < itemids.length; i++) {
			LinearLayout layout = (LinearLayout) findViewById(itemids[i]);
			layout.setBackgroundResource(R.mipmap.lucky_luckitem_bg);
		}
	}

	/**
	 * Lights slot item and resets the slot before it, wrapping to 8 when item is 1, so stepping
	 * the slots in order leaves one lit slot; item must be 1 to 8.
	 */
	private void SetLuckItemBG(Integer item) {
		Integer lastitem = 8;
		if (item > 1) {
			lastitem = item - 1;
		}
		LinearLayout layout = (LinearLayout) findViewById(itemids[item]);
		layout.setBackgroundResource(R.mipmap.lucky_luck_bg_on);
		LinearLayout layout2 = (LinearLayout) findViewById(itemids[lastitem]);
		layout2.setBackgroundResource(R.mipmap.lucky_luckitem_bg);
	}

	private Handler callback = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_1:
				SetLuckItemBG(1);
				break;
			case MESSAGE_2:
				SetLuckItemBG(2);
				break;
			case MESSAGE_3:
				SetLuckItemBG(3);
				break;
			case MESSAGE_4:
				SetLuckItemBG(4);
				break;
			case MESSAGE_5:
				SetLuckItemBG(5);
				break;
			case MESSAGE_6:
				SetLuckItemBG(6);
				break;
			case MESSAGE_7:
				SetLuckItemBG(7);
				break;
			case MESSAGE_8:
				SetLuckItemBG(8);
				break;
			case MESSAGE_STOP:
				// The worker sends MESSAGE_STOP while the slot before the won one is lit, so this
				// call moves the highlight one step on, to the won slot.
				SetLuckItemBG(luckresult.getLuckItemIndex());
				// 如果是抽奖卷的抽奖，则通知返回进行更新
				if (lucktype == 6) {
					needchangetype3 = true;
				}
				Intent intent = new Intent(LuckActivity.this, LuckResultActivity.class);
				intent.putExtra("result", luckresult);
				startActivity(intent);
				break;
			// Carries the draw result from the start button's AsyncTask onto this Handler, where
			// HandleLuckResult starts the spin.
			case 10000060:
				UserLuckResult ulr = (UserLuckResult) msg.obj;
				HandleLuckResult(ulr);
				break;
			}
		};

	};

	@Override
	public void initParam(Bundle arguments) {

		isAllowFullScreen = true;
		if (getIntent() != null) {
			try {
				// Defaults to 6 when the extra is absent; 6 is also the only type for which
				// onResume reloads after a draw.
				lucktype = getIntent().getIntExtra("lucktype", 6);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_luck_type_6;
	}

	@Override
	public void dealLogicBeforeInitUI() {
		loader = new ImageLoader(this, true);
	}

	@Override
	public void InitUI() {
		read_luck_close = (RelativeLayout) findViewById(R.id.read_luck_close);
		usertictetnum = (TextView) findViewById(R.id.read_luck_userticketnum);
		usercount = (TextView) findViewById(R.id.read_luck_usercount);
		startinfo = (TextView) findViewById(R.id.read_luck_start_info);
		historydata = (ListView) findViewById(R.id.read_luck_history_data);
		startbtn = (LinearLayout) findViewById(R.id.read_luck_startBTN);

		luck_item_1_iv = (ImageView) findViewById(R.id.luck_item_1_iv);// 图片一
		luck_item_2_iv = (ImageView) findViewById(R.id.luck_item_2_iv);// 图片
		luck_item_3_iv = (ImageView) findViewById(R.id.luck_item_3_iv);// 图片
		luck_item_4_iv = (ImageView) findViewById(R.id.luck_item_4_iv);// 图片
		luck_item_5_iv = (ImageView) findViewById(R.id.luck_item_5_iv);// 图片
		luck_item_6_iv = (ImageView) findViewById(R.id.luck_item_6_iv);// 图片
		luck_item_7_iv = (ImageView) findViewById(R.id.luck_item_7_iv);// 图片
		luck_item_8_iv = (ImageView) findViewById(R.id.luck_item_8_iv);// 图片

		luck_item_1_tv = (TextView) findViewById(R.id.luck_item_1_tv);
		luck_item_2_tv = (TextView) findViewById(R.id.luck_item_2_tv);
		luck_item_3_tv = (TextView) findViewById(R.id.luck_item_3_tv);
		luck_item_4_tv = (TextView) findViewById(R.id.luck_item_4_tv);
		luck_item_5_tv = (TextView) findViewById(R.id.luck_item_5_tv);
		luck_item_6_tv = (TextView) findViewById(R.id.luck_item_6_tv);
		luck_item_7_tv = (TextView) findViewById(R.id.luck_item_7_tv);
		luck_item_8_tv = (TextView) findViewById(R.id.luck_item_8_tv);

		// Posting to a view defers ShowUI until the view is attached and laid out.
		read_luck_close.post(new Runnable() {

			@Override
			public void run() {
				ShowUI();
			}
		});

	}

	/**
	 * Expects at least eight items, with list position i filling slot i + 1. A shorter list makes
	 * get throw IndexOutOfBoundsException, and items past the eighth are ignored.
	 */
	private void InitLuckImage(List<UserLuckItemsInfo> items) {
		loader.loadImage(items.get(0).getLuckImage(), luck_item_1_iv);
		loader.loadImage(items.get(1).getLuckImage(), luck_item_2_iv);
		loader.loadImage(items.get(2).getLuckImage(), luck_item_3_iv);
		loader.loadImage(items.get(3).getLuckImage(), luck_item_4_iv);
		loader.loadImage(items.get(4).getLuckImage(), luck_item_5_iv);
		loader.loadImage(items.get(5).getLuckImage(), luck_item_6_iv);
		loader.loadImage(items.get(6).getLuckImage(), luck_item_7_iv);
		loader.loadImage(items.get(7).getLuckImage(), luck_item_8_iv);

		luck_item_1_tv.setText(items.get(0).getLuckName());
		luck_item_2_tv.setText(items.get(1).getLuckName());
		luck_item_3_tv.setText(items.get(2).getLuckName());
		luck_item_4_tv.setText(items.get(3).getLuckName());
		luck_item_5_tv.setText(items.get(4).getLuckName());
		luck_item_6_tv.setText(items.get(5).getLuckName());
		luck_item_7_tv.setText(items.get(6).getLuckName());
		luck_item_8_tv.setText(items.get(7).getLuckName());
	}

	@Override
	public void InitData() {
		// Also called again from onResume. A null result is ignored, and a non-zero code only
		// shows the server message.
		new AsyncTask<Object, Object, ObjectParsing<UserLuckInfo>>() {
			@Override
			protected ObjectParsing<UserLuckInfo> doInBackground(Object... params) {
				return UserDataService.GetLuckInfo(LuckActivity.this, lucktype);
			}

			@Override
			protected void onPostExecute(ObjectParsing<UserLuckInfo> result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.getCode() == 0) {
						uli = result.getData();
						// 页面中当前抽奖卷信息初始化
						usertictetnum.setText(uli.getUserLuckTickets() + "");
						// 抽奖完成度初始化
						usercount.setText(uli.getUserCount() + "");
						// 抽奖文字初始化
						if (StringUtils.isNotNull(uli.getLuckMoney())) {
							startinfo.setVisibility(View.VISIBLE);
							startinfo.setText(uli.getLuckMoney());
						}
						// 抽奖物品图片初始化
						if (result.getData().getUserLuckItems() != null
								&& result.getData().getUserLuckItems().size() > 0) {
							InitLuckImage(result.getData().getUserLuckItems());
						}
						// 抽奖历史初始化
						if (historyadapter == null) {
							historyadapter = new LuckHistoryAdapter(LuckActivity.this, null);
							historyadapter.SetDataList(result.getData().getLuckHistory());
							historydata.setAdapter(historyadapter);
						} else {
							historyadapter.SetDataList(result.getData().getLuckHistory());
							historyadapter.notifyDataSetChanged();
						}
					} else {
						CustomToAst.ShowToast(LuckActivity.this, "" + result.getMessage());
					}

				}
			}

		}.execute();
	}

	@Override
	public void InitListener() {
		read_luck_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		startbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while a draw request or spin is running, so repeated taps do not send
				// repeated draws. It is re-enabled when the request does not start a spin, or when
				// the spin thread ends.
				startbtn.setEnabled(false);
				if (uli == null) {
					CustomToAst.ShowToast(LuckActivity.this, "抽奖信息尚未获取完成，请稍后再试");
					startbtn.setEnabled(true);
					return;
				}
				// Clears the highlight left by the previous spin before requesting a new draw.
				SetDefaultLuckItemBG();
				new AsyncTask<Object, Object, ObjectParsing<UserLuckResult>>() {
					@Override
					protected ObjectParsing<UserLuckResult> doInBackground(Object... params) {
						return UserDataService.UserLuckResult(LuckActivity.this, lucktype);
					}

					@Override
					protected void onPostExecute(ObjectParsing<UserLuckResult> result) {
						super.onPostExecute(result);
						// A code-0 result keeps the button disabled. HandleLuckResult re-enables
						// it when the payload is null; otherwise the spin thread does so when it
						// ends.
						if (result == null || result.getCode() != 0) {
							startbtn.setEnabled(true);
						}
						if (result != null) {
							if (result.getCode() == 0) {

								// Replaces the start text with the remaining ticket count only
								// when some remain; otherwise the earlier text stays.
								if (result.getData().getUserLuckTickets() > 0) {
									startinfo.setText(result.getData().getUserLuckTickets() + "张抽奖券");
								}
								Message msg = new Message();
								msg.what = 10000060;
								msg.obj = result.getData();
								callback.sendMessage(msg);
							} else if (result.getCode() == 888) {
								// 弹出抽奖劵提示框
								new ChouJiangQuanTipPopUp(LuckActivity.this, callback, result.getRecomop())
										.ShowPopupFromCenter(LuckActivity.this);
							}
						}

					}

				}.execute();
			}
		});
	}

	/**
	 * Runs from the post in InitUI; isload stops it from repeating a load already started by
	 * onWindowFocusChanged.
	 */
	private void ShowUI() {
		if (isload) {
			isload = false;
			InitData();
		}
	}

	private void HandleLuckResult(UserLuckResult ulr) {
		if (ulr == null) {
			CustomToAst.ShowToast(this, "抽奖出现错误，请稍后再试");
			startbtn.setEnabled(true);
			return;
		}
		// The spin thread and the MESSAGE_STOP case both read luckresult, so it must be set before
		// the thread starts.
		this.luckresult = ulr;
		// These fields still hold the previous spin's end state. Without the reset, a second spin
		// would start with the stop already sent and the counter at its end.
		lastflag = 0;
		hassendresult = false;
		number = 0;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// ran is 0 to 7, so the loop runs 54 to 61 steps. For example, ran 3 gives 57
				// steps. Every run checks the stop from number 47 to 54, one number for each slot.
				int ran = new Random().nextInt(8);
				// Each step's delay grows with number: 100 ms up to 30, 150 up to 36, 250 up to
				// 40, 300 up to 45, then 600 ms. With ran 3 that is 30×100 + 6×150 + 4×250 + 5×300
				// + 12×600 = 13,600 ms before the button is re-enabled.
				while (number < 54 + ran) {
					Message msg = new Message();
					// A step lights slot number % 8 + 1, taken before number is increased, so the
					// steps cycle through slots 1 to 8.
					switch (number % 8) {
					case 0:
						msg.what = MESSAGE_1;
						break;
					case 1:
						msg.what = MESSAGE_2;
						break;
					case 2:
						msg.what = MESSAGE_3;
						break;
					case 3:
						msg.what = MESSAGE_4;
						break;
					case 4:
						msg.what = MESSAGE_5;
						break;
					case 5:
						msg.what = MESSAGE_6;
						break;
					case 6:
						msg.what = MESSAGE_7;
						break;
					case 7:
						msg.what = MESSAGE_8;
						break;
					case 8:
						msg.what = MESSAGE_1;
						break;
					}
					number++;
					if (!hassendresult) {
						callback.sendMessage(msg);
					}

					if (number <= 30) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (number > 30 && number <= 36) {
						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (number > 36 && number <= 40) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (number > 40 && number <= 45) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						try {
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// number has already been increased, so this compares the slot the next
						// step would light. For won index 3 the test holds at number 50 (50 % 8 +
						// 1 = 3), right after the step that lit slot 2. An index outside 1 to 8
						// never matches, and no stop is sent.
						if (number % 8 + 1 == luckresult.getLuckItemIndex() && lastflag != 0 && !hassendresult) {
							hassendresult = true;
							callback.sendEmptyMessage(MESSAGE_STOP);
						}
						lastflag++;
					}

				}

				// Runs on the main thread through the Handler, only after the loop ends, which can
				// be several 600 ms steps after MESSAGE_STOP opened the result screen.
				callback.post(new Runnable() {
					@Override
					public void run() {
						startbtn.setEnabled(true);
					}
				});
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on return from LuckResultActivity so the ticket count and history reflect the
		// draw.
		if (lucktype == 6 && needchangetype3) {
			try {
				InitData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Covers focus arriving before the post from InitUI runs; isload lets only the first of
		// the two load.
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
	}
}
