package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

/**
 * One block of the user center's figures, shown as two lines of text. Both fields start null.
 */
public class UserAdDataInfo implements Serializable {
    private String line1;
    private String line2;

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }
}
