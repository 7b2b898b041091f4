package com.elveza.android.logevent.bean;

/**
 * 会话日志中的用户信息 (AppLogSessionInfo). The login and trade type codes are this build's own
 * numbering, in the order the screens test them; nothing in the app reads them back.
 */
public class EMLogeventUserInfo {

    /** 游客 */
    public static final int LOGIN_VISITOR = 0;
    /** 账号密码登录 */
    public static final int LOGIN_LOGIN_NORMAL = 1;
    public static final int LOGIN_LOGIN_QQ = 2;
    public static final int LOGIN_LOGIN_WEIBO = 3;
    public static final int LOGIN_LOGIN_WEIXIN = 4;

    /** 无交易账号 */
    public static final int TRADE_NORMAL = 0;
    /** 已登录交易账号 */
    public static final int TRADE_STOCK = 1;

    private String userid;
    private int logintype;
    private String tradeID;
    private int tradeType;
    /** 自选股个数 */
    private int num;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getLogintype() {
        return logintype;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public String getTradeID() {
        return tradeID;
    }

    public void setTradeID(String tradeID) {
        this.tradeID = tradeID;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
