/*
 * Serializable update notice holding an int flag, a message and a link, exposed both as public
 * fields and through matching getters and setters.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

//应用程序更新信息
public class AppUpdateInfo implements Serializable{
    /**
     * This flag is an int rather than a boolean and starts at 0. The class attaches no meaning to
     * other values, so callers decide how to read it.
     */
    public int HasUpdate =0;
    public String UpdateMessage = "";
    public String UpdateURL = "";

    public int getHasUpdate()
    {
        return  HasUpdate;
    }

    public void setHasUpdate(int hasUpdate)
    {
        this.HasUpdate=hasUpdate;
    }

    public String getUpdateMessage()
    {
        return  UpdateMessage;
    }

    public void setUpdateMessage(String updateMessage)
    {
        this.UpdateMessage=updateMessage;
    }

    public String getUpdateURL()
    {
        return  UpdateURL;
    }

    public void setUpdateURL(String updateURL)
    {
        this.UpdateURL=updateURL;
    }
}
