/*
 * Shows a web page in a ProgressBarWebView, loaded from the URL the application returns for
 * getFuliurl, with the back, close and right header buttons hidden. The web view and CommandHelper
 * share one callback Handler, and its messages set the header title or start a system download.
 */
package com.ralbezo.core.booklib.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseFragment;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.booklib.bean.DownInfo;
import com.ralbezo.core.booklib.bean.WebUrlPara;
import com.ralbezo.core.booklib.utility.download.DownloadFile;
import com.ralbezo.core.booklib.widget.webview.ProgressBarWebView;
import com.gyf.immersionbar.ImmersionBar;

public class FuLiWebViewFragment extends BaseFragment {
    private  LinearLayout toolbar;
    private ImageView header_back,header_close,header_right;
    private TextView center_title;
    private ProgressBarWebView webview;
    private CommandHelper helper=null;
    @Override
    public void dealBeforeInitView() {
        // callback is a field initializer, so it already exists when the helper is built here.
        helper=new CommandHelper(getActivity(),callback);
    }

    @Override
    protected void initView(View view) {
        toolbar=view.findViewById(R.id.toolbar);
        header_back=view.findViewById(R.id.header_back);
        header_close=view.findViewById(R.id.header_close);
        center_title=view.findViewById(R.id.center_title);
        header_right=view.findViewById(R.id.header_right);
        webview=view.findViewById(R.id.webview);
    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(getActivity(),toolbar);
        header_back.setVisibility(View.GONE);
        header_close.setVisibility(View.GONE);
        header_right.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData() {
        // Only the URL is set on para; the same object goes to Init and supplies the URL to load.
        WebUrlPara para=new WebUrlPara();
        para.setUrl(application.getFuliurl());
        webview.Init(getActivity(),para,callback,helper);
        webview.loadUrl(para.getUrl());
    }

    @Override
    protected void initImmersionBar() {}

    @Override
    protected void initListener() {

    }

    /**
     * The no-argument constructor binds to the looper of the thread that builds the fragment, so
     * handlers run on that thread.
     */
    public Handler callback=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                //设置标题
                case 10000015:{
                    // msg.obj is used without a null check here, unlike the download case.
                    center_title.setText(msg.obj.toString());
                    break;
                }
                //下载文件
                case 10000025:{
                    // obj must be a DownInfo; its file type and URL go to the system download.
                    if(msg.obj!=null){
                        DownInfo info=(DownInfo)msg.obj;
                        DownloadFile.downloadBySystem(getActivity(),info.getFiletype(),info.getFileurl());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
