/*
 * Holds a qqgroupno and joinkey string pair, both null until set. Unlike most beans in this
 * package, it is not Serializable.
 */
package com.ralbezo.core.booklib.entity.user;

public class UserAdQqGroupInfo {
    private String qqgroupno;
    private String joinkey;

    public String getQqgroupno() {
        return qqgroupno;
    }

    public void setQqgroupno(String qqgroupno) {
        this.qqgroupno = qqgroupno;
    }

    public String getJoinkey() {
        return joinkey;
    }

    public void setJoinkey(String joinkey) {
        this.joinkey = joinkey;
    }
}
