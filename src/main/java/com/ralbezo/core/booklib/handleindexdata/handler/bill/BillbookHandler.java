/*
 * Builds one bill row for a LinksInfo item from the activity_user_recharge layout, and returns
 * null for any other item type. The tag name goes in as the type and the tag intro as the date.
 * The amount and the state come from the billmoney and billunit parameters of the tag plus data.
 * The tag color colors both the type and the amount, and the tag image loads into a logo sized for
 * the current screen.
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
 * 投币记录->书籍投币
 * 
 */
public class BillbookHandler implements IHandleIndexData {
	/**
	 * Both fields are overwritten at the start of every call and read only within that call.
	 */
	private int screenWidth;
	private int screenHeight;

	@Override
	public View HandleIndexData(Context context, CommandHelper helper, LayoutInflater inflater, IIndexDataItem item,
			Handler handler) {
		// The display size is read before the type check, so it is fetched even when null is
		// returned.
		this.screenWidth = DisplayUtil.getWidth(context);
		this.screenHeight = DisplayUtil.getHeight(context);
		if (!(item instanceof LinksInfo)) {
			return null;
		}

		LinksInfo info = (LinksInfo) item;
		ImageLoader loader = new ImageLoader(context, true);

		View rltView = inflater.inflate(R.layout.activity_user_recharge, null);
		ImageView rechargeLogo = (ImageView) rltView.findViewById(R.id.recharge_logo); // 图片
		TextView rechargeType = (TextView) rltView.findViewById(R.id.recharge_type); // 类型
		TextView rechargeMoney = (TextView) rltView.findViewById(R.id.recharge_money); // 投币金额
		TextView rechargeDate = (TextView) rltView.findViewById(R.id.recharge_date); // 投币时间
		TextView rechargeState = (TextView) rltView.findViewById(R.id.recharge_state); // 状态

		// A missing billmoney or billunit leaves that text empty, not null.
		HashMap<String, String> map = LeDuUtil.GetPara(info.getTagPlusData(), "&");
		// 投币金额
		String billMoney = LeDuUtil.GetParaValue(map, "billmoney", "");
		// 状态
		String billUnit = LeDuUtil.GetParaValue(map, "billunit", "");

		RelativeLayout.LayoutParams billLogoPra = (android.widget.RelativeLayout.LayoutParams) rechargeLogo
				.getLayoutParams();
		// The logo scales from a 72x100 box on a 720x1280 screen: a 1080x1920 screen gives
		// 1080*72/720 = 108 wide and 1920*100/1280 = 150 high.
		billLogoPra.width = screenWidth * 72 / 720;
		billLogoPra.height = screenHeight * 100 / 1280;
		rechargeLogo.setLayoutParams(billLogoPra);
		rechargeType.setText(info.getTagName()); // 类型
		// The tag color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it
		// throws IllegalArgumentException.
		rechargeType.setTextColor(Color.parseColor(info.getTagColor())); // 字体颜色
		rechargeDate.setText(info.getTagIntro());
		rechargeMoney.setText(billMoney);
		loader.loadImage(info.getTagImage(), rechargeLogo);
		rechargeMoney.setTextColor(Color.parseColor(info.getTagColor()));
		rechargeState.setText(billUnit); // 状态

		return rltView;
	}

	@Override
	public String HandlerName() {
		// The name "v4.billbook" is what this handler reports as its handler name.
		return "v4.billbook";
	}

}
