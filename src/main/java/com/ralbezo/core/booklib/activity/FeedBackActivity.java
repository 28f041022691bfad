/*
 * Feedback screen that shows customer-service contacts (phone, WeChat, QQ group) and submits a
 * user's feedback. InitData shows cached contact info when the device is offline. Otherwise it
 * fetches the info on an AsyncTask, caches it when the code is 0, and fills the rows through
 * HandlePageData. HandlePageData also stores the phone number, WeChat id and group key that the
 * row click handlers use later. The submit button checks that the feedback text and at least one
 * of phone or WeChat are filled in, sends them in the background, and on success shows a notice
 * dialog whose confirm button finishes the activity.
 */
package com.ralbezo.core.booklib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.entity.user.AppKefuInfo;
import com.ralbezo.core.booklib.interfaces.IAlertDialogListener;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

public class FeedBackActivity extends BaseActivity {

    private TextView center_title;
    private RelativeLayout header;
    private EditText et_tel;
    private EditText et_weixin;
    private EditText et_feedback;
    private ImageView tel_result;
    private ImageView weixin_result;
    private ImageView text_result;
    private Button btn;
    private TextView feedback_kefu_tel;
    private TextView feedback_kefu_qqqun;
    private TextView feedback_kefu_wechat;


    private RelativeLayout feedback_kefu_tel_rl;
    private RelativeLayout feedback_kefu_wechat_rl;
    private RelativeLayout feedback_kefu_qqqun_rl;

    /**
     * Both stay null until HandlePageData gets non-empty values; the phone and WeChat row handlers
     * pass them on unchanged, even when null.
     */
    private String KefuTel;
    private String KefuWeixin;
    protected Boolean isload = true;

    private CommandHelper helper = null;

    /**
     * Stays empty until contact info supplies a group key; the QQ group row hands it to
     * helper.joinQQGroup.
     */
    private String kefuQQGroupKey = "";

    @Override
    public void initParam(Bundle params) {
        isSetStatusBar = true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_feedback;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // The QQ group click handler dereferences helper, so it has to exist before that row can
        // be tapped.
        helper = new CommandHelper(this, null);
    }

    @Override
    public void InitUI() {
        center_title = (TextView) findViewById(R.id.center_title);
        header = (RelativeLayout) findViewById(R.id.header);
        et_tel = (EditText) findViewById(R.id.feedback_tel);
        et_weixin = (EditText) findViewById(R.id.feedback_weixin);
        et_feedback = (EditText) findViewById(R.id.feedback_text);
        tel_result = (ImageView) findViewById(R.id.feedback_tel_result);
        weixin_result = (ImageView) findViewById(R.id.feedback_weixin_result);
        text_result = (ImageView) findViewById(R.id.feedback_text_result);
        btn = (Button) findViewById(R.id.submit);
        feedback_kefu_tel = (TextView) findViewById(R.id.feedback_kefu_tel);
        feedback_kefu_qqqun = (TextView) findViewById(R.id.feedback_kefu_qqqun);
        feedback_kefu_wechat = (TextView) findViewById(R.id.feedback_kefu_wechat);

        feedback_kefu_tel_rl = (RelativeLayout) findViewById(R.id.feedback_kefu_tel_rl);
        feedback_kefu_wechat_rl = (RelativeLayout) findViewById(R.id.feedback_kefu_wechat_rl);
        feedback_kefu_qqqun_rl = (RelativeLayout) findViewById(R.id.feedback_kefu_qqqun_rl);
    }

    @Override
    public void InitData() {
        center_title.setText(getResources().getString(R.string.activity_feedback_title));
        // Read before the network check so offline users still see the last cached contacts; if
        // nothing is cached and there is no network, the rows keep their layout text.
        final AppKefuInfo info = AppKefuInfo.GetAppKefuInfoFromCache(this);
        if (!NetStatus.isNetworkAvailable(this)) {
            if (info != null) {
                HandlePageData(info);
            }
        } else {
            // The online path ignores the cached info. A null result changes nothing, and a
            // nonzero code only toasts the server message and leaves the rows as they are.
            new AsyncTask<Object, Object, ObjectParsing<AppKefuInfo>>() {
                @Override
                protected void onPostExecute(ObjectParsing<AppKefuInfo> result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            // Cached before display so that the next offline visit shows this same
                            // data.
                            AppKefuInfo.CacheAppKefuInfo(FeedBackActivity.this, result.getData());
                            HandlePageData(result.getData());
                        } else {
                            CustomToAst.ShowToast(FeedBackActivity.this, result.getMessage());
                        }
                    }
                }

                @Override
                protected ObjectParsing<AppKefuInfo> doInBackground(Object... params) {
                    return UserDataService.GetAppKefuInfo(FeedBackActivity.this);
                }
            }.execute();
        }

    }

    /**
     * Each field updates only when StringUtils.isNotNull accepts its value, so a blank value keeps
     * the earlier text and stored field. The QQ group number is only displayed, while its key is
     * only stored for joinQQGroup.
     */
    private void HandlePageData(AppKefuInfo data) {
        if (StringUtils.isNotNull(data.getKefuTel())) {
            KefuTel =data.getKefuTel();
            feedback_kefu_tel.setText("1.客服电话：" +data.getKefuTel());
        }
        if (StringUtils.isNotNull(data.getKefuWeixin())) {
            KefuWeixin =data.getKefuWeixin();
            feedback_kefu_wechat.setText("2.客服微信号：" +data.getKefuWeixin());
        }

        if (StringUtils.isNotNull(data.getKefuQQGroup())) {
            feedback_kefu_qqqun.setText("3.客服QQ群：" +data.getKefuQQGroup());
        }
        if (StringUtils.isNotNull(data.getKefuQQGroupKey())) {
            kefuQQGroupKey =data.getKefuQQGroupKey();
        }
    }

    @Override
    public void InitListener() {
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String weixin = et_weixin.getText().toString();
                final String tel = et_tel.getText().toString();
                final String text = et_feedback.getText().toString();
                // Clears the error icons from the previous attempt before validating
                // again.
                weixin_result.setBackgroundResource(0);
                tel_result.setBackgroundResource(0);
                text_result.setBackgroundResource(0);
                // Checks run in order. For example, tel "" with weixin "abc" passes the first
                // check, and an empty feedback text then marks only the text field. The comparison
                // matches the empty string exactly, so input made of spaces counts as filled.
                if (weixin.equalsIgnoreCase("") && tel.equalsIgnoreCase("")) {
                    weixin_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    tel_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(FeedBackActivity.this, "手机或微信号必须至少填写一个，方便我们联系您");
                } else if (text.equalsIgnoreCase("")) {
                    text_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(FeedBackActivity.this, "需要填写有效的反馈信息");
                } else {

                    // tel, weixin and text were captured as final locals, so the background
                    // request sends the values as they were when the button was clicked.
                    new AsyncTask<Object, Object, ObjectParsing<Object>>() {

                        @Override
                        protected void onPostExecute(ObjectParsing<Object> result) {

                            super.onPostExecute(result);
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    AlertDialogInfo info = AlertDialogInfo.BuildNoticeAlertDialog(
                                            "提示", "您的反馈信息已经提交，非常感谢您的参与，我们会在第一时间进行处理。", false);
                                    // Confirming closes the whole feedback screen; cancelling does
                                    // nothing and leaves the form open.
                                    info.setDialogListener(new IAlertDialogListener() {
                                        @Override
                                        public void onAlertDialogSubmit() {
                                            FeedBackActivity.this.finish();
                                        }
                                        @Override
                                        public void onAlertDialogCancel() {

                                        }
                                    });
                                    // Hides any popup still held before a new one is built; the
                                    // next line shows the popup through AlertDialogPopUp.instance,
                                    // which is expected to be the one just created.
                                    AlertDialogPopUp.HidePopup();
                                    new AlertDialogPopUp(FeedBackActivity.this, info);
                                    AlertDialogPopUp.instance.ShowPopupFromButton(FeedBackActivity.this);

                                } else {
                                    CustomToAst.ShowToast(FeedBackActivity.this, result.getMessage());
                                }
                            } else {
                                // A null result gets a generic "try again later" toast, whereas
                                // the contact-info load stays silent on null.
                                CustomToAst.ShowToast(FeedBackActivity.this, "发送反馈信息出现错误，请稍后再试");
                            }

                        }

                        @Override
                        protected ObjectParsing<Object> doInBackground(Object... params) {
                            return UserDataService.UserFeedBack(FeedBackActivity.this, tel, weixin, text);
                        }
                    }.execute();

                }

            }
        });

        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedback_kefu_tel_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拨打客服电话
               LeDuUtil.CallPhoneAction(FeedBackActivity.this,KefuTel);

            }
        });
        feedback_kefu_qqqun_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 群的唯一标识
                helper.joinQQGroup(FeedBackActivity.this,kefuQQGroupKey);
            }
        });
        feedback_kefu_wechat_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the stored WeChat id, which is null when no id has loaded, to
                // LeDuUtil.Copystr.
                LeDuUtil.Copystr(FeedBackActivity.this,KefuWeixin);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Same one-time guard as the exit popup: InitData reruns once on the first focus gain, and
        // later focus changes do nothing.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }
}
