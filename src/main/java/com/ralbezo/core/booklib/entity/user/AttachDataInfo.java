/*
 * Wraps one CommonPayDataInfo in a field that starts null. Unlike CommonPayDataInfo itself, this
 * wrapper does not implement Serializable.
 */
package com.ralbezo.core.booklib.entity.user;

public class AttachDataInfo {
    private CommonPayDataInfo commonpaydata;

    public CommonPayDataInfo getCommonpaydata() {
        return commonpaydata;
    }

    public void setCommonpaydata(CommonPayDataInfo commonpaydata) {
        this.commonpaydata = commonpaydata;
    }
}
