/*
 * Drives a rewards page. It requests one index payload through a multi-presenter and renders
 * coins, sign-in state, a video grid, five reading-time reward tiers, invite info, banners and a
 * task list from it. Action reports whose success opens a reward screen and flags the page for
 * reload are sent from here too. Flows that play a video are split in two: a click sets a pending
 * flag and opens the video, the callback Handler records completion, and onVisible later sends the
 * matching sign-in or report request. Three circular progress rings are restored from and saved to
 * LocalData, and a Timer posts to the same Handler every five seconds to rotate a news line.
 * Shared fields such as ReportActionType and ReadTimeType remember which request is outstanding so
 * the single report callback updates the right widget.
 */
package com.ralbezo.core.booklib.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpFragment;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.adapter.MakeMoneyAdapter;
import com.ralbezo.core.booklib.adapter.TaskListAdapter;
import com.ralbezo.core.booklib.adapter.VideoListAdapter;
import com.ralbezo.core.booklib.bean.BannerDataBean;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.FuLiIndexBean;
import com.ralbezo.core.booklib.bean.ReportActionInfo;
import com.ralbezo.core.booklib.bean.VideoListInfo;
import com.ralbezo.core.booklib.bean.fuli.TaskListBean;
import com.ralbezo.core.booklib.contract.FuLiIndexContract;
import com.ralbezo.core.booklib.contract.ReportActionContract;
import com.ralbezo.core.booklib.contract.UserQianDaoResultContract;
import com.ralbezo.core.booklib.presenter.FuLiIndexPresenter;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.presenter.ReportActionPresenter;
import com.ralbezo.core.booklib.presenter.UserQianDaoResultPresenter;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DateUtility;
import com.ralbezo.core.booklib.utility.DisplayUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.FloatingButton;
import com.ralbezo.core.booklib.utility.GlideUtils;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.db.LocalData;
import com.ralbezo.core.booklib.widget.imageflash.SlideShowView;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollListView;
import com.ralbezo.core.booklib.widget.progress.CustomProgress;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements three view contracts so each child presenter calls back into this fragment; onSuccess
 * receives the index payload, the other two receive the sign-in and report results.
 */
public class FuLiFragment extends BaseMvpFragment<MultiPresenter> implements FuLiIndexContract.View ,UserQianDaoResultContract.View, ReportActionContract.View{

    private String edit_18fc86d1_0663_4524_aea0_19dffdb1dbb5()
    {
        return "edit_18fc86d1_0663_4524_aea0_19dffdb1dbb5";
    }



    private LinearLayout toolbar;
    private LinearLayout ll_left;
    public SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private TextView center_title;
    private TextView user_gold;
    private  RelativeLayout fuli_qiandao;
    private  TextView tv_qiandao;
    private  TextView tv_tixian_money;
    private  TextView tv_signjackpot;
    private  TextView tv_signdays;

    private  TextView tv_lucktext;
    private  RelativeLayout rl_luckrecom;

    private  TextView tv_todayread;
    private  LinearLayout ll_readtime;
    private  LinearLayout ll_readtime2;
    private  LinearLayout ll_readtime3;
    private  LinearLayout ll_readtime4;
    private  LinearLayout ll_readtime5;

    private  TextView tv_readtime;
    private  TextView tv_readtime2;
    private  TextView tv_readtime3;
    private  TextView tv_readtime4;
    private  TextView tv_readtime5;

    private  TextView tv_readgift;
    private  TextView tv_readgift2;
    private  TextView tv_readgift3;
    private  TextView tv_readgift4;
    private  TextView tv_readgift5;

    private ImageView image_read,image_read2,image_read3,image_read4,image_read5;

    private  TextView tv_maxmoney;
    private  TextView tv_usercode;

    private ImageView img_bannerimage;
    private  TextView tv_news;
    private SlideShowView imageflash;
    private RelativeLayout imageflash_parentview;
    private NoScrollGridView gridview;
    private NoScrollGridView gridview_video;
    private NoScrollListView  listview;
    private  TextView tv_copy;

    private LinearLayout read_progresscontainer;
    private  CustomProgress progress_1;
    private CustomProgress progress_2;
    private CustomProgress progress_3;

    private  LinearLayout fuli_exchange;
    private  TextView btn_invite;
    private  TextView btn_tudi;

    private LinearLayout fuli_zqhd;

    private TextView fuli_invitedetails;
    private LinearLayout fuli_video_parentview;
    private LinearLayout fuli_rc_parentview;

    private FuLiIndexPresenter fuLiIndexPresenter;
    private UserQianDaoResultPresenter userQianDaoResultPresenter;
    private ReportActionPresenter reportActionPresenter;

    /**
     * Last index payload that came back with code 0; it is null until the first success, and
     * HandlePageData returns early while it is null. Click listeners read it only when tapped, so
     * they act on whatever the latest refresh stored.
     */
    private FuLiIndexBean data=null;

    /**
     * Scroll distance over which the toolbar fades in, computed in dealAfterInitView as 217 dp in
     * pixels minus the toolbar height.
     */
    private  int bannerHeight;
    private  int toolbarheight;

    private CustumApplication application;
    private FloatingButton floatingButton;
    private CommandHelper helper = null;
    /**
     * Index of the next news line to show; UpdateTopReom wraps it to 0 once it reaches the list
     * size.
     */
    private  Integer toprecomdisplayindex= 0;

    /**
     * News lines from the invite section, rotated into tv_news by the timer through Handler
     * message 10000014.
     */
    private List<String>list=null;

    private MakeMoneyAdapter adapter=null;
    private TaskListAdapter adaptertask=null;
    /**
     * Set by Handler message 10000012 and consumed in onVisible, which then sends the pending
     * sign-in or video report and clears it so the request goes out once.
     */
    private  boolean isvidoecomplete=false;
    /**
     * Together with selectedvideoposition, remembers which video grid cell started playback so
     * onVisible can mark it selected; the position is kept as a string and parsed back there.
     */
    private  boolean isclickvideolist=false;
    private  String selectedvideoposition="";

    /**
     * Marks that the pending video was opened from the sign-in button; onVisible gives it priority
     * over a video report.
     */
    private  boolean isclickqiandao=false;

    /**
     * Gold value sent with a video report; it is set from the tapped grid cell, overwritten by
     * Handler message 10000028, and reset to 0 after a task list click.
     */
    private int videomoney=0;
    /**
     * Minutes read from the application; minutes*60 is both each ring's total and the exact value
     * that counts as a full ring.
     */
    private int minutes=0;

    /**
     * Type of the outstanding report request (1, 3 or 4), written just before each reportaction
     * call and read by HandleReportActionData on success.
     */
    private  int ReportActionType=0;
    /**
     * Which of the five reading tiers (1 to 5) the outstanding type 4 report belongs to.
     */
    private  int ReadTimeType=0;

    private  VideoListAdapter videoListAdapter=null;

    /**
     * Four local video cells, filled once while empty; they keep their selected state across
     * refreshes because they are never rebuilt.
     */
    private  List<VideoListInfo>videolist=new ArrayList<>();
    /**
     * True shows the back button and applies the immersion bar style; only the one-argument
     * constructor sets it.
     */
    public  boolean backfinish=false;

    private int todayreadtime=0;
    /**
     * Required minutes for each of the five reading tiers, parsed from readgift entries 0 to 4 and
     * sent as readtime in the type 4 report.
     */
    private int readtime=0;
    private int readtime2=0;
    private int readtime3=0;
    private int readtime4=0;
    private int readtime5=0;

    /**
     * Per-tier status parsed from the server; a tap claims only when it is 1, any other value
     * shows a toast, and a successful claim sets it to 2 locally.
     */
    private int status=0;
    private int status2=0;
    private int status3=0;
    private int status4=0;
    private int status5=0;

    /**
     * Repeating news rotation: created once in HandlePageData while timer is null, and cancelled
     * in onDestroy.
     */
    private TimerTask task;
    private Timer timer;

    public FuLiFragment() {
    }

    public FuLiFragment(boolean backfinish) {
        this.backfinish=backfinish;
    }

    /**
     * Runs before the views are bound. It creates the CommandHelper with the callback Handler so
     * helper-driven screens can post messages back here, and it reads minutes before initData uses
     * it.
     */
    @Override
    public void dealBeforeInitView() {
        application = (CustumApplication) getActivity().getApplication();
        helper = new CommandHelper(getActivity(), callback);
        floatingButton = new FloatingButton(getActivity(), helper);
        floatingButton = new FloatingButton(getActivity(), helper);
        minutes= application.GetMinutes(getActivity());
    }

    /**
     * Binds every widget field; all later methods assume these lookups found their views in
     * R.layout.fragment_fuli.
     */
    @Override
    protected void initView(View view) {
        toolbar=view.findViewById(R.id.toolbar);
        ll_left=view.findViewById(R.id.ll_left);
        center_title=view.findViewById(R.id.center_title);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        user_gold=view.findViewById(R.id.user_gold);
        fuli_qiandao=view.findViewById(R.id.fuli_qiandao);
        tv_qiandao=view.findViewById(R.id.tv_qiandao);
        tv_tixian_money=view.findViewById(R.id.tv_tixian_money);
        tv_signjackpot=view.findViewById(R.id.tv_signjackpot);
        tv_signdays=view.findViewById(R.id.tv_signdays);

        tv_lucktext=view.findViewById(R.id.tv_lucktext);
        rl_luckrecom=view.findViewById(R.id.rl_luckrecom);

        tv_todayread=view.findViewById(R.id.tv_todayread);
        ll_readtime=view.findViewById(R.id.ll_readtime);
        ll_readtime2=view.findViewById(R.id.ll_readtime2);
        ll_readtime3=view.findViewById(R.id.ll_readtime3);
        ll_readtime4=view.findViewById(R.id.ll_readtime4);
        ll_readtime5=view.findViewById(R.id.ll_readtime5);

        tv_readtime=view.findViewById(R.id.tv_readtime);
        tv_readtime2=view.findViewById(R.id.tv_readtime2);
        tv_readtime3=view.findViewById(R.id.tv_readtime3);
        tv_readtime4=view.findViewById(R.id.tv_readtime4);
        tv_readtime5=view.findViewById(R.id.tv_readtime5);

        tv_readgift=view.findViewById(R.id.tv_readgift);
        tv_readgift2=view.findViewById(R.id.tv_readgift2);
        tv_readgift3=view.findViewById(R.id.tv_readgift3);
        tv_readgift4=view.findViewById(R.id.tv_readgift4);
        tv_readgift5=view.findViewById(R.id.tv_readgift5);

        image_read=view.findViewById(R.id.image_read);
        image_read2=view.findViewById(R.id.image_read2);
        image_read3=view.findViewById(R.id.image_read3);
        image_read4=view.findViewById(R.id.image_read4);
        image_read5=view.findViewById(R.id.image_read5);

        tv_maxmoney=view.findViewById(R.id.tv_maxmoney);
        tv_usercode=view.findViewById(R.id.tv_usercode);
        img_bannerimage=view.findViewById(R.id.img_bannerimage);
        tv_news=view.findViewById(R.id.tv_news);
        imageflash=view.findViewById(R.id.imageflash);
        gridview=view.findViewById(R.id.gridview);
        gridview_video=view.findViewById(R.id.gridview_video);
        listview=view.findViewById(R.id.listview);

        tv_copy=view.findViewById(R.id.tv_copy);
        read_progresscontainer=view.findViewById(R.id.read_progresscontainer);
        progress_1=view.findViewById(R.id.progress_1);
        progress_2=view.findViewById(R.id.progress_2);
        progress_3=view.findViewById(R.id.progress_3);

        scrollView=view.findViewById(R.id.scrollView);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        fuli_exchange=view.findViewById(R.id.fuli_exchange);
        btn_invite=view.findViewById(R.id.btn_invite);
        btn_tudi=view.findViewById(R.id.btn_tudi);
        fuli_invitedetails=view.findViewById(R.id.fuli_invitedetails);

        fuli_video_parentview=view.findViewById(R.id.fuli_video_parentview);
        fuli_rc_parentview=view.findViewById(R.id.fuli_rc_parentview);
        imageflash_parentview=view.findViewById(R.id.imageflash_parentview);
        fuli_zqhd=view.findViewById(R.id.fuli_zqhd);
    }

    @Override
    public void dealAfterInitView() {
        // Adjusts the toolbar for the status bar before it is measured, so toolbarheight reflects
        // the adjusted size.
        ImmersionBar.setTitleBar(getActivity(),toolbar);
        // measure(0, 0) passes UNSPECIFIED specs, giving the toolbar's own wanted height before
        // layout has run.
        toolbar.measure(0, 0);
        toolbarheight=toolbar.getMeasuredHeight();
        // Example: if 217 dp is 651 px and the toolbar is 150 px, the toolbar becomes fully opaque
        // after 501 px of scrolling.
        bannerHeight=DisplayUtility.dip2px(getActivity(),217)-toolbarheight;

        floatingButton.createFloatView();
        center_title.setTextColor(getActivity().getResources().getColor(R.color.touming_background));
        // The back button is shown only when the fragment was created with backfinish set.
        if(backfinish)
        {
            ll_left.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_left.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fuli;
    }

    /**
     * Also runs on pull-to-refresh and when the application's refresh flag is set, so it resets
     * rings and section visibility before requesting fresh data.
     */
    @Override
    protected void initData() {
        center_title.setText(getActivity().getResources().getString(R.string.fuli_text));

        // Totals are set before progress is restored so InItProgress can compare each stored value
        // against minutes*60.
        progress_1.setTotalProgress(minutes*60);
        progress_2.setTotalProgress(minutes*60);
        progress_3.setTotalProgress(minutes*60);

        InItProgress(progress_1,LocalData.getInstance(getActivity()).getProgress1());
        InItProgress(progress_2,LocalData.getInstance(getActivity()).getProgress2());
        InItProgress(progress_3,LocalData.getInstance(getActivity()).getProgress3());


        // The ad-related sections show only when showad equals "1", ignoring case; a null info
        // object, an empty flag or any other value hides all three.
        if(application.GetThirdAdInfo(getActivity())!=null && StringUtility.isNotNull(application.GetThirdAdInfo(getActivity()).getShowad()))
        {
            if(application.GetThirdAdInfo(getActivity()).getShowad().equalsIgnoreCase("1"))
            {
                fuli_video_parentview.setVisibility(View.VISIBLE);
                fuli_rc_parentview.setVisibility(View.VISIBLE);
                imageflash_parentview.setVisibility(View.VISIBLE);
            }
            else
            {
                fuli_video_parentview.setVisibility(View.GONE);
                fuli_rc_parentview.setVisibility(View.GONE);
                imageflash_parentview.setVisibility(View.GONE);
            }
        }
        else
        {
            fuli_video_parentview.setVisibility(View.GONE);
            fuli_rc_parentview.setVisibility(View.GONE);
            imageflash_parentview.setVisibility(View.GONE);
        }

        // The result arrives in onSuccess or onError, and both end the refresh animation.
        getfuliindex();
    }


    /**
     * Builds signed request parameters for the index listing and hands them to the presenter
     * created in createPresenter.
     */
    private  void getfuliindex()
    {
        String signtr= SignUtility.GetRequestParams(getActivity(),true,"commonpage","listtype=v5.getfuliindex");
        fuLiIndexPresenter.getfuliindex(getActivity(),true,signtr);
    }

    /**
     * Sends the sign-in request; the reply comes to onSuccessUserQianDaoResult.
     */
    private  void getuserqiandaoresult()
    {
        String signtr= SignUtility.GetRequestParams(getActivity(),true,"getuserqiandaoresult","dataversion=2");
        userQianDaoResultPresenter.getuserqiandaoresult(getActivity(),true,signtr);
    }

    /**
     * Claims a full progress ring; ReportActionType 1 makes HandleReportActionData shift the rings
     * on success.
     */
    private  void lightreportaction()
    {
        ReportActionType=1;
        String signtr= SignUtility.GetRequestParams(getActivity(),true,"reportaction","actiontype=1");
        reportActionPresenter.reportaction(getActivity(),true,signtr);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Only ends the refresh animation; the previous page contents stay as they were.
     */
    @Override
    public void onError(Throwable e) {
        refreshLayout.finishRefresh();
    }


    /**
     * Shared success callback for report types 1, 3 and 4; which widget to update is decided by
     * the ReportActionType set before the request. A non-zero code leaves the page untouched.
     */
    @Override
    public void onSuccessReportAction(BaseObjectBean<ReportActionInfo> objectBean) {
        if(objectBean!=null)
        {
            if(objectBean.getCode()==0)
            {
                // The reward screen opens, then local UI is updated, then the refresh flag is set,
                // which makes onVisible reload the page on return.
                this.helper.ToRewardActivity(objectBean.getData());
                HandleReportActionData();
                ((CustumApplication)getActivity().getApplication()).setFulineedrefresh(true);
            }
        }
    }

    /**
     * On code 0 the label switches to the signed text, so a later tap on it falls into the
     * already-signed toast branch of the tv_qiandao listener.
     */
    @Override
    public void onSuccessUserQianDaoResult(BaseObjectBean<ReportActionInfo> objectBean) {
        if(objectBean!=null)
        {
            if(objectBean.getCode()==0)
            {
                tv_qiandao.setText(getActivity().getResources().getString(R.string.text_signed));
                tv_qiandao.setTextColor(getResources().getColor(R.color.color_666666));
                tv_qiandao.setBackgroundResource(R.mipmap.btn_yqd);

                this.helper.ToRewardActivity(objectBean.getData());
                ((CustumApplication)getActivity().getApplication()).setFulineedrefresh(true);
            }
        }
    }

    /**
     * Preconditions: jinbi and tixianrate must parse as numbers, and todayread and every readgift
     * readtime and status must parse as integers. readgift must hold at least five entries, and
     * signinfo and inviteuser must be non-null; otherwise parse or index exceptions are thrown
     * part-way through the update.
     */
    private  void HandlePageData()
    {
        if(data==null)return;

        user_gold.setText(this.data.getJinbi());

        // Rounds the coin balance down to a multiple of 100, then divides by the rate; e.g. jinbi
        // 1234 and rate 100 give floor(12.34)*100 = 1200, so 12.0 is shown.
        double money=Math.floor(Double.parseDouble(this.data.getJinbi())/100)*100;
        double enable= money/Double.parseDouble(this.data.getTixianrate());

        tv_tixian_money.setText(getActivity().getResources().getString(R.string.text_canwithdraw)+" "+enable+" "+getActivity().getResources().getString(R.string.text_unit_yuan));
        tv_signjackpot.setText(this.data.getSigninfo().getSignjackpot());
        tv_signdays.setText(getActivity().getResources().getString(R.string.text_signed)+" "+this.data.getSigninfo().getSigndays()+" "+getActivity().getResources().getString(R.string.text_day));

        // Cells are created only when the list is empty, so their gold comes from the first
        // successful load, and later refreshes keep both gold and selection.
        if(videolist==null || videolist.size()==0)
        {
            for (int i=0;i<4;i++)
            {
                VideoListInfo videoListInfo=new VideoListInfo();
                videoListInfo.setSelected(false);
                videoListInfo.setGold(this.data.getVideomoney());
                this.videolist.add(videoListInfo);
            }
        }

        // After the first load the adapter is reused and just notified, so the grid keeps the same
        // list instance.
        if(videoListAdapter==null)
        {
            videoListAdapter=new VideoListAdapter(getActivity());
            videoListAdapter.setList(videolist);
            gridview_video.setAdapter(videoListAdapter);
        }
        else
        {
            videoListAdapter.setList(videolist);
            videoListAdapter.notifyDataSetChanged();
        }

        tv_lucktext.setText(this.data.getLucktext());
        tv_todayread.setText(getActivity().getResources().getString(R.string.text_read_today)+" "+this.data.getTodayread()+" "+getActivity().getResources().getString(R.string.text_minute));

        tv_readtime.setText(this.data.getReadgift().get(0).getReadtime()+getActivity().getResources().getString(R.string.text_minute));
        tv_readtime2.setText(this.data.getReadgift().get(1).getReadtime()+getActivity().getResources().getString(R.string.text_minute));
        tv_readtime3.setText(this.data.getReadgift().get(2).getReadtime()+getActivity().getResources().getString(R.string.text_minute));
        tv_readtime4.setText(this.data.getReadgift().get(3).getReadtime()+getActivity().getResources().getString(R.string.text_minute));
        tv_readtime5.setText(this.data.getReadgift().get(4).getReadtime()+getActivity().getResources().getString(R.string.text_minute));

        tv_readgift.setText("+"+this.data.getReadgift().get(0).getReadgift());
        tv_readgift2.setText("+"+this.data.getReadgift().get(1).getReadgift());
        tv_readgift3.setText("+"+this.data.getReadgift().get(2).getReadgift());
        tv_readgift4.setText("+"+this.data.getReadgift().get(3).getReadgift());
        tv_readgift5.setText("+"+this.data.getReadgift().get(4).getReadgift());

        tv_maxmoney.setText(getActivity().getResources().getString(R.string.text_invitefriend_gift)+this.data.getInviteuser().getMaxmoney()+getActivity().getResources().getString(R.string.text_unit_yuan));
        tv_usercode.setText(this.data.getInviteuser().getUsercode());
        list=this.data.getInviteuser().getNews();

        HandleBanner(this.data.getBannerdata());

        // Only "0" and "1" change the sign button; any other value leaves whatever label it
        // already had.
        if(this.data.getSigninfo().getTodaysign().equalsIgnoreCase("0"))
        {
            tv_qiandao.setText(getActivity().getResources().getString(R.string.text_sign));
            tv_qiandao.setTextColor(getResources().getColor(R.color.white));
            tv_qiandao.setBackgroundResource(R.mipmap.btn_qiandao);
        }
        else if(this.data.getSigninfo().getTodaysign().equalsIgnoreCase("1"))
        {
            tv_qiandao.setText(getActivity().getResources().getString(R.string.text_signed));
            tv_qiandao.setTextColor(getResources().getColor(R.color.color_666666));
            tv_qiandao.setBackgroundResource(R.mipmap.btn_yqd);
        }

        // The timer is created only once and later refreshes reuse it. The task fires immediately
        // and then every 5000 ms, posting to callback so the text change runs on the Handler's
        // looper thread rather than the timer thread.
        if(timer==null)
        {
            timer = new Timer();
            if(task!=null)
            {
                task.cancel();
            }
            getnewtask();
            timer.schedule(task,0,5000);
        }

        // The banner image is loaded through Glide only when getRecomText is non-empty; otherwise
        // the view keeps its previous image.
        if(StringUtility.isNotNull(this.data.getInviteuser().getBannerrecom().getRecomText()))
        {
            GlideUtils.load(this.data.getInviteuser().getBannerrecom().getRecomText(),img_bannerimage);
        }

        // Listeners are reattached on every refresh and read the data field when clicked, so they
        // act on the latest payload.
        img_bannerimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.HandleOp(FuLiFragment.this.data.getInviteuser().getBannerrecom());
            }
        });

        rl_luckrecom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires login first; a null luckrecom makes the tap do nothing.
                if(helper.CheckLogin())
                {
                    if(data.getLuckrecom()!=null)
                    {
                        helper.HandleOp(data.getLuckrecom());
                    }
                }
            }
        });

        // The earn section hides when picnav is null or empty; its adapter is created on the first
        // non-empty data and updated in place afterwards.
        if(this.data.getPicnav()!=null && this.data.getPicnav().size()>0)
        {
            fuli_zqhd.setVisibility(View.VISIBLE);
            if(adapter==null)
            {
                adapter=new MakeMoneyAdapter(getActivity());
                adapter.setList(this.data.getPicnav());
                gridview.setAdapter(adapter);
            }
            else
            {
                adapter.setList(this.data.getPicnav());
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            fuli_zqhd.setVisibility(View.GONE);
        }

        // The task list adapter is created on the first load and refreshed in place later; the
        // list's item click listener reads entries from it by position.
        if(adaptertask==null)
        {
            adaptertask=new TaskListAdapter(getActivity(),helper);
            adaptertask.setList(this.data.getTasklist());
            listview.setAdapter(adaptertask);
        }
        else
        {
            adaptertask.setList(this.data.getTasklist());
            adaptertask.notifyDataSetChanged();
        }

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(helper.CheckLogin())
                {
                    // Copies the invite code through the helper's pasteboard operation, with
                    // parameters of the form pastecontent=<code>&pastetip=<success text>.
                    helper.HandleOp(new BookShelfTopRecom("pasteboard","pastecontent="+data.getInviteuser().getUsercode()+"&pastetip="+getActivity().getResources().getString(R.string.text_copy_succeed)));
                }
            }
        });

        // Numeric state for the tier click handlers is parsed last, after all text is set, and
        // each tier's visuals are then chosen from its status.
        todayreadtime=Integer.parseInt(this.data.getTodayread());
        readtime=Integer.parseInt(this.data.getReadgift().get(0).getReadtime());
        readtime2=Integer.parseInt(this.data.getReadgift().get(1).getReadtime());
        readtime3=Integer.parseInt(this.data.getReadgift().get(2).getReadtime());
        readtime4=Integer.parseInt(this.data.getReadgift().get(3).getReadtime());
        readtime5=Integer.parseInt(this.data.getReadgift().get(4).getReadtime());

        status=Integer.parseInt(this.data.getReadgift().get(0).getStatus());
        status2=Integer.parseInt(this.data.getReadgift().get(1).getStatus());
        status3=Integer.parseInt(this.data.getReadgift().get(2).getStatus());
        status4=Integer.parseInt(this.data.getReadgift().get(3).getStatus());
        status5=Integer.parseInt(this.data.getReadgift().get(4).getStatus());

        changgeReadRewardUI(tv_readgift,image_read,status);
        changgeReadRewardUI(tv_readgift2,image_read2,status2);
        changgeReadRewardUI(tv_readgift3,image_read3,status3);
        changgeReadRewardUI(tv_readgift4,image_read4,status4);
        changgeReadRewardUI(tv_readgift5,image_read5,status5);
    }

    /**
     * Does nothing for a null or empty list, leaving any earlier slideshow in place.
     */
    private  void HandleBanner(List<BannerDataBean>list)
    {
        if(list==null || list.size()==0)
        {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageflash.getLayoutParams();
        // Scales height to the screen: e.g. a 1920 px tall screen gives 1920*170/1280 = 255 px.
        layoutParams.height = DisplayUtility.getScreenHeight(getActivity()) * 170 / 1280;
        imageflash.setLayoutParams(layoutParams);
        // Passes the callback Handler and helper into the slideshow so its clicks and messages
        // route back through this fragment.
        imageflash.startPlay(getActivity(),helper,callback,list);
    }

    @Override
    protected void initListener() {

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Checks the rings in order and the first full one triggers the claim; upDateProgressUI
        // later removes the first full ring it finds in the same order, so both agree on which
        // ring is consumed.
        read_progresscontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(progress_1.getProgress()==minutes*60)
                {
                    lightreportaction();
                }
                else if(progress_2.getProgress()==minutes*60)
                {
                    lightreportaction();
                }
                else if(progress_3.getProgress()==minutes*60)
                {
                    lightreportaction();
                }
                else
                {
                    CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_todayread_unenough));
                }
            }
        });

        // Pull-to-refresh repeats the whole initData path; finishRefresh is called later from
        // onSuccess or onError, not here.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        // Rapid repeat taps are dropped by FastClickUtility before any navigation, as in the other
        // click handlers below.
        fuli_qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToGuafenGoldActivity();
            }
        });

        // Acts only when the label equals the unsigned text and the user is logged in. With showad
        // "1" and signmode "1" it opens a video and defers the sign-in request to onVisible; every
        // other combination, including a null data or signinfo, requests sign-in directly.
        tv_qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(helper.CheckLogin())
                {
                    if(tv_qiandao.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.text_sign)))
                    {
                        if(((CustumApplication)getActivity().getApplication()).GetThirdAdInfo(getActivity())!=null && ((CustumApplication)getActivity().getApplication()).GetThirdAdInfo(getActivity()).getShowad()!=null)
                        {
                            if(((CustumApplication)getActivity().getApplication()).GetThirdAdInfo(getActivity()).getShowad().equalsIgnoreCase("1"))
                            {
                                if(data!=null && data.getSigninfo()!=null)
                                {
                                    if(StringUtility.isNotNull(data.getSigninfo().getSignmode()) )
                                    {
                                        if(data.getSigninfo().getSignmode().equalsIgnoreCase("1"))
                                        {
                                            // Set before opening the video so onVisible knows the
                                            // completed playback belongs to sign-in.
                                            isclickqiandao=true;
                                            helper.OpenVideo(null);
                                        }
                                        else
                                        {
                                            getuserqiandaoresult();
                                        }
                                    }
                                    else
                                    {
                                        getuserqiandaoresult();
                                    }
                                }
                                else
                                {
                                    getuserqiandaoresult();
                                }
                            }
                            else
                            {
                                getuserqiandaoresult();
                            }
                        }
                        else
                        {
                            getuserqiandaoresult();
                        }

                    }
                    else
                    {
                        CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_signed_today));
                    }
                }
            }
        });


        // Cells already marked selected ignore taps. For an unselected cell the position and its
        // gold are stored before the video opens, and the gold string must parse as an integer.
        gridview_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                VideoListInfo info=videoListAdapter.getList().get(position);
                if(!info.isSelected())
                {
                    isclickvideolist=true;
                    selectedvideoposition=String.valueOf(position);
                    videomoney=Integer.parseInt(info.getGold());
                    helper.OpenVideo(null);
                }
            }
        });

        // Fades the toolbar in over bannerHeight pixels: e.g. bannerHeight 500 and scrollY 250
        // give alpha 0.5, so the background alpha is (int)(0.5*255) = 127. The title turns from
        // white to dark once scrollY reaches toolbarheight, and both are opaque at or beyond
        // bannerHeight.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float alpha = 0;

                // At the top, both the toolbar background and the title are fully transparent.
                if (scrollY <= 0) {
                    toolbar.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
                    center_title.setTextColor(Color.argb((int) 0, 255, 255, 255));
                } else if (scrollY > 0 && scrollY < bannerHeight) {
                    alpha = (float) scrollY / (float) bannerHeight;
                    toolbar.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
                    if (scrollY >= toolbarheight) {
                        center_title.setTextColor(Color.argb(255, 51, 51, 51));
                    } else if (scrollY < toolbarheight) {
                        center_title.setTextColor(Color.argb(255, 255, 255, 255));
                    }
                } else {
                    toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    center_title.setTextColor(Color.argb(255, 51, 51, 51));
                }
            }
        });

        fuli_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToGoldExchangeActivity();
            }
        });
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToInviteActivity();
            }
        });

        btn_tudi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToInviteFriendsRecordActivity();
            }
        });

        // Each of the five tier handlers claims only when its status is 1, recording the tier in
        // ReadTimeType before sending the read report with that tier's required minutes.
        ll_readtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }

                if(status==1)
                {
                    ReadTimeType=1;
                    readreportaction(readtime);
                }
                else
                {
                    CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_todayreadtime_unenough));
                }
            }
        });
        ll_readtime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(status2==1)
                {
                    ReadTimeType=2;
                    readreportaction(readtime2);
                }
                else
                {
                    CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_todayreadtime_unenough));
                }
            }
        });

        ll_readtime3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(status3==1)
                {
                    ReadTimeType=3;
                    readreportaction(readtime3);
                }
                else
                {
                    CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_todayreadtime_unenough));
                }
            }
        });

        ll_readtime4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }

                if(status4==1)
                {
                    ReadTimeType=4;
                    readreportaction(readtime4);
                }
                else
                {
                    CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_todayreadtime_unenough));
                }
            }
        });

        ll_readtime5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if(status5==1)
                {
                    ReadTimeType=5;
                    readreportaction(readtime5);
                }
                else
                {
                    CustomToAst.ShowToast(getActivity(),getActivity().getResources().getString(R.string.text_todayreadtime_unenough));
                }
            }
        });

        fuli_invitedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToInviteActivity();
            }
        });


        // Login is checked after the item lookup, and items without btnrecom do nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }

                TaskListBean taskListBean=adaptertask.getList().get(position);
                if (!helper.CheckLogin()) return;
                if(taskListBean.getBtnrecom()!=null)
                {
                    helper.HandleOp(taskListBean.getBtnrecom());
                    // Clears the stored video gold after dispatching the task action, so a later
                    // video report sends gold=0 unless a grid tap or message 10000028 sets it
                    // again.
                    videomoney=0;
                }
            }
        });
    }


    /**
     * Applies the status and navigation bar style only in back-button mode.
     */
    @Override
    public void initImmersionBar() {
        if(backfinish)
        {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .navigationBarColor(R.color.white_color)
                    .navigationBarDarkIcon(true)
                    .keyboardEnable(false)
                    .init();
        }

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; the timer, helper and slideshow all post here.
     */
    public Handler callback= new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // video finished playing
                case 10000012:
                    isvidoecomplete=true;
                    break;
                // gold amount for the video reward
                case 10000028:
                    // The payload is cast to int, so senders must box an Integer.
                    if(msg.obj!=null)
                    {
                        videomoney=(int)msg.obj;
                    }
                    break;
                // rotate the news ticker
                case 10000014:
                    UpdateTopReom();
                    break;
            }
        }
    };

    /**
     * Ties subscriptions to ON_DESTROY, so responses arriving after the fragment is destroyed are
     * disposed.
     */
    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * Creates the three child presenters and registers them with one MultiPresenter. The fields
     * stay null until this runs, and the request methods rely on them.
     */
    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter presenter = new MultiPresenter(this);
        fuLiIndexPresenter=new FuLiIndexPresenter();
        userQianDaoResultPresenter=new UserQianDaoResultPresenter();
        reportActionPresenter=new ReportActionPresenter();

        presenter.addPresenter(fuLiIndexPresenter);
        presenter.addPresenter(userQianDaoResultPresenter);
        presenter.addPresenter(reportActionPresenter);

        return presenter;
    }
    /**
     * Stores the payload and redraws only on code 0; the refresh animation ends in every case,
     * including a null bean.
     */
    @Override
    public void onSuccess(BaseObjectBean<FuLiIndexBean> objectBean) {
        if(objectBean!=null)
        {
            if(objectBean.getCode()==0)
            {
                data=objectBean.getData();
                HandlePageData();
            }
        }

        refreshLayout.finishRefresh();
    }

    /**
     * When the fragment is shown or hidden inside a container, this routes to the same
     * onVisible/onHidden pair used by onResume and onPause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onHidden();
        }
    }

    /**
     * Completes deferred video flows: after a finished video it sends the sign-in request if the
     * video started from the sign button, and otherwise a video report with videomoney. The grid
     * cell is marked selected when a grid tap preceded it, then the completion flag clears so the
     * request goes out once.
     */
    private void onVisible() {
        if(isvidoecomplete)
        {
            if(isclickqiandao)// 签到
            {
                isclickqiandao=false;
                getuserqiandaoresult();
            }
            else
            {
                videoreportaction();
            }

            if(isclickvideolist && StringUtility.isNotNull(selectedvideoposition))
            {
                // The position string stored at tap time is parsed back to index the local video
                // list.
                videolist.get(Integer.parseInt(selectedvideoposition)).setSelected(true);
                videoListAdapter.setList(videolist);
                videoListAdapter.notifyDataSetChanged();
            }

            isvidoecomplete=false;
        }
        // Refreshes the floating button each time the page becomes visible.
        ShowRightFloat();

        // A successful sign-in or report set this flag, so the page reloads once and the flag is
        // cleared.
        if(((CustumApplication)getActivity().getApplication()).getFulineedrefresh())
        {
            initData();
            ((CustumApplication)getActivity().getApplication()).setFulineedrefresh(false);
        }
    }
    private void onHidden() {
        floatingButton.hideFloatView();
    }

    /**
     * Hides the floating button only if the fragment was visible, matching the check in onResume
     * below.
     */
    @Override
    public void onPause() {
        if (isVisible()) {
            onHidden();
        }
        super.onPause();
    }


    /**
     * isAdded guards against calls before attachment; a hidden fragment waits for onHiddenChanged
     * instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            if (!isHidden()) {
                onVisible();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cancels the news timer and drops it, so no more messages are posted after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer!=null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A close time of 0 means the button was not closed, so it is shown. Otherwise it stays hidden
     * until the elapsed time from DateUtility, parsed as an integer, reaches GetDragfloatMinutes;
     * it then shows again and the close time resets to 0.
     */
    private  void ShowRightFloat()
    {
        long time= ((CustumApplication)getActivity().getApplication()).getDragfloatclosetime();
        if(time>0)
        {
            int tt= Integer.parseInt(DateUtility.getDistanceTime(time,System.currentTimeMillis()));
            if(tt>=((CustumApplication)getActivity().getApplication()).GetDragfloatMinutes(getActivity()))
            {
                floatingButton.updateFloatView();
                ((CustumApplication)getActivity().getApplication()).setDragfloatclosetime(0);
            }
            else
            {
                floatingButton.hideFloatView();
            }
        }
        else
        {
            floatingButton.updateFloatView();
        }
    }

    /**
     * Shows one news line per timer tick: with three lines the index goes 0, 1, 2, then wraps to 0
     * on the next tick. If an exception is caught, it is printed and ss stays empty.
     */
    private void  UpdateTopReom()
    {
        if(list==null || list.size()==0) return;

        try
        {
            String ss="";
            if(list!=null && list.size()>0)
            {
                try
                {
                    if(toprecomdisplayindex>=list.size())
                    {
                        toprecomdisplayindex=0;
                    }
                    ss=list.get(toprecomdisplayindex);
                    toprecomdisplayindex++;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            tv_news.setText(ss);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each call makes a new task because a TimerTask cannot be scheduled twice, which is why
     * HandlePageData builds one before scheduling.
     */
    private  void getnewtask()
    {
        task = new TimerTask() {
            @Override
            public void run() {
                callback.sendEmptyMessage(10000014);
            }
        };
    }

    /**
     * Status 0 shrinks the marker to 20/720 of the screen width (e.g. 1080 px gives 30 px) with
     * the not-reached drawable. Status 1 shows the coin at wrap size, and status 2 replaces the
     * gift text with the received string and greys it. Other values set no drawable, colour or
     * text.
     */
    private  void changgeReadRewardUI(TextView tv_readgift, ImageView image_read,int status)
    {
        // Starting from wrap size lets status 1 and 2 undo a smaller size left by an earlier
        // status 0.
        LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) image_read.getLayoutParams();
        imageParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        if(status==0)
        {
            imageParam.width = DisplayUtility.getScreenWidth(getActivity()) * 20 / 720;
            imageParam.height = DisplayUtility.getScreenWidth(getActivity()) * 20 / 720;
            tv_readgift.setTextColor(getResources().getColor(R.color.color_2A75C0));
            tv_readgift.setBackgroundResource(R.mipmap.bg_bubble);
            image_read.setImageResource(R.drawable.bg_readprogress_unto);
            image_read.setLayoutParams(imageParam);
        }
        else  if(status==1)
        {
            tv_readgift.setTextColor(getResources().getColor(R.color.color_2A75C0));
            tv_readgift.setBackgroundResource(R.mipmap.bg_bubble);
            image_read.setImageResource(R.mipmap.bg_coin18);
            image_read.setLayoutParams(imageParam);
        }
        else  if(status==2)
        {
            tv_readgift.setText(getActivity().getResources().getString(R.string.text_receive));
            tv_readgift.setTextColor(getResources().getColor(R.color.color_B8BCC0));
            tv_readgift.setBackgroundResource(R.mipmap.bg_bubble_dis);
            image_read.setImageResource(R.mipmap.bg_coin18);
            image_read.setLayoutParams(imageParam);
        }
    }

    /**
     * Type 1 shifts the progress rings, and type 4 marks the tier named by ReadTimeType as claimed
     * (status 2); type 3 needs no local change here.
     */
    private  void HandleReportActionData()
    {
        if(ReportActionType==1)
        {
            upDateProgressUI();
        }
        else  if(ReportActionType==4)
        {
            if(ReadTimeType==1)
            {
                status=2;
                changgeReadRewardUI(tv_readgift,image_read,2);
            }
            else if(ReadTimeType==2)
            {
                status2=2;
                changgeReadRewardUI(tv_readgift2,image_read2,2);
            }
            else  if(ReadTimeType==3)
            {
                status3=2;
                changgeReadRewardUI(tv_readgift3,image_read3,2);
            }
            else if(ReadTimeType==4)
            {
                status4=2;
                changgeReadRewardUI(tv_readgift4,image_read4,2);
            }
            else  if(ReadTimeType==5)
            {
                status5=2;
                changgeReadRewardUI(tv_readgift5,image_read5,2);
            }
        }
    }

    /**
     * A ring counts as full only when its value equals minutes*60 exactly; full rings get the gold
     * colours and the money_s bitmap, others the grey colours and money_n.
     */
    private  void InItProgress(CustomProgress progress,int time)
    {
        progress.setProgress(time);
        if(time==minutes*60)
        {
            progress.setBigCircleColor(getResources().getColor(R.color.color_fec72e));
            progress.setCircleColor(getResources().getColor(R.color.color_fec72e));
            progress.setRingColor(getResources().getColor(R.color.color_f7e848));
            progress.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.money_s));
        }
        else
        {
            progress.setBigCircleColor(getResources().getColor(R.color.color_e7e7e7));
            progress.setCircleColor(getResources().getColor(R.color.color_d0d0ce));
            progress.setRingColor(getResources().getColor(R.color.color_f7e848));
            progress.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.money_n));
        }
    }

    /**
     * Removes the first full ring by shifting later rings down and zeroing the last: e.g. with
     * ring 1 full, ring 2 at 120 and ring 3 at 30, the result is 120, 30, 0. The new values are
     * saved to LocalData, and a broadcast tells other components the progress changed.
     */
    private  void upDateProgressUI()
    {
        if(progress_1.getProgress()==minutes*60)
        {
            InItProgress(progress_1,progress_2.getProgress());
            InItProgress(progress_2,progress_3.getProgress());
            InItProgress(progress_3,0);
        }
        else  if(progress_2.getProgress()==minutes*60)
        {
            InItProgress(progress_2,progress_3.getProgress());
            InItProgress(progress_3,0);
        }
        else if(progress_3.getProgress()==minutes*60)
        {
            InItProgress(progress_3,0);
        }

        LocalData.getInstance(getActivity()).setProgress1(progress_1.getProgress());
        LocalData.getInstance(getActivity()).setProgress2(progress_2.getProgress());
        LocalData.getInstance(getActivity()).setProgress3(progress_3.getProgress());

        getActivity().sendBroadcast(new Intent("android.intent.action.read.progress.update"));
    }

    /**
     * A type 3 report carries the gold from videomoney; on success only the reward screen and the
     * refresh flag follow.
     */
    private  void videoreportaction()
    {
        ReportActionType=3;
        String actionparams="actiontype=3&gold="+videomoney;
        String signtr= SignUtility.GetRequestParams(getActivity(),true,"reportaction",actionparams);
        reportActionPresenter.reportaction(getActivity(),true,signtr);
    }

    /**
     * A type 4 report sends the tier's required minutes; ReadTimeType must already name the tier
     * so the success handler greys the right one.
     */
    private  void readreportaction(int readtime)
    {
        ReportActionType=4;
        String actionparams="actiontype=4&readtime="+readtime;
        String signtr= SignUtility.GetRequestParams(getActivity(),true,"reportaction",actionparams);
        reportActionPresenter.reportaction(getActivity(),true,signtr);
    }
}
