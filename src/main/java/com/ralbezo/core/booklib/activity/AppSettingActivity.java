/*
 * A settings screen for a book library app. It shows two stored preferences and lets the user
 * change them: whether the bookshelf opens first, read and written through LocalData, and a
 * reading-preference code kept by the application object. It also runs three background tasks: an
 * account switch, a version check and a clearing of downloaded book text. A receiver registered
 * before the UI is built closes the screen when a login-success broadcast arrives, and onDestroy
 * unregisters it. InitListener relies on the views bound in InitUI, and InitUI fills the display
 * by calling InitData itself.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.user.AppUpdateInfo;
import com.ralbezo.core.booklib.entity.user.ChangeAccountInfo;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.ChangeAccountPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.io.File;

/**
 * 设置界面
 */
public class AppSettingActivity extends BaseActivity {
	private RelativeLayout header;
	private TextView center_title;
	private RelativeLayout updateinfo, checkversion, clearbookcache;
	private TextView updateinfo_text;
	private LinearLayout changeaccount;
	private RelativeLayout rl_downloadpiconwifi;
	/**
	 * The five buttons act as one single-choice group. Their selection mirrors the
	 * reading-preference codes "0" to "4", in declaration order from btn_synthesis to btn_fantasy.
	 */
	private Button btn_synthesis,btn_boy, btn_yq, btn_suspense, btn_fantasy;
	/**
	 * The open and close buttons form a two-state toggle for the bookshelf-first flag. Exactly one
	 * of them is meant to look selected at a time.
	 */
	private Button appsetting_open, appsetting_close;
	private RelativeLayout appsetting_bookshelffirst_rl;
	private ImageView  appsetting_bookshelffirst_line;
	/**
	 * Used for navigation: the login screen, the user-info update screen, and opening an update
	 * URL.
	 */
	private CommandHelper helper;

	/**
	 * Read once in InitData, where it only decides which toggle button starts highlighted. The
	 * click handlers write to LocalData directly and do not update this field.
	 */
	boolean bookshelffirst;

	@Override
	public void initParam(Bundle param) {
		// Only sets the base-class status-bar flag; the incoming bundle is not read.
		isSetStatusBar = true;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_appsetting;
	}

	/**
	 * Closes this screen when the login-success action arrives. The action is compared
	 * case-insensitively. This pairs with the account-switch flow, which can open the login screen
	 * from here.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
				finish();
			}
		}

	};

	@Override
	public void dealLogicBeforeInitUI() {
		helper = new CommandHelper(this, null);

		// Registration happens here, before the UI is built. It must stay paired with the
		// unregister in onDestroy, or the receiver outlives the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.user_userloginsuccess");
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		center_title = (TextView) findViewById(R.id.center_title);
		updateinfo = (RelativeLayout) findViewById(R.id.appsetting_updateinfo);
		checkversion = (RelativeLayout) findViewById(R.id.appsetting_checkversion);
		clearbookcache = (RelativeLayout) findViewById(R.id.appsetting_clearbookcache);
		updateinfo_text = (TextView) findViewById(R.id.appsetting_updateinfo_text);
		changeaccount = (LinearLayout) findViewById(R.id.appsetting_changeaccount);
		rl_downloadpiconwifi = (RelativeLayout) findViewById(R.id.rl_downloadpiconwifi);
		btn_synthesis=(Button)findViewById(R.id.appsetting_like_synthesis);
		btn_boy = (Button) findViewById(R.id.appsetting_like_boy);
		btn_yq = (Button) findViewById(R.id.appsetting_like_yq);
		btn_suspense = (Button) findViewById(R.id.appsetting_like_suspense);
		btn_fantasy = (Button) findViewById(R.id.appsetting_like_fantasy);
		appsetting_bookshelffirst_rl = (RelativeLayout) findViewById(R.id.appsetting_bookshelffirst_rl);
		appsetting_bookshelffirst_line = (ImageView) findViewById(R.id.appsetting_bookshelffirst_line);

		// In sliding mode the bookshelf-first row and its divider line are hidden together.
		// Otherwise both are shown, so the row and line never disagree.
		if (application.IsSliding(this)) {
			appsetting_bookshelffirst_rl.setVisibility(View.GONE);
			appsetting_bookshelffirst_line.setVisibility(View.GONE);
		} else {
			appsetting_bookshelffirst_rl.setVisibility(View.VISIBLE);
			appsetting_bookshelffirst_line.setVisibility(View.VISIBLE);
		}

		appsetting_open = (Button) findViewById(R.id.appsetting_open);
		appsetting_close = (Button) findViewById(R.id.appsetting_close);

		// Called here so the stored preferences are shown as soon as the views exist. InitData
		// dereferences these fields and would fail if run before them.
		InitData();

	}

	@Override
	public void InitData() {
		center_title.setText(getResources().getString(
				R.string.activity_appsetting_title));
		// A fixed label replaces whatever text the layout gives this row.
		updateinfo_text.setText("完善用户资料");

		// In single-book mode the stored flag is read with true as its argument, and otherwise
		// with false. The chosen result is kept in bookshelffirst.
		if (application.IsSingleBook(this)) {
			// 单本书籍
			bookshelffirst = LocalData.getInstance(this)
					.getbookshelffirst(true);
		} else {
			// 正常获取
			bookshelffirst = LocalData.getInstance(this).getbookshelffirst(
					false);
		}

		// Only the button matching the stored value is given the selected look. The other keeps
		// whatever appearance the layout defines.
		if (bookshelffirst) {
			appsetting_open
					.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
			appsetting_open.setTextColor(getResources().getColor(
					R.color.white_color));
		} else {
			appsetting_close
					.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
			appsetting_close.setTextColor(getResources().getColor(
					R.color.white_color));
		}
		
		// For example, a stored code of "2" highlights btn_yq. A code outside "0" to "4" leaves
		// all five buttons unselected.
		String readsex = application.getReadsex(this);
		if(readsex.equalsIgnoreCase("0")){
			btn_synthesis.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
			btn_synthesis	.setTextColor(getResources().getColor(R.color.white_color));
		}else if(readsex.equalsIgnoreCase("1")){
			btn_boy.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
			btn_boy.setTextColor(getResources().getColor(R.color.white_color));
		}else if(readsex.equalsIgnoreCase("2")){
			btn_yq.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
			btn_yq.setTextColor(getResources().getColor(R.color.white_color));
		}else if(readsex.equalsIgnoreCase("3")){
			btn_suspense.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
			btn_suspense.setTextColor(getResources().getColor(R.color.white_color));
		}else if(readsex.equalsIgnoreCase("4")){
			btn_fantasy.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
			btn_fantasy.setTextColor(getResources().getColor(R.color.white_color));
		}
		
	}

	@Override
	public void InitListener() {
		// Tapping anywhere on the header closes the screen.
		header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		changeaccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a tap that follows the previous one too quickly, so repeated taps do not
				// start several background requests.
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}

				// 没有用户信息证明没有登录
				if (application.GetUserInfo(AppSettingActivity.this) == null) {
					return;
				}
				// The server call runs off the main thread, and the result is handled on it. A
				// null result or a non-zero code does nothing. With code 0 the user is either
				// shown a confirmation popup or sent straight to login.
				new AsyncTask<Object, Object, ObjectParsing<ChangeAccountInfo>>() {

					@Override
					protected void onPostExecute(
							ObjectParsing<ChangeAccountInfo> result) {
						super.onPostExecute(result);
						if (result != null) {
							if (result.getCode() == 0) {
								// The popup opens only when both flags equal 1; for example,
								// needComfirm 1 with isTempUser 0 goes to login instead. The whole
								// data object is passed to the popup as the "info" extra.
								if (result.getData().getNeedComfirm() == 1
										&& result.getData().getIsTempUser() == 1) {
									Intent intent = new Intent(
											AppSettingActivity.this,
											ChangeAccountPopUp.class);
									intent.putExtra("info", result.getData());
									startActivity(intent);
								} else {
									helper.ShowUserLoginActivity();
								}
							}
						}

					}

					@Override
					protected ObjectParsing<ChangeAccountInfo> doInBackground(
							Object... params) {
						return UserDataService
								.UserChangeAccount(AppSettingActivity.this);
					}

				}.execute();
			}
		});

		checkversion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}

				// 先判断当前网络是否可用,如果不可用就给予提示
				if (!NetStatus.isNetworkAvailable(AppSettingActivity.this)) {
					CustomToAst.ShowToast(AppSettingActivity.this,
							"当前无网络或者网络较差，无法检查新版本");
					return;
				}
				// The update query runs in the background, and toasts are shown in onPostExecute
				// on the main thread.
				new AsyncTask<Object, Object, ObjectParsing<AppUpdateInfo>>() {

					@Override
					protected void onPostExecute(
							ObjectParsing<AppUpdateInfo> result) {
						super.onPostExecute(result);
						if (result != null) {
							if (result.getCode() == 0) {
								// When hasUpdate is 0, only the server's message is shown. Any
								// other value also shows the message and then hands the update URL
								// to the helper.
								if (result.getData().getHasUpdate() == 0) {
									CustomToAst.ShowToast(
											AppSettingActivity.this, result
													.getData().getUpdateMessage());
								} else {
									CustomToAst.ShowToast(
											AppSettingActivity.this, result
													.getData().getUpdateMessage());
									helper.ToUpdate(result.getData()
											.getUpdateURL());
								}
							}

						} else {
							// A null result gets this fixed toast. A non-null result with a
							// non-zero code shows nothing.
							CustomToAst.ShowToast(AppSettingActivity.this,
									"没有可以更新的新版本，谢谢您的关注");
						}

					}

					@Override
					protected ObjectParsing<AppUpdateInfo> doInBackground(
							Object... params) {
						return UserDataService
								.GetAppUpdateInfo(AppSettingActivity.this);
					}

				}.execute();
			}
		});

		clearbookcache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 在线下载正在进行时提示稍候再试
				if (application.getIsOnLineBookDownloadBusy()) {
					// While an online download is in progress, clearing is refused, so files being
					// written are not deleted underneath it.
					CustomToAst.ShowToast(AppSettingActivity.this,
							"当前有书籍在下载,请稍候重试！");
				} else {
					new AsyncTask<Object, Object, Boolean>() {

						@Override
						protected void onPostExecute(Boolean result) {
							// The bookshelf refresh flag is set whether clearing succeeded or
							// failed. After a partial failure, some records may already have been
							// changed.
							super.onPostExecute(result);
							if (result) {
								CustomToAst.ShowToast(AppSettingActivity.this,
										"清除本地下载书籍数据成功。");
							} else {
								CustomToAst.ShowToast(AppSettingActivity.this,
										"清除本地下载书籍数据失败。");
							}
							// 刷新书架
							application.setBookshelfneedrefresh(true);

						}

						@Override
						protected Boolean doInBackground(Object... params) {

							// Every book from GetBookInfoList(..., 0) is first marked as failed,
							// then the text folder is deleted, so no record is left marked as
							// downloaded after its files are gone. Any exception is printed and
							// false is returned; otherwise true is returned.
							try {
								// 将所有的本地下载书籍信息全部设置为下载失败
								for (TagBooksInfo tagBooksInfo : TagBooksInfo
										.GetBookInfoList(AppSettingActivity.this,
												0)) {
									// Only the book ID is passed, so each record's state is
									// changed through TagBooksInfo rather than on this in-memory
									// object.
									TagBooksInfo.SetBookDownFail(
											AppSettingActivity.this,
											tagBooksInfo.getBookID());
								}

								// 清除所有的本地下载的文本
								String path = FileUtils
										.GetAppFold(AppSettingActivity.this)
										+ "cache/book/";
								// The folder is the app folder path with "cache/book/" appended
								// directly. If it does not exist, nothing is deleted and the task
								// still returns true.
								File folder = new File(path);
								if (folder.exists()) {
									FileUtils.deleteFile(folder);
								}
							} catch (Exception e) {
								e.printStackTrace();
								return false;
							}

							return true;
						}

					}.execute();

				}
			}
		});


		updateinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates entirely to the helper; it has no login check or fast-click guard,
				// unlike the account row.
				helper.ShowUserUpdateActivity();
			}
		});

		// Each of the five preference handlers follows the same pattern: select itself, reset the
		// other four to grey text and the unselected background, then save its code. Adding a
		// choice means updating every handler and the mapping in InitData.
		btn_synthesis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btn_synthesis
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
				btn_synthesis.setTextColor(getResources().getColor(R.color.white_color));
				
				btn_boy.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_yq.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_suspense.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_fantasy.setTextColor(getResources().getColor(
						R.color.color_999999));

				btn_boy.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_yq.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_suspense
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_fantasy
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				// Saves code "0". The toast tells the user the change only takes effect after the
				// app restarts. The screen itself does not reload anything.
				application.setReadsex(AppSettingActivity.this, "0");
				CustomToAst.ShowToast(AppSettingActivity.this,
						"设置成功，重启应用后生效");

			}
		});
		
		
		// Same pattern as the handler above, saving code "1".
		btn_boy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btn_boy.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
				btn_boy.setTextColor(getResources().getColor(R.color.white_color));
				
				btn_synthesis.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_yq.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_suspense.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_fantasy.setTextColor(getResources().getColor(
						R.color.color_999999));
				
				btn_synthesis.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_yq.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_suspense
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_fantasy
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				application.setReadsex(AppSettingActivity.this, "1");
				CustomToAst.ShowToast(AppSettingActivity.this,
						"设置成功，重启应用后生效");

			}
		});
		
		// Same pattern, saving code "2".
		btn_yq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_yq.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
				btn_yq.setTextColor(getResources().getColor(
						R.color.white_color));
				
				btn_synthesis.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_boy.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_suspense.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_fantasy.setTextColor(getResources().getColor(
						R.color.color_999999));
				
				btn_synthesis.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_boy.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				
				btn_suspense
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_fantasy
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);

				
				
				application.setReadsex(AppSettingActivity.this, "2");
				CustomToAst.ShowToast(AppSettingActivity.this,
						"设置成功，重启应用后生效");
			}
		});

		// Same pattern, saving code "3".
		btn_suspense.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_suspense
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
				btn_suspense.setTextColor(getResources().getColor(
						R.color.white_color));
				
				btn_synthesis.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_boy.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_yq.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_fantasy.setTextColor(getResources().getColor(
						R.color.color_999999));
				
				btn_synthesis.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_boy.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_yq.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				
				btn_fantasy.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				
				

				application.setReadsex(AppSettingActivity.this, "3");
				CustomToAst.ShowToast(AppSettingActivity.this,
						"设置成功，重启应用后生效");
			}
		});
		// Same pattern, saving code "4". It is the last code that InitData maps to a button.
		btn_fantasy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_fantasy
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
				btn_fantasy.setTextColor(getResources().getColor(
						R.color.white_color));
				
				btn_synthesis.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_boy.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_yq.setTextColor(getResources().getColor(
						R.color.color_999999));
				btn_suspense.setTextColor(getResources().getColor(
						R.color.color_999999));
				
				btn_synthesis.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
			
				btn_boy.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				btn_yq.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
				
				btn_suspense
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);
	
				
				application.setReadsex(AppSettingActivity.this, "4");
				CustomToAst.ShowToast(AppSettingActivity.this,
						"设置成功，重启应用后生效");
			}
		});

		// Highlights the open button, greys the close button, then stores true. The next InitData
		// run reads the stored value back.
		appsetting_open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appsetting_open
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
				appsetting_open.setTextColor(getResources().getColor(
						R.color.white_color));
				appsetting_close.setTextColor(getResources().getColor(
						R.color.color_999999));
				appsetting_close
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);

				LocalData.getInstance(AppSettingActivity.this)
						.setbookshelffirst(true);

			}
		});
		appsetting_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores false first, then swaps the highlight to the close button. Either order
				// leaves the same final state.
				LocalData.getInstance(AppSettingActivity.this)
						.setbookshelffirst(false);

				appsetting_close
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_selected);
				appsetting_close.setTextColor(getResources().getColor(
						R.color.white_color));
				appsetting_open.setTextColor(getResources().getColor(
						R.color.color_999999));
				appsetting_open
						.setBackgroundResource(R.drawable.drawable_btn_rectangle_unselected);

			}
		});

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in dealLogicBeforeInitUI. Unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver(mReceiver);
    }

}
