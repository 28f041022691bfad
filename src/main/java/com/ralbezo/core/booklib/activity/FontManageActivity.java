/*
 * Lists the reader's fonts, downloads a chosen font as a zip into the app's font folder, and sets
 * which font is in use. InitData takes the cached list from LocalData, or fetches it on an
 * AsyncTask when the cache is empty. Both paths post Msg_Activity_PageDataLoad to the handler,
 * whose DisplayUI marks downloaded and in-use rows and binds the adapter. Taps arrive as handler
 * message 10000501 and go to FontButtonClick, which either switches the font in Config or starts
 * one download whose callbacks redraw the row. onDestroy saves the final choice and broadcasts it.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.FontAdapter;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.user.FontItem;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.read.Config;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.download.thin.DownloadRequest;
import com.ralbezo.core.booklib.utility.download.thin.DownloadStatusListener;
import com.ralbezo.core.booklib.utility.download.thin.ThinDownloadManager;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.utility.file.ZipUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;

public class FontManageActivity extends BaseActivity {

	/**
	 * True until a list is shown; onWindowFocusChanged loads only while it is true, and a failed
	 * fetch sets it back so the next focus gain retries.
	 */
	private Boolean isload = true;

	@Override
	public void initParam(Bundle arg0) {
		isSetStatusBar = true;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_fontmanage;
	}

	@Override
	public void dealLogicBeforeInitUI() {
	}

	private RelativeLayout header;
	private TextView center_title;

	@Override
	public void InitUI() {
		header = findViewById(R.id.header);
		center_title = findViewById(R.id.center_title);
		// The list view must be found here before DisplayUI attaches the adapter to it.
		lv_fontlist = findViewById(R.id.list);
	}

	@Override
	public void InitData() {
		center_title.setText(getResources().getString(R.string.activity_fontmanage_title));

		// The network is asked only when the cache is null or empty.
		List<FontItem> fontlist = LocalData.getInstance(FontManageActivity.this).GetFontItemList(FontManageActivity.this);
		if (null != fontlist && fontlist.size() > 0) {
			Message msg = new Message();
			msg.what = Constant.Msg_Activity_PageDataLoad;
			msg.obj = fontlist;
			// Both branches hand the list to the handler, so display always goes through the one
			// Msg_Activity_PageDataLoad case.
			callback.sendMessage(msg);
		} else {
			// 去获取
			new AsyncTask<Object, Object, ListObjectParsing<FontItem>>() {

				@Override
				protected void onPostExecute(ListObjectParsing<FontItem> result) {
					super.onPostExecute(result);
					// A null result or null data both count as failure; nothing is displayed and
					// isload is reset.
					if (null == result || null == result.getData()) {
						// 出错了，下次获得焦点时重新获取
						isload = true;
						CustomToAst.ShowToast(FontManageActivity.this, "获取字体列表失败，请稍后再试");
					} else {
						Message msg = new Message();
						msg.what = Constant.Msg_Activity_PageDataLoad;
						msg.obj = result.getData();
						callback.sendMessage(msg);
					}
				}

				@Override
				protected ListObjectParsing<FontItem> doInBackground(Object... arg0) {
					return UserDataService.GetFontList(FontManageActivity.this);
				}

			}.execute();
		}
	}

	private FontAdapter fontadatper = null;
	private ListView lv_fontlist = null;

	private void DisplayUI(List<FontItem> data) {
		// Clearing isload stops a later focus change from reloading a list that is already shown.
		isload = false;
		if (null == data) {
			// A null list becomes empty, so the cache is still written and the screen still shows
			// the default row. The cache is written before the default row is added, so it holds
			// only fetched items.
			data = new ArrayList<FontItem>();
		}
		// 保存到本地
		LocalData.getInstance(FontManageActivity.this).SetFontItemList(FontManageActivity.this, data);

		// 增加一个默认的选项
		FontItem m = new FontItem();
		m.setDisplayName("系统默认");
		m.setHasDown(true);
		// 当前是否选中了默认字体
		String choice = Config.getInstance().getTypefacePath();
		// The default row counts as in use for FONTTYPE_DEFAULT or "mobiledefault", the value
		// onDestroy writes for row 0.
		if (choice.equalsIgnoreCase(Config.FONTTYPE_DEFAULT) || choice.equalsIgnoreCase("mobiledefault")) {
			m.setInUse(true);
		}

		// 分析字体文件列表，如果已经存在，则设置成已下载
		for (FontItem item : data) {
			// Items whose URL fails StringUtils.isNotNull are left with whatever flags they were
			// loaded with.
			if (StringUtils.isNotNull(item.getFontUrl())) {
				File tmp1 = getFontFile(item.getFontName());
				if (null != tmp1 && tmp1.exists()) {
					item.setHasDown(true);
				}
				// 如果被选中
				if (item.getFontName().equalsIgnoreCase(choice)) {
					item.setInUse(true);
				}
			}
		}

		// The default row is inserted after the loop so it is never checked; onDestroy relies on
		// it being at index 0.
		data.add(0, m);

		// The first display creates the adapter with the handler; later loads replace its list and
		// notify.
		if (null == fontadatper) {
			fontadatper = new FontAdapter(FontManageActivity.this, lv_fontlist, callback);
			fontadatper.SetDataList(data);
			lv_fontlist.setAdapter(fontadatper);
		} else {
			fontadatper.SetDataList(data);
			fontadatper.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the row's button text and hasDown from the action code; e.g. onProgress with progress
	 * 37 sends 10000401 and the button reads "正在下载 37%". Any other code only resets the
	 * background.
	 */
	private void UpdateDownloadProgress(int pos, int action, int progress) {
		if (null == fontadatper) {
			CustomToAst.ShowToast(FontManageActivity.this, "尚未设置数据，请稍后");
			return;
		}

		FontItem editItem = (FontItem) fontadatper.getItem(pos);
		if (null == editItem) {
			CustomToAst.ShowToast(FontManageActivity.this, "数据出错，请稍后再试");
			return;
		}

		FontAdapter.ViewHolder curViewHolder = fontadatper.getItemViewHolder(pos);
		curViewHolder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style1_selector);
		switch (action) {
		case 10000401:
			editItem.setHasDown(false);
			curViewHolder.fontactionbtn.setText("正在下载 " + String.valueOf(progress) + "%");
			break;
		case 10000403:
			editItem.setHasDown(false);
			curViewHolder.fontactionbtn.setText("开始下载");
			break;
		case 10000404:
			editItem.setHasDown(true);
			curViewHolder.fontactionbtn.setText("点击使用");
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the file only if its canonical path lies inside the canonical font folder; e.g. a
	 * name "../x.ttf" resolves outside and gives null, as does an IOException.
	 */
	private File getFontFile(String name) {
		if (null == name) {
			return null;
		}
		File dir = new File(FileUtils.GetAppFold(FontManageActivity.this) + "font/");
		File file = new File(dir, name);
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(base)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 避免重复下载
	private Boolean isbusydownload = false;
	/**
	 * Row of the running download; the callbacks use it rather than the click's pos.
	 */
	private Integer currentdownloadpos = 0;

	/**
	 * An item already in use is ignored. A downloaded item becomes the single in-use font; any
	 * other item starts a download.
	 */
	private void FontButtonClick(int pos) {
		if (null == fontadatper) {
			CustomToAst.ShowToast(FontManageActivity.this, "尚未设置数据，请稍后");
			return;
		}
		FontItem editItem = (FontItem) fontadatper.getItem(pos);
		if (null == editItem) {
			CustomToAst.ShowToast(FontManageActivity.this, "数据出错，请稍后再试");
			return;
		}

		// 未使用中
		if (!editItem.getInUse()) {
			if (editItem.getHasDown()) {
				List<FontItem> tmp = fontadatper.GetDataList();
				// 找到现在使用中的字体
				for (int i = 0; i < tmp.size(); i++) {
					FontItem curitem = tmp.get(i);
					if (curitem.getInUse()) {
						curitem.setInUse(false);
						FontAdapter.ViewHolder curViewHolder = fontadatper.getItemViewHolder(i);
						curViewHolder.fontactionbtn.setText("已经下载");
						curViewHolder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style1_selector);
					}
				}
				// 设置新的选择
				editItem.setInUse(true);
				FontAdapter.ViewHolder curViewHolder = fontadatper.getItemViewHolder(pos);
				// config保存好
				String copyto = FileUtils.GetAppFold(FontManageActivity.this) + "font/" + editItem.getFontName();
				// Config gets the full path here; onDestroy overwrites it with the name.
				Config.getInstance().setTypefacePath(copyto);
				curViewHolder.fontactionbtn.setText("正在使用");
				curViewHolder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style4_selector);
			} else {
				// 尚未下载，则去下载
				if (isbusydownload) {
					CustomToAst.ShowToast(FontManageActivity.this, "正在下载中，请稍后再操作");
					return;
				}

				// 网络检查
				if (!NetStatus.isNetworkAvailable(FontManageActivity.this)) {
					CustomToAst.ShowToast(FontManageActivity.this, "没有连接到网络或者网络信号不好，请稍后再试");
					return;
				}
				// The zip's file name from the URL must resolve inside the font folder, or the
				// download is refused.
				if (null == getFontFile(LeDuUtil.getURLFileName2(editItem.getFontUrl()))) {
					CustomToAst.ShowToast(FontManageActivity.this, "下载字体失败了，请稍后再试");
					return;
				}
				// Busy flag and row are set before the request is queued so every callback sees
				// them.
				isbusydownload = true;
				currentdownloadpos = pos;
				Uri downloadUri = Uri.parse(editItem.getFontUrl());
				// 下载保存在字体文件夹
				final Uri destinationUri = Uri.parse(FileUtils.GetAppFold(FontManageActivity.this) + "font/" + LeDuUtil.getURLFileName2(editItem.getFontUrl()));

				// High priority, 2 retries, 5000 ms between them.
				DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setRetryAttempts(2)
						.setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5)) // 间隔限时单位转毫秒
						.setDownloadListener(new DownloadStatusListener() {
							@Override
							public void onDownloadComplete(int id, String downloadId, String filePath) {
								try {
									// 解压
									File f = new File(destinationUri.getPath());
									// The zip is unpacked into the font folder and deleted;
									// exceptions are only printed, and the existence check below
									// decides the outcome.
									ZipUtils.upZipFile(f, FileUtils.GetAppFold(FontManageActivity.this) + "font/");
									// 删掉zip文件
									f.delete();
								} catch (ZipException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								// 判断文件是否存在
								File f = getFontFile(editItem.getFontName());
								if (null != f && f.exists()) {
									UpdateDownloadProgress(currentdownloadpos, 10000404, 0);
									isbusydownload = false;
									CustomToAst.ShowToast(FontManageActivity.this, "下载字体完成，可以设置字体");
								} else {
									UpdateDownloadProgress(currentdownloadpos, 10000403, 0);
									isbusydownload = false;
									CustomToAst.ShowToast(FontManageActivity.this, "下载字体失败了，请稍后再试");
								}
							}

							@Override
							public void onDownloadFailed(int id, String downloadId, int errorCode, String errorMessage) {
								UpdateDownloadProgress(currentdownloadpos, 10000403, 0);
								isbusydownload = false;
								CustomToAst.ShowToast(FontManageActivity.this, "下载字体失败了，请稍后再试");
							}

							@Override
							public void onProgress(int id, String downloadId, long totalBytes, long downloadedBytes, int progress) {
								UpdateDownloadProgress(currentdownloadpos, 10000401, progress);
							}
						});

				ThinDownloadManager downloadManager = new ThinDownloadManager();
				// Cancels on this new manager before adding the request.
				downloadManager.cancelAll();
				int downloadId = downloadManager.add(downloadRequest);
				// A positive id means the request was queued; otherwise the busy flag is cleared
				// so the user can try again.
				if (downloadId > 0) {
					CustomToAst.ShowToast(FontManageActivity.this, "开始下载字体，请稍后");
				} else {
					CustomToAst.ShowToast(FontManageActivity.this, "无法开始下载字体，请等待");
					isbusydownload = false;
				}
			}
		}
	}

	/**
	 * Created as a field on the main thread; handles page data and row taps.
	 */
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case Constant.Msg_Activity_PageDataLoad:
				// 显示数据
				DisplayUI((List<FontItem>) message.obj);
				break;
			case 10000501:
				// The message object must be an Integer row position.
				int clickpos = (Integer) message.obj;
				// 点击事件了
				FontButtonClick(clickpos);
				break;
			}
		}
	};

	@Override
	public void InitListener() {
		// Tapping the header closes the screen.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isload is cleared before loading so repeated focus changes during a pending fetch don't
		// start another.
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
	}

	/**
	 * Saves the first in-use row: row 0 stores "mobiledefault", any other its font name, then
	 * broadcasts the read_updatereadsetting action. With no adapter or no in-use row, nothing is
	 * saved or sent.
	 */
	@Override
	protected void onDestroy() {
		// 发消息给阅读，更新字体
		if (null != fontadatper) {
			List<FontItem> tmp1 = fontadatper.GetDataList();
			if (null != tmp1 && tmp1.size() > 0) {
				for (int i = 0; i < tmp1.size(); i++) {
					FontItem tmp2 = tmp1.get(i);
					if (tmp2.getInUse()) {
						// 设置0是默认使用
						String tmpfontpath = "mobiledefault";
						if (i > 0) {
							tmpfontpath = tmp2.getFontName();
						}
						Config.getInstance().setTypefacePath(tmpfontpath);
						// 发送广播
						Intent updateread = new Intent();
						updateread.setAction("android.intent.action.read_updatereadsetting");
						sendBroadcast(updateread);
						break;
					}
				}
			}
		}
		super.onDestroy();
	}
}
