/*
 * Shows a follow screen built from data fetched for the wxappid passed in the intent: a banner, a
 * poster shown in the QR code view, and a ViewPager of guide steps with a row of dot indicators.
 * InitUI binds the views, registers the global-layout listener and starts InitData. InitData's
 * AsyncTask fetches the info on a background thread and hands it to HandlePageData on the UI
 * thread. HandlePageData fills the images, then builds the pager and the dots in that order. Two
 * text tabs switch between the follow pane and the steps pane, and the save button downloads the
 * poster into the gallery.
 */
package com.ralbezo.core.booklib.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.gzh.GzhGuideInfo;
import com.ralbezo.core.booklib.entity.gzh.GzhSubScribeInfo;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.ImageUtils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.util.ArrayList;
import java.util.List;

public class GzhActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,ViewPager.OnPageChangeListener{

	private RelativeLayout rootlayout;
	private RelativeLayout gzh_bg,gzh_follow_container,gzh_step_container;
	private TextView text_followgzh,text_howgz;
	private ImageView qr_code,image_save,image_close,banner,imageView;
	private ViewPager viewpager;
	private LinearLayout left_ll,group;
	private ImageView[] imageViews;
	/**
	 * Root height seen at the last resize; it starts at 0, so the first layout pass with a nonzero
	 * height triggers a resize.
	 */
	private int usableHeightPrevious;
	private CommandHelper helper = null;
	private ImageLoader loader = null;
	private List<View> viewList;
	private List<GzhGuideInfo> guidelist;
	/**
	 * Stays empty when the intent has no "wxappid" extra, and is passed to the service call either
	 * way.
	 */
	private String wxappid = "";
	private GzhSubScribeInfo info = null;
	/**
	 * Step-number badges for the first five guide pages; initViewPager leaves pages past the fifth
	 * without a badge.
	 */
	int[] picnos = { R.mipmap.pic_no1, R.mipmap.pic_no2, R.mipmap.pic_no3,R.mipmap.pic_no4, R.mipmap.pic_no5 };
	@Override
	public void initParam(Bundle bundle) {
		isAllowFullScreen = true;
		if (getIntent().hasExtra("wxappid")) {
			wxappid = getIntent().getStringExtra("wxappid");
		}
	}

	@Override
	public int getLayoutRes() {

		return R.layout.activity_gzh;
	}

	// Scales the views relative to a 720x1280 design layout
	private void updatelayout(){

		int rootlayoutheight = rootlayout.getHeight();
		int rootlayoutwidth = rootlayout.getWidth();

		RelativeLayout.LayoutParams left_ll_layoutParams = (RelativeLayout.LayoutParams)left_ll.getLayoutParams();
		// Integer arithmetic truncates: on a 1080x1920 root, topMargin = 70*1920/1280 = 105 and
		// height = 700*1920/1280 = 1050.
		left_ll_layoutParams.topMargin = (70*rootlayoutheight)/1280;
		left_ll_layoutParams.height = (700*rootlayoutheight)/1280;
		left_ll.setLayoutParams(left_ll_layoutParams);

		LinearLayout.LayoutParams text_followgzh_layoutParams = (LinearLayout.LayoutParams)text_followgzh.getLayoutParams();
		text_followgzh_layoutParams.height = (320*rootlayoutheight)/1280;
		text_followgzh.setLayoutParams(text_followgzh_layoutParams);

		LinearLayout.LayoutParams text_howgz_layoutParams = (LinearLayout.LayoutParams)text_howgz.getLayoutParams();
		text_howgz_layoutParams.height = (380*rootlayoutheight)/1280;
		text_howgz.setLayoutParams(text_howgz_layoutParams);

		RelativeLayout.LayoutParams qr_code_layoutParams = (RelativeLayout.LayoutParams)qr_code.getLayoutParams();
		qr_code_layoutParams.topMargin = (10*rootlayoutheight)/1280;
		// Only the QR width scales by root width; on a 1080-wide root this gives 460*1080/720 =
		// 690.
		qr_code_layoutParams.width = (460*rootlayoutwidth)/720;
		qr_code_layoutParams.height = (610*rootlayoutheight)/1280;
		qr_code.setLayoutParams(qr_code_layoutParams);

		RelativeLayout.LayoutParams viewpager_layoutParams = (RelativeLayout.LayoutParams)viewpager.getLayoutParams();
		viewpager_layoutParams.topMargin = (158*rootlayoutheight)/1280;
		viewpager_layoutParams.height = (930*rootlayoutheight)/1280;
		viewpager.setLayoutParams(viewpager_layoutParams);
	}

	@Override
	public void dealLogicBeforeInitUI() {
		helper = new CommandHelper(this,null);
		loader = new ImageLoader(this,true);
	}

	@Override
	public void InitUI() {

		rootlayout = (RelativeLayout)findViewById(R.id.rootlayout);
		gzh_bg = (RelativeLayout)findViewById(R.id.gzh_bg);
		left_ll = (LinearLayout)findViewById(R.id.left_ll);
		text_followgzh = (TextView)findViewById(R.id.text_followgzh);
		text_howgz = (TextView)findViewById(R.id.text_howgz);
		gzh_follow_container = (RelativeLayout)findViewById(R.id.gzh_follow_container);
		gzh_step_container = (RelativeLayout)findViewById(R.id.gzh_step_container);

		group = (LinearLayout)findViewById(R.id.viewGroup);
		qr_code = (ImageView)findViewById(R.id.qr_code);
		image_save = (ImageView)findViewById(R.id.image_save);
		image_close = (ImageView)findViewById(R.id.image_close);
		banner = (ImageView)findViewById(R.id.image_syt);
		viewpager = (ViewPager)findViewById(R.id.viewpager);

		// The listener is registered before the data load, so sizing does not depend on when the
		// fetch returns.
		rootlayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Starts in the same state a click on text_followgzh produces.
		gzh_bg.setBackgroundResource(R.mipmap.bg_gzh_follow);
		gzh_follow_container.setVisibility(View.VISIBLE);
		gzh_step_container.setVisibility(View.GONE);
		InitData();
	}

	@Override
	public void InitData() {
		new AsyncTask<Object, Object, ObjectParsing<GzhSubScribeInfo>>() {
			@Override
			protected void onPostExecute(ObjectParsing<GzhSubScribeInfo> result) {
				super.onPostExecute(result);
				// A null result, or any code other than 0 and 1, is dropped without feedback. Code
				// 0 without data is also ignored.
				if (result != null) {
					if (result.getCode() == 0) {
						if (result.getData() != null) {
							info = result.getData();
							HandlePageData();
						}
					} else if (result.getCode() == 1) {
						CustomToAst.showCentreToast(GzhActivity.this, result.getMessage(), 0);
					}
				}
			}
			@Override
			protected ObjectParsing<GzhSubScribeInfo> doInBackground(Object... params) {
				return UserDataService.GetGzhSubScribeInfo(GzhActivity.this,wxappid);
			}
		}.execute();
	}

	public void HandlePageData(){
		// On success, info is kept in a field so the save button can reuse the poster URL later.
		if(info == null)return;
		if(StringUtils.isNotNull(info.getBanner())){
			loader.loadImage(info.getBanner(),banner);
		}
		if(StringUtils.isNotNull(info.getPoster())){
			loader.loadImage(info.getPoster(),qr_code);
			qr_code.setVisibility(View.VISIBLE);
		}else{
			// Only a missing poster gets a toast; a missing banner is skipped silently.
			CustomToAst.showCentreToast(this,"获取二维码失败，请稍候重试！",0);
		}
		guidelist = info.getGuide();
		if(guidelist == null || guidelist.size() < 0){
			return;
		}
		initViewPager();
		initPoint();
	}

	private void initViewPager() {

		// Pages are inflated up front, one per guide entry, and the adapter reuses these same View
		// objects.
		viewList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);

		for(int i=0; i<guidelist.size(); i++){
			View view = inflater.inflate(R.layout.listitem_gzhguide, null);
			TextView item_title = (TextView)view.findViewById(R.id.item_title);
			ImageView item_image = (ImageView)view.findViewById(R.id.item_image);
			ImageView item_picno = (ImageView)view.findViewById(R.id.item_picno);
			loader.loadImage(guidelist.get(i).getGuideimage(),item_image);
			if (i < picnos.length) {
				item_picno.setImageResource(picnos[i]);
			}
			item_title.setText(guidelist.get(i).getGuidename());
			item_image.postInvalidate();
			viewList.add(view);
		}

		GuidePageAdapter adapter = new GuidePageAdapter(viewList);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
	}
	private void initPoint() {

		// Sized from viewList, so initViewPager must run first. The first dot starts highlighted
		// to match page 0.
		imageViews = new ImageView[viewList.size()];
		int x = viewList.size();
		for (int i = 0; i < x; i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mParams.setMargins(20, 0, 20, 0);
			imageView.setLayoutParams(mParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.mipmap.pic_3_gzh);
			} else {
				imageViews[i].setBackgroundResource(R.mipmap.pic_1_gzh);
			}

			group.addView(imageViews[i]);
		}
	}

	@Override
	public void InitListener() {
		text_followgzh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab swaps the background image together with the visible pane, so the two
				// always stay paired.
				if(FastClickUtil.isFastDoubleClick())return;
				gzh_bg.setBackgroundResource(R.mipmap.bg_gzh_follow);
				gzh_follow_container.setVisibility(View.VISIBLE);
				gzh_step_container.setVisibility(View.GONE);
			}
		});
		text_howgz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FastClickUtil.isFastDoubleClick())return;
				gzh_bg.setBackgroundResource(R.mipmap.bg_gzh_guide);
				gzh_follow_container.setVisibility(View.GONE);
				gzh_step_container.setVisibility(View.VISIBLE);
			}
		});

		image_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FastClickUtil.isFastDoubleClick())return;
				// info is null until InitData succeeds, so the button does nothing before then.
				if(info != null && StringUtils.isNotNull(info.getPoster())){
					DownPic(info.getPoster());
				}
			}
		});

		image_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onGlobalLayout() {
		// Fires on every layout pass, including those that updatelayout itself causes through
		// setLayoutParams.
		resetLayoutByUsableHeight(rootlayout.getHeight());
	}

	private void resetLayoutByUsableHeight(int usableHeightNow) {
		// Comparing heights stops the resize from looping: after one update the height is
		// unchanged and later passes return here. A change such as a keyboard shrinking the root
		// triggers another resize.
		if(usableHeightNow != usableHeightPrevious){
			updatelayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	/**
	 * Serves the pre-built page views. instantiateItem returns the view itself as the page key,
	 * which is why isViewFromObject compares by identity.
	 */
	public class GuidePageAdapter extends PagerAdapter {

		private List<View> viewList;

		public GuidePageAdapter(List<View> viewList) {
			super();
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			if (viewList != null) {
				return viewList.size();
			}
			return 0;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in viewList and is re-added when the page comes
			// back.
			container.removeView(viewList.get(position));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The loop bound uses guidelist, whose size equals imageViews.length because both come
		// from the same list. The selected dot gets the highlighted image and every other dot is
		// reset.
		for (int i = 0; i < guidelist.size(); i++) {
			imageViews[arg0].setBackgroundResource(R.mipmap.pic_3_gzh);
			if (arg0 != i) {
				imageViews[i].setBackgroundResource(R.mipmap.pic_1_gzh);
			}
		}
	}

	private void DownPic(final String imageurl){

		new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected void onPostExecute(Bitmap result) {
				if(result != null){
					int start = imageurl.lastIndexOf("/") + 1;
					int	end = imageurl.lastIndexOf(".");
					if (end < start) {
						end = imageurl.length();
					}
					String filename = imageurl.substring(start,end);
					String filesuffix = imageurl.substring(end,imageurl.length());
					boolean issuccess = ImageUtils.saveImageToGallery(GzhActivity.this, result, filename + filesuffix);
					// The toast and the helper call both happen only after the gallery save
					// reports success.
					if(issuccess){
						CustomToAst.showCentreToast(GzhActivity.this,"保存成功",0);
						helper.ToWeChatScanDirect();
					}
				}
			}
			@Override
			protected Bitmap doInBackground(Object... params) {
				return ImageUtils.GetBitmapByUrl(imageurl);
			}
		}.execute();

	}

}
