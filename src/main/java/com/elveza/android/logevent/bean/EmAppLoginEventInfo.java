/*
 * Fixes sys_no to the LOGIN flag value and records server group and address, login status,
 * account, login and software kinds, quote server connections and a grey-user flag. The
 * constructor sets only the common fields; every login field is left to the setters.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmAppLoginEventInfo extends EmCommonLogEventInfo {

    //登录服务器组地址
    @SerializedName("server_group")
    private String serverGroup;
    //登录服务器IP地址
    @SerializedName("server_addr")
    private String serverAddr;
    ///登录返回值状态
    @SerializedName("login_status")
    private String loginStatus;
    //登录账户
    @SerializedName("login_account")
    private String loginAccount;
    //登录类型
    @SerializedName("login_type")
    private int loginType = 0;
    //软件类型
    @SerializedName("soft_kind")
    private int softKind = 0;
    /**
     * Serialized as quote_conn_info and left null unless setQuoteConnInfos is called.
     */
    @SerializedName("quote_conn_info")
    private List<QuoteServerInfo> quoteConnInfos;

    @SerializedName("is_grey_user")
    private String isGreyUser;

    /**
     * Login type and software kind start at 0; the string fields start null.
     */
    public EmAppLoginEventInfo(String uid) {
        super(BaseActionEvent.EMLogeventFlag.LOGIN.getValue(), uid);
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in this event.
     */
    public void setQuoteConnInfos(List<QuoteServerInfo> quoteConnInfos) {
        this.quoteConnInfos = quoteConnInfos;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setServerGroup(String serverGroup) {
        this.serverGroup = serverGroup;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setSoftKind(int softKind) {
        this.softKind = softKind;
    }

}
