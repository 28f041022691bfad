package com.ralbezo.core.booklib.interfaces;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ralbezo.core.booklib.base.CommandHelper;

/**
 * 处理通用头部
 */
public interface IAppHeaderHandler {

    /**
     * 页面控制
     *
     * @param activity
     * @param commandhelper
     * @param mainframe
     * @param extrapage
     */
    void HandlePageView(Context activity, CommandHelper commandhelper, RelativeLayout mainframe, String extrapage);

    /**
     * 设置头部
     *
     * @param activity
     * @param commandhelper
     * @param mainframe
     * @param title
     * @param showback
     * @param rightbtn
     * @param rightaction
     */
    void HandleAppHeader(Context activity, CommandHelper commandhelper, RelativeLayout mainframe, String title, Boolean showback, String rightbtn, String rightaction);
}
