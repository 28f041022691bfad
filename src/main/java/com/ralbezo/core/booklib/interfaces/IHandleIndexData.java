package com.ralbezo.core.booklib.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.ralbezo.core.booklib.base.CommandHelper;

/**
 * 处理首页数据接口
 *
 */
public interface IHandleIndexData {

    /**
     * 获取处理的 处理类名称
     *
     * @return
     */
    public String HandlerName();

    /**
     * 获取处理后的View
     *
     * @param context
     * @param commandhelper
     * @param inflater
     * @param indexData     首页数据
     * @param mHandler
     * @return
     */
    public View HandleIndexData(Context context, CommandHelper commandhelper, LayoutInflater inflater, IIndexDataItem indexData, Handler mHandler);

}
