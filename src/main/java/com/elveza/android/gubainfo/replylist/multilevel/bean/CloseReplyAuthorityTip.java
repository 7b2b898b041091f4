/*
 * Carries an error code and its message for a tip about closed reply permission.
 */
package com.elveza.android.gubainfo.replylist.multilevel.bean;

/**
 * 关闭回复权限所带来的Tip
 */
public class CloseReplyAuthorityTip {
    public String msg;
    public int errorCode;

    public CloseReplyAuthorityTip(int errorCode, String msg) {
        this.msg = msg;
        this.errorCode = errorCode;
    }
}
