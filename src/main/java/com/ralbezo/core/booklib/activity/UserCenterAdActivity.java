/*
 * Shows the user center tab inside a pull-to-refresh scroll view, with the user's avatar,
 * nickname, VIP state, reading statistics, two banners, a reading-preference toggle and links to
 * settings, feedback, support and about pages. Each onResume runs ShowUI, which opens the login
 * screen for a guest and otherwise loads the center once through InitData. InitData picks the
 * cached UserCenterInfo when offline or fetches a fresh one, and both paths end in HandlePageData,
 * which binds the views and decides whether ads are hidden or ad config is requested. A
 * login-success broadcast and the callback Handler together trigger loading after the user signs
 * in, and the isloginpanelload/isusercenterload flags keep these paths from repeating work.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.user.UserCenterInfo;
import com.ralbezo.core.booklib.entity.user.UserInfo;
import com.ralbezo.core.booklib.interfaces.OnTabActivityResultListener;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.receiver.QuickLoginReceiver;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.ralbezo.core.booklib.widget.imageview.RoundedImageView;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

/**
 * Tab page activity; the BaseActivity hooks initParam, dealLogicBeforeInitUI, InitUI, InitListener
 * and InitData are overridden here, and the two OnTabActivityResultListener methods are left
 * empty.
 */
public class UserCenterAdActivity extends BaseActivity implements OnTabActivityResultListener {
    private ViewGroup rootview = null;
    private LayoutInflater inflater = null;
    private PullToRefreshScrollView scrollview = null;
    private CommandHelper helper = null;
    private ImageLoader loader = null;
    /**
     * Set by a pull-down gesture so the next finished user center request also ends the refresh
     * animation.
     */
    private Boolean ispulldownrefresh = false;
    private UserCenterInfo userinfo = null;
    private QuickLoginReceiver thirdloginreceiver = null;
    /**
     * Toggles each time a guest reaches ShowUI: true means the login screen has just been opened,
     * so the next guest resume sends the tab switch instead of reopening login.
     */
    private Boolean isloginpanelload = false;
    /**
     * Guards LoadUserCenter so InitData runs once per load; onResume clears it when the
     * application flags that the center needs a refresh.
     */
    private Boolean isusercenterload = false;
    private RoundedImageView user_head = null;
    private TextView user_nickname = null;
    private TextView user_noaddate = null;
    private ImageView user_isvip = null;
    private TextView user_freedays_line1 = null;
    private TextView user_freedays_line2 = null;
    private TextView user_readwords_line1 = null;
    private TextView user_readwords_line2 = null;
    private TextView user_savemoney_line1 = null;
    private TextView user_savemoney_line2 = null;
    private ImageView user_removead = null;
    private ImageView user_invitation = null;
    private LinearLayout accountinfo_container = null;
    private LinearLayout appsetting_rectangle_ll = null;
    private RelativeLayout user_noad_record = null;
    private Button appsetting_open = null;
    private Button appsetting_close = null;
    private RelativeLayout user_qtzh = null;
    private RelativeLayout user_feedback = null;
    private RelativeLayout user_kefu = null;
    private RelativeLayout user_setting = null;
    private RelativeLayout user_about = null;
    private RelativeLayout user_updateinfo = null;
    private View user_qtzh_viewline = null;
    /**
     * Together with exitmode this drives the back-key sequence in onKeyDown; it starts at
     * construction time so an early press counts as within the 2000 ms window.
     */
    private long lastbacktime = System.currentTimeMillis();
    private Boolean exitmode = false;

    @Override
    public void initParam(Bundle arguments) {
        // Registered here, before any layout work, so a login that completes while this tab is in
        // the background still reaches mReceiver.
        isAllowFullScreen = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.user_userloginsuccess");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.part_sc_scrollview;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        thirdloginreceiver = new QuickLoginReceiver();
        inflater = getLayoutInflater();
        helper = new CommandHelper(this, callback);
        loader = new ImageLoader(this, true);
    }

    @Override
    public void InitUI() {
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // The content layout is inflated separately and later placed as the only child of the
        // scroll view's inner view, because the activity layout holds only the pull-to-refresh
        // container.
        rootview = (LinearLayout) inflater.inflate(R.layout.part_usercenterad, null);
        user_head = (RoundedImageView) rootview.findViewById(R.id.user_head);
        user_nickname = (TextView) rootview.findViewById(R.id.user_nickname);
        user_noaddate = (TextView) rootview.findViewById(R.id.user_noaddate);
        user_isvip = (ImageView) rootview.findViewById(R.id.user_isvip);
        user_freedays_line1 = (TextView) rootview.findViewById(R.id.user_freedays_line1);
        user_freedays_line2 = (TextView) rootview.findViewById(R.id.user_freedays_line2);
        user_readwords_line1 = (TextView) rootview.findViewById(R.id.user_readwords_line1);
        user_readwords_line2 = (TextView) rootview.findViewById(R.id.user_readwords_line2);
        user_savemoney_line1 = (TextView) rootview.findViewById(R.id.user_savemoney_line1);
        user_savemoney_line2 = (TextView) rootview.findViewById(R.id.user_savemoney_line2);
        user_removead = (ImageView) rootview.findViewById(R.id.user_removead);
        user_invitation = (ImageView) rootview.findViewById(R.id.user_invitation);
        accountinfo_container = (LinearLayout) rootview.findViewById(R.id.accountinfo_container);
        appsetting_rectangle_ll = (LinearLayout) rootview.findViewById(R.id.appsetting_rectangle_ll);
        user_noad_record = (RelativeLayout) rootview.findViewById(R.id.user_noad_record);
        appsetting_open = (Button) rootview.findViewById(R.id.appsetting_open);
        appsetting_close = (Button) rootview.findViewById(R.id.appsetting_close);
        user_qtzh = (RelativeLayout) rootview.findViewById(R.id.user_qtzh);
        user_feedback = (RelativeLayout) rootview.findViewById(R.id.user_feedback);
        user_kefu = (RelativeLayout) rootview.findViewById(R.id.user_kefu);
        user_setting = (RelativeLayout) rootview.findViewById(R.id.user_setting);
        user_about = (RelativeLayout) rootview.findViewById(R.id.user_about);
        user_updateinfo = (RelativeLayout) rootview.findViewById(R.id.user_updateinfo);
        user_qtzh_viewline = rootview.findViewById(R.id.user_qtzh_viewline);

        appsetting_open.setText("男生");
        appsetting_close.setText("女生");

        // Sizes are scaled from a 720x1280 reference screen, multiplying before dividing to keep
        // integer precision; on 1080x1920 the rectangle is 1080*160/720 = 240 by 1920*50/1280 =
        // 75, and each button is 120 wide, so the two buttons fill the rectangle exactly.
        LinearLayout.LayoutParams l3 = (LinearLayout.LayoutParams) appsetting_rectangle_ll.getLayoutParams();
        l3.width = DisplayUtil.getWidth(this) * 160 / 720;
        l3.height = DisplayUtil.getHeight(this) * 50 / 1280;
        appsetting_rectangle_ll.setLayoutParams(l3);

        LinearLayout.LayoutParams l4 = (LinearLayout.LayoutParams) appsetting_open.getLayoutParams();
        l4.width = DisplayUtil.getWidth(this) * 80 / 720;
        l4.height = DisplayUtil.getHeight(this) * 50 / 1280;
        appsetting_open.setLayoutParams(l4);

        LinearLayout.LayoutParams l5 = (LinearLayout.LayoutParams) appsetting_close.getLayoutParams();
        l5.width = DisplayUtil.getWidth(this) * 80 / 720;
        l5.height = DisplayUtil.getHeight(this) * 50 / 1280;
        appsetting_close.setLayoutParams(l5);

        // Clears whatever the scroll view already contains so rootview is its single child;
        // pull-up loading is then disabled because only pull-down refresh has a listener.
        scrollview.getRefreshableView().removeAllViews();
        scrollview.getRefreshableView().addView(rootview);
        scrollview.setPullLoadEnabled(false);
        scrollview.getRefreshableView().setVerticalScrollBarEnabled(false);
    }

    private void ShowUI() {
        // A missing user or a user ID of "0" is treated as a guest; the avatar then comes from the
        // stored reading preference, with "2" choosing the avatar_f resource and anything else the
        // avatar_m one.
        if (application.GetUserInfo(this) == null || application.GetUserInfo(this).getUserID().equalsIgnoreCase("0")) {
            if (application.getReadsex(this).equalsIgnoreCase("1")) {
                user_head.setImageResource(R.mipmap.avatar_m_mfxs);
            } else if (application.getReadsex(this).equalsIgnoreCase("2")) {
                user_head.setImageResource(R.mipmap.avatar_f_mfxs);
            } else {
                user_head.setImageResource(R.mipmap.avatar_m_mfxs);
            }

            // Second guest visit in a row (coming back from the login screen without logging in):
            // broadcasts the last remembered tab index so the host switches away from this tab,
            // then resets the flag so a later visit opens login again.
            if (isloginpanelload) {
                Intent iii = new Intent();
                iii.setAction("android.intent.action.tab_settabindex");
                iii.putExtra("index", application.GetTabLastIndex());
                sendBroadcast(iii);
                isloginpanelload = false;
            } else {
                isloginpanelload = true;
                helper.ShowUserLoginActivity();
            }
        } else {
            LoadUserCenter();
        }
    }

    private void LoadUserCenter() {
        // Repeated resumes do nothing until the flag is cleared, so the request runs once per load
        // rather than on every resume.
        if (!isusercenterload) {
            isusercenterload = true;
            InitData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 用户中心是否需要刷新
        if (application.getUsercenterneedrefresh()) {
            // Clearing the flag lets the ShowUI call below run InitData again even though the
            // center was loaded earlier.
            application.setUsercenterneedrefresh(false);
            isusercenterload = false;
        }
        ShowUI();
    }

    /**
     * Runs on the main thread; message 10000103 is posted by mReceiver after login so
     * LoadUserCenter touches views on the UI thread.
     */
    public Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // login succeeded
            if (msg.what == 10000103) {
                LoadUserCenter();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver may already be unregistered by its own onReceive, in which case
        // unregisterReceiver throws and the exception is only printed.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After the first login-success broadcast the receiver removes itself, so later
            // broadcasts no longer reload this page; loading is handed to the callback Handler.
            if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
                unregisterReceiver(mReceiver);
                callback.sendEmptyMessage(10000103);
            }
        }
    };

    @Override
    public void InitData() {
        // The toggle highlights only the side matching the stored preference: "1" highlights
        // appsetting_open and "2" appsetting_close; any other value leaves both buttons without a
        // highlight.
        appsetting_rectangle_ll.setBackgroundResource(R.mipmap.bg_ydxh);

        String sex = application.getReadsex(this);
        if (sex.equalsIgnoreCase("1")) {
            appsetting_open.setBackgroundResource(R.mipmap.bg_ydxh_s);
            appsetting_open.setTextColor(getResources().getColor(R.color.white_color));
            appsetting_close.setTextColor(getResources().getColor(R.color.black_color));
            appsetting_close.setBackgroundDrawable(null);
        } else if (sex.equalsIgnoreCase("2")) {
            appsetting_close.setBackgroundResource(R.mipmap.bg_ydxhr_s);
            appsetting_close.setTextColor(getResources().getColor(R.color.white_color));
            appsetting_open.setTextColor(getResources().getColor(R.color.black_color));
            appsetting_open.setBackgroundDrawable(null);
        }

        // The cached copy is read first; offline it is shown only if it exists, otherwise the page
        // keeps its inflated defaults, while online the cache is ignored until the request
        // finishes.
        userinfo = LocalData.getInstance(this).GetUserCenterInfo();
        if (!NetStatus.isNetworkAvailable(this)) {
            if (userinfo != null) {
                HandlePageData();
            }
        } else {
            request_usercenterinfo();
        }
    }

    private void request_usercenterinfo() {
        new AsyncTask<Object, Object, ObjectParsing<UserCenterInfo>>() {

            @Override
            protected void onPostExecute(ObjectParsing<UserCenterInfo> result) {
                super.onPostExecute(result);
                // The popup is hidden whether or not this request showed it, then userinfo is
                // replaced either by fresh data or by the cache.
                LoadingPopUp.HidePopup();
                // Only a code of 0 replaces userinfo and updates the cache. Any other result binds
                // the cached copy.
                if (result != null) {
                    if (result.getCode() == 0) {
                        userinfo = result.getData();
                        LocalData.getInstance(UserCenterAdActivity.this).SetUserCenterInfo(userinfo);
                        HandlePageData();
                    } else {
                        userinfo = LocalData.getInstance(UserCenterAdActivity.this).GetUserCenterInfo();
                        HandlePageData();
                    }
                } else {
                    userinfo = LocalData.getInstance(UserCenterAdActivity.this).GetUserCenterInfo();
                    HandlePageData();
                }
                // Only a pull-down request ends the refresh animation; requests started from
                // InitData just update the last-update time.
                if (ispulldownrefresh) {
                    scrollview.onPullDownRefreshComplete();
                    ispulldownrefresh = false;
                }
                scrollview.setLastUpdateTime();
            }

            @Override
            protected ObjectParsing<UserCenterInfo> doInBackground(Object... params) {
                return UserDataService.GetUserCenterInfo(UserCenterAdActivity.this);
            }
        }.execute();
    }

    @Override
    public void InitListener() {
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Marks the request as a pull-down one so onPostExecute calls
                // onPullDownRefreshComplete when the fetch returns.
                ispulldownrefresh = true;
                request_usercenterinfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        accountinfo_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler returns early on a fast double click so one tap does not
                // launch the same operation twice.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                // Does nothing until user center data has loaded and supplies a share operation.
                if (userinfo != null && userinfo.getUsershare() != null) {
                    helper.HandleOp(userinfo.getUsershare());
                }
            }
        });
        user_noad_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                // Opens the generic list page; the second argument is passed through unchanged as
                // the query for that page.
                helper.HandleOp(new BookShelfTopRecom("commonpage", "listtype=v4.adfreelog&cache=false"));
            }
        });
        appsetting_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                appsetting_open.setBackgroundResource(R.mipmap.bg_ydxh_s);
                appsetting_open.setTextColor(getResources().getColor(R.color.white_color));
                appsetting_close.setTextColor(getResources().getColor(R.color.black_color));
                appsetting_close.setBackgroundDrawable(null);
                // The preference is written locally and through QuickLoginReceiver.UpdateReadsex,
                // and the button look is changed right away without waiting for either call.
                application.setReadsex(UserCenterAdActivity.this, "1");
                thirdloginreceiver.UpdateReadsex(UserCenterAdActivity.this, "1");

                // Sets a push tag named after the chosen preference, using the current time in
                // milliseconds as the request sequence string; any exception from the push SDK is
                // printed and the UI change stays.
                try {
                    Tag t1 = new Tag();
                    t1.setName("readsex1");
                    Tag[] tags = {t1};
                    PushManager.getInstance().setTag(UserCenterAdActivity.this, tags, "" + System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        appsetting_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                appsetting_close.setBackgroundResource(R.mipmap.bg_ydxhr_s);
                appsetting_close.setTextColor(getResources().getColor(R.color.white_color));
                appsetting_open.setTextColor(getResources().getColor(R.color.black_color));
                appsetting_open.setBackgroundDrawable(null);
                application.setReadsex(UserCenterAdActivity.this, "2");
                thirdloginreceiver.UpdateReadsex(UserCenterAdActivity.this, "2");

                try {
                    Tag t1 = new Tag();
                    t1.setName("readsex2");
                    Tag[] tags = {t1};
                    PushManager.getInstance().setTag(UserCenterAdActivity.this, tags, "" + System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        user_qtzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                helper.ToOtherAccountActivity();
            }
        });
        user_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                helper.HandleOp(new BookShelfTopRecom("feedback"));
            }
        });
        user_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                helper.HandleOp(new BookShelfTopRecom("tosetting"));
            }
        });
        user_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                helper.HandleOp(new BookShelfTopRecom("tokefu"));
            }
        });
        user_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                helper.HandleOp(new BookShelfTopRecom("appabout"));
            }
        });
    }

    private void HandlePageData() {
        // Returns when there is no data, as happens when the request fails and no cached copy
        // exists.
        if (userinfo == null) {
            return;
        }

        // The app-level UserInfo is updated with the VIP flag from the center data and stored
        // back, so other screens read the same value.
        UserInfo info = application.GetUserInfo(this);

        loader.loadImage(userinfo.getUserinfo().getHeadimg(), user_head);
        user_nickname.setText(userinfo.getUserinfo().getNickname());
        user_noaddate.setText("VIP免广告特权截至时间：" + userinfo.getUserinfo().getAdfreetime());
        // "1" marks VIP: the VIP badge and ad-free date are shown, and further down ads are
        // hidden; any other value hides both and requests ad configuration.
        if (userinfo.getUserinfo().getIsvip().equalsIgnoreCase("1")) {
            user_isvip.setVisibility(View.VISIBLE);
            user_noaddate.setVisibility(View.VISIBLE);
            info.setIsVIP(1);
        } else {
            info.setIsVIP(0);
            user_isvip.setVisibility(View.GONE);
            user_noaddate.setVisibility(View.GONE);
        }
        application.SetUserInfo(info);

        // Reads the flag just written, so this branch always follows the isvip string checked
        // above.
        if (info.getIsVIP() == 1) {
            helper.hidead();
        } else {
            getAdConfigInfo();
        }

        // Fills the three statistic blocks only when at least three entries exist; with fewer, the
        // labels keep their previous text.
        if (userinfo.getUserdata() != null && userinfo.getUserdata().size() > 2) {
            user_freedays_line1.setText(userinfo.getUserdata().get(0).getLine1());
            user_freedays_line2.setText(userinfo.getUserdata().get(0).getLine2());
            user_readwords_line1.setText(userinfo.getUserdata().get(1).getLine1());
            user_readwords_line2.setText(userinfo.getUserdata().get(1).getLine2());
            user_savemoney_line1.setText(userinfo.getUserdata().get(2).getLine1());
            user_savemoney_line2.setText(userinfo.getUserdata().get(2).getLine2());
        }
        // Both banner images need two entries; each click listener is set only when its banner has
        // an operation, so an image without one stays unclickable, or keeps the listener from an
        // earlier load.
        if (userinfo.getBanners() != null && userinfo.getBanners().size() > 1) {
            loader.loadImage(userinfo.getBanners().get(0).getBannerimage(), user_removead);
            loader.loadImage(userinfo.getBanners().get(1).getBannerimage(), user_invitation);

            if (userinfo.getBanners().get(0).getBannerop() != null) {
                user_removead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }

                        // Reads userinfo at click time, so a later refresh that replaces userinfo
                        // changes which operation this listener runs.
                        helper.HandleOp(userinfo.getBanners().get(0).getBannerop());
                    }
                });
            }
            if (userinfo.getBanners().get(1).getBannerop() != null) {
                user_invitation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }

                        helper.HandleOp(userinfo.getBanners().get(1).getBannerop());
                    }
                });
            }
        }
        // Only "1" shows the other-accounts row; no branch hides it again, so it stays visible
        // after a later load with another value.
        if (userinfo.getShowbindquicklogin().equalsIgnoreCase("1")) {
            user_qtzh.setVisibility(View.VISIBLE);
            user_qtzh_viewline.setVisibility(View.VISIBLE);
        }
        // Attached on every load; setting the listener again replaces the previous one.
        user_updateinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                helper.ShowUserUpdateActivity();
            }
        });
        // Returns the scroll position to the top after each bind so refreshed content starts at
        // its beginning.
        scrollview.getRefreshableView().smoothScrollTo(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last recorded time only records the time and is
            // consumed; for example presses at 0 s, 3 s, 3.5 s and 4 s give nothing, nothing, the
            // toast, then the exit dialog.
            if (System.currentTimeMillis() - lastbacktime > 2000) {
                lastbacktime = System.currentTimeMillis();
                exitmode = false;
            } else {
                // Third press within the window: exitmode was set by the toast press, so the exit
                // dialog is shown and the flag is cleared.
                if (exitmode) {
                    exitmode = false;
                    if (helper != null) {
                        helper.ShowExit();
                    }
                } else {
                    // Second quick press: shows the hint, arms exitmode and restarts the 2000 ms
                    // window from now.
                    CustomToAst.ShowToast(this, "再次点击返回键退出");
                    exitmode = true;
                    lastbacktime = System.currentTimeMillis();
                    return true;
                }
            }
            return true;
        }
        // Keys other than back keep the default handling; back is always consumed here.
        return super.onKeyDown(keyCode, event);
    }

    private void getAdConfigInfo() {
        new AsyncTask<Object, Object, ObjectParsing<AdInfo>>() {

            @Override
            protected void onPostExecute(ObjectParsing<AdInfo> result) {
                super.onPostExecute(result);
                // Ad config is stored and announced only on code 0 with data; on any other result
                // nothing is stored and no broadcast is sent.
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        application.SetThirdAdInfo(result.getData());
                        // Receivers of this action are told that third-party ad info has just been
                        // stored in the application.
                        sendBroadcast(new Intent("android.intent.action.showad.received"));
                    }
                }
            }

            @Override
            protected ObjectParsing<AdInfo> doInBackground(Object... params) {
                return UserDataService.GetAdInfo(UserCenterAdActivity.this);
            }
        }.execute();
    }

    /**
     * Nothing is done with results delivered through the tab host.
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Permission results delivered through the tab host are ignored.
     */
    @Override
    public void onTabActivityRequestPermissionsResult(int code, String[] permissions, int[] grantRes) {

    }
}
