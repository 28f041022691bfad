/*
 * Serializable result of an account change, holding a temp-user flag, a confirmation flag and a
 * confirmation message as public fields with accessors.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

public class ChangeAccountInfo implements Serializable {
    public int IsTempUser =0;//是否是临时用户
    /**
     * Test this flag with != 0 rather than == 1, because a value such as 2 also means confirmation
     * is needed.
     */
    public int NeedComfirm =0;//是不是需要再次确认，0不需要，非0需要
    public String ComfirmMessage ="";//确认信息

    public int getIsTempUser() {
        return  IsTempUser;
    }

    public void setIsTempUser(int isTempUser) {
        this.IsTempUser=isTempUser;
    }

    public int getNeedComfirm() {
        return  NeedComfirm;
    }

    public void setNeedComfirm(int needComfirm) {
        this.NeedComfirm=needComfirm;
    }

    public String getComfirmMessage() {
        return  ComfirmMessage;
    }

    public void setComfirmMessage(String comfirmMessage) {
        this.ComfirmMessage=comfirmMessage;
    }
}
