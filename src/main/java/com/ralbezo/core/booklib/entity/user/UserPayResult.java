/*
 * Serializable holder for one system-time string, which is empty until set and is never parsed or
 * checked.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

//定义一个类 UserPayResult 不能于其他类定义在同一个源文件中
public class UserPayResult implements Serializable {
    private String SystemTime = "";

    public String getSystemTime() {
        return SystemTime;
    }

    public void setSystemTime(String systemTime) {
        SystemTime = systemTime;
    }
}
