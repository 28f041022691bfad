/*
 * Builds one bill row for a LinksInfo item from the activity_user_bill layout, with the same
 * bindings as BillchangduHandler; only the reported handler name differs. Other item types give
 * null. The tag name, the tag intro and the billmoney parameter fill the three texts, the tag
 * color colors the name and the amount, and the tag image loads into a logo scaled to the screen.
 */
package com.ralbezo.core.booklib.handleindexdata.handler.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

/**
 * 投币->充值
 * 
 */
public class BillxiazaiHandler implements IHandleIndexData {
	/**
	 * Both fields are overwritten at the start of each call and read only within that call.
	 */
	private int screenWidth;
	private int screenHeight;

	@Override
	public View HandleIndexData(Context context, CommandHelper helper, LayoutInflater inflater, IIndexDataItem item,
			Handler handler) {
		this.screenWidth = DisplayUtil.getWidth(context);
		this.screenHeight = DisplayUtil.getHeight(context);
		if (!(item instanceof LinksInfo)) {
			return null;
		}

		LinksInfo info = (LinksInfo) item;
		ImageLoader loader = new ImageLoader(context, true);

		View rltView = inflater.inflate(R.layout.activity_user_bill, null);
		ImageView billLogo = (ImageView) rltView.findViewById(R.id.bill_logo);
		TextView billStopEndDate = (TextView) rltView.findViewById(R.id.bill_stop_end_date);
		TextView billDate = (TextView) rltView.findViewById(R.id.bill_date);
		TextView billMoney = (TextView) rltView.findViewById(R.id.bill_money);

		RelativeLayout.LayoutParams billLogoPra = (android.widget.RelativeLayout.LayoutParams) billLogo
				.getLayoutParams();
		// On a 1440x2560 screen the logo becomes 1440*109/720 = 218 wide and 2560*74/1280 = 148
		// high.
		billLogoPra.width = screenWidth * 109 / 720;
		billLogoPra.height = screenHeight * 74 / 1280;
		billLogo.setLayoutParams(billLogoPra);

		// 充值 名称
		billStopEndDate.setText(info.getTagName());
		// The tag color must parse with Color.parseColor, or an IllegalArgumentException ends the
		// call.
		billStopEndDate.setTextColor(Color.parseColor(info.getTagColor()));
		// 充值
		billDate.setText(info.getTagIntro());
		// 金额
		HashMap<String, String> map = LeDuUtil.GetPara(info.getTagPlusData(), "&");
		// If billmoney is absent from the plus data, the amount text is left empty.
		billMoney.setText(LeDuUtil.GetParaValue(map, "billmoney", ""));
		billMoney.setTextColor(Color.parseColor(info.getTagColor()));
		// 图标
		loader.loadImage(info.getTagImage(), billLogo);

		return rltView;
	}

	@Override
	public String HandlerName() {
		// The name "v4.billxiazai" is what this handler reports as its handler name.
		return "v4.billxiazai";
	}

}
