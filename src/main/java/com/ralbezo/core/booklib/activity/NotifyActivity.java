/*
 * Reads the serialized AppNotifyInfo passed in the launching intent as "info", picks one of
 * several popup layouts by comparing its notify type case-insensitively, and fills that layout's
 * views from the notification's data object. The buttons in each layout do one of four things:
 * finish the activity, start a payment through PayUtility, hand a BookShelfTopRecom to
 * CommandHelper, or run an AsyncTask that calls UserDataService and shows the reply. onCreate
 * builds paytool, loader and helper before InitUI runs, because the layout builders and their
 * click listeners use those fields. Payment results come back through onActivityResult as a
 * Message posted to the callback Handler, which passes the text to paytool. An unrecognized type
 * finishes the activity without reporting that the notification was displayed.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePushActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.cache.SettingHelper;
import com.ralbezo.core.booklib.entity.AppNotifyInfo;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.util.HashMap;

/**
 * 功能：通知页面(根据不同的通知类型展示不同的界面)
 */
public class NotifyActivity extends BasePushActivity implements IActivityInterface {

    /**
     * The activity itself, kept as a Context for the helpers and service calls that need one.
     */
    private Context ctx = null;
    /**
     * Set once in onCreate from the intent extra and read by every layout builder and click
     * listener; when it is null InitUI returns before any layout is set.
     */
    private AppNotifyInfo info = null; //即将弹出的动态信息
    /**
     * Created and initialized in onCreate with the same callback Handler that onActivityResult
     * posts payment results to.
     */
    private PayUtility paytool = null; //定义购买工具
    private ImageLoader loader = null; //图片请求对象
    /**
     * Shares the callback Handler with paytool; the customer-service, recommendation and
     * pay-screen buttons all route through it.
     */
    private CommandHelper helper = null; //命令帮助类
    /**
     * Read in InitUI from the "directpaytype" setting with "3001" as the default. The changdu
     * purchase buttons parse it with Integer.parseInt on every click, so the stored text must be a
     * plain integer for those taps to work.
     */
    private String paytype; //支付方式

    /**
     * The helpers are created before InitUI because the builders load images with loader and their
     * listeners call paytool and helper. InitData and InitListener run afterwards and do nothing.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity as the Context that is passed to PayUtility, ImageLoader,
        // CommandHelper and SettingHelper.
        this.ctx = this;
        // getSerializableExtra returns null when the intent has no "info" extra. InitUI then
        // returns at its first check, and no layout is set.
        info = (AppNotifyInfo) this.getIntent().getSerializableExtra("info");
        paytool = new PayUtility();
        // callback is a field initializer, so it already exists when onCreate runs and can be
        // handed to the payment tool here.
        paytool.InitUtility(ctx, callback);
        loader = new ImageLoader(ctx, true);
        helper = new CommandHelper(ctx, callback);
        // Only InitUI chooses and sets the content view. Every view field used later is bound
        // inside the builder it calls.
        InitUI();
        InitData();
        InitListener();
    }

    /**
     * Dispatches on the notify type with equalsIgnoreCase, so "HongBao" and "hongbao" both select
     * the same layout. Exactly one builder runs per launch.
     */
    @Override
    public void InitUI() {
        if (info == null) {
            return;
        }
        // When the type fails StringUtils.isNotNull, the method returns before the chain of
        // equalsIgnoreCase calls below, so those calls are never made on a missing type.
        if (!StringUtils.isNotNull(info.getNotifyType())) {
            return;
        }
        // The pay type is read before branching so that it is ready for the changdu month and year
        // purchase buttons, whichever of the three changdu layouts is built.
        this.paytype = SettingHelper.GetSettingValue(ctx, "directpaytype", "3001");

        if (info.getNotifyType().equalsIgnoreCase("daojuresult")) {
            //道具购买结果操作
            if (info.getNotifyData() != null) {
                // Only the exact text "1", compared ignoring case, selects the layout with two
                // banners. Any other value, and a missing data object, selects the plain result
                // layout.
                if (info.getNotifyData().getShowbanner().equalsIgnoreCase("1")) {
                    InItDaoJuResultUI();//道具结果弹窗(带广告)
                } else {
                    InItDaoJuResultUI2();//道具结果弹窗(不带广告)
                }
            } else {
                InItDaoJuResultUI2();//道具结果弹窗(不带广告)
            }
            //用户中心需要刷新
            application.setUsercenterneedrefresh(true);
        } else if (info.getNotifyType().equalsIgnoreCase("changduend1")) {
            InItChangDuEnd1UI();
        } else if (info.getNotifyType().equalsIgnoreCase("changduend2")) {
            InItChangDuEnd2UI();
        } else if (info.getNotifyType().equalsIgnoreCase("changduend3")) {
            InItChangDuEnd3UI();
        } else if (info.getNotifyType().equalsIgnoreCase("changduexpiring")) {
            InItChangDuExpiringUI();
        } else if (info.getNotifyType().equalsIgnoreCase("xiazaibaoused")) {
            InItXiaZaiBaoUsedUI();
        } else if (info.getNotifyType().equalsIgnoreCase("xiazaibaoout")) {
            InItXiaZaiBaoOutUI();
        } else if (info.getNotifyType().equalsIgnoreCase("hongbao")) {
            InItHongBaoUI();
        } else {
            // Unknown types close the popup at once. The return skips the display report, so only
            // the seven recognized types are reported.
            finish();
            return;
        }
        //上报通知展示数据
        AppNotifyInfo.ReportNotificationDisplay(ctx, info.getNotifyNO());
    }

    /**
     * requestWindowFeature has to be called before setContentView, because Android rejects window
     * feature requests once content has been added. For that reason the no-title and fullscreen
     * setup comes first.
     */
    private void InItDaoJuResultUI() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_daojuresult);
        // The view ids match those in the layout without banners, so the same field names serve
        // both result layouts.
        notify_close = (ImageView) findViewById(R.id.pay_succeed_iv_close);
        notify_yuedubi = (TextView) findViewById(R.id.pay_succeed_addyuedubi_tv);
        notify_changdu = (TextView) findViewById(R.id.pay_succeed_addchangdu_tv);
        notify_xiazai = (TextView) findViewById(R.id.pay_succeed_addxiazai_tv);
        notify_choujiang = (TextView) findViewById(R.id.pay_succeed_addchoujiang_tv);
        notify_jifen = (TextView) findViewById(R.id.pay_succeed_addjifen_tv);
        notify_banner1 = (ImageView) findViewById(R.id.pay_succeed_lianchong1_iv);
        notify_banner2 = (ImageView) findViewById(R.id.pay_succeed_lianchong2_iv);
        notify_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (info.getNotifyData() != null) {
            // The amounts are shown exactly as the data object returns them, with no formatting or
            // defaults, and only when the data object exists.
            notify_yuedubi.setText(info.getNotifyData().getYuedubi());
            notify_changdu.setText(info.getNotifyData().getChangdu());
            notify_xiazai.setText(info.getNotifyData().getXiazaibao());
            notify_choujiang.setText(info.getNotifyData().getLuckticket());
            notify_jifen.setText(info.getNotifyData().getJifen());
            // A banner image is requested only when its URL passes isNotNull. Otherwise the
            // ImageView keeps whatever the layout draws.
            if (StringUtils.isNotNull(info.getNotifyData().getBanner1().getBannerimg())) {
                loader.loadImage(info.getNotifyData().getBanner1().getBannerimg(), notify_banner1);
            }
            if (StringUtils.isNotNull(info.getNotifyData().getBanner2().getBannerimg())) {
                loader.loadImage(info.getNotifyData().getBanner2().getBannerimg(), notify_banner2);
            }
        }
        // A tap starts a payment only when the banner carries a pay-parameter string. That string
        // is split on "&" by LeDuUtil.GetPara, and paytype, paymoney and specialpaytype are then
        // looked up by key with "" as the fallback.
        notify_banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否存在购买信息
                if (StringUtils.isNotNull(info.getNotifyData().getBanner1().getBannerpaypara())) {
                    HashMap<String, String> paraitem = LeDuUtil.GetPara(info.getNotifyData().getBanner1().getBannerpaypara(), "&");
                    String tmppaytype = LeDuUtil.GetParaValue(paraitem, "paytype", "");
                    String paymoney = LeDuUtil.GetParaValue(paraitem, "paymoney", "");
                    String specialpaytype = LeDuUtil.GetParaValue(paraitem, "specialpaytype", "");
                    // Integer.parseInt rejects the "" fallback, so all three keys must be present
                    // with integer values. This call passes 0 and an empty tag where the changdu
                    // purchase buttons pass a notify tag.
                    paytool.UserPay(Integer.parseInt(tmppaytype), Integer.parseInt(paymoney), Integer.parseInt(specialpaytype), 0, "");
                }
            }
        });
        // Same flow as the first banner, but it reads the second banner's pay parameters.
        notify_banner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否存在购买信息
                if (StringUtils.isNotNull(info.getNotifyData().getBanner2().getBannerpaypara())) {
                    HashMap<String, String> paraitem = LeDuUtil.GetPara(info.getNotifyData().getBanner2().getBannerpaypara(), "&");
                    String tmppaytype = LeDuUtil.GetParaValue(paraitem, "paytype", "");
                    String paymoney = LeDuUtil.GetParaValue(paraitem, "paymoney", "");
                    String specialpaytype = LeDuUtil.GetParaValue(paraitem, "specialpaytype", "");
                    paytool.UserPay(Integer.parseInt(tmppaytype), Integer.parseInt(paymoney), Integer.parseInt(specialpaytype), 0, "");
                }
            }
        });
    }

    /**
     * Same as the banner layout but without the two banner images and their purchase handlers. It
     * is used when showbanner is not "1" or the data object is missing.
     */
    private void InItDaoJuResultUI2() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This layout must use the same view ids as the banner layout, since the fields and
        // findViewById calls are shared.
        setContentView(R.layout.activity_daojuresult2);
        notify_close = (ImageView) findViewById(R.id.pay_succeed_iv_close);
        notify_yuedubi = (TextView) findViewById(R.id.pay_succeed_addyuedubi_tv);
        notify_changdu = (TextView) findViewById(R.id.pay_succeed_addchangdu_tv);
        notify_xiazai = (TextView) findViewById(R.id.pay_succeed_addxiazai_tv);
        notify_choujiang = (TextView) findViewById(R.id.pay_succeed_addchoujiang_tv);
        notify_jifen = (TextView) findViewById(R.id.pay_succeed_addjifen_tv);
        notify_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (info.getNotifyData() != null) {
            notify_yuedubi.setText(info.getNotifyData().getYuedubi());
            notify_changdu.setText(info.getNotifyData().getChangdu());
            notify_xiazai.setText(info.getNotifyData().getXiazaibao());
            notify_choujiang.setText(info.getNotifyData().getLuckticket());
            notify_jifen.setText(info.getNotifyData().getJifen());
        }
    }

    /**
     * Builds the changduend1 popup: reading progress, a gift-claim button, the ignore button,
     * customer service and close. No payment is started from this layout.
     */
    private void InItChangDuEnd1UI() {
        setContentView(R.layout.activity_changduend1);
        changduend1_chapters = (TextView) findViewById(R.id.changduend1_chapters);
        changduend1_content = (TextView) findViewById(R.id.changduend1_content);
        changduend1_readwords = (TextView) findViewById(R.id.changduend1_readwords);
        changduend1_get = (TextView) findViewById(R.id.changduend1_get);
        changduend1_unremind = (TextView) findViewById(R.id.changduend1_unremind);
        changduend1_kefu = (TextView) findViewById(R.id.changduend1_kefu);
        changduend1_close = (ImageView) findViewById(R.id.changduend1_close);
        //修改字体的颜色
        SpannableStringBuilder style = new SpannableStringBuilder(changduend1_content.getText().toString());
        // The colored range is characters 17 to 24, start inclusive and end exclusive, which is
        // eight characters. SpannableStringBuilder throws if the text is shorter than 25
        // characters. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays uncolored.
        style.setSpan(new ForegroundColorSpan(Color.RED), 17, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changduend1_content.setText(style);
        if (info != null && info.getNotifyData() != null) {
            // Concatenating with "" turns whatever the getter returns into text. A numeric value
            // is therefore shown as digits instead of being treated as a string resource id by
            // setText(int).
            changduend1_chapters.setText("" + info.getNotifyData().getReadchapters());
            changduend1_readwords.setText("" + info.getNotifyData().getReadwords());
        }
        // Sends this popup's notify type to the server as ignored. The popup stays open and only a
        // toast reports the outcome.
        changduend1_unremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不再提醒操作
                UserIgnoreNotifyRequest(info.getNotifyType());
            }
        });
        changduend1_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Claims the gift whose number is in the notification data. The network call runs in
        // doInBackground and the toast in onPostExecute, which runs on the UI thread.
        changduend1_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
                    @Override
                    protected void onPostExecute(ObjectParsing<BaseParsing> objectParsings) {
                        super.onPostExecute(objectParsings);
                        // Whatever the result code, the server's message is shown. Only a null
                        // result, from a missing data object or a null service reply, shows the
                        // fixed failure text.
                        if (objectParsings != null) {
                            if (objectParsings.getCode() == 0) {
                                CustomToAst.showCentreToast(NotifyActivity.this, objectParsings.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                CustomToAst.showCentreToast(NotifyActivity.this, objectParsings.getMessage(), Toast.LENGTH_SHORT);
                            }
                        } else {
                            CustomToAst.showCentreToast(NotifyActivity.this, "领取失败,请稍后再试或者重新领取", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                        // With no data object there is no gift number, so the task returns null
                        // and onPostExecute shows the failure toast.
                        if (info.getNotifyData() == null) return null;
                        return UserDataService.UserGetFreeGift(NotifyActivity.this, info.getNotifyData().getGiftno());
                    }
                }.execute();
            }
        });
        changduend1_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer-service action is requested by a BookShelfTopRecom built from the
                // "tokefu" command string, and CommandHelper decides what that opens.
                helper.HandleOp(new BookShelfTopRecom("tokefu"));
            }
        });
    }

    /**
     * Builds the changduend2 popup, which shows reading counts and offers two purchase buttons
     * along with ignore, close and customer service.
     */
    private void InItChangDuEnd2UI() {
        setContentView(R.layout.activity_changduend2);
        changduend2_chapters = (TextView) findViewById(R.id.changduend2_chapters);
        changduend2_words = (TextView) findViewById(R.id.changduend2_words);
        changduend2_close = (ImageView) findViewById(R.id.changduend2_close);

        changdu2_changdu1month = (TextView) findViewById(R.id.changdu2_changdu1month);
        changdu2_changdu1year = (TextView) findViewById(R.id.changdu2_changdu1year);
        changdu2_kefu = (TextView) findViewById(R.id.changdu2_kefu);
        changduend2_unremind = (TextView) findViewById(R.id.changduend2_unremind);
        if (info != null && info.getNotifyData() != null) {
            changduend2_chapters.setText("" + info.getNotifyData().getReadchapters());
            changduend2_words.setText("" + info.getNotifyData().getReadwords());
        }
        //购买畅读操作
        changdu2_changdu1month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag passed with the payment joins the notify type and number with an
                // underscore. For example, type "changduend2" with number "88" gives
                // "changduend2_88", and an empty number gives just "changduend2".
                String paypara = StringUtils.isNotNull(info.getNotifyNO()) ?
                        info.getNotifyType() + "_" + info.getNotifyNO() : info.getNotifyType();
                // The stored pay type is parsed on each tap. The numeric literals are passed to
                // UserPay unchanged, and the month and year buttons differ only in those two
                // values.
                paytool.UserPay(Integer.parseInt(paytype), 30, 48, 0, paypara);
            }
        });
        changdu2_changdu1year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paypara = StringUtils.isNotNull(info.getNotifyNO()) ?
                        info.getNotifyType() + "_" + info.getNotifyNO() : info.getNotifyType();
                paytool.UserPay(Integer.parseInt(paytype), 120, 51, 0, paypara);
            }
        });
        //不再提醒操作
        changduend2_unremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不再提醒操作
                UserIgnoreNotifyRequest(info.getNotifyType());
            }
        });
        changduend2_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changdu2_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.HandleOp(new BookShelfTopRecom("tokefu"));
            }
        });
    }

    /**
     * Same flow as changduend2, plus a saved-money figure. The purchase buttons pass the same
     * literal arguments as the other changdu layouts.
     */
    private void InItChangDuEnd3UI() {
        setContentView(R.layout.activity_changduend3);
        changduend3_chapters = (TextView) findViewById(R.id.changduend3_chapters);
        changduend3_words = (TextView) findViewById(R.id.changduend3_words);
        changduend3_savemoney = (TextView) findViewById(R.id.changduend3_savemoney);
        changduend3_close = (ImageView) findViewById(R.id.changduend3_close);

        changdu3_changdu1month = (TextView) findViewById(R.id.changdu3_changdu1month);
        changdu3_changdu1year = (TextView) findViewById(R.id.changdu3_changdu1year);
        changdu3_kefu = (TextView) findViewById(R.id.changdu3_kefu);
        changduend3_unremind = (TextView) findViewById(R.id.changduend3_unremind);
        if (info != null && info.getNotifyData() != null) {
            changduend3_chapters.setText("" + info.getNotifyData().getReadchapters());
            changduend3_words.setText("" + info.getNotifyData().getReadwords());
            // The saved amount is shown as text exactly as the data object returns it.
            changduend3_savemoney.setText("" + info.getNotifyData().getSavemoney());
        }
        //购买畅读操作
        changdu3_changdu1month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paypara = StringUtils.isNotNull(info.getNotifyNO()) ?
                        info.getNotifyType() + "_" + info.getNotifyNO() : info.getNotifyType();
                paytool.UserPay(Integer.parseInt(paytype), 30, 48, 0, paypara);
            }
        });
        changdu3_changdu1year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paypara = StringUtils.isNotNull(info.getNotifyNO()) ?
                        info.getNotifyType() + "_" + info.getNotifyNO() : info.getNotifyType();
                paytool.UserPay(Integer.parseInt(paytype), 120, 51, 0, paypara);
            }
        });
        //不再提醒操作
        changduend3_unremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不再提醒操作
                UserIgnoreNotifyRequest(info.getNotifyType());
            }
        });
        changduend3_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changdu3_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.HandleOp(new BookShelfTopRecom("tokefu"));
            }
        });
    }

    /**
     * Same flow as changduend3, plus an end-time line. Here the close control is bound as a
     * TextView instead of an ImageView, which matches its field type below.
     */
    private void InItChangDuExpiringUI() {
        setContentView(R.layout.activity_changduexpiring);
        changduexpiring_chapters = (TextView) findViewById(R.id.changduexpiring_chapters);
        changduexpiring_words = (TextView) findViewById(R.id.changduexpiring_words);
        changduexpiring_savemoney = (TextView) findViewById(R.id.changduexpiring_savemoney);
        changduexpiring_close = (TextView) findViewById(R.id.changduexpiring_close);

        changduexpiring_changdu1month = (TextView) findViewById(R.id.changduexpiring_changdu1month);
        changduexpiring_changdu1year = (TextView) findViewById(R.id.changduexpiring_changdu1year);
        changduexpiring_kefu = (TextView) findViewById(R.id.changduexpiring_kefu);
        changduexpiring_unremind = (TextView) findViewById(R.id.changduexpiring_unremind);
        changduexpiring_date = (TextView) findViewById(R.id.changduexpiring_date);
        if (info != null && info.getNotifyData() != null) {
            changduexpiring_chapters.setText("" + info.getNotifyData().getReadchapters());
            changduexpiring_words.setText("" + info.getNotifyData().getReadwords());
            changduexpiring_savemoney.setText("" + info.getNotifyData().getSavemoney());
            // The end time is appended unformatted after a fixed label. A null value would be
            // shown as the text "null".
            changduexpiring_date.setText("畅读截至日期:" + info.getNotifyData().getChangduendtime());
        }
        //购买畅读操作
        changduexpiring_changdu1month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paypara = StringUtils.isNotNull(info.getNotifyNO()) ?
                        info.getNotifyType() + "_" + info.getNotifyNO() : info.getNotifyType();
                paytool.UserPay(Integer.parseInt(paytype), 30, 48, 0, paypara);
            }
        });
        changduexpiring_changdu1year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paypara = StringUtils.isNotNull(info.getNotifyNO()) ?
                        info.getNotifyType() + "_" + info.getNotifyNO() : info.getNotifyType();
                paytool.UserPay(Integer.parseInt(paytype), 120, 51, 0, paypara);
            }
        });
        //不再提醒操作
        changduexpiring_unremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不再提醒操作
                UserIgnoreNotifyRequest(info.getNotifyType());
            }
        });
        changduexpiring_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changduexpiring_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.HandleOp(new BookShelfTopRecom("tokefu"));
            }
        });
    }


    /**
     * Builds the xiazaibaoused popup. Everything that reads info is set up inside the null check,
     * while close and customer service are wired in every case.
     */
    private void InItXiaZaiBaoUsedUI() {
        setContentView(R.layout.activity_xiazaibaoused);
        xiazaibaoused_words = (TextView) findViewById(R.id.xiazaibaoused_words);
        xiazaibaoused_savemoney = (TextView) findViewById(R.id.xiazaibaoused_savemoney);
        xiazaibaoused_xiazaibao = (TextView) findViewById(R.id.xiazaibaoused_xiazaibao);
        xiazaibaoused_kefu = (TextView) findViewById(R.id.xiazaibaoused_kefu);
        xiazaibaoused_close = (ImageView) findViewById(R.id.xiazaibaoused_close);
        xiazaibaoused_readbook = (TextView) findViewById(R.id.xiazaibaoused_readbook);
        xiazaibaoused_unremind = (TextView) findViewById(R.id.xiazaibaoused_unremind);
        xiazaibaoused_bookname = (TextView) findViewById(R.id.xiazaibaoused_bookname);
        if (info != null) {
            if (info.getNotifyData() != null && StringUtils.isNotNull(info.getNotifyData().getBookname())) {
                // The book-name sentence is replaced only when a name is present; otherwise the
                // layout's own text remains.
                xiazaibaoused_bookname.setText("您使用1个下载包下载了《" + info.getNotifyData().getBookname() + "》,下载情况如下");
            }
            if (info.getNotifyData() != null) {
                xiazaibaoused_xiazaibao.setText("" + info.getNotifyData().getXiazaibao());
                xiazaibaoused_words.setText("" + info.getNotifyData().getTotalwords());
                xiazaibaoused_savemoney.setText("" + info.getNotifyData().getSavemoney());
            }
            // With no recommendation object the read-book button is hidden. With one, its label is
            // taken from the recommendation when that text is non-empty.
            if (info.getNotifyRecom() != null) {
                if (StringUtils.isNotNull(info.getNotifyRecom().getRecomText())) {
                    xiazaibaoused_readbook.setText(info.getNotifyRecom().getRecomText());
                }
                xiazaibaoused_readbook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.HandleOp(info.getNotifyRecom());
                    }
                });
            } else {
                xiazaibaoused_readbook.setVisibility(View.GONE);
            }
            //查看推荐
            xiazaibaoused_readbook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getNotifyRecom() != null) {
                        if (StringUtils.isNotNull(info.getNotifyRecom().getRecomText())) {
                            xiazaibaoused_readbook.setText(info.getNotifyRecom().getRecomText());
                        }
                        helper.HandleOp(info.getNotifyRecom());
                    } else {
                        xiazaibaoused_readbook.setVisibility(View.GONE);
                    }
                }
            });
            xiazaibaoused_unremind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不再提醒操作
                    UserIgnoreNotifyRequest(info.getNotifyType());
                }
            });
        }
        xiazaibaoused_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xiazaibaoused_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.HandleOp(new BookShelfTopRecom("tokefu"));
            }
        });
    }

    /**
     * Builds the xiazaibaoout popup. Instead of calling UserPay directly, its buy button opens the
     * pay screen through CommandHelper.
     */
    private void InItXiaZaiBaoOutUI() {
        setContentView(R.layout.activity_xiazaibaoout);
        xiazaibaoout_downbooks = (TextView) findViewById(R.id.xiazaibaoout_downbooks);
        xiazaibaoout_words = (TextView) findViewById(R.id.xiazaibaoout_words);
        xiazaibaoout_savemoney = (TextView) findViewById(R.id.xiazaibaoout_savemoney);
        xiazaibaoout_buy = (TextView) findViewById(R.id.xiazaibaoout_buy);
        xiazaibaoout_kefu = (TextView) findViewById(R.id.xiazaibaoout_kefu);
        xiazaibaoout_close = (ImageView) findViewById(R.id.xiazaibaoout_close);
        xiazaibaoout_unremind = (TextView) findViewById(R.id.xiazaibaoout_unremind);

        if (info != null && info.getNotifyData() != null) {
            xiazaibaoout_downbooks.setText("" + info.getNotifyData().getDownbooks());
            xiazaibaoout_words.setText("" + info.getNotifyData().getTotalwords());
            xiazaibaoout_savemoney.setText("" + info.getNotifyData().getSavemoney());
        }
        xiazaibaoout_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paypara = StringUtils.isNotNull(info.getNotifyNO()) ?
                        info.getNotifyType() + "_" + info.getNotifyNO() : info.getNotifyType();
                // The pay-screen parameters are one query-style string. For example, type
                // "xiazaibaoout" with number "88" gives
                // "payscene=bookdown&bookid=0&pluspara=xiazaibaoout_88".
                helper.ShowUserPay("payscene=bookdown&bookid=0&pluspara=" + paypara);
            }
        });
        xiazaibaoout_unremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不再提醒操作
                UserIgnoreNotifyRequest(info.getNotifyType());
            }
        });
        xiazaibaoout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xiazaibaoout_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.HandleOp(new BookShelfTopRecom("tokefu"));
            }
        });
    }

    /**
     * Builds the hongbao popup. Title, content and image come from the notification, and the open
     * button either claims a gift or follows a recommendation.
     */
    private void InItHongBaoUI() {
        setContentView(R.layout.activity_hongbao);
        hongbao_avatar_n = (ImageView) findViewById(R.id.hongbao_avatar_n);
        hongbao_title = (TextView) findViewById(R.id.hongbao_title);
        hongbao_content = (TextView) findViewById(R.id.hongbao_content);
        hongbao_result01 = (TextView) findViewById(R.id.hongbao_result01);
        hongbao_result02 = (TextView) findViewById(R.id.hongbao_result02);
        hongbao_btn_open = (ImageView) findViewById(R.id.hongbao_btn_open);
        hongbao_icon_close = (ImageView) findViewById(R.id.hongbao_icon_close);
        // With no notification object the title, content and image keep their layout defaults, and
        // the open button gets no handler.
        if (info != null) {
            if (StringUtils.isNotNull(info.getNotifyTitle())) {
                hongbao_title.setText(info.getNotifyTitle());
            }
            if (StringUtils.isNotNull(info.getNotifyContent())) {
                hongbao_content.setText(info.getNotifyContent());
            }
            if (info.getNotifyData() != null) {
                // A missing or empty image URL falls back to the launcher icon. With no data
                // object the avatar is left as the layout draws it.
                if (StringUtils.isNotNull(info.getNotifyData().getHongbaoimage())) {
                    loader.loadImage(info.getNotifyData().getHongbaoimage(), hongbao_avatar_n);
                } else {
                    hongbao_avatar_n.setImageResource(R.mipmap.ic_launcher);
                }
            }
            hongbao_btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 claims the gift number directly through UserGetFreeGift, which does
                    // nothing when the number is empty. Any other type routes the recommendation
                    // to helper, or ignores the tap when there is none.
                    if (info.getNotifyData().getHongbaotype() == 1) {
                        if (StringUtils.isNotNull(info.getNotifyData().getHongbaono())) {
                            UserGetFreeGift(info.getNotifyData().getHongbaono());
                        }
                    } else {
                        if (info.getNotifyRecom() != null) {
                            helper.HandleOp(info.getNotifyRecom());
                        }
                    }
                }
            });
        }
        hongbao_icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 支付回调
     */
    private Handler callback = new Handler() {
        // Made with Handler's no-argument constructor while the activity is being constructed, so
        // it is tied to that thread's Looper and messages are handled there. The message code is
        // not checked; any message with a non-null obj is converted with toString and passed to
        // the payment tool.
        @Override
        public void handleMessage(Message msg) {
            int view = msg.what;
            if (msg.obj == null) return;
            String payinfo = msg.obj.toString();
            paytool.HandleWeiXinPayResult(payinfo);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with a data Intent is handled. Any exception while reading the
        // "pay_result" extra, such as missing extras, is caught and dropped, and the super call
        // still runs.
        if (resultCode == 1 && data != null) {
            try {
                String pay_result = data.getExtras().getString("pay_result");
                Message m = new Message();
                m.what = 10000624;
                m.obj = pay_result;
                // sendMessage queues the result, so the handler processes it after this method
                // returns rather than inside it.
                callback.sendMessage(m);
            } catch (Exception ex) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Required by IActivityInterface and called from onCreate. All data binding happens inside the
     * layout builder that InitUI picks.
     */
    @Override
    public void InitData() {
    }

    @Override
    public void InitListener() {

    }

    //不再提醒的操作
    private void UserIgnoreNotifyRequest(final String notifytype) {
        // Sends the ignore request off the UI thread and shows the reply on it. Both result codes
        // show the server's message, and only a null reply shows the fixed failure text.
        new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
            @Override
            protected void onPostExecute(ObjectParsing<BaseParsing> objectParsings) {
                super.onPostExecute(objectParsings);
                if (objectParsings != null) {
                    if (objectParsings.getCode() == 0) {
                        CustomToAst.showCentreToast(NotifyActivity.this, objectParsings.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        CustomToAst.showCentreToast(NotifyActivity.this, objectParsings.getMessage(), Toast.LENGTH_SHORT);
                    }
                } else {
                    CustomToAst.showCentreToast(NotifyActivity.this, "设置失败,请稍后再试或者重新设置", Toast.LENGTH_SHORT);
                }
            }

            @Override
            protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                return UserDataService.UserIgnoreNotify(NotifyActivity.this, notifytype);
            }
        }.execute();
    }

    /**
     * Disables the open button before the request starts and re-enables it in onPostExecute, so a
     * second tap cannot start a parallel claim while one is running.
     */
    private void UserGetFreeGift(final String gifno) {
        hongbao_btn_open.setEnabled(false);
        new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
            @Override
            protected void onPostExecute(ObjectParsing<BaseParsing> objectParsings) {
                super.onPostExecute(objectParsings);
                hongbao_btn_open.setEnabled(true);
                // On any non-null reply, the title and open button give way to the two result
                // lines and the content text is replaced by the server's message. Code 0 keeps
                // both result lines. Any other code hides the first line and puts a fixed message
                // in the second.
                if (objectParsings != null) {
                    hongbao_result01.setVisibility(View.VISIBLE);
                    hongbao_result02.setVisibility(View.VISIBLE);
                    hongbao_btn_open.setVisibility(View.INVISIBLE);
                    hongbao_title.setVisibility(View.INVISIBLE);
                    if (objectParsings.getCode() == 0) {
                        hongbao_result01.setVisibility(View.VISIBLE);
                        hongbao_result02.setVisibility(View.VISIBLE);
                    } else {
                        hongbao_result01.setVisibility(View.GONE);
                        hongbao_result02.setText("别灰心，下次有活动早早来参加哟!");
                    }
                    //更换了相关的操作信息，都是需要重新请求用户数据的
                    application.setUsercenterneedrefresh(true);
                    hongbao_content.setText(objectParsings.getMessage());
                } else {
                    // A null reply leaves the popup unchanged and only shows the failure toast, so
                    // the user can tap open again.
                    CustomToAst.showCentreToast(NotifyActivity.this, "领取失败,请稍后再试或者重新领取", Toast.LENGTH_SHORT);
                }
            }

            @Override
            protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                return UserDataService.UserGetFreeGift(NotifyActivity.this, gifno);
            }
        }.execute();
    }

    /**
     * Shared by both result layouts and bound only by whichever of the two result builders runs.
     * The banner fields stay null in the plain layout.
     */
    private ImageView notify_close = null;
    private TextView notify_yuedubi = null;
    private TextView notify_changdu = null;
    private TextView notify_xiazai = null;
    private TextView notify_choujiang = null;
    private TextView notify_jifen = null;
    private ImageView notify_banner1 = null;
    private ImageView notify_banner2 = null;


    /**
     * The changduend1 views. They are bound only when that type is shown; otherwise they stay
     * null.
     */
    private TextView changduend1_chapters; //已经阅读到多少章
    private TextView changduend1_content; //后多少字可以生效
    private TextView changduend1_get; //立即点击领取
    private TextView changduend1_unremind; //不再提醒
    private TextView changduend1_kefu; //咨询客服
    private ImageView changduend1_close; //关闭的操作
    private TextView changduend1_readwords; //阅读的字数


    /**
     * The changduend2 views. Each of the view groups below is bound only by its own builder, so
     * the fields for layouts that were not chosen remain null.
     */
    private TextView changduend2_chapters; //已经阅读到多少章
    private TextView changduend2_words; //已经阅读到多少字
    private ImageView changduend2_close; //关闭的操作
    private TextView changdu2_changdu1month; //立即一个月的畅读操作
    private TextView changdu2_changdu1year; //立即一年的畅读操作
    private TextView changdu2_kefu; //直接咨询客服
    private TextView changduend2_unremind; //不再提醒操作


    /**
     * The changduend3 views, bound in InItChangDuEnd3UI.
     */
    private TextView changduend3_chapters; //已经阅读到多少章
    private TextView changduend3_words; //已读多少字
    private TextView changduend3_savemoney; //已经节约多少钱
    private ImageView changduend3_close; //关闭的操作
    private TextView changdu3_changdu1month; //立即一个月的畅读操作
    private TextView changdu3_changdu1year; //立即一年的畅读操作
    private TextView changdu3_kefu; //直接咨询客服
    private TextView changduend3_unremind; //不再提醒操作


    /**
     * The expiring-popup views, all bound as TextView including the close control.
     */
    private TextView changduexpiring_chapters; //已经阅读到多少章
    private TextView changduexpiring_words; //已经阅读到多少字
    private TextView changduexpiring_savemoney; //已经节约多少钱
    private TextView changduexpiring_close; //关闭的操作
    private TextView changduexpiring_changdu1month; //立即一个月的畅读操作
    private TextView changduexpiring_changdu1year; //立即一年的畅读操作
    private TextView changduexpiring_kefu; //直接咨询客服
    private TextView changduexpiring_unremind; //不再提醒操作
    private TextView changduexpiring_date; //畅读到期时间

    /**
     * The xiazaibaoused views. The book-name field keeps its layout text when the notification has
     * no name.
     */
    private TextView xiazaibaoused_words; //下载好多少字
    private TextView xiazaibaoused_savemoney; //节约了多少钱
    private TextView xiazaibaoused_xiazaibao; //下载包的数量
    private TextView xiazaibaoused_kefu; //直接咨询客服
    private ImageView xiazaibaoused_close; //直接关闭的操作
    private TextView xiazaibaoused_readbook; //看他人热读
    private TextView xiazaibaoused_unremind; //不在提醒的操作
    private TextView xiazaibaoused_bookname;


    /**
     * The xiazaibaoout views, bound in InItXiaZaiBaoOutUI.
     */
    private TextView xiazaibaoout_downbooks; //下载了多少部
    private TextView xiazaibaoout_words; //下载了多少字
    private TextView xiazaibaoout_savemoney; //下载节约了多少钱
    private TextView xiazaibaoout_buy; //下载购买的操作
    private TextView xiazaibaoout_kefu; //直接咨询客服
    private ImageView xiazaibaoout_close; //直接关闭的操作
    private TextView xiazaibaoout_unremind; //不在提醒


    //红包操作页面
    private ImageView hongbao_avatar_n; //头像
    private TextView hongbao_title; //标题
    private TextView hongbao_content; //内容
    /**
     * Both result lines are made visible by UserGetFreeGift. The first is hidden again when the
     * reply code is not 0.
     */
    private TextView hongbao_result01; //领取结果
    private TextView hongbao_result02; //领取结果1
    /**
     * Disabled while a claim request is running and made invisible once a reply arrives.
     */
    private ImageView hongbao_btn_open; //点击领取
    private ImageView hongbao_icon_close; //关闭
}
