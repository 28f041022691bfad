/*
 * Drives the user-center screen: a profile header, three figure slots with labels, a banner
 * carousel, four reading-preference tabs and a set of menu entries. initData fills the views from
 * state held by the application object (user info, read preference, audit flag, third-party ad
 * config) and then requests user-center data. onSuccess stores that response in the shared data
 * field, and HandlePageData renders it; several click handlers read the same field later to choose
 * what to open. Four presenters are bundled in one MultiPresenter, and each replies through one of
 * the implemented View callbacks. Hide, show, pause and resume events drive a floating button, a
 * pending-reload flag and a deferred action report armed by the callback Handler.
 */
package com.ralbezo.core.booklib.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpFragment;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.booklib.bean.BannerDataBean;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.BindInviteCodeInfo;
import com.ralbezo.core.booklib.bean.ReportActionInfo;
import com.ralbezo.core.booklib.bean.UserCenterDataBean;
import com.ralbezo.core.booklib.contract.BindInviteCodeInfoContract;
import com.ralbezo.core.booklib.contract.ReportActionContract;
import com.ralbezo.core.booklib.contract.ReportAdClickContract;
import com.ralbezo.core.booklib.contract.UserCenterDataContract;
import com.ralbezo.core.booklib.presenter.BindInviteCodeInfoPresenter;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.presenter.ReportActionPresenter;
import com.ralbezo.core.booklib.presenter.ReportAdClickPresenter;
import com.ralbezo.core.booklib.presenter.UserCenterDataPresenter;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DateUtility;
import com.ralbezo.core.booklib.utility.DisplayUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.FloatingButton;
import com.ralbezo.core.booklib.utility.GlideUtils;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.widget.imageflash.SlideShowView;
import com.ralbezo.core.booklib.widget.imageview.RoundedImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserFragment extends BaseMvpFragment<MultiPresenter> implements UserCenterDataContract.View, ReportAdClickContract.View, BindInviteCodeInfoContract.View, ReportActionContract.View {
    private RoundedImageView user_head;
    private TextView user_name;
    private TextView user_intro;
    /**
     * Public so code outside this fragment can reach the pull-to-refresh control. Every request
     * that starts from a pull ends in onSuccess or onError, and both of them call finishRefresh to
     * stop the spinner.
     */
    public SmartRefreshLayout refreshLayout;
    private TextView datavalue1;
    private TextView datavalue2;
    private TextView datavalue3;
    private TextView dataname1;
    private TextView dataname2;
    private TextView dataname3;
    private SlideShowView imageflash;
    private RelativeLayout imageflash_parentview;
    private RelativeLayout rl_userinfo;
    private RelativeLayout user_aboutus;
    private LinearLayout user_goldexchange;
    private LinearLayout user_moneywithdrawal;
    private RelativeLayout user_bindinvitecode;
    private RelativeLayout user_kefu;
    private RadioButton rb_tab1;
    private RadioButton rb_tab2;
    private RadioButton rb_tab3;
    private RadioButton rb_tab4;
    private LinearLayout user_invite;
    private RelativeLayout user_setting;
    private LinearLayout user_golds;
    private LinearLayout user_moneys;
    private LinearLayout user_yongjin;

    /**
     * Created in createPresenter and added to the MultiPresenter. The request helpers below call
     * these fields directly, so those helpers depend on createPresenter having run first.
     */
    private UserCenterDataPresenter userCenterDataPresenter;
    private ReportAdClickPresenter reportAdClickPresenter;
    private BindInviteCodeInfoPresenter bindInviteCodeInfoPresenter;
    private ReportActionPresenter reportActionPresenter;
    private LinearLayout user_rhzq;
    private LinearLayout user_fuli;
    private RelativeLayout user_help;
    private View toolbar;

    /**
     * Built in dealBeforeInitView. It handles navigation, the login check and recom operations,
     * and it is shared with the floating button and the banner carousel.
     */
    private CommandHelper helper=null;

    @Override
    public void dealBeforeInitView() {
        // callback is a field initializer, so it already exists when this runs. The helper and the
        // floating button must be built before dealAfterInitView calls createFloatView and before
        // any click reaches helper.
        helper = new CommandHelper(getActivity(),callback);
        floatingButton=new FloatingButton(getActivity(),helper);
    }

    @Override
    protected void initView(View view) {
        // Kept so dealAfterInitView can pass it to ImmersionBar and fit the title bar under the
        // status bar.
        toolbar=view.findViewById(R.id.toolbar);

        user_head = view.findViewById(R.id.user_head);
        user_name = view.findViewById(R.id.user_name);
        user_intro = view.findViewById(R.id.user_intro);

        //刷新控件
        refreshLayout = view.findViewById(R.id.refreshLayout);

        user_head = view.findViewById(R.id.user_head);
        user_name = view.findViewById(R.id.user_name);
        user_intro = view.findViewById(R.id.user_intro);
        datavalue1 = view.findViewById(R.id.datavalue1);
        datavalue2 = view.findViewById(R.id.datavalue2);
        datavalue3 = view.findViewById(R.id.datavalue3);
        dataname1 = view.findViewById(R.id.dataname1);
        dataname2 = view.findViewById(R.id.dataname2);
        dataname3 = view.findViewById(R.id.dataname3);
        imageflash_parentview= view.findViewById(R.id.imageflash_parentview);
        imageflash = view.findViewById(R.id.imageflash);
        rl_userinfo = view.findViewById(R.id.rl_userinfo);
        user_aboutus = view.findViewById(R.id.user_aboutus);
        user_goldexchange = view.findViewById(R.id.user_goldexchange);
        user_moneywithdrawal = view.findViewById(R.id.user_moneywithdrawal);
        user_bindinvitecode = view.findViewById(R.id.user_bindinvitecode);
        user_kefu = view.findViewById(R.id.user_kefu);
        rb_tab1 = view.findViewById(R.id.rb_tab1);
        rb_tab2 = view.findViewById(R.id.rb_tab2);
        rb_tab3 = view.findViewById(R.id.rb_tab3);
        rb_tab4 = view.findViewById(R.id.rb_tab4);
        user_invite = view.findViewById(R.id.user_invite);
        user_setting = view.findViewById(R.id.user_setting);
        user_golds = view.findViewById(R.id.user_golds);
        user_moneys = view.findViewById(R.id.user_moneys);
        user_yongjin = view.findViewById(R.id.user_yongjin);
        user_rhzq = view.findViewById(R.id.user_rhzq);
        user_help = view.findViewById(R.id.user_help);
        user_fuli = view.findViewById(R.id.user_fuli);

        // Scales the banner container to 170/1280 of the screen height with integer math. For
        // example, a 1920 px screen gives 1920*170/1280 = 255 px, and a 2340 px screen gives 310
        // px after truncation.
        LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)imageflash_parentview.getLayoutParams();
        int height=DisplayUtility.getScreenHeight(getActivity());
        lp1.height=height*170/1280;
        imageflash_parentview.setLayoutParams(lp1);
    }

    @Override
    public void dealAfterInitView() {
        //设置标题栏与状态栏一体化,沉浸到状态栏
        ImmersionBar.setTitleBar(getActivity(), toolbar);

        floatingButton.createFloatView();

        // A null or empty audit flag is handled like "false" or "0". In those cases the welfare
        // entries and the login prompt depend on HasFuLi. Any other value hides both entries and
        // shows the plain login prompt.
        String isaudit = application.getIsaudit();
        if (StringUtility.isNullOrEmpty(isaudit)) {
            if(application.HasFuLi(getActivity())){
                user_rhzq.setVisibility(View.VISIBLE);
                user_fuli.setVisibility(View.VISIBLE);
                user_intro.setText(getResources().getString(R.string.text_intro_login));
            }
            else{
                user_rhzq.setVisibility(View.GONE);
                user_fuli.setVisibility(View.GONE);
                user_intro.setText("点击登录");
            }
        }
        else{
            // The match ignores case, so "FALSE" or "False" also reach the HasFuLi branch. Values
            // such as "true" or "1" fall to the else branch.
            if (isaudit.equalsIgnoreCase("false") || isaudit.equalsIgnoreCase("0")) {
                if(application.HasFuLi(getActivity())){
                    user_rhzq.setVisibility(View.VISIBLE);
                    user_fuli.setVisibility(View.VISIBLE);
                    user_intro.setText(getResources().getString(R.string.text_intro_login));
                }
                else{
                    user_rhzq.setVisibility(View.GONE);
                    user_fuli.setVisibility(View.GONE);
                    user_intro.setText("点击登录");
                }
            } else {
                user_rhzq.setVisibility(View.GONE);
                user_fuli.setVisibility(View.GONE);
                user_intro.setText("点击登录");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                //默认状态栏字体颜色为黑色
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false).init();
    }

    private void getusercenterdata() {
        // The request is signed by SignUtility with the "commonpage" action and a query that names
        // the data list and disables caching. The second argument, true, is passed through to the
        // presenter call as well.
        String params = SignUtility.GetRequestParams(getActivity(),true,"commonpage","listtype=v5.getusercenterdata&cache=false");
        userCenterDataPresenter.getusercenterdata(getActivity(), true,params);
    }

    @Override
    protected void initData() {
        // A user counts as logged in when the user ID is non-empty and is not "0". When
        // GetUserInfo returns null, neither branch runs, and the header keeps whatever it showed
        // before.
        if (application.GetUserInfo(getActivity()) != null) {
            if (!StringUtility.isNullOrEmpty(application.GetUserInfo(getActivity()).getUserID()) && !application.GetUserInfo(getActivity()).getUserID().equalsIgnoreCase("0")) {
                //已登录
                //隐藏账号加入文案
                user_intro.setVisibility(View.GONE);
                //加载头像
                GlideUtils.load(application.GetUserInfo(getActivity()).getHeadImg(), user_head);
                //设置昵称
                user_name.setText(application.GetUserInfo(getActivity()).getNickName());
            } else {
                //未登录
                //显示账号加入文案
                user_intro.setVisibility(View.VISIBLE);
            }
        }

        // The stored preference picks which of the four tabs is highlighted: "0" through "3" map
        // to rb_tab1 through rb_tab4. Any other value leaves the tabs exactly as they are. Each
        // branch sets the chosen tab and clears the other three, because the tabs are styled by
        // hand rather than by a RadioGroup.
        String readsex= application.GetReadSex(getActivity());
        if(readsex.equalsIgnoreCase("0"))
        {
            rb_tab1.setBackgroundResource(R.drawable.drawable_toptabselected);
            rb_tab1.setTextColor(getResources().getColor(R.color.white_color));

            rb_tab2.setTextColor(getResources().getColor(R.color.color_333333));
            rb_tab3.setTextColor(getResources().getColor(R.color.color_333333));
            rb_tab4.setTextColor(getResources().getColor(R.color.color_333333));

            rb_tab2.setBackground(null);
            rb_tab3.setBackground(null);
            rb_tab4.setBackground(null);
        }
        else if(readsex.equalsIgnoreCase("1"))
        {
            rb_tab2.setBackgroundResource(R.drawable.drawable_toptabselected);
            rb_tab2.setTextColor(getResources().getColor(R.color.white_color));

            rb_tab1.setTextColor(getResources().getColor(R.color.color_333333));
            rb_tab3.setTextColor(getResources().getColor(R.color.color_333333));
            rb_tab4.setTextColor(getResources().getColor(R.color.color_333333));

            rb_tab1.setBackground(null);
            rb_tab3.setBackground(null);
            rb_tab4.setBackground(null);
        }
        else if(readsex.equalsIgnoreCase("2"))
        {
            rb_tab3.setBackgroundResource(R.drawable.drawable_toptabselected);
            rb_tab3.setTextColor(getResources().getColor(R.color.white_color));

            rb_tab1.setTextColor(getResources().getColor(R.color.color_333333));
            rb_tab2.setTextColor(getResources().getColor(R.color.color_333333));
            rb_tab4.setTextColor(getResources().getColor(R.color.color_333333));

            rb_tab1.setBackground(null);
            rb_tab2.setBackground(null);
            rb_tab4.setBackground(null);
        }
        else if(readsex.equalsIgnoreCase("3"))
        {
            rb_tab4.setBackgroundResource(R.drawable.drawable_toptabselected);
            rb_tab4.setTextColor(getResources().getColor(R.color.white_color));

            rb_tab1.setTextColor(getResources().getColor(R.color.color_333333));
            rb_tab2.setTextColor(getResources().getColor(R.color.color_333333));
            rb_tab3.setTextColor(getResources().getColor(R.color.color_333333));

            rb_tab1.setBackground(null);
            rb_tab2.setBackground(null);
            rb_tab3.setBackground(null);
        }

        //加载第三方广告配置信息
        if(application.GetThirdAdInfo(getActivity())!=null && StringUtility.isNotNull(application.GetThirdAdInfo(getActivity()).getShowad()))
        {
            // The banner container shows only when the ad config exists and its showad value is
            // "1", ignoring case. An empty showad, any other value or a missing config hides it.
            // This runs on each refresh, so a container hidden by HandlePageData can be shown
            // again here.
            if(application.GetThirdAdInfo(getActivity()).getShowad().equalsIgnoreCase("1")){
                imageflash_parentview.setVisibility(View.VISIBLE);
            }
            else{
                imageflash_parentview.setVisibility(View.GONE);
            }
        }
        else
        {
            imageflash_parentview.setVisibility(View.GONE);
        }

        // The fetch comes last so the local state above is already on screen before the network
        // reply arrives. A pull-to-refresh re-enters initData, so every pull repeats all of the
        // local setup and then this request.
        getusercenterdata();
    }

    @Override
    protected void initListener() {
        // A pull re-runs initData. The spinner stops when the user-center reply arrives in
        // onSuccess or onError, not when this listener returns.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });

        // Each handler first drops rapid repeated taps through FastClickUtility. Profile editing
        // also goes through helper.CheckLogin, so it opens only when that returns true.
        rl_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(helper.CheckLogin()){
                    helper.ToUserUpdateActivity();
                }
            }
        });
        user_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToAboutUsActivity();
            }
        });
        // The gold-exchange entry and the money-withdrawal entry below both open the same exchange
        // screen.
        user_goldexchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToGoldExchangeActivity();
            }
        });
        user_moneywithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToGoldExchangeActivity();
            }
        });
        // Unlike the other entries, this one does not navigate straight away. It requests the
        // bind-invite-code info, and BindInviteCodeInfo decides from the reply whether to open the
        // bind screen or show a toast.
        user_bindinvitecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                getbindinvitecodeinfo();
            }
        });
        user_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToKeFuActivity();
            }
        });
        user_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToInviteActivity();
            }
        });

        // The tap updates the tab highlight at once, without waiting for initData. It then stores
        // "0" as the read preference, so the next initData restores the same tab, and shows a
        // success toast. Finally it raises the discover-refresh flag on the application object.
        rb_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                rb_tab1.setBackgroundResource(R.drawable.drawable_toptabselected);
                rb_tab1.setTextColor(getResources().getColor(R.color.white_color));

                rb_tab2.setTextColor(getResources().getColor(R.color.color_333333));
                rb_tab3.setTextColor(getResources().getColor(R.color.color_333333));
                rb_tab4.setTextColor(getResources().getColor(R.color.color_333333));

                rb_tab2.setBackground(null);
                rb_tab3.setBackground(null);
                rb_tab4.setBackground(null);

                // The stored values "0" to "3" must stay in step with the branches in initData, or
                // the highlight will not survive a reload.
                application.setReadsex("0");
                CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_settings_succeed));
                application.setDiscoverneedrefresh(true);
            }
        });

        rb_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                rb_tab2.setBackgroundResource(R.drawable.drawable_toptabselected);
                rb_tab2.setTextColor(getResources().getColor(R.color.white_color));

                rb_tab1.setTextColor(getResources().getColor(R.color.color_333333));
                rb_tab3.setTextColor(getResources().getColor(R.color.color_333333));
                rb_tab4.setTextColor(getResources().getColor(R.color.color_333333));

                rb_tab1.setBackground(null);
                rb_tab3.setBackground(null);
                rb_tab4.setBackground(null);

                application.setReadsex("1");
                CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_settings_succeed));
                application.setDiscoverneedrefresh(true);
            }
        });

        rb_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                rb_tab3.setBackgroundResource(R.drawable.drawable_toptabselected);
                rb_tab3.setTextColor(getResources().getColor(R.color.white_color));

                rb_tab1.setTextColor(getResources().getColor(R.color.color_333333));
                rb_tab2.setTextColor(getResources().getColor(R.color.color_333333));
                rb_tab4.setTextColor(getResources().getColor(R.color.color_333333));

                rb_tab1.setBackground(null);
                rb_tab2.setBackground(null);
                rb_tab4.setBackground(null);

                application.setReadsex("2");
                CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_settings_succeed));
                application.setDiscoverneedrefresh(true);
            }
        });
        rb_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                rb_tab4.setBackgroundResource(R.drawable.drawable_toptabselected);
                rb_tab4.setTextColor(getResources().getColor(R.color.white_color));

                rb_tab1.setTextColor(getResources().getColor(R.color.color_333333));
                rb_tab2.setTextColor(getResources().getColor(R.color.color_333333));
                rb_tab3.setTextColor(getResources().getColor(R.color.color_333333));

                rb_tab1.setBackground(null);
                rb_tab2.setBackground(null);
                rb_tab3.setBackground(null);

                application.setReadsex("3");
                CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_settings_succeed));
                application.setDiscoverneedrefresh(true);
            }
        });

        user_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToSettingActivity();
            }
        });

        // The three figure slots and the welfare and help entries run the recom operation that
        // came back with the last user-center reply. Each link in the chain is checked, so a tap
        // before any reply arrives, or on a reply without that entry, does nothing.
        user_golds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(data==null)
                {
                    return;
                }
                if(data.getMoneydata()==null)
                {
                    return;
                }
                if(data.getMoneydata().getData1()==null)
                {
                    return;
                }
                if(data.getMoneydata().getData1().getRecom()==null)
                {
                    return;
                }
                // Slot 1 uses moneydata.data1, and the next two handlers use data2 and data3, in
                // the same order HandlePageData fills datavalue1 to datavalue3.
                helper.HandleOp(data.getMoneydata().getData1().getRecom());
            }
        });
        user_moneys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(data==null)
                {
                    return;
                }
                if(data.getMoneydata()==null)
                {
                    return;
                }
                if(data.getMoneydata().getData2()==null)
                {
                    return;
                }
                if(data.getMoneydata().getData2().getRecom()==null)
                {
                    return;
                }
                helper.HandleOp(data.getMoneydata().getData2().getRecom());
            }
        });
        user_yongjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(data==null)
                {
                    return;
                }
                if(data.getMoneydata()==null)
                {
                    return;
                }
                if(data.getMoneydata().getData3()==null)
                {
                    return;
                }
                if(data.getMoneydata().getData3().getRecom()==null)
                {
                    return;
                }
                helper.HandleOp(data.getMoneydata().getData3().getRecom());
            }
        });
        // This entry is visible only when dealAfterInitView finds welfare enabled. Its action is
        // the top-level goldrecom from the reply, not an item inside moneydata.
        user_rhzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(data==null)
                {
                    return;
                }
                if(data.getGoldrecom()==null)
                {
                    return;
                }
                helper.HandleOp(data.getGoldrecom());
            }
        });

        user_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // Help checks login before it looks at the data. A logged-out user gets whatever
                // CheckLogin does, and nothing more.
                if(helper.CheckLogin()){
                    if(data==null)
                    {
                        return;
                    }
                    if(data.getHelprecom()==null)
                    {
                        return;
                    }
                    helper.HandleOp(data.getHelprecom());
                }
            }
        });
    }

    /**
     * Holds the last reply that had code 0. A failed or non-zero reply leaves the previous value
     * in place, so the click handlers keep using older data until a later reply succeeds.
     */
    private UserCenterDataBean data=null;
    @Override
    public void onSuccess(BaseObjectBean<UserCenterDataBean> data) {
        // A null envelope shows the info-error toast. A non-null envelope with a non-zero code is
        // ignored silently and keeps the old data.
        if (data == null) {
            CustomToAst.ShowToast(getActivity(), getActivity().getResources().getString(R.string.text_info_error));
        } else {
            if (data.getCode() == 0) {
                this.data=data.getData();
                HandlePageData();
            }
        }

        // This runs on every path, including the null case, so a pull-to-refresh spinner never
        // stays stuck after the reply.
        refreshLayout.finishRefresh();
    }

    private void HandlePageData()
    {
        // Returns early when no successful reply has been stored yet. Past this point the reply
        // must carry moneydata with all three entries, because they are read without checks.
        if(data==null)
        {
            return;
        }
        //加载金币余额、现金、佣金数据
        datavalue1.setText(data.getMoneydata().getData1().getDatavalue());
        datavalue2.setText(data.getMoneydata().getData2().getDatavalue());
        datavalue3.setText(data.getMoneydata().getData3().getDatavalue());
        dataname1.setText(data.getMoneydata().getData1().getDataname());
        dataname2.setText(data.getMoneydata().getData2().getDataname());
        dataname3.setText(data.getMoneydata().getData3().getDataname());
        //加载轮播图
        List<BannerDataBean> bannerdata=data.getBannerdata();
        // A null or empty banner list hides the whole container. A non-empty list sizes the
        // carousel with the same 170/1280 ratio as the container, for example 255 px on a 1920 px
        // screen, and starts it.
        if(bannerdata!=null && bannerdata.size()!=0)
        {
            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams) imageflash.getLayoutParams();
            int height=DisplayUtility.getScreenHeight(getActivity());
            lp1.height=height*170/1280;
            imageflash.setLayoutParams(lp1) ;
            // The carousel gets the shared helper and the callback Handler, so its taps are
            // handled the same way as the rest of this screen.
            imageflash.startPlay(getActivity(),helper,callback, bannerdata);
        }
        else
        {
            imageflash_parentview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Nothing is shown to the user on failure. The spinner is stopped, and the previously
        // stored data stays on screen.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Subscriptions bound through this converter are disposed when the fragment reaches
        // ON_DESTROY, so replies arriving after that do not reach the view callbacks.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    protected MultiPresenter createPresenter() {
        // All four presenters share this fragment as their view through the MultiPresenter. The
        // individual references are also kept in fields, because each request goes to its own
        // presenter.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        userCenterDataPresenter = new UserCenterDataPresenter();
        reportAdClickPresenter=new ReportAdClickPresenter();
        bindInviteCodeInfoPresenter=new BindInviteCodeInfoPresenter();
        reportActionPresenter=new ReportActionPresenter();
        multiPresenter.addPresenter(userCenterDataPresenter);
        multiPresenter.addPresenter(reportAdClickPresenter);
        multiPresenter.addPresenter(bindInviteCodeInfoPresenter);
        multiPresenter.addPresenter(reportActionPresenter);
        return multiPresenter;
    }

    @Override
    public void onSuccessReportAdClick(BaseObjectBean<String> data) {

    }
    /**
     * Called from onVisible when a reload was requested elsewhere. It simply repeats the full
     * initData pass, including the network fetch.
     */
    private void LoadUserCenter(){
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching between fragments with hide and show does not call onResume or onPause. This
        // method therefore sends those switches to the same onVisible and onHidden paths that the
        // lifecycle methods use.
        if (!hidden) {
            onVisible();
        } else {
            onHidden();
        }
    }
    private void onVisible(){
        // The reload flag is cleared before reloading, so one request to reload gives exactly one
        // reload, even if onVisible runs again quickly, for example from both onResume and
        // onHiddenChanged.
        if(application.getUsercenterneedrefresh()){
            application.setUsercenterneedrefresh(false);
            LoadUserCenter();
        }

        ShowRightFloat();
        // isvidoecomplete is set by the callback Handler on message code 10000012. The report is
        // sent on the next time the screen becomes visible, and then the flag is reset so it fires
        // once.
        if(isvidoecomplete==true){
            videoreportaction();
            isvidoecomplete=false;
        }
    }

    private void onHidden(){
        floatingButton.hideFloatView();
        // The registration check avoids calling unregister on a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        // The float view is hidden on pause only if the fragment is currently shown. A hidden
        // fragment already went through onHidden when it was hidden.
        if(this.isVisible()){
            onHidden();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming a fragment that is added but hidden does nothing here. Its visible path runs
        // later, through onHiddenChanged, when it is shown.
        if(this.isAdded() && !this.isHidden()){
            onVisible();
        }
    }

    private FloatingButton floatingButton;
    private void ShowRightFloat() {
        //悬浮按钮被关闭过时，检查是否已过指定的分钟数
        long dragfloatclosetime = application.getDragfloatclosetime();
        // A close time of 0 means the floating button was never closed, or its wait has already
        // finished, so it is shown at once.
        if (dragfloatclosetime > 0) {
            long nowtime = System.currentTimeMillis();
            // The text from getDistanceTime is parsed as an int and compared with the configured
            // value from GetDragfloatMinutes. For example, "12" against a setting of 10 passes,
            // because 12 >= 10. Text that is not numeric would make parseInt throw.
            if (Integer.parseInt(DateUtility.getDistanceTime(dragfloatclosetime, nowtime)) >= application.GetDragfloatMinutes(getActivity())) {
                //过了指定的时间，重新显示悬浮按钮
                floatingButton.updateFloatView();
                // Resetting the close time to 0 means later calls skip the time check and go
                // straight to showing the button, until something stores a new close time.
                application.setDragfloatclosetime(0);
            } else {
                floatingButton.hideFloatView();
            }
        } else {
            floatingButton.updateFloatView();
        }
    }

    private void getbindinvitecodeinfo() {
        // This is a signed request for the "getbindinvitecodeinfo" action with no extra query. The
        // reply arrives in BindInviteCodeInfo.
        String params = SignUtility.GetRequestParams(getActivity(),true,"getbindinvitecodeinfo",null);
        bindInviteCodeInfoPresenter.getbindinvitecodeinfo(getActivity(),true,params);
    }

    @Override
    public void BindInviteCodeInfo(BaseObjectBean<BindInviteCodeInfo> data) {
        // Code 0 opens the bind screen with the returned info. Any other code shows the server's
        // message as a toast. A null reply is ignored.
        if (data != null) {
            if (data.getCode() == 0) {
                helper.ToInviteCodeBindActivity(data.getData());
            } else {
                CustomToAst.ShowToast(getActivity(), data.getMessage());
            }
        }
    }

    //处理handler
    public Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the helper and the banner carousel, which both received this
            // Handler. Code 10000028 is accepted but does nothing, and codes not listed here are
            // dropped.
            switch (msg.what) {
                case 10000028:
                    break;

                case 10000012:
                    // Only a flag is set here. The report waits until onVisible, so it goes out
                    // after the user comes back to this screen.
                    isvidoecomplete=true;
                    break;
            }
        }
    };
    private boolean isvidoecomplete=false;

    private void videoreportaction() {
        // This is a signed "reportaction" request with the fixed actiontype parameter. Its reply
        // is handled in onSuccessReportAction.
        String params = SignUtility.GetRequestParams(getActivity(),true,"reportaction","actiontype=3");
        reportActionPresenter.reportaction(getActivity(),true,params);
    }

    @Override
    public void onSuccessReportAction(BaseObjectBean<ReportActionInfo> data) {
        if (data != null){
            // A code-0 reply opens the reward screen with the returned action info. A failed or
            // null reply does nothing visible.
            if(data.getCode()==0){
                helper.ToRewardActivity(data.getData());
            }
        }
    }
}
