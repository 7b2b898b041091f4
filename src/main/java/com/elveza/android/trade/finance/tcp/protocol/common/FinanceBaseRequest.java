/*
 * Base request whose public fields carry user, device and app details, with defaults filled in as
 * each instance is built.
 */
package com.elveza.android.trade.finance.tcp.protocol.common;

import android.os.Build;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.NetworkUtil;

import java.io.Serializable;

/**
 * 请求包基类
 */

public class FinanceBaseRequest implements Serializable {

    public String User_id = "666666666666";
    public String MobileNo;
    /**
     * Evaluated at construction of every instance, so the context from AppContextHolder has to be
     * available before any request is created.
     */
    public String Cli_ip =  NetworkUtil.getIpAddress3(AppContextHolder.getContext());
    public String Type;
    public String Sblx = "android";
    /**
     * Brand, model and OS release are joined with no separator.
     */
    public String Czxt = Build.BRAND + Build.MODEL + Build.VERSION.RELEASE;
    public String Version = AppUtil2.getVersionName();
    public String clienttype = String.valueOf(AppUtil2.getProductVersion(AppContextHolder.getContext()));
    public String emtoken = "EMANDROIDV1";
    public String Yybdm;
    public String Jymm;
    public String Sjhm;
    public String Yjxx;
    public String svrid;

    /*****以下字段不要自己传值*****/
    public transient String sessionId;
}
