package com.ralbezo.core.booklib.interfaces;

/**
 * 弹出框的回调
 * <p/>
 * 确定或者取消
 */
public interface IAlertDialogListener {

    /**
     * 确定的方法
     */
    void onAlertDialogSubmit();

    /**
     * 取消
     */
    void onAlertDialogCancel();

}
