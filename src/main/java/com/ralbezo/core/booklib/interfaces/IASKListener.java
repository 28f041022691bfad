package com.ralbezo.core.booklib.interfaces;

/**
 * Callback pair for one request; listType tells apart several requests sharing a listener.
 */
public interface IASKListener {

    /**
     * 请求完成动作
     *
     * @param listType  请求的类型，用于区分
     * @param totalitem 请求的总记录数，分页数据填充
     * @param obj       返回对象
     */
    void OnComplete(int listType, int totalitem, Object obj);

    /**
     * 请求异常
     *
     * @param listType     请求的类型，用于区分
     * @param errorMessage 提示错误信息
     */
    void OnError(int listType, String errorMessage);

}
