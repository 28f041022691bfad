/*
 * Drives a single-activity payment flow that replaces its whole content view each time it picks a
 * new screen. onCreate only parses the launch extra. The first window focus shows a loading popup
 * and starts a background thread that fetches gift info, then hands control back to the
 * main-thread Handler, which builds the screen. Screens share mutable fields instead of passing
 * values: the four channel codes, paymoney and specialpaytype, the package selection and the
 * parsed price arrays all survive a screen switch. The chapter submit and the changdu
 * direct-purchase button fetch again, so one visit can pass through several screens.
 */
package com.ralbezo.core.booklib.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.PayListAdapter;
import com.ralbezo.core.booklib.base.BasePushActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.cache.SettingHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.user.CommonPayDataInfo;
import com.ralbezo.core.booklib.entity.user.PayListInfo;
import com.ralbezo.core.booklib.entity.user.UserPayGiftInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.SettingValue;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.ralbezo.core.booklib.widget.imageview.RoundedImageView;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment page. It requests gift info for the scene passed in the "paypara" extra, stores the pay
 * settings from the reply, then builds one of several screens chosen by giftType. Every screen
 * starts payment through PayUtility. Results from onActivityResult and from the BrameLio callback
 * both reach HandleWeiXinPayResult through message 10000624.
 */
public class PayActivity extends BasePushActivity implements IActivityInterface,
		ReceivePayResult {
	/**
	 * Set to this activity in onCreate and passed to every helper, loader and service call. The
	 * layout code also casts it back to Activity to read the window size, which only works because
	 * it is this activity.
	 */
	private Context ctx = null;
	private TextView center_title = null;
	/**
	 * Cast from getApplication() in onCreate. It is used to forward resume and pause, and to fetch
	 * the publisher and agreement texts. The lifecycle hooks check it for null because the cast
	 * runs outside the try block.
	 */
	private CustumApplication application = null;
	/**
	 * Created and bound to the Handler in onCreate and released in onDestroy. Every screen starts
	 * payment through its UserPay, and message 10000624 passes it the result text. If its
	 * construction throws, it stays null for the rest of the activity.
	 */
	private PayUtility paytool = null;

	private RelativeLayout backgroundrl = null;
	public Boolean ispaypanelpaymode = false;
	// 变量：拉取完成之后的支付信息

	private int weixinpaytype = 0;
	/**
	 * Channel codes that every screen passes as UserPay's first argument, together with
	 * weixinpaytype above. They stay 0 until HandlePayInfo gets a non-null reply, where a reply
	 * value of 0 is replaced by a fixed fallback code.
	 */
	private int alipaytype = 0;
	private int directpaytype = 0;
	private int bankpaytype = 0;
	/**
	 * Last successful reply. It is written on the fetch thread and read by the screen builders
	 * after message 10000113. A failed fetch keeps the earlier value, which is null before the
	 * first success.
	 */
	private UserPayGiftInfo giftInfo = null;

	// 变量：拉取用户支付信息参数
	private Boolean isload = true;
	/**
	 * Raw '&'-separated string from the "paypara" extra. When the extra is missing it stays empty,
	 * so payscene stays null and bookid stays 0.
	 */
	private String paypara = "";
	/**
	 * Amount, together with specialpaytype below, of the payment about to be started; shared by
	 * the coin, common and select screens. Each tap sets both before calling UserPay, so the
	 * values always belong to the latest tap or default.
	 */
	private int paymoney = 0;
	private String payscene;
	private int specialpaytype = 0;
	/**
	 * Parsed from paypara in onCreate and sent with every payment. InitSelectPayTypeUI overwrites
	 * it with the reply's book ID, and later payments in the same activity keep that value.
	 */
	private int bookid = 0;
	/**
	 * Extra payment string used only by the coin screen. It stays empty unless a reply carries a
	 * non-empty PlusPara. The other screens read giftInfo.getPlusPara() at click time instead.
	 */
	private String paypluspara = "";
	/**
	 * Field loader used by the changdu, package, chapter-image and common screens. The coin screen
	 * creates its own local loader instead.
	 */
	private ImageLoader loader = null;
	/**
	 * Public flag that becomes true when the coin top-up screen is built. Nothing in this class
	 * sets it back to false.
	 */
	public Boolean IsNormalPay = false;
	/**
	 * Runs navigation operations for the screens, such as opening a web page or the support entry.
	 * It is built in onCreate with a null second argument.
	 */
	private CommandHelper helper = null;
	/**
	 * Package selection shared by the three package tabs. The defaults 90 and 18 are sent when no
	 * row was ever selected, for example when the price string is empty or the default index is
	 * not "1" to "5".
	 */
	private Integer jicheng_paymoney = 90; // 默认值
	private Integer jicheng_specialpaytype = 18; // 默认值

	// 悦读币页面 整体头部布局
	private RelativeLayout yuedubi_pay_head;
	// 悦读币页面 微信按钮
	private RelativeLayout yuedubi_weixin_pay500;
	/**
	 * Selectable amount tiles of the coin screen, one group of fields per channel. A tap on a tile
	 * marks it as selected and also starts payment right away.
	 */
	private RelativeLayout yuedubi_weixin_pay100;
	private RelativeLayout yuedubi_weixin_pay50;
	private RelativeLayout yuedubi_weixin_pay30;
	private RelativeLayout yuedubi_weixin_pay_read12;
	private RelativeLayout yuedubi_weixin_pay_read6;
	// 悦读币页面 支付宝按钮
	private RelativeLayout yuedubi_ali_pay500;
	private RelativeLayout yuedubi_ali_pay100;
	private RelativeLayout yuedubi_ali_pay50;

	private RelativeLayout yuedubi_ali_pay30;
	private RelativeLayout yuedubi_ali_pay_read12;
	private RelativeLayout yuedubi_ali_pay_read6;
	// 悦读币页面 手机卡支付 按钮
	private RelativeLayout yuedubi_mobile_pay10;
	private RelativeLayout yuedubi_mobile_pay_read2;
	// 悦读币页面 银联支付 按钮
	private RelativeLayout yuedubi_union_pay500;
	private RelativeLayout yuedubi_union_pay100;
	private RelativeLayout yuedubi_union_pay50;
	private RelativeLayout yuedubi_union_pay30;
	private RelativeLayout yuedubi_union_pay_read12;
	private RelativeLayout yuedubi_union_pay_read6;
	// 悦读币页面 用户协议
	private LinearLayout ll_pay_yuedubi_serviceterms;
	// 套餐价格数据
	private String[] pricearray;
	/**
	 * Columns parsed from the current package tab's price string. counts, price and
	 * specialpaytypes line up by index with rows 1 to 5, and addbis is filled only by the putong
	 * tab. A tab with an empty price string keeps the arrays of the last tab that parsed one, and
	 * its row listeners read those.
	 */
	private String[] addbis;
	private String[] counts;
	private String[] price;
	private String[] specialpaytypes;

	private ImageButton giftpay_cancel;
	private RelativeLayout giftpay_normalpay;
	private Button giftpay_submit;

	/**
	 * Built with the no-argument Handler constructor in a field initializer, so it is bound to the
	 * looper of the thread that creates the activity, the main thread. Every branch therefore runs
	 * its UI work there, even when the message comes from the fetch thread or from the external
	 * payment callback.
	 */
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by the fetch thread after every request, whether it succeeded or not, so a
			// screen is always built.
			case 10000113:
				// 处理拉取数据以后的页面
				HandlePayInfo();
				break;
			// Result text from onActivityResult or onBramelioTransResult. A null obj, for example
			// from a missing pay_result extra, is dropped without calling paytool.
			case 10000624:
				// 支付完成
				if (msg.obj == null)
					break;
				// The text is tagged with "[success]" or "[fail]" when it comes from
				// onBramelioTransResult. From onActivityResult it is whatever the caller put in
				// pay_result.
				paytool.HandleWeiXinPayResult(msg.obj.toString());
				break;
			// The three tab buttons of every package screen post 10000626, 10000627 and 10000628.
			// Switching tabs therefore rebuilds the full layout through the handler and re-applies
			// that tab's default row.
			case 10000626:
				InitJiChengPayUI();
				break;
			case 10000627:
				InitJiChengXiaZaiPayUI();
				break;
			case 10000628:
				InitJiChengPuTongPayUI();
				break;
			// Sent by the changdu screen's direct-purchase button. The scene in the request string
			// is swapped, gift info is fetched again, and the new reply's giftType picks the next
			// screen.
			case 10000623:
				ChangePayScene("paytonormalpay");
				GetUserPayGiftInfo();
				break;
			}
		}
	};

	/**
	 * Only parses input and builds helpers. No layout is set here; the first screen appears after
	 * the first window focus triggers InitUI.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		application = (CustumApplication) this.getApplication();
		// Helper construction and extra reading share one try block. If any step throws, the later
		// fields keep their initial values and the parsing below still runs with whatever paypara
		// holds.
		try {
			paytool = new PayUtility();
			paytool.InitUtility(ctx, callback);
			loader = new ImageLoader(ctx, true);
			helper = new CommandHelper(ctx, null);
			// 拉取传入的参数
			if (getIntent() != null && getIntent().hasExtra("paypara")) {
				paypara = getIntent().getStringExtra("paypara");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Skipped when the extra is missing or empty, which leaves the request string empty,
		// payscene null and bookid 0.
		if (StringUtils.isNotNull(paypara)) {
			// The request string starts as the raw extra; ChangePayScene later edits it in place.
			userpaygifppara = paypara;
			// Splits on '&' into a key map. For example, "payscene=reader&bookid=305" gives
			// payscene "reader" and bookid 305, and absent keys fall back to the given "" and 0.
			HashMap<String, String> maps = LeDuUtil.GetPara(paypara, "&");
			payscene = LeDuUtil.GetParaValue(maps, "payscene", "");
			bookid = LeDuUtil.GetParaValue(maps, "bookid", 0);
		}
	}

	private void ChangePayScene(String scene) {
		// Replaces the literal "payscene=" pair. Example:
		// with payscene "chapter" and scene "paytonormalpay", "payscene=chapter&bookid=12" becomes
		// "payscene=paytonormalpay&bookid=12". The field payscene is updated to the new scene.
		userpaygifppara = userpaygifppara.replace("payscene=" + payscene, "payscene=" + scene);
		// Updated even when the replace matched nothing, for example with an empty paypara. The
		// next call then searches the string for the new scene.
		payscene = scene;
	}

	/**
	 * Query string sent with every gift-info request. It starts as paypara, and only
	 * ChangePayScene changes it.
	 */
	private String userpaygifppara = "";

	/**
	 * Each call starts a new plain thread, and nothing cancels it. Overlapping calls each post
	 * 10000113, and each post rebuilds the screen from whatever giftInfo holds at that moment.
	 */
	private void GetUserPayGiftInfo() {
		// 当前页面的赠送数据信息
		final Thread event = new Thread(new Runnable() {
			public void run() {
				ObjectParsing<UserPayGiftInfo> pb = null;
				// Blocking network call, kept off the main thread. userpaygifppara is read when
				// the thread runs, so a scene change made just before the call is included.
				pb = UserDataService.GetUserPayGiftInfo(ctx, userpaygifppara);
				// Only a non-null reply with code 0 replaces giftInfo. Any other reply keeps the
				// previous object, so a failed refetch rebuilds the old screen.
				if (pb != null && pb.getCode() == 0) {
					giftInfo = pb.getData();
				}
				// Sent without conditions so that HandlePayInfo always runs, hides the popup and
				// builds some screen, even when the request failed.
				callback.sendEmptyMessage(10000113);
			}
		});
		// Started right away; the caller returns before the request finishes, and the result
		// arrives only through the handler.
		event.start();
	}

	/**
	 * Runs on the main thread from message 10000113. It copies giftInfo into pb for the settings
	 * and the dispatch below, saves the reply's pay configuration, then builds one screen. Several
	 * builders read the giftInfo field again instead of pb.
	 */
	private void HandlePayInfo() {
		UserPayGiftInfo pb = giftInfo;
		// Hidden before any branch, including the null case, so the popup opened in InitUI never
		// stays after a reply or failure.
		LoadingPopUp.HidePopup();
		// With no reply the channel fields keep their old values, which are 0 on the first load.
		// The coin screen is then built without a tip image or extra parameters, and its tiles pay
		// with those channel codes.
		if (pb == null) {
			InitNormalPayUI(pb);
			return;
		}

		// #region 支付配置信息
		if (StringUtils.isNotNull(pb.getBrameLioAppID())) {
			// The app ID and key are saved only when non-empty, so a reply without them keeps the
			// values stored by an earlier visit.
			SettingHelper.SetSettingValue(ctx, "appid", pb.getBrameLioAppID());
		}
		if (StringUtils.isNotNull(pb.getBrameLioAppKey())) {
			SettingHelper.SetSettingValue(ctx, "key", pb.getBrameLioAppKey());
		}

		/******* 设置微信,支付宝，银联，直链配置信息 ******/
		if (pb.getWeixinPayType() == 0) {
			// A reply value of 0 means unset, and each channel then gets its own fixed fallback
			// code. For example, weixin 0 becomes 1019, while a non-zero reply value is used as
			// is.
			weixinpaytype = 1019;
		} else {
			weixinpaytype = pb.getWeixinPayType();
		}
		if (pb.getAliPayType() == 0) {
			alipaytype = 1001;
		} else {
			alipaytype = pb.AliPayType;
		}
		// Same rule for the direct channel: 0 falls back to 3001, otherwise the reply's code is
		// kept.
		if (pb.getDirectPayType() == 0) {
			directpaytype = 3001;
		} else {
			directpaytype = pb.getDirectPayType();
		}
		// Same rule for the bank channel: 0 falls back to 3051.
		if (pb.getBankPayType() == 0) {
			bankpaytype = 3051;
		} else {
			bankpaytype = pb.getBankPayType();
		}
		// Like the app ID and key, the referer and gate are written only when the reply has them.
		if (StringUtils.isNotNull(pb.getPayReferer())) {
			SettingHelper.SetSettingValue(ctx, "PayReferer", pb.getPayReferer());
		}
		if (StringUtils.isNotNull(pb.getPayGate())) {
			SettingHelper.SetSettingValue(ctx, "paygate", pb.getPayGate());
		}
		// All four channel codes are always written, fallbacks included, so the saved settings
		// match the codes these screens pass to UserPay.
		SettingHelper.SetSettingValue(ctx, "weixinpaytype", weixinpaytype);
		SettingHelper.SetSettingValue(ctx, "alipaytype", alipaytype);
		SettingHelper.SetSettingValue(ctx, "directpaytype", directpaytype);
		SettingHelper.SetSettingValue(ctx, "bankpaytype", bankpaytype);
		// #endregion

		// #region 初始化Pay界面
		if (pb.getGiftType().equalsIgnoreCase("none")) {
			// giftType is compared case-insensitively, so "ChapterPay" and "chapterpay" pick the
			// same screen. Any value not listed falls back to the coin screen, just like "none".
			InitNormalPayUI(pb);
		} else if (pb.getGiftType().equalsIgnoreCase("changdupay")) {
			// 畅读支付界面
			InitChangDuPay();
		} else if (pb.getGiftType().equalsIgnoreCase("jichengpay")) {
			// 集成畅读支付
			InitJiChengPayUI();
		} else if (pb.getGiftType().equalsIgnoreCase("jichengxiazaipay")) {
			// The three package tabs can also be reached from each other's tab buttons through the
			// handler, without a new fetch.
			InitJiChengXiaZaiPayUI();
		} else if (pb.getGiftType().equalsIgnoreCase("jichengputongpay")) {
			InitJiChengPuTongPayUI();
		} else if (pb.getGiftType().equalsIgnoreCase("yuedubipay")) {
			// 悦读币充值
			InitYueDuBiPayUI(pb);
		} else if (pb.getGiftType().equalsIgnoreCase("chapterpay")) {
			// The chapter screen does not pay. Its submit fetches again, so the next reply
			// replaces it with another screen.
			InitChapterPayUI();
		} else if (pb.getGiftType().equalsIgnoreCase("picpay")) {
			InitPicPayUI();
		} else if (pb.getGiftType().equalsIgnoreCase("commonpay")) {
			// Only this branch, the coin branch and the fallbacks pass pb to the builder. The
			// common screen reads both pb's attach data and the giftInfo field.
			InitCommonPayUI(pb);
		} else if (pb.getGiftType().equalsIgnoreCase("selectpaytype")) {
			InitSelectPayTypeUI();
		} else {
			// Unknown giftType values end on the coin screen through InitNormalPayUI.
			InitNormalPayUI(pb);
		}
	}

	/**
	 * Empty, because each screen builder registers its own listeners after setContentView. A new
	 * layout replaces every view, so listeners attached earlier would be lost.
	 */
	@Override
	public void InitListener() {
	}

	/**
	 * Entry point for the first load, called from onWindowFocusChanged. The popup shown here is
	 * hidden through the static LoadingPopUp.HidePopup in HandlePayInfo, not through this local
	 * reference.
	 */
	@Override
	public void InitUI() {
		// Created fresh each time; nothing keeps the reference after InitUI returns.
		LoadingPopUp loadpopup = new LoadingPopUp(ctx);
		loadpopup.ShowPopupFromCenter(ctx);
		InitData();
	}

	/**
	 * Shared fallback for a null reply, for "none" and for unknown giftType values. It builds the
	 * coin screen and passes pb through, which may be null.
	 */
	private void InitNormalPayUI(UserPayGiftInfo pb) {
		InitYueDuBiPayUI(pb);
	}

	/**
	 * Loads by fetching. The screen is rebuilt only when the handler receives 10000113.
	 */
	@Override
	public void InitData() {
		GetUserPayGiftInfo();
	}

	private TextView tv_tips_content;
	private LinearLayout pay_changdu_kefu;

	/**
	 * Forwards resume, and pause below, to the application object. Both calls are skipped if
	 * onCreate left the fields unset.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (application != null && ctx != null) {
			application.OnActivityResume(ctx);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (application != null && ctx != null) {
			application.OnActivityPause(ctx);
		}
	}

	/**
	 * Each release step has its own try block that swallows exceptions, so one failure cannot skip
	 * the other step or the call to super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (backgroundrl != null) {
				if (backgroundrl.getBackground() != null) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundrl
							.getBackground();
					backgroundrl.setBackgroundResource(0);
					if (bitmapDrawable != null) {
						bitmapDrawable.setCallback(null);
						bitmapDrawable.getBitmap().recycle();
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			// paytool is null if its construction threw in onCreate; the check avoids calling into
			// it in that case.
			if (paytool != null) {
				paytool.UnInitUtility(ctx);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * The isload flag makes the load run once. Later focus gains, such as returning from an
	 * external payment screen, do not fetch again or rebuild the view.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && isload) {
			// Cleared before InitUI so that a focus change during the load cannot start a second
			// fetch.
			isload = false;
			InitUI();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The view fields below are re-bound by whichever builder inflates the layout that holds them.
	 * They refer to views of the current screen only after that builder has run.
	 */
	private ImageView pay_chapter_cancel;
	private LinearLayout pay_tab_tab_ll;
	private CheckBox changdupay_autopay;
	private LinearLayout changdupay;
	private Button changdupay_submit;
	private TextView changdupay_text;
	private Button changdupay_commonpay;
	private ImageView changdupay_cancel;
	private LinearLayout pay_common_user_account;

	// 显示余额
	private TextView pay_common_gold;
	// 显示畅读时间
	private TextView pay_common_changdutime;
	// 微信按钮
	private TextView pay_common_wechat;
	// 支付宝按钮
	private TextView pay_common_alipay;

	// 畅读提示
	private RelativeLayout pay_common_changdu;
	private TextView ChangduLine1;
	private TextView ChangduLine2;
	private TextView ChangduLine3;

	// 支付按钮
	private Button pay_common_submit;
	// 用户支付标题
	private TextView pay_chapter_chaptertitle;
	// 用户支付的字数
	private TextView pay_chapter_wordcnt;
	private ImageView pay_common_topimage;
	// 用户支付的价格
	private TextView pay_chapter_chapterprice;
	// 用户支付的余额
	private TextView pay_chapter_UserMoney;
	// 用户支付提示
	private TextView pay_chapter_PayTip;
	// 用户支付提交按钮
	private TextView pay_chapter_submit;
	private ImageView jicheng_pic_close;
	// 集成支付页面 顶部图片
	private RoundedImageView jicheng_quickpay;
	// 集成支付页面 支付宝支付
	private TextView jicheng_alipay;
	// 集成支付页面 银联支付
	private TextView jicheng_cardpay;
	// 集成支付页面 微信支付
	private TextView jicheng_weixinpay;

	private LinearLayout jicheng_paybutton;
	private LinearLayout jicheng_otherpay;
	// 集成支付页面 关闭
	private ImageView jicheng_cancel;
	// 集成支付页面 套餐切换按钮
	private Button jicheng_tab_changdu;
	private Button jicheng_tab_putong;
	private Button jicheng_tab_xiazai;
	private NoScrollGridView gridView;
	private CheckBox jicheng_cb_1;
	private CheckBox jicheng_cb_2;
	private CheckBox jicheng_cb_3;
	private CheckBox jicheng_cb_4;
	private CheckBox jicheng_cb_5;
	// 用户选择的类型和支付类，默认是微信支付
	private int paytype;

	private ImageView jicheng_pic_icon;

	// 选择支付类型对应xml
	private TextView pay_selectpaytype_weixin;
	private TextView pay_selectpaytype_alipay;
	private TextView pay_selectpaytype_cancel;
	// 畅读包 改版 radio layout
	private TextView pay_jicheng_cb_1_price;
	private TextView pay_jicheng_cb_2_price;
	private TextView pay_jicheng_cb_3_price;
	private TextView pay_jicheng_cb_4_price;
	private TextView pay_jicheng_cb_5_price;
	private LinearLayout pay_jicheng_cb_1_ll;
	private LinearLayout pay_jicheng_cb_2_ll;
	private LinearLayout pay_jicheng_cb_3_ll;
	private LinearLayout pay_jicheng_cb_4_ll;
	private LinearLayout pay_jicheng_cb_5_ll;

	private TextView pay_jicheng_cb_1_description;
	private TextView pay_jicheng_cb_2_description;
	private TextView pay_jicheng_cb_3_description;
	private TextView pay_jicheng_cb_4_description;
	private TextView pay_jicheng_cb_5_description;

	// 下载包 改版 radio layout 事件监听
	private CompoundButton.OnCheckedChangeListener jicheng_xiazaiOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Unchecks all five rows, then re-checks the tapped one, so plain check boxes behave
			// like radio buttons. The nested setChecked calls would fire this listener again, but
			// CompoundButton does not notify a button's listener again while that button's own
			// notification is running. The tapped box therefore ends checked and the others
			// unchecked.
			jicheng_cb_1.setChecked(false);
			jicheng_cb_2.setChecked(false);
			jicheng_cb_3.setChecked(false);
			jicheng_cb_4.setChecked(false);
			jicheng_cb_5.setChecked(false);
			// Unchecking the selected row leaves no row checked and keeps the last
			// jicheng_paymoney and jicheng_specialpaytype. A pay button then still charges the
			// previous choice.
			if (isChecked) {
				CheckBox checkBox = ((CheckBox) buttonView);
				checkBox.setChecked(true);
				int id = checkBox.getId();
				// Row n maps to index n-1 of price and specialpaytypes. For example, with price
				// "6,12,30,60,98" a tap on row 3 sets jicheng_paymoney to 30. A non-numeric entry
				// makes parseInt throw inside the tap.
				if (id == R.id.pay_jicheng_cb_1) {
					jicheng_paymoney = Integer.parseInt(price[0].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[0]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_2) {
					jicheng_paymoney = Integer.parseInt(price[1].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[1]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_3) {
					jicheng_paymoney = Integer.parseInt(price[2].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[2]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_4) {
					jicheng_paymoney = Integer.parseInt(price[3].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[3]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_5) {
					jicheng_paymoney = Integer.parseInt(price[4].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[4]
							.toString());
				}
			}
		}
	};
	// 畅读包 改版 radio layout 事件监听
	private CompoundButton.OnCheckedChangeListener jicheng_changduOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Same steps as the download listener above. The three listeners differ only in which
			// tab attaches them, and all read the shared price arrays.
			jicheng_cb_1.setChecked(false);
			jicheng_cb_2.setChecked(false);
			jicheng_cb_3.setChecked(false);
			jicheng_cb_4.setChecked(false);
			jicheng_cb_5.setChecked(false);
			if (isChecked) {
				CheckBox checkBox = ((CheckBox) buttonView);
				checkBox.setChecked(true);
				int id = checkBox.getId();
				if (id == R.id.pay_jicheng_cb_1) {
					jicheng_paymoney = Integer.parseInt(price[0].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[0]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_2) {
					jicheng_paymoney = Integer.parseInt(price[1].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[1]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_3) {
					jicheng_paymoney = Integer.parseInt(price[2].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[2]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_4) {
					jicheng_paymoney = Integer.parseInt(price[3].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[3]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_5) {
					jicheng_paymoney = Integer.parseInt(price[4].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[4]
							.toString());
				}
			}
		}
	};
	// 普通包 改版 radio layout 事件监听
	private CompoundButton.OnCheckedChangeListener jicheng_putongOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Same steps as the other two listeners. On the putong tab the pay buttons ignore
			// jicheng_specialpaytype and send 0, so this assignment only affects the other tabs if
			// they are shown later without a price string.
			jicheng_cb_1.setChecked(false);
			jicheng_cb_2.setChecked(false);
			jicheng_cb_3.setChecked(false);
			jicheng_cb_4.setChecked(false);
			jicheng_cb_5.setChecked(false);
			if (isChecked) {
				CheckBox checkBox = ((CheckBox) buttonView);
				checkBox.setChecked(true);
				int id = checkBox.getId();
				if (id == R.id.pay_jicheng_cb_1) {
					jicheng_paymoney = Integer.parseInt(price[0].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[0]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_2) {
					jicheng_paymoney = Integer.parseInt(price[1].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[1]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_3) {
					jicheng_paymoney = Integer.parseInt(price[2].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[2]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_4) {
					jicheng_paymoney = Integer.parseInt(price[3].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[3]
							.toString());
				} else if (id == R.id.pay_jicheng_cb_5) {
					jicheng_paymoney = Integer.parseInt(price[4].toString());
					jicheng_specialpaytype = Integer.parseInt(specialpaytypes[4]
							.toString());
				}
			}
		}
	};

	/**
	 * 初始化悦读币充值页面
	 *
	 * @param pb 支付赠送信息，可为空
	 */
	@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
	private void InitYueDuBiPayUI(UserPayGiftInfo pb) {
		// Set before any view work, so the flag is true even if a later step in this builder
		// throws.
		IsNormalPay = true;
		// Replaces the whole previous view tree. Fields that other builders bound to views are now
		// stale until those builders run again.
		setContentView(R.layout.activity_pay_yuedubi);
		// 设置 支付提示图片
		ImageView pay_tipimage = (ImageView) findViewById(R.id.pay_tipimage);
		center_title = (TextView) findViewById(R.id.center_title);
		// 头部整体布局
		yuedubi_pay_head = (RelativeLayout) findViewById(R.id.header);

		// 微信按钮布局
		yuedubi_weixin_pay500 = (RelativeLayout) findViewById(R.id.pay_weixin_500);
		yuedubi_weixin_pay100 = (RelativeLayout) findViewById(R.id.pay_weixin_100);
		yuedubi_weixin_pay50 = (RelativeLayout) findViewById(R.id.pay_weixin_50);
		yuedubi_weixin_pay30 = (RelativeLayout) findViewById(R.id.pay_weixin_30);
		yuedubi_weixin_pay_read12 = (RelativeLayout) findViewById(R.id.pay_weixin_12read);
		yuedubi_weixin_pay_read6 = (RelativeLayout) findViewById(R.id.pay_weixin_6read);
		// 支付宝按钮布局
		yuedubi_ali_pay500 = (RelativeLayout) findViewById(R.id.pay_ali_500);
		yuedubi_ali_pay100 = (RelativeLayout) findViewById(R.id.pay_ali_100);
		yuedubi_ali_pay50 = (RelativeLayout) findViewById(R.id.pay_ali_50);

		yuedubi_ali_pay30 = (RelativeLayout) findViewById(R.id.pay_ali_30);
		yuedubi_ali_pay_read12 = (RelativeLayout) findViewById(R.id.pay_ali_12read);
		yuedubi_ali_pay_read6 = (RelativeLayout) findViewById(R.id.pay_ali_6read);
		// 手机卡支付布局
		yuedubi_mobile_pay10 = (RelativeLayout) findViewById(R.id.pay_mobile_10);
		yuedubi_mobile_pay_read2 = (RelativeLayout) findViewById(R.id.pay_mobile_2read);
		// 银联支付布局

		yuedubi_union_pay500 = (RelativeLayout) findViewById(R.id.pay_union_500);
		yuedubi_union_pay100 = (RelativeLayout) findViewById(R.id.pay_union_100);
		yuedubi_union_pay50 = (RelativeLayout) findViewById(R.id.pay_union_50);
		yuedubi_union_pay30 = (RelativeLayout) findViewById(R.id.pay_union_30);
		yuedubi_union_pay_read12 = (RelativeLayout) findViewById(R.id.pay_union_12read);
		yuedubi_union_pay_read6 = (RelativeLayout) findViewById(R.id.pay_union_6read);
		// 按钮

		final Button pay_weixin_submit = (Button) findViewById(R.id.pay_weixin_submit);
		final Button pay_ali_submit = (Button) findViewById(R.id.pay_ali_submit);
		final Button pay_union_submit = (Button) findViewById(R.id.pay_union_submit);
		ll_pay_yuedubi_serviceterms = (LinearLayout) findViewById(R.id.ll_pay_yuedubi_serviceterms);
		// The three submit buttons are hidden, so in practice each tile tap pays right away. The
		// submit handlers below stay wired to the same selection map.
		pay_weixin_submit.setVisibility(View.GONE);
		pay_ali_submit.setVisibility(View.GONE);
		pay_union_submit.setVisibility(View.GONE);
		center_title.setText("阅读币充值");
		// pb is null when the fetch failed. No tip image is loaded then, and paypluspara keeps its
		// earlier value.
		if (pb != null) {
			// A local loader is created for this screen and hides the field of the same name
			// inside this block.
			ImageLoader loader = new ImageLoader(ctx, true);
			if (StringUtils.isNotNull(pb.getPayTipImage())) {
				loader.loadImage(pb.getPayTipImage(), pay_tipimage);
			}
			if (StringUtils.isNotNull(pb.getPlusPara())) {
				paypluspara = pb.getPlusPara();
			}
		}
		((TextView) ll_pay_yuedubi_serviceterms.getChildAt(1)).setText("《"
				+ application.GetPublisher(ctx) + "支付条款》");
		// Child 1 of the terms row gets the publisher-based agreement title. A tap opens the fixed
		// SettingValue.servicetermsurl page through the command helper.
		ll_pay_yuedubi_serviceterms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.HandleOp(new BookShelfTopRecom("openweb",
						SettingValue.servicetermsurl));
			}
		});
		// Raw map of selection flags keyed by tile field name. Each channel group has exactly one
		// true entry: the 30 tile is selected at first, and the 10 tile for the mobile pair. Every
		// tile tap rewrites all keys of its group, so this stays true.
		final Map map = new HashMap();
		map.put("yuedubi_weixin_pay500", false);
		map.put("yuedubi_weixin_pay100", false);
		map.put("yuedubi_weixin_pay50", false);
		map.put("yuedubi_weixin_pay30", true);
		map.put("yuedubi_weixin_pay_read12", false);
		map.put("yuedubi_weixin_pay_read6", false);

		map.put("yuedubi_ali_pay500", false);
		map.put("yuedubi_ali_pay100", false);
		map.put("yuedubi_ali_pay50", false);
		map.put("yuedubi_ali_pay30", true);
		map.put("yuedubi_ali_pay_read12", false);
		map.put("yuedubi_ali_pay_read6", false);

		map.put("yuedubi_mobile_pay10", true);
		map.put("yuedubi_mobile_pay_read2", false);

		map.put("yuedubi_union_pay500", false);
		map.put("yuedubi_union_pay100", false);
		map.put("yuedubi_union_pay50", false);
		map.put("yuedubi_union_pay30", true);
		map.put("yuedubi_union_pay_read12", false);
		map.put("yuedubi_union_pay_read6", false);

		// A tap anywhere on the header closes the activity.
		yuedubi_pay_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// --------------------------------------------------------------------------------------微信

		pay_weixin_submit.setText("立即充值:30元");
		// Each tile handler follows the same four steps. It rewrites its group in the map, gives
		// itself the yellow border and its siblings white, relabels the hidden submit button, then
		// sets paymoney and specialpaytype and pays through weixinpaytype.
		yuedubi_weixin_pay30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map.put("yuedubi_weixin_pay500", false);
				map.put("yuedubi_weixin_pay100", false);
				map.put("yuedubi_weixin_pay50", false);
				map.put("yuedubi_weixin_pay30", true);
				map.put("yuedubi_weixin_pay_read12", false);
				map.put("yuedubi_weixin_pay_read6", false);

				yuedubi_weixin_pay30
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_weixin_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay50.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_weixin_submit.setText("立即充值:30元");
				// 30 goes with special type 0. It is the only amount in the table sent without a
				// non-zero special type.
				paymoney = 30;
				specialpaytype = 0;
				// bookid comes from the launch extra, and paypluspara from the reply when present.
				paytool.UserPay(weixinpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});

		// Table shared by the weixin, ali and union groups: 50 with 63, 100 with 64, 500 with 65.
		yuedubi_weixin_pay50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map.put("yuedubi_weixin_pay500", false);
				map.put("yuedubi_weixin_pay100", false);
				map.put("yuedubi_weixin_pay50", true);
				map.put("yuedubi_weixin_pay30", false);
				map.put("yuedubi_weixin_pay_read12", false);
				map.put("yuedubi_weixin_pay_read6", false);

				yuedubi_weixin_pay50
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_weixin_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay30.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_weixin_submit.setText("立即充值:50元");
				paymoney = 50;
				specialpaytype = 63;
				paytool.UserPay(weixinpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_weixin_pay100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_weixin_pay500", false);
				map.put("yuedubi_weixin_pay100", true);
				map.put("yuedubi_weixin_pay50", false);
				map.put("yuedubi_weixin_pay30", false);
				map.put("yuedubi_weixin_pay_read12", false);
				map.put("yuedubi_weixin_pay_read6", false);

				yuedubi_weixin_pay100
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_weixin_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay50.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay30.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_weixin_submit.setText("立即充值:100元");
				paymoney = 100;
				specialpaytype = 64;
				paytool.UserPay(weixinpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_weixin_pay500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_weixin_pay500", true);
				map.put("yuedubi_weixin_pay100", false);
				map.put("yuedubi_weixin_pay50", false);
				map.put("yuedubi_weixin_pay30", false);
				map.put("yuedubi_weixin_pay_read12", false);
				map.put("yuedubi_weixin_pay_read6", false);

				yuedubi_weixin_pay500
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_weixin_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay50.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay30.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_weixin_submit.setText("立即充值:500元");
				paymoney = 500;
				specialpaytype = 65;
				paytool.UserPay(weixinpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_weixin_pay_read6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_weixin_pay500", false);
				map.put("yuedubi_weixin_pay100", false);
				map.put("yuedubi_weixin_pay50", false);
				map.put("yuedubi_weixin_pay30", false);
				map.put("yuedubi_weixin_pay_read12", false);
				map.put("yuedubi_weixin_pay_read6", true);

				yuedubi_weixin_pay_read6
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_weixin_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay50.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay30.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_weixin_submit.setText("立即充值:全场免费畅读6个月");
				// The read6 tile sends 90 as the amount and 50 as the special type; its label text
				// does not contain either number.
				paymoney = 90;
				specialpaytype = 50;
				paytool.UserPay(weixinpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_weixin_pay_read12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_weixin_pay500", false);
				map.put("yuedubi_weixin_pay100", false);
				map.put("yuedubi_weixin_pay50", false);
				map.put("yuedubi_weixin_pay30", false);
				map.put("yuedubi_weixin_pay_read12", true);
				map.put("yuedubi_weixin_pay_read6", false);

				yuedubi_weixin_pay_read12
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_weixin_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay50.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay30.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_weixin_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_weixin_submit.setText("立即充值:全场免费畅读12个月");
				// The read12 tile sends 120 with special type 51.
				paymoney = 120;
				specialpaytype = 51;
				paytool.UserPay(weixinpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});

		// Works out the amount and type again from whichever flag is true, using the same table as
		// the tiles. All six keys are set at the start and each tap leaves exactly one true, so
		// the casts never unbox null and the order of checks does not change the result.
		pay_weixin_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean b500 = null;
				Boolean b100 = null;
				Boolean b50 = null;
				Boolean b30 = null;
				Boolean bread12 = null;
				Boolean bread6 = null;
				b500 = (Boolean) map.get("yuedubi_weixin_pay500");
				b100 = (Boolean) map.get("yuedubi_weixin_pay100");
				b50 = (Boolean) map.get("yuedubi_weixin_pay50");
				b30 = (Boolean) map.get("yuedubi_weixin_pay30");
				bread12 = (Boolean) map.get("yuedubi_weixin_pay_read12");
				bread6 = (Boolean) map.get("yuedubi_weixin_pay_read6");
				// The order of checks is 500, 100, 30, 50, read12, read6. Only one flag can be
				// true, so the first match is the only match.
				if (b500) {
					paymoney = 500;
					specialpaytype = 65;// 500
					paytool.UserPay(weixinpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b100) {
					paymoney = 100;
					specialpaytype = 64;// 100
					paytool.UserPay(weixinpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b30) {
					paymoney = 30;
					specialpaytype = 0;
					paytool.UserPay(weixinpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b50) {
					paymoney = 50;
					specialpaytype = 63;
					paytool.UserPay(weixinpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (bread12) {
					paymoney = 120;
					specialpaytype = 51;
					paytool.UserPay(weixinpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (bread6) {
					paymoney = 90;
					specialpaytype = 50;
					paytool.UserPay(weixinpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				}
			}
		});
		// -----------------------------------------------------------------------------------------支付宝
		pay_ali_submit.setText("立即充值:30元");
		// The ali group repeats the weixin group's table and steps exactly; only the channel code
		// passed to UserPay is alipaytype.
		yuedubi_ali_pay30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map.put("yuedubi_ali_pay500", false);
				map.put("yuedubi_ali_pay100", false);
				map.put("yuedubi_ali_pay50", false);
				map.put("yuedubi_ali_pay30", true);
				map.put("yuedubi_ali_pay_read12", false);
				map.put("yuedubi_ali_pay_read6", false);

				yuedubi_ali_pay30
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_ali_pay500.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay100.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_ali_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_ali_submit.setText("立即充值:30元");
				paymoney = 30;
				specialpaytype = 0;
				paytool.UserPay(alipaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});

		yuedubi_ali_pay50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_ali_pay500", false);
				map.put("yuedubi_ali_pay100", false);
				map.put("yuedubi_ali_pay50", true);
				map.put("yuedubi_ali_pay30", false);
				map.put("yuedubi_ali_pay_read12", false);
				map.put("yuedubi_ali_pay_read6", false);

				yuedubi_ali_pay50
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_ali_pay500.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay100.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_ali_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_ali_submit.setText("立即充值:50元");
				paymoney = 50;
				specialpaytype = 63;
				paytool.UserPay(alipaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		// yuedubi_ali_pay100
		yuedubi_ali_pay100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_ali_pay500", false);
				map.put("yuedubi_ali_pay100", true);
				map.put("yuedubi_ali_pay50", false);
				map.put("yuedubi_ali_pay30", false);
				map.put("yuedubi_ali_pay_read12", false);
				map.put("yuedubi_ali_pay_read6", false);

				yuedubi_ali_pay100
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_ali_pay500.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_ali_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_ali_submit.setText("立即充值:100元");
				paymoney = 100;
				specialpaytype = 64;
				paytool.UserPay(alipaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});

		// yuedubi_ali_pay500
		yuedubi_ali_pay500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_ali_pay500", true);
				map.put("yuedubi_ali_pay100", false);
				map.put("yuedubi_ali_pay50", false);
				map.put("yuedubi_ali_pay30", false);
				map.put("yuedubi_ali_pay_read12", false);
				map.put("yuedubi_ali_pay_read6", false);

				yuedubi_ali_pay500
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_ali_pay100.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_ali_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_ali_submit.setText("立即充值:500元");
				paymoney = 500;
				specialpaytype = 65;
				paytool.UserPay(alipaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});

		yuedubi_ali_pay_read6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_ali_pay500", false);
				map.put("yuedubi_ali_pay100", false);
				map.put("yuedubi_ali_pay50", false);
				map.put("yuedubi_ali_pay30", false);
				map.put("yuedubi_ali_pay_read12", false);
				map.put("yuedubi_ali_pay_read6", true);

				yuedubi_ali_pay_read6
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_ali_pay100.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_ali_pay500.setBackgroundColor(getResources().getColor(
						R.color.white_color));

				pay_ali_submit.setText("立即充值:全场免费畅读6个月");
				paymoney = 90;
				specialpaytype = 50;
				paytool.UserPay(alipaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_ali_pay_read12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_ali_pay500", false);
				map.put("yuedubi_ali_pay100", false);
				map.put("yuedubi_ali_pay50", false);
				map.put("yuedubi_ali_pay30", false);
				map.put("yuedubi_ali_pay_read12", true);
				map.put("yuedubi_ali_pay_read6", false);

				yuedubi_ali_pay_read12
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_ali_pay100.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_ali_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_ali_pay500.setBackgroundColor(getResources().getColor(
						R.color.white_color));

				pay_ali_submit.setText("立即充值:全场免费畅读12个月");
				paymoney = 120;
				specialpaytype = 51;
				paytool.UserPay(alipaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});

		// Same lookup as the weixin submit, on the ali keys, with the same guarantee that exactly
		// one flag is true.
		pay_ali_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean b500 = null;
				Boolean b100 = null;
				Boolean b50 = null;
				Boolean b30 = null;
				Boolean bread12 = null;
				Boolean bread6 = null;
				b500 = (Boolean) map.get("yuedubi_ali_pay500");
				b100 = (Boolean) map.get("yuedubi_ali_pay100");
				b50 = (Boolean) map.get("yuedubi_ali_pay50");
				b30 = (Boolean) map.get("yuedubi_ali_pay30");
				bread12 = (Boolean) map.get("yuedubi_ali_pay_read12");
				bread6 = (Boolean) map.get("yuedubi_ali_pay_read6");

				if (b500) {
					paymoney = 500;
					specialpaytype = 65;// 500
					paytool.UserPay(alipaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b100) {
					paymoney = 100;
					specialpaytype = 64;// 100
					paytool.UserPay(alipaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b30) {
					paymoney = 30;
					specialpaytype = 0;
					paytool.UserPay(alipaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b50) {
					paymoney = 50;
					specialpaytype = 63;
					paytool.UserPay(alipaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (bread12) {
					paymoney = 120;
					specialpaytype = 51;
					paytool.UserPay(alipaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (bread6) {
					paymoney = 90;
					specialpaytype = 50;
					paytool.UserPay(alipaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				}
			}
		});
		// ------------------------------------------------------------------------------------手机

		yuedubi_mobile_pay10.setOnClickListener(new View.OnClickListener() {
			// The mobile pair does not use the saved channel fields and always sends the fixed
			// code 1031. Its tile pays 10 with special type 0.
			@Override
			public void onClick(View v) {
				map.put("yuedubi_mobile_pay10", true);
				map.put("yuedubi_mobile_pay_read2", false);

				yuedubi_mobile_pay10
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_mobile_pay_read2.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				paymoney = 10;
				specialpaytype = 0;
				paytool.UserPay(1031, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_mobile_pay_read2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_mobile_pay10", false);
				map.put("yuedubi_mobile_pay_read2", true);

				yuedubi_mobile_pay_read2
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_mobile_pay10.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				// Both mobile tiles send 10; read2 differs only by special type 59. Neither
				// relabels a submit button, because the mobile group has none.
				paymoney = 10;
				specialpaytype = 59;
				paytool.UserPay(1031, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		// --------------------------------------------------------------------------------------------银联
		pay_union_submit.setText("立即充值:30元");
		// The union group uses bankpaytype with the same amount table as the weixin and ali
		// groups.
		yuedubi_union_pay30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map.put("yuedubi_union_pay500", false);
				map.put("yuedubi_union_pay100", false);
				map.put("yuedubi_union_pay50", false);
				map.put("yuedubi_union_pay30", true);
				map.put("yuedubi_union_pay_read12", false);
				map.put("yuedubi_union_pay_read6", false);

				yuedubi_union_pay30
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_union_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_union_submit.setText("立即充值:30元");
				paymoney = 30;
				specialpaytype = 0;
				paytool.UserPay(bankpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_union_pay50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map.put("yuedubi_union_pay500", false);
				map.put("yuedubi_union_pay100", false);
				map.put("yuedubi_union_pay50", true);
				map.put("yuedubi_union_pay30", false);
				map.put("yuedubi_union_pay_read12", false);
				map.put("yuedubi_union_pay_read6", false);

				yuedubi_union_pay50
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_union_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_union_submit.setText("立即充值:50元");
				paymoney = 50;
				specialpaytype = 63;
				paytool.UserPay(bankpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_union_pay100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map.put("yuedubi_union_pay500", false);
				map.put("yuedubi_union_pay100", true);
				map.put("yuedubi_union_pay50", false);
				map.put("yuedubi_union_pay30", false);
				map.put("yuedubi_union_pay_read12", false);
				map.put("yuedubi_union_pay_read6", false);

				yuedubi_union_pay100
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_union_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_union_submit.setText("立即充值:100元");
				paymoney = 100;
				specialpaytype = 64;
				paytool.UserPay(bankpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_union_pay500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map.put("yuedubi_union_pay500", true);
				map.put("yuedubi_union_pay100", false);
				map.put("yuedubi_union_pay50", false);
				map.put("yuedubi_union_pay30", false);
				map.put("yuedubi_union_pay_read12", false);
				map.put("yuedubi_union_pay_read6", false);

				yuedubi_union_pay500
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_union_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_union_submit.setText("立即充值:500元");
				paymoney = 500;
				specialpaytype = 65;
				paytool.UserPay(bankpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_union_pay_read6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map.put("yuedubi_union_pay500", false);
				map.put("yuedubi_union_pay100", false);
				map.put("yuedubi_union_pay50", false);
				map.put("yuedubi_union_pay30", false);
				map.put("yuedubi_union_pay_read12", false);
				map.put("yuedubi_union_pay_read6", true);

				yuedubi_union_pay_read6
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_union_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay_read12.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_union_submit.setText("立即充值:全场免费畅读6个月");
				paymoney = 90;
				specialpaytype = 50;
				paytool.UserPay(bankpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});
		yuedubi_union_pay_read12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.put("yuedubi_union_pay500", false);
				map.put("yuedubi_union_pay100", false);
				map.put("yuedubi_union_pay50", false);
				map.put("yuedubi_union_pay30", false);
				map.put("yuedubi_union_pay_read12", true);
				map.put("yuedubi_union_pay_read6", false);

				yuedubi_union_pay_read12
						.setBackgroundResource(R.drawable.border_yellow);
				yuedubi_union_pay50.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay30.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				yuedubi_union_pay_read6.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay500.setBackgroundColor(getResources()
						.getColor(R.color.white_color));
				yuedubi_union_pay100.setBackgroundColor(getResources()
						.getColor(R.color.white_color));

				pay_union_submit.setText("立即充值:全场免费畅读12个月");
				paymoney = 120;
				specialpaytype = 51;
				paytool.UserPay(bankpaytype, paymoney, specialpaytype, bookid,
						paypluspara);
			}
		});

		// Same lookup as the other two submits, on the union keys, paying through bankpaytype.
		pay_union_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean b500 = null;
				Boolean b100 = null;
				Boolean b50 = null;
				Boolean b30 = null;
				Boolean bread12 = null;
				Boolean bread6 = null;
				b500 = (Boolean) map.get("yuedubi_union_pay500");
				b100 = (Boolean) map.get("yuedubi_union_pay100");
				b50 = (Boolean) map.get("yuedubi_union_pay50");
				b30 = (Boolean) map.get("yuedubi_union_pay30");
				bread12 = (Boolean) map.get("yuedubi_union_pay_read12");
				bread6 = (Boolean) map.get("yuedubi_union_pay_read6");

				if (b500) {
					paymoney = 500;
					specialpaytype = 65;// 500
					paytool.UserPay(bankpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b100) {
					paymoney = 100;
					specialpaytype = 64;// 100
					paytool.UserPay(bankpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b30) {
					paymoney = 30;
					specialpaytype = 0;
					paytool.UserPay(bankpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (b50) {
					paymoney = 50;
					specialpaytype = 63;
					paytool.UserPay(bankpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (bread12) {
					paymoney = 120;
					specialpaytype = 51;
					paytool.UserPay(bankpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				} else if (bread6) {
					paymoney = 90;
					specialpaytype = 50;
					paytool.UserPay(bankpaytype, paymoney, specialpaytype,
							bookid, paypluspara);
				}
			}
		});

		// Reports point "a5" on an AsyncTask background thread each time this screen is built. The
		// result is ignored, and any exception from starting the task is swallowed, so reporting
		// never interrupts the screen.
		try {
			new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
				@Override
				protected void onPostExecute(ObjectParsing<BaseParsing> result) {
					super.onPostExecute(result);
				}

				@Override
				protected ObjectParsing<BaseParsing> doInBackground(
						Object... params) {
					ObjectParsing<BaseParsing> pb = null;
					pb = UserDataService
							.ReportAppComparePoint(ctx, "a5");
					return pb;
				}
			}.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the changdu offer screen and places its text and buttons by scaling pixel offsets
	 * from a 720×1280 design to the visible window. HandlePayInfo reaches this only with a
	 * non-null reply, so the giftInfo reads below have an object.
	 */
	private void InitChangDuPay() {
		setContentView(R.layout.activity_pay_changdu);
		changdupay = (LinearLayout) findViewById(R.id.pay_changdu);
		changdupay_submit = (Button) findViewById(R.id.pay_changdu_submit);
		changdupay_cancel = (ImageView) findViewById(R.id.pay_changdu_cancel);
		changdupay_commonpay = (Button) findViewById(R.id.pay_changdu_commonpay);
		changdupay_autopay = (CheckBox) findViewById(R.id.pay_changdu_autopay);
		changdupay_text = (TextView) findViewById(R.id.pay_changdu_text);
		pay_changdu_kefu = (LinearLayout) findViewById(R.id.pay_changdu_kefu);

		// The background is a bundled image loaded through the field loader, not the layout's own
		// background.
		loader.loadBackground(R.mipmap.pay_changdu_bg, changdupay);
		int width = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getHeight();
		// 按窗口可见区域的尺寸计算布局
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The visible display frame leaves out the status bar and other system decorations, so the
		// offsets scale to the area the layout actually gets.
		width = frame.width();
		height = frame.height();
		// 1.获取让利提示文字的边距
		int text_top = 596 * height / 1280;
		// Multiplying before dividing keeps a single integer truncation. For a 1080×1776 frame,
		// text_top = 596*1776/1280 = 826 and text_left = 75*1080/720 = 112, while submit_top =
		// 35*1776/1280 = 48.
		int text_left = 75 * width / 720;
		// Equal left and right margins keep the text centered between the edges.
		int text_right = text_left;
		// 2.获取 “立即领取“按钮上边距
		int submit_top = 35 * height / 1280;
		// 3.获取 直接购买按钮上边距
		int commonpay_top = submit_top;

		// The auto-pay check box is hidden on this screen; nothing here reads its state.
		changdupay_autopay.setVisibility(View.GONE);
		// 4.设置远离顶部的边距

		// 让利文字
		LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) changdupay_text
				.getLayoutParams();
		text_params.topMargin = text_top;
		text_params.leftMargin = text_left;
		text_params.rightMargin = text_right;
		changdupay_text.setLayoutParams(text_params);
		// 立刻领取
		LinearLayout.LayoutParams submit_params = (LinearLayout.LayoutParams) changdupay_submit
				.getLayoutParams();
		submit_params.topMargin = submit_top;
		changdupay_submit.setLayoutParams(submit_params);
		// 不遵循让利建议 想要直接购买
		LinearLayout.LayoutParams commonpay_params = (LinearLayout.LayoutParams) changdupay_commonpay
				.getLayoutParams();
		commonpay_params.topMargin = commonpay_top;
		changdupay_commonpay.setLayoutParams(commonpay_params);

		// The reply's pay tip replaces the layout's text only when non-empty.
		String s = giftInfo.getPayTip();
		if (StringUtils.isNotNull(s)) {
			changdupay_text.setText(s);
		}
		changdupay_submit.setText("立即领取免费畅读包");
		// Fake bold makes the label look heavier without needing a bold typeface.
		changdupay_submit.getPaint().setFakeBoldText(true);
		changdupay_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Direct purchase posts 10000623 instead of paying. The scene becomes "paytonormalpay",
		// the gift info is fetched again, and the new reply picks the screen.
		changdupay_commonpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000623);
			}
		});
		// Submit first starts the "a9" report, then pays through directpaytype with the reply's
		// own amount, special type and PlusPara, not with any amount field of this activity.
		changdupay_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
						@Override
						protected void onPostExecute(
								ObjectParsing<BaseParsing> result) {
							super.onPostExecute(result);
						}

						@Override
						protected ObjectParsing<BaseParsing> doInBackground(
								Object... params) {
							ObjectParsing<BaseParsing> pb = null;
							pb = UserDataService.ReportAppComparePoint(ctx,
									"a9");
							return pb;
						}
					}.execute();
				} catch (Exception e) {
				}
				paytool.UserPay(directpaytype, giftInfo.getPayMoney(),giftInfo.getSpecialPayType(),bookid,giftInfo.getPlusPara());
			}
		});
		// Opens the support entry through the command helper.
		pay_changdu_kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.HandleOp(new BookShelfTopRecom("tokefu"));
			}
		});
		// Report "a8" is sent each time this screen is built, independent of any tap.
		try {
			new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
				@Override
				protected void onPostExecute(ObjectParsing<BaseParsing> result) {
					super.onPostExecute(result);
				}

				@Override
				protected ObjectParsing<BaseParsing> doInBackground(
						Object... params) {
					ObjectParsing<BaseParsing> pb = null;
					pb = UserDataService
							.ReportAppComparePoint(ctx, "a8");
					return pb;
				}
			}.execute();
		} catch (Exception e) {
		}

	}

	/**
	 * Builds the changdu package tab. Rows 1 to 5 get labels and a default selection from the
	 * Changdubaoprice string, the layout is scaled to the visible frame, and the three pay buttons
	 * send jicheng_paymoney with jicheng_specialpaytype through their channel. The download and
	 * putong tabs share these fields and differ in layout, price string, labels and listener.
	 */
	private void InitJiChengPayUI() {
		setContentView(R.layout.activity_pay_jicheng_changdu);
		// 关闭按钮
		jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
		// 支付宝支付类型
		jicheng_alipay = (TextView) findViewById(R.id.pay_jicheng_alipay);
		// 银联支付类型
		jicheng_cardpay = (TextView) findViewById(R.id.pay_jicheng_cardpay);
		// 微信支付类型
		jicheng_weixinpay = (TextView) findViewById(R.id.pay_jicheng_weixinpay);
		// 底部支付按钮区域
		jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
		// 其他支付方式（联系客服）
		jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
		// 上部图片
		jicheng_quickpay = (RoundedImageView) findViewById(R.id.pay_jicheng_quickpay);
		// 每个套餐前面的radio
		jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
		jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
		jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
		jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
		jicheng_cb_5 = (CheckBox) findViewById(R.id.pay_jicheng_cb_5);
		// 套餐选择事件监听
		jicheng_cb_1.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		// Listeners are attached before the default row is checked, so the setChecked(true) below
		// already runs the listener. That listener reads price and specialpaytypes, which is why
		// the price string is parsed before the default is applied.
		jicheng_cb_2.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		jicheng_cb_3.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		jicheng_cb_4.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		jicheng_cb_5.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		// 获取界面三种支付的控件 畅读包 下载包 普通版
		pay_tab_tab_ll = (LinearLayout) findViewById(R.id.pay_tab_tab_ll);
		// 畅读包
		jicheng_tab_changdu = (Button) findViewById(R.id.pay_jicheng_tab_changdu);
		// 下载包
		jicheng_tab_xiazai = (Button) findViewById(R.id.pay_jicheng_tab_xiazai);
		// 普通版
		jicheng_tab_putong = (Button) findViewById(R.id.pay_jicheng_tab_putong);
		pay_jicheng_cb_1_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_1_ll);
		pay_jicheng_cb_2_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_2_ll);
		pay_jicheng_cb_3_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_3_ll);
		pay_jicheng_cb_4_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_4_ll);
		pay_jicheng_cb_5_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_5_ll);
		pay_jicheng_cb_1_price = (TextView) findViewById(R.id.pay_jicheng_cb_1_price);
		pay_jicheng_cb_2_price = (TextView) findViewById(R.id.pay_jicheng_cb_2_price);
		pay_jicheng_cb_3_price = (TextView) findViewById(R.id.pay_jicheng_cb_3_price);
		pay_jicheng_cb_4_price = (TextView) findViewById(R.id.pay_jicheng_cb_4_price);
		pay_jicheng_cb_5_price = (TextView) findViewById(R.id.pay_jicheng_cb_5_price);
		int width = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getHeight();
		// 按窗口可见区域的尺寸计算布局（设计稿 720*1280）
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The offsets below scale a 720×1280 design to this frame. Vertical sizes scale by
		// height/1280 and horizontal offsets by width/720.
		width = frame.width();
		height = frame.height();
		// 1.支付按钮调整 上边距 1022/1280 高 120/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_paybutton = (RelativeLayout.LayoutParams) jicheng_paybutton
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_paybutton.topMargin = 1022 * height / 1280;
		// 高
		layoutParams_jicheng_paybutton.height = 120 * height / 1280;
		// For a 1776-pixel-high frame, the pay bar's top margin is 1022*1776/1280 = 1418 and its
		// height 120*1776/1280 = 166; on a 1280-high frame the design values are used unchanged.
		jicheng_paybutton.setLayoutParams(layoutParams_jicheng_paybutton);
		// 2.quickpay 上边距 215/1280 图片高度 270/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_quickpay = (RelativeLayout.LayoutParams) jicheng_quickpay
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_quickpay.topMargin = 215 * height / 1280;
		// 高
		layoutParams_jicheng_quickpay.height = 270 * height / 1280;
		jicheng_quickpay.setLayoutParams(layoutParams_jicheng_quickpay);
		// 3.otherpay 上边距 1152/1280 高 98/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_otherpay = (RelativeLayout.LayoutParams) jicheng_otherpay
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_otherpay.topMargin = 1152 * height / 1280;
		// 高
		layoutParams_jicheng_otherpay.height = 98 * height / 1280;
		jicheng_otherpay.setLayoutParams(layoutParams_jicheng_otherpay);
		// 4.cancel 宽高 80/1280，上边距和右边距 10/720
		RelativeLayout.LayoutParams layoutParams_jicheng_cancel = (RelativeLayout.LayoutParams) jicheng_cancel
				.getLayoutParams();
		// h is the close button's side: 80 design pixels scaled by height, 111 for a 1776-pixel
		// frame. It is reused below as the tab row's top margin so that the tabs start under the
		// button.
		int h = 80 * height / 1280;
		// 宽
		layoutParams_jicheng_cancel.width = h;
		// 高
		layoutParams_jicheng_cancel.height = h;
		// 距离顶端的边距
		layoutParams_jicheng_cancel.topMargin = 10 * width / 720;
		// 距离右边的边距
		layoutParams_jicheng_cancel.rightMargin = 10 * width / 720;
		// The close button's margins scale by width, for example 10*1080/720 = 15.
		jicheng_cancel.setLayoutParams(layoutParams_jicheng_cancel);
		// 5.套餐中每个radio的上边距和左边距
		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_1_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_1_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_1_ll.topMargin = 638 * height / 1280;
		// The rows sit at fixed design offsets 638, 711, 785, 859 and 932, all with the same left
		// margin of 63 scaled by width.
		layoutParams_pay_jicheng_cb_1_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_1_ll.setLayoutParams(layoutParams_pay_jicheng_cb_1_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_2_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_2_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_2_ll.topMargin = 711 * height / 1280;
		layoutParams_pay_jicheng_cb_2_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_2_ll.setLayoutParams(layoutParams_pay_jicheng_cb_2_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_3_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_3_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_3_ll.topMargin = 785 * height / 1280;
		layoutParams_pay_jicheng_cb_3_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_3_ll.setLayoutParams(layoutParams_pay_jicheng_cb_3_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_4_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_4_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_4_ll.topMargin = 859 * height / 1280;
		layoutParams_pay_jicheng_cb_4_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_4_ll.setLayoutParams(layoutParams_pay_jicheng_cb_4_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_5_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_5_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_5_ll.topMargin = 932 * height / 1280;
		layoutParams_pay_jicheng_cb_5_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_5_ll.setLayoutParams(layoutParams_pay_jicheng_cb_5_ll);

		// 6.tab_ll 上边距等于关闭按钮高度
		RelativeLayout.LayoutParams layoutParams_pay_tab_tab_ll = (RelativeLayout.LayoutParams) pay_tab_tab_ll
				.getLayoutParams();
		// 设置上边距
		layoutParams_pay_tab_tab_ll.topMargin = h;
		// 设置数据
		pay_tab_tab_ll.setLayoutParams(layoutParams_pay_tab_tab_ll);
		// payplusdata
		if (StringUtils.isNotNull(giftInfo.getPayPlusData())) {
			// On the package tabs PayPlusData is an '&'-separated list read for an image key. The
			// chapter screen parses the same field as JSON instead.
			HashMap<String, String> maps = LeDuUtil.GetPara(
					giftInfo.getPayPlusData(), "&");
			String changduimg = LeDuUtil.GetParaValue(maps, "changduimg", "");
			loader.loadImage(changduimg, jicheng_quickpay);
		}
		// The price string has columns separated by ';', with comma-separated entries in each:
		// counts;prices;specialpaytypes, five entries each. For
		// "7,1,3,6,1;5,10,25,45,80;70,71,72,73,74", row 2 shows 1 and 10 and would pay 10 with
		// type 71. Fewer columns or entries make the build throw on the missing index.
		if (StringUtils.isNotNull(giftInfo.getChangdubaoprice())) {
			pricearray = giftInfo.getChangdubaoprice().split(";");
			counts = pricearray[0].split(",");
			price = pricearray[1].split(",");
			specialpaytypes = pricearray[2].split(",");
			// 设置显示的价钱
			pay_jicheng_cb_1_price.setText(counts[0] + "天仅" + price[0] + "元");
			// Rows 2 to 4 share one unit word, while rows 1 and 5 each use a different one, so the
			// count column must match those units.
			pay_jicheng_cb_2_price.setText(counts[1] + "个月仅" + price[1] + "元");
			pay_jicheng_cb_3_price.setText(counts[2] + "个月仅" + price[2] + "元");
			pay_jicheng_cb_4_price.setText(counts[3] + "个月仅" + price[3] + "元");
			pay_jicheng_cb_5_price.setText(counts[4] + "年仅" + price[4] + "元");
			// The default row comes from ChangdubaoDefault "1" to "5". Any other value checks
			// nothing and leaves the payment fields at their previous values, which are 90 and 18
			// on a new activity.
			if (giftInfo.getChangdubaoDefault().equalsIgnoreCase("1")) {
				jicheng_cb_1.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[0].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[0]
						.toString());
			} else if (giftInfo.getChangdubaoDefault().equalsIgnoreCase("2")) {
				jicheng_cb_2.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[1].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[1]
						.toString());
			} else if (giftInfo.getChangdubaoDefault().equalsIgnoreCase("3")) {
				jicheng_cb_3.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[2].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[2]
						.toString());
			} else if (giftInfo.getChangdubaoDefault().equalsIgnoreCase("4")) {
				jicheng_cb_4.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[3].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[3]
						.toString());
			} else if (giftInfo.getChangdubaoDefault().equalsIgnoreCase("5")) {
				jicheng_cb_5.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[4].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[4]
						.toString());
			}
		}

		// 事件处理函数
		jicheng_tab_changdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Tabs go through the handler instead of calling a builder directly. Tapping the
				// current tab rebuilds it and re-applies its default row.
				callback.sendEmptyMessage(10000626);
			}
		});
		jicheng_tab_putong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				callback.sendEmptyMessage(10000628);
			}
		});
		jicheng_tab_xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				callback.sendEmptyMessage(10000627);
			}
		});
		jicheng_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jicheng_otherpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				helper.HandleOp(new BookShelfTopRecom("tokefu"));
			}
		});
		jicheng_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Pays the selected row through alipaytype. giftInfo.getPlusPara() is read at tap
				// time, so a later refetch would change what is sent.
				paytool.UserPay(alipaytype, jicheng_paymoney,
						jicheng_specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});

		jicheng_cardpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				paytool.UserPay(bankpaytype, jicheng_paymoney,
						jicheng_specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});
		jicheng_weixinpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				paytool.UserPay(weixinpaytype, jicheng_paymoney,
						jicheng_specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});
	}

	/**
	 * 集成支付下载包
	 */
	private void InitJiChengXiaZaiPayUI() {
		// Download package tab. It has the same structure as the changdu tab, but uses the
		// Xiazaibaoprice string, description labels from counts, price-only labels and the
		// xiazaiimg image. The price string is parsed before the layout is scaled here; neither
		// step reads the other's result, so the order has no effect.
		setContentView(R.layout.activity_pay_jicheng_xiazai);
		// 关闭按钮
		jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
		// 支付宝支付类型
		jicheng_alipay = (TextView) findViewById(R.id.pay_jicheng_alipay);
		// 银联支付类型
		jicheng_cardpay = (TextView) findViewById(R.id.pay_jicheng_cardpay);
		// 微信支付类型
		jicheng_weixinpay = (TextView) findViewById(R.id.pay_jicheng_weixinpay);
		// 底部支付按钮区域
		jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
		// 其他支付方式（联系客服）
		jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
		// 上部图片
		jicheng_quickpay = (RoundedImageView) findViewById(R.id.pay_jicheng_quickpay);
		// 每个套餐前面的radio
		jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
		jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
		jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
		jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
		jicheng_cb_5 = (CheckBox) findViewById(R.id.pay_jicheng_cb_5);
		// 每个套餐 价格 描述

		pay_jicheng_cb_1_description = (TextView) findViewById(R.id.pay_jicheng_cb_1_description);
		pay_jicheng_cb_2_description = (TextView) findViewById(R.id.pay_jicheng_cb_2_description);
		pay_jicheng_cb_3_description = (TextView) findViewById(R.id.pay_jicheng_cb_3_description);
		pay_jicheng_cb_4_description = (TextView) findViewById(R.id.pay_jicheng_cb_4_description);
		pay_jicheng_cb_5_description = (TextView) findViewById(R.id.pay_jicheng_cb_5_description);
		// 套餐选择事件监听
		jicheng_cb_1.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		// The download listener is attached before the default selection below, for the same
		// reason as on the changdu tab.
		jicheng_cb_2.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		jicheng_cb_3.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		jicheng_cb_4.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		jicheng_cb_5.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		// 获取界面三种支付的控件 畅读包 下载包 普通版
		pay_tab_tab_ll = (LinearLayout) findViewById(R.id.pay_tab_tab_ll);
		// 畅读包
		jicheng_tab_changdu = (Button) findViewById(R.id.pay_jicheng_tab_changdu);
		// 下载包
		jicheng_tab_xiazai = (Button) findViewById(R.id.pay_jicheng_tab_xiazai);
		// 普通版
		jicheng_tab_putong = (Button) findViewById(R.id.pay_jicheng_tab_putong);
		pay_jicheng_cb_1_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_1_ll);
		pay_jicheng_cb_2_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_2_ll);
		pay_jicheng_cb_3_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_3_ll);
		pay_jicheng_cb_4_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_4_ll);
		pay_jicheng_cb_5_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_5_ll);
		pay_jicheng_cb_1_price = (TextView) findViewById(R.id.pay_jicheng_cb_1_price);
		pay_jicheng_cb_2_price = (TextView) findViewById(R.id.pay_jicheng_cb_2_price);
		pay_jicheng_cb_3_price = (TextView) findViewById(R.id.pay_jicheng_cb_3_price);
		pay_jicheng_cb_4_price = (TextView) findViewById(R.id.pay_jicheng_cb_4_price);
		pay_jicheng_cb_5_price = (TextView) findViewById(R.id.pay_jicheng_cb_5_price);
		// payplusdata
		if (StringUtils.isNotNull(giftInfo.getPayPlusData())) {
			HashMap<String, String> maps = LeDuUtil.GetPara(
					giftInfo.getPayPlusData(), "&");
			// The image key for this tab is xiazaiimg in the same '&'-separated PayPlusData.
			String xiazaiimg = LeDuUtil.GetParaValue(maps, "xiazaiimg", "");
			loader.loadImage(xiazaiimg, jicheng_quickpay);
		}
		// 设置套餐内容
		if (StringUtils.isNotNull(giftInfo.getXiazaibaoprice())) {
			pricearray = giftInfo.getXiazaibaoprice().split(";");
			counts = pricearray[0].split(",");
			price = pricearray[1].split(",");
			// Same three-column format as the changdu string. Row n's description shows
			// counts[n-1] with the package word, and its price label shows price[n-1] with the
			// currency suffix.
			specialpaytypes = pricearray[2].split(",");
			// 设置显示套餐的名称
			pay_jicheng_cb_1_description.setText(counts[0] + "个畅读下载包");
			pay_jicheng_cb_2_description.setText(counts[1] + "个畅读下载包");
			pay_jicheng_cb_3_description.setText(counts[2] + "个畅读下载包");
			pay_jicheng_cb_4_description.setText(counts[3] + "个畅读下载包");
			pay_jicheng_cb_5_description.setText(counts[4] + "个畅读下载包");
			pay_jicheng_cb_1_price.setText(price[0] + "元");
			pay_jicheng_cb_2_price.setText(price[1] + "元");
			pay_jicheng_cb_3_price.setText(price[2] + "元");
			pay_jicheng_cb_4_price.setText(price[3] + "元");
			pay_jicheng_cb_5_price.setText(price[4] + "元");
			// 套餐中默认选中
			if (giftInfo.getXiazaibaoDefault().equalsIgnoreCase("1")) {
				// The default row comes from XiazaibaoDefault, with the same "1" to "5" rule and
				// the same fallback of keeping the previous values.
				jicheng_cb_1.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[0]
						.toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[0]
						.toString());
			} else if (giftInfo.getXiazaibaoDefault().equalsIgnoreCase("2")) {
				jicheng_cb_2.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[1]
						.toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[1]
						.toString());
			} else if (giftInfo.getXiazaibaoDefault().equalsIgnoreCase("3")) {
				jicheng_cb_3.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[2]
						.toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[2]
						.toString());
			} else if (giftInfo.getXiazaibaoDefault().equalsIgnoreCase("4")) {
				jicheng_cb_4.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[3]
						.toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[3]
						.toString());
			} else if (giftInfo.getXiazaibaoDefault().equalsIgnoreCase("5")) {
				jicheng_cb_5.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[4]
						.toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[4]
						.toString());
			}
		}
		int width = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getHeight();
		// 按窗口可见区域的尺寸计算布局（设计稿 720*1280）
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The layout below uses the same design numbers and scaling as the changdu tab.
		width = frame.width();
		height = frame.height();

		// #region
		// 1.支付按钮调整 上边距 1022/1280 高 120/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_paybutton = (RelativeLayout.LayoutParams) jicheng_paybutton
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_paybutton.topMargin = 1022 * height / 1280;
		// 高
		layoutParams_jicheng_paybutton.height = 120 * height / 1280;
		jicheng_paybutton.setLayoutParams(layoutParams_jicheng_paybutton);
		// 2.quickpay 上边距 215/1280 图片高度 270/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_quickpay = (RelativeLayout.LayoutParams) jicheng_quickpay
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_quickpay.topMargin = 215 * height / 1280;
		// 高
		layoutParams_jicheng_quickpay.height = 270 * height / 1280;
		jicheng_quickpay.setLayoutParams(layoutParams_jicheng_quickpay);
		// 3.otherpay 上边距 1152/1280 高 98/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_otherpay = (RelativeLayout.LayoutParams) jicheng_otherpay
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_otherpay.topMargin = 1152 * height / 1280;
		// 高
		layoutParams_jicheng_otherpay.height = 98 * height / 1280;
		jicheng_otherpay.setLayoutParams(layoutParams_jicheng_otherpay);
		// 4.cancel 宽高 80/1280，上边距和右边距 10/720
		RelativeLayout.LayoutParams layoutParams_jicheng_cancel = (RelativeLayout.LayoutParams) jicheng_cancel
				.getLayoutParams();
		// The same h again sets both the close button's side and the tab row's offset.
		int h = 80 * height / 1280;
		// 宽
		layoutParams_jicheng_cancel.width = h;
		// 高
		layoutParams_jicheng_cancel.height = h;
		// 距离顶端的边距
		layoutParams_jicheng_cancel.topMargin = 10 * width / 720;
		// 距离右边的边距
		layoutParams_jicheng_cancel.rightMargin = 10 * width / 720;
		jicheng_cancel.setLayoutParams(layoutParams_jicheng_cancel);
		// 5.套餐中每个radio的上边距和左边距
		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_1_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_1_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_1_ll.topMargin = 638 * height / 1280;
		layoutParams_pay_jicheng_cb_1_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_1_ll.setLayoutParams(layoutParams_pay_jicheng_cb_1_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_2_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_2_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_2_ll.topMargin = 711 * height / 1280;
		layoutParams_pay_jicheng_cb_2_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_2_ll.setLayoutParams(layoutParams_pay_jicheng_cb_2_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_3_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_3_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_3_ll.topMargin = 785 * height / 1280;
		layoutParams_pay_jicheng_cb_3_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_3_ll.setLayoutParams(layoutParams_pay_jicheng_cb_3_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_4_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_4_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_4_ll.topMargin = 859 * height / 1280;
		layoutParams_pay_jicheng_cb_4_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_4_ll.setLayoutParams(layoutParams_pay_jicheng_cb_4_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_5_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_5_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_5_ll.topMargin = 932 * height / 1280;
		layoutParams_pay_jicheng_cb_5_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_5_ll.setLayoutParams(layoutParams_pay_jicheng_cb_5_ll);

		// 6.tab_ll 上边距等于关闭按钮高度
		RelativeLayout.LayoutParams layoutParams_pay_tab_tab_ll = (RelativeLayout.LayoutParams) pay_tab_tab_ll
				.getLayoutParams();
		// 设置上边距
		layoutParams_pay_tab_tab_ll.topMargin = h;
		// 设置数据
		pay_tab_tab_ll.setLayoutParams(layoutParams_pay_tab_tab_ll);

		// #endregion

		// #region 处理事件
		jicheng_tab_changdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Posts the changdu tab message, which rebuilds that tab from the current giftInfo
				// without a fetch.
				callback.sendEmptyMessage(10000626);
			}
		});
		jicheng_tab_putong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				callback.sendEmptyMessage(10000628);
			}
		});
		jicheng_tab_xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				callback.sendEmptyMessage(10000627);
			}
		});
		jicheng_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jicheng_otherpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				helper.HandleOp(new BookShelfTopRecom("tokefu"));
			}
		});
		jicheng_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Download packages pay with the selected row's special type, like the changdu
				// tab.
				paytool.UserPay(alipaytype, jicheng_paymoney,
						jicheng_specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});

		jicheng_cardpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				paytool.UserPay(bankpaytype, jicheng_paymoney,
						jicheng_specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});
		jicheng_weixinpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				paytool.UserPay(weixinpaytype, jicheng_paymoney,
						jicheng_specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});
		// #endregion

	}

	/**
	 * 悦读币套餐
	 */
	private void InitJiChengPuTongPayUI() {
		// Coin package tab. Its price string has a fourth column of bonus amounts, and unlike the
		// other two tabs its pay buttons send 0 as the special type. Here specialpaytypes
		// therefore only feeds the row listeners and the default selection.
		setContentView(R.layout.activity_pay_jicheng_putong);
		// 关闭按钮
		jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
		// 支付宝支付类型
		jicheng_alipay = (TextView) findViewById(R.id.pay_jicheng_alipay);
		// 银联支付类型
		jicheng_cardpay = (TextView) findViewById(R.id.pay_jicheng_cardpay);
		// 微信支付类型
		jicheng_weixinpay = (TextView) findViewById(R.id.pay_jicheng_weixinpay);
		// 底部支付按钮区域
		jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
		// 其他支付方式（联系客服）
		jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
		// 上部图片
		jicheng_quickpay = (RoundedImageView) findViewById(R.id.pay_jicheng_quickpay);
		// 每个套餐前面的radio
		jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
		jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
		jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
		jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
		jicheng_cb_5 = (CheckBox) findViewById(R.id.pay_jicheng_cb_5);
		// 每个套餐 价格 描述

		pay_jicheng_cb_1_description = (TextView) findViewById(R.id.pay_jicheng_cb_1_description);
		pay_jicheng_cb_2_description = (TextView) findViewById(R.id.pay_jicheng_cb_2_description);
		pay_jicheng_cb_3_description = (TextView) findViewById(R.id.pay_jicheng_cb_3_description);
		pay_jicheng_cb_4_description = (TextView) findViewById(R.id.pay_jicheng_cb_4_description);
		pay_jicheng_cb_5_description = (TextView) findViewById(R.id.pay_jicheng_cb_5_description);
		// 套餐选择事件监听
		jicheng_cb_1.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		// The putong listener is attached before the default row is checked, as on the other tabs.
		jicheng_cb_2.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		jicheng_cb_3.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		jicheng_cb_4.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		jicheng_cb_5.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		// 获取界面三种支付的控件 畅读包 下载包 普通版
		pay_tab_tab_ll = (LinearLayout) findViewById(R.id.pay_tab_tab_ll);
		// 畅读包
		jicheng_tab_changdu = (Button) findViewById(R.id.pay_jicheng_tab_changdu);
		// 下载包
		jicheng_tab_xiazai = (Button) findViewById(R.id.pay_jicheng_tab_xiazai);
		// 普通版
		jicheng_tab_putong = (Button) findViewById(R.id.pay_jicheng_tab_putong);
		pay_jicheng_cb_1_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_1_ll);
		pay_jicheng_cb_2_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_2_ll);
		pay_jicheng_cb_3_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_3_ll);
		pay_jicheng_cb_4_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_4_ll);
		pay_jicheng_cb_5_ll = (LinearLayout) findViewById(R.id.pay_jicheng_cb_5_ll);
		pay_jicheng_cb_1_price = (TextView) findViewById(R.id.pay_jicheng_cb_1_price);
		pay_jicheng_cb_2_price = (TextView) findViewById(R.id.pay_jicheng_cb_2_price);
		pay_jicheng_cb_3_price = (TextView) findViewById(R.id.pay_jicheng_cb_3_price);
		pay_jicheng_cb_4_price = (TextView) findViewById(R.id.pay_jicheng_cb_4_price);
		pay_jicheng_cb_5_price = (TextView) findViewById(R.id.pay_jicheng_cb_5_price);
		// payplusdata
		if (StringUtils.isNotNull(giftInfo.getPayPlusData())) {
			HashMap<String, String> maps = LeDuUtil.GetPara(
					giftInfo.getPayPlusData(), "&");
			// The image key for this tab is yuedubiimg.
			String yuedubiimg = LeDuUtil.GetParaValue(maps, "yuedubiimg", "");
			loader.loadImage(yuedubiimg, jicheng_quickpay);
		}
		// 设置套餐内容
		if (StringUtils.isNotNull(giftInfo.getYuedubiprice())) {
			pricearray = giftInfo.getYuedubiprice().split(";");
			counts = pricearray[0].split(",");
			price = pricearray[1].split(",");
			specialpaytypes = pricearray[2].split(",");
			// This tab needs four columns; the fourth, addbis, gives the bonus for each row by
			// index.
			addbis = pricearray[3].split(",");
			// 设置显示套餐的名称
			if (addbis[0].toString().equalsIgnoreCase("0")) {
				// Only row 1 leaves out the bonus part when its bonus is "0". For example, counts
				// "100,…" with addbis "0,…" shows 100 with just the coin word, while rows 2 to 5
				// always show the "+送" part, even with a bonus of 0.
				pay_jicheng_cb_1_description.setText(counts[0] + "阅读币");
			} else {
				pay_jicheng_cb_1_description.setText(counts[0] + "+送"
						+ addbis[0] + "阅读币");
			}

			// Rows 2 to 5 always join count, bonus marker, bonus and coin word in that order.
			pay_jicheng_cb_2_description.setText(counts[1] + "+送" + addbis[1]
					+ "阅读币");
			pay_jicheng_cb_3_description.setText(counts[2] + "+送" + addbis[2]
					+ "阅读币");
			pay_jicheng_cb_4_description.setText(counts[3] + "+送" + addbis[3]
					+ "阅读币");
			pay_jicheng_cb_5_description.setText(counts[4] + "+送" + addbis[4]
					+ "阅读币");
			pay_jicheng_cb_1_price.setText(price[0] + "元");
			pay_jicheng_cb_2_price.setText(price[1] + "元");
			pay_jicheng_cb_3_price.setText(price[2] + "元");
			pay_jicheng_cb_4_price.setText(price[3] + "元");
			pay_jicheng_cb_5_price.setText(price[4] + "元");
			// 套餐中默认选中
			if (giftInfo.getYuedubiDefault().equalsIgnoreCase("1")) {
				// The default row comes from YuedubiDefault, with the same "1" to "5" rule as the
				// other tabs.
				jicheng_cb_1.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[0].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[0]
						.toString());
			} else if (giftInfo.getYuedubiDefault().equalsIgnoreCase("2")) {
				jicheng_cb_2.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[1].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[1]
						.toString());
			} else if (giftInfo.getYuedubiDefault().equalsIgnoreCase("3")) {
				jicheng_cb_3.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[2].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[2]
						.toString());
			} else if (giftInfo.getYuedubiDefault().equalsIgnoreCase("4")) {
				jicheng_cb_4.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[3].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[3]
						.toString());
			} else if (giftInfo.getYuedubiDefault().equalsIgnoreCase("5")) {
				jicheng_cb_5.setChecked(true);
				jicheng_paymoney = Integer.parseInt(price[4].toString());
				jicheng_specialpaytype = Integer.parseInt(specialpaytypes[4]
						.toString());
			}
		}
		int width = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getHeight();
		// 按窗口可见区域的尺寸计算布局（设计稿 720*1280）
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		width = frame.width();
		// Layout scaling is the same as on the other two tabs.
		height = frame.height();

		// #region
		// 1.支付按钮调整 上边距 1022/1280 高 120/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_paybutton = (RelativeLayout.LayoutParams) jicheng_paybutton
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_paybutton.topMargin = 1022 * height / 1280;
		// 高
		layoutParams_jicheng_paybutton.height = 120 * height / 1280;
		jicheng_paybutton.setLayoutParams(layoutParams_jicheng_paybutton);
		// 2.quickpay 上边距 215/1280 图片高度 270/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_quickpay = (RelativeLayout.LayoutParams) jicheng_quickpay
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_quickpay.topMargin = 215 * height / 1280;
		// 高
		layoutParams_jicheng_quickpay.height = 270 * height / 1280;
		jicheng_quickpay.setLayoutParams(layoutParams_jicheng_quickpay);
		// 3.otherpay 上边距 1152/1280 高 98/1280
		RelativeLayout.LayoutParams layoutParams_jicheng_otherpay = (RelativeLayout.LayoutParams) jicheng_otherpay
				.getLayoutParams();
		// 距离顶端的边距
		layoutParams_jicheng_otherpay.topMargin = 1152 * height / 1280;
		// 高
		layoutParams_jicheng_otherpay.height = 98 * height / 1280;
		jicheng_otherpay.setLayoutParams(layoutParams_jicheng_otherpay);
		// 4.cancel 宽高 80/1280，上边距和右边距 10/720
		RelativeLayout.LayoutParams layoutParams_jicheng_cancel = (RelativeLayout.LayoutParams) jicheng_cancel
				.getLayoutParams();
		// h is the same close-button side that offsets the tab row.
		int h = 80 * height / 1280;
		// 宽
		layoutParams_jicheng_cancel.width = h;
		// 高
		layoutParams_jicheng_cancel.height = h;
		// 距离顶端的边距
		layoutParams_jicheng_cancel.topMargin = 10 * width / 720;
		// 距离右边的边距
		layoutParams_jicheng_cancel.rightMargin = 10 * width / 720;
		jicheng_cancel.setLayoutParams(layoutParams_jicheng_cancel);
		// 5.套餐中每个radio的上边距和左边距
		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_1_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_1_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_1_ll.topMargin = 638 * height / 1280;
		layoutParams_pay_jicheng_cb_1_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_1_ll.setLayoutParams(layoutParams_pay_jicheng_cb_1_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_2_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_2_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_2_ll.topMargin = 711 * height / 1280;
		layoutParams_pay_jicheng_cb_2_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_2_ll.setLayoutParams(layoutParams_pay_jicheng_cb_2_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_3_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_3_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_3_ll.topMargin = 785 * height / 1280;
		layoutParams_pay_jicheng_cb_3_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_3_ll.setLayoutParams(layoutParams_pay_jicheng_cb_3_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_4_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_4_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_4_ll.topMargin = 859 * height / 1280;
		layoutParams_pay_jicheng_cb_4_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_4_ll.setLayoutParams(layoutParams_pay_jicheng_cb_4_ll);

		RelativeLayout.LayoutParams layoutParams_pay_jicheng_cb_5_ll = (RelativeLayout.LayoutParams) pay_jicheng_cb_5_ll
				.getLayoutParams();
		// 设置上边距和左边距
		layoutParams_pay_jicheng_cb_5_ll.topMargin = 932 * height / 1280;
		layoutParams_pay_jicheng_cb_5_ll.leftMargin = 63 * width / 720;
		// 设置数据
		pay_jicheng_cb_5_ll.setLayoutParams(layoutParams_pay_jicheng_cb_5_ll);

		// 6.tab_ll 上边距等于关闭按钮高度
		RelativeLayout.LayoutParams layoutParams_pay_tab_tab_ll = (RelativeLayout.LayoutParams) pay_tab_tab_ll
				.getLayoutParams();
		// 设置上边距
		layoutParams_pay_tab_tab_ll.topMargin = h;
		// 设置数据
		pay_tab_tab_ll.setLayoutParams(layoutParams_pay_tab_tab_ll);

		// #endregion

		// #region 处理事件
		jicheng_tab_changdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				callback.sendEmptyMessage(10000626);
			}
		});
		jicheng_tab_putong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				callback.sendEmptyMessage(10000628);
			}
		});
		jicheng_tab_xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				callback.sendEmptyMessage(10000627);
			}
		});
		jicheng_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jicheng_otherpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				helper.HandleOp(new BookShelfTopRecom("tokefu"));
			}
		});
		jicheng_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Fixed special type 0; only the amount follows the selected row.
				paytool.UserPay(alipaytype, jicheng_paymoney, 0, bookid,
						giftInfo.getPlusPara());
			}
		});

		jicheng_cardpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// The card channel also sends special type 0 on this tab.
				paytool.UserPay(bankpaytype, jicheng_paymoney, 0, bookid,
						giftInfo.getPlusPara());
			}
		});
		jicheng_weixinpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// The weixin channel also sends special type 0 on this tab.
				paytool.UserPay(weixinpaytype, jicheng_paymoney, 0, bookid,
						giftInfo.getPlusPara());
			}
		});
		// #endregion
	}

	/**
	 * Chapter purchase screen. It fills in title, word count and price from the JSON in
	 * PayPlusData and may switch the request scene. Its submit does not pay: it fetches gift info
	 * again, and the new reply decides what comes next.
	 */
	private void InitChapterPayUI() {
		setContentView(R.layout.activity_pay_chapter);
		pay_chapter_chaptertitle = (TextView) findViewById(R.id.pay_chapter_chaptertitle);
		pay_chapter_wordcnt = (TextView) findViewById(R.id.pay_chapter_wordcnt);
		pay_chapter_chapterprice = (TextView) findViewById(R.id.pay_chapter_chapterprice);
		pay_chapter_UserMoney = (TextView) findViewById(R.id.pay_chapter_UserMoney);
		pay_chapter_PayTip = (TextView) findViewById(R.id.pay_chapter_PayTip);
		pay_chapter_cancel = (ImageView) findViewById(R.id.pay_chapter_cancel);
		pay_chapter_submit = (TextView) findViewById(R.id.pay_chapter_submit);
		// 关闭当前界面
		pay_chapter_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置支付提示
		String s = giftInfo.getPayTip();
		if (StringUtils.isNotNull(s)) {
			pay_chapter_PayTip.setText(s);
		}
		if (StringUtils.isNotNull(giftInfo.getPayPlusData())) {
			try {
				// PayPlusData must be a JSON object here. A parse failure is printed, the labels
				// keep their layout text, and the submit still works with the scene left
				// unchanged.
				JSONObject jsonObject = new JSONObject(giftInfo.getPayPlusData());
				// Each key is optional and checked before it is read, so a reply may fill in any
				// subset of the labels.
				if (jsonObject.has("chaptertitle")) {
					String chaptertitle = jsonObject.getString("chaptertitle");
					pay_chapter_chaptertitle.setText(chaptertitle+"："+"精彩章节订阅");
				}
				if (jsonObject.has("wordcnt")) {
					String wordcnt = jsonObject.getString("wordcnt");
					pay_chapter_wordcnt.setText("字数：" + wordcnt);
				}
				if (jsonObject.has("chapterprice")) {
					String chapterprice = jsonObject.getString("chapterprice");
					pay_chapter_chapterprice.setText("价格：" + chapterprice + "阅读币");
				}
				if (jsonObject.has("payscene")) {
					// The scene the submit below asks the gift info for.
					ChangePayScene(jsonObject.getString("payscene"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// No loading popup is shown for this second fetch. HandlePayInfo still calls HidePopup
		// when the reply arrives, which has no visible effect here.
		pay_chapter_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// 重新获取一下信息 并判断是充值还是显示其他样式
				GetUserPayGiftInfo();
			}
		});

	}

	// 图片支付界面
	private void InitPicPayUI() {
		// Image offer screen. One tap on the reply's tip image pays through directpaytype with the
		// reply's amount, special type and PlusPara, and the close icon ends the activity.
		setContentView(R.layout.popup_notify_pic);
		jicheng_pic_icon = (ImageView) findViewById(R.id.picnotify_pic);
		jicheng_pic_close = (ImageView) findViewById(R.id.picnotify_close);
		// 加载支付提示图片
		if (StringUtils.isNotNull(giftInfo.getPayTipImage())) {
			// Without a tip image the view keeps its layout content, and a tap still pays.
			loader.loadImage(giftInfo.getPayTipImage(), jicheng_pic_icon);
		}
		jicheng_pic_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// 点击图片直接支付
				paytool.UserPay(directpaytype, giftInfo.getPayMoney(),giftInfo.getSpecialPayType(),bookid,giftInfo.getPlusPara());
			}
		});
		jicheng_pic_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初始化通用支付界面
	private void InitCommonPayUI(UserPayGiftInfo pb) {
		// The common screen is configured by the reply's attach data. Its flags decide which
		// blocks are shown, and payList fills the grid of amounts.
		final CommonPayDataInfo commonpaydata = pb.getAttachData().getCommonpaydata();
		boolean ShowAccountInfo = commonpaydata.isShowAccountInfo();
		boolean OpenWeixinPay = commonpaydata.isOpenWeixinPay();
		boolean OpenAlipay = commonpaydata.isOpenAlipay();
		boolean OpenChangduPay = commonpaydata.isOpenChangduPay();
		// With both channels disabled, the assignment below still picks alipaytype even though
		// both channel buttons are hidden.
		List<PayListInfo> payList = commonpaydata.getPayList();
		// 当前用户选择的类型
		paytype = OpenWeixinPay ? weixinpaytype : alipaytype;
		// WeChat is preselected on every build when it is enabled. The two channel buttons switch
		// paytype and swap their colors.
		setContentView(R.layout.activity_pay_common);
		center_title = (TextView) findViewById(R.id.center_title);
		yuedubi_pay_head = (RelativeLayout) findViewById(R.id.header);
		// 三部分内容
		pay_common_topimage = (ImageView) findViewById(R.id.pay_common_topimage);
		pay_common_user_account = (LinearLayout) findViewById(R.id.user_account_container);
		pay_common_gold = (TextView) findViewById(R.id.pay_common_gold);
		pay_common_changdutime = (TextView) findViewById(R.id.pay_common_changdutime);
		pay_common_wechat = (TextView) findViewById(R.id.pay_common_wechat);
		pay_common_alipay = (TextView) findViewById(R.id.pay_common_alipay);
		gridView = (NoScrollGridView) findViewById(R.id.pay_common_paylist_gridview);
		ChangduLine1 = (TextView) findViewById(R.id.ChangduLine1);
		ChangduLine2 = (TextView) findViewById(R.id.ChangduLine2);
		ChangduLine3 = (TextView) findViewById(R.id.ChangduLine3);
		pay_common_changdu = (RelativeLayout) findViewById(R.id.pay_common_changdu);

		// 按钮
		pay_common_submit = (Button) findViewById(R.id.pay_common_submit);
		// 底部提示信息
		tv_tips_content = (TextView) findViewById(R.id.tv_tips_content);
		ll_pay_yuedubi_serviceterms = (LinearLayout) findViewById(R.id.ll_pay_yuedubi_serviceterms);

		// The title comes from the reply's Paytitle rather than a fixed text.
		center_title.setText(giftInfo.getPaytitle());
		// 顶部营销图
		if (StringUtils.isNotNull(commonpaydata.getTopImage())) {
			loader.loadImage(commonpaydata.getTopImage(),
					pay_common_topimage);
		}
		// 用户账号金额和畅读时间
		if (StringUtils.isNotNull(giftInfo.getGold())) {
			// The balance label is the gold amount followed by the gold name, set only when the
			// reply has a gold value.
			pay_common_gold.setText("账户余额：" + giftInfo.getGold()
					+ giftInfo.getGoldname());
		}
		if (StringUtils.isNotNull(giftInfo.getChangdutime())) {
			pay_common_changdutime.setText("畅读截至时间：" + giftInfo.getChangdutime());
		}
		// 用户账号金额和阅读时间是否显示
		if (!ShowAccountInfo) {
			// Hiding a block only changes its visibility; the texts set above stay on the views.
			pay_common_user_account.setVisibility(View.GONE);
		}
		// 微信支付是否显示
		if (!OpenWeixinPay) {
			pay_common_wechat.setVisibility(View.GONE);
		}
		// 支付宝是否显示
		if (!OpenAlipay) {
			pay_common_alipay.setVisibility(View.GONE);
		}
		// 畅读特权提示是否显示
		if (!OpenChangduPay) {
			pay_common_changdu.setVisibility(View.GONE);
		}
		// The adapter receives the activity's Handler along with the activity.
		final PayListAdapter adapter = new PayListAdapter(PayActivity.this,callback);
		adapter.setList(payList);
		// The reply's default special type goes to the adapter as the marked item. The loop
		// further down sets paymoney and specialpaytype to match it.
		adapter.setDefaultpay(commonpaydata.getDefaultPay());
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// 设置畅读文字提示信息
		if (StringUtils.isNotNull(commonpaydata.getChangduLine1())) {
			ChangduLine1.setText(commonpaydata.getChangduLine1());
		}
		if (StringUtils.isNotNull(commonpaydata.getChangduLine2())) {
			ChangduLine2.setText(commonpaydata.getChangduLine2());
		}
		if (StringUtils.isNotNull(commonpaydata.getChangduLine3())) {
			ChangduLine3.setText(commonpaydata.getChangduLine3());
		}
		yuedubi_pay_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A tap on the top image runs the reply's TopRecom operation only when one is present;
		// otherwise it does nothing.
		pay_common_topimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// 判断要不要跳转
				if (commonpaydata.getTopRecom() != null) {
					helper.HandleOp(commonpaydata.getTopRecom());
				}
			}
		});
		// Switching channel only updates paytype and swaps the two buttons' colors. No payment
		// starts until a grid item, the changdu block or submit is tapped.
		pay_common_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				paytype = weixinpaytype;
				pay_common_wechat.setBackgroundColor(getResources().getColor(
						R.color.color_ff7e2a));
				pay_common_alipay.setBackgroundColor(getResources().getColor(
						R.color.touming_background));
				pay_common_wechat.setTextColor(getResources().getColor(
						R.color.white_color));
				pay_common_alipay.setTextColor(getResources().getColor(
						R.color.color_ff7e2a));
			}
		});
		pay_common_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Alipay mirror of the handler above, with the colors swapped the other way.
				paytype = alipaytype;
				pay_common_alipay.setBackgroundColor(getResources().getColor(
						R.color.color_ff7e2a));
				pay_common_wechat.setBackgroundColor(getResources().getColor(
						R.color.touming_background));
				pay_common_alipay.setTextColor(getResources().getColor(
						R.color.white_color));
				pay_common_wechat.setTextColor(getResources().getColor(
						R.color.color_ff7e2a));
			}
		});

		// A grid tap pays right away with the current paytype, so the channel has to be chosen
		// first. It also moves the adapter's marked item to the tapped one.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				PayListInfo item = (PayListInfo)adapter.getItem(position);
				// Item strings are parsed on each tap. For example, an item with specialpaytype
				// "64" and payMoney "100" sets the fields to 64 and 100 before paying.
				specialpaytype = Integer.parseInt(item.getSpecialpaytype());
				paymoney= Integer.parseInt(item.getPayMoney());
				adapter.setDefaultpay(item.getSpecialpaytype());
				adapter.notifyDataSetChanged();
				// The same fields stay set after this call, so the submit button later sends this
				// item again.
				paytool.UserPay(paytype, paymoney, specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});

		// 判断当前是否定义了默认支付方式
		for (PayListInfo payway : payList) {
			// Case-insensitive match against DefaultPay. If several items match, the last one
			// wins; if none matches, paymoney and specialpaytype keep their earlier values, which
			// are 0 on a new activity, and submit sends those.
			if (payway.getSpecialpaytype().equalsIgnoreCase(
					commonpaydata.getDefaultPay())) {
				specialpaytype = Integer.parseInt(payway.getSpecialpaytype());
				paymoney = Integer.parseInt(payway.getPayMoney());
			}
		}
		// The changdu block pays the ChangduPayMoney and ChangduSpecialpaytype strings, parsed at
		// tap time, through the current channel.
		pay_common_changdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// 畅读支付
				paytool.UserPay(
						paytype,
						Integer.parseInt(commonpaydata.getChangduPayMoney()),
						Integer.parseInt(commonpaydata.getChangduSpecialpaytype()),
						bookid, giftInfo.getPlusPara());
			}
		});
		// Submit sends the fields as last set by the default loop or a grid tap.
		pay_common_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				paytool.UserPay(paytype, paymoney, specialpaytype, bookid,giftInfo.getPlusPara());
			}
		});

		// Children 0 and 1 of the terms row hold the prefix and the agreement title.
		TextView textView_serveterm = (TextView) ll_pay_yuedubi_serviceterms.getChildAt(0);
		TextView textView_serveterm_appname = (TextView) ll_pay_yuedubi_serviceterms.getChildAt(1);
		// The tips text includes the app name from string resources; the rest is fixed.
		tv_tips_content
				.setText("1. 尊敬的读者，"
						+ getResources().getString(R.string.app_name)
						+ "为让大家阅读真正免费的小说，补贴了大量版权费用，所以在页面中添加了部分广告来弥补运营经费。\n"
						+ "2.免广告升级费用相比于很多书城里面订阅的费用来说还是非常低的，升级免广告之后，就可以没有任何广告打扰的阅读精品内容。\n"
						+ "3.购买下载包后，即可全场任意下载书籍，每个下载包仅限下载1本书籍，可以任意多次下载。\n"
						+ "4.我们真诚的感谢您支持正版阅读。");
		textView_serveterm.setText("5.支付即视为同意");
		textView_serveterm_appname.setText("《"
				+ application.GetPublisher(ctx) + "支付条款》");
		// On this screen the link opens GetAppAgreement, not the fixed terms URL the coin screen
		// uses.
		ll_pay_yuedubi_serviceterms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				helper.HandleOp(new BookShelfTopRecom("openweb", application.GetAppAgreement(ctx)));
			}
		});
	}

	/**
	 * 选择支付类型界面 对应layout activity_pay_selectpaytype
	 */
	private void InitSelectPayTypeUI() {
		// Channel picker. Amount, special type and book ID are copied from the reply once, and
		// each channel button pays them right away.
		setContentView(R.layout.activity_pay_selectpaytype);
		pay_selectpaytype_weixin = (TextView) findViewById(R.id.pay_selectpaytype_weixin);
		pay_selectpaytype_alipay = (TextView) findViewById(R.id.pay_selectpaytype_alipay);
		pay_selectpaytype_cancel = (TextView) findViewById(R.id.pay_selectpaytype_cancel);
		paymoney = giftInfo.getPayMoney();
		specialpaytype = giftInfo.getSpecialPayType();
		// Overwrites the book ID parsed from the launch extra; later payments in this activity use
		// the reply's value.
		bookid = giftInfo.getBookID();
		pay_selectpaytype_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				paytype = weixinpaytype;
				// paytype is set before the call so that it matches the channel last used on this
				// screen.
				paytool.UserPay(paytype, paymoney, specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});
		pay_selectpaytype_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				paytype = alipaytype;
				paytool.UserPay(paytype, paymoney, specialpaytype, bookid, giftInfo.getPlusPara());
			}
		});
		pay_selectpaytype_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	// 支付页面回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (resultCode == 1) {
			// Only result code 1 is handled. It is neither RESULT_OK (-1) nor RESULT_CANCELED (0),
			// so results with any other code reach only super.
			if (data != null) {
				// A missing extras bundle throws inside the try and is printed. A missing
				// pay_result key gives a null obj, which the handler ignores.
				try {
					// 提取必要的参数
					String str = data.getExtras().getString("pay_result");
					// 手动传入回调弹出提示
					Message msgs = new Message();
					// Same message code as the external callback below, so both result sources
					// reach paytool the same way.
					msgs.what = 10000624;
					msgs.obj = str;
					// Posted instead of handled inline, so result handling always goes through the
					// handler's switch.
					callback.sendMessage(msgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called through the ReceivePayResult interface. It maps the response code to a tagged text:
	 * "00" gives the success text, and every other value, including "01" to "03", gives the same
	 * fail text.
	 */
	@Override
	public void onBramelioTransResult(ResponseParams params) {
		// Bramelio 支付结果回调
		String respCode = params.respCode;
		String errorCode = params.errorCode;
		String respMsg = params.respMsg;
		StringBuilder str = new StringBuilder();
		Message msgs = new Message();
		msgs.what = 10000624;
		// For example, respCode "00" produces the "[success]" text, and "02" produces the "[fail]"
		// text.
		if (respCode.equals("00")) {
			msgs.obj = "[success]支付成功";
		} else if (respCode.equals("02")) {
			msgs.obj = "[fail]支付失败";
		} else if (respCode.equals("01")) {
			msgs.obj = "[fail]支付失败";
		} else if (respCode.equals("03")) {
			msgs.obj = "[fail]支付失败";
		} else {
			msgs.obj = "[fail]支付失败";
		}
		// Posting to the Handler moves result handling to the main thread, whichever thread
		// delivers the callback.
		callback.sendMessage(msgs);
	}
}
