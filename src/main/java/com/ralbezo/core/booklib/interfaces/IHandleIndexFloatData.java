package com.ralbezo.core.booklib.interfaces;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 处理首页浮窗接口
 */
public interface IHandleIndexFloatData {

    /**
     * 获取处理后的悬浮View的属性
     *
     * @return
     */
    public RelativeLayout.LayoutParams setFloatLayoutParams(Context context, RelativeLayout.LayoutParams layoutParams);
}
