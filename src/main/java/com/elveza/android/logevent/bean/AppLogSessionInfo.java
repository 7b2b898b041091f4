/*
 * Extends the app and device payload with session timing markers, time zone, language, screen,
 * carrier, OS and optional user fields. LogEventBaseActivity.getSessionInfo builds it from the
 * user info a subclass supplies, and reads UserCID back as the key for
 * LogEventFacade.recordSession.
 */
package com.elveza.android.logevent.bean;

import android.content.Context;
import android.os.Build;

import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.helper.PhoneInfoHelper;

import java.util.Locale;
import java.util.TimeZone;

public class AppLogSessionInfo extends AppLogFirstVisitInfo {
    private String SessionSTime;
    private String SessionStayTime;
    private String Timezone;
    private String Language;
    private int DeviceScreen;
    private String DeviceResolution;
    private String TSP; //运营商服务
    private String DeviceOS; //移动设备操作系统
    private String UserCID;// 用户ID
    private int LoginType;// 登录类型
    private String TradeID;
    private int TradeIDType;
    private int ZxNum;//自选数

    public AppLogSessionInfo(EMLogeventUserInfo userInfo) {
        // Sessions carry no visit time.
        super(null);
        // Both session time fields hold marker strings, not real times.
        SessionSTime = "#sessionStartTime#";
        SessionStayTime = "#sessionStayTime#";

        // When userInfo is null, the user fields keep their defaults: null strings and 0 ints.
        if (userInfo != null) {
            UserCID = userInfo.getUserid();
            LoginType = userInfo.getLogintype();
            TradeID = userInfo.getTradeID();
            TradeIDType = userInfo.getTradeType();
            ZxNum = userInfo.getNum();
        }
        // The raw offset is turned into whole hours by integer division and ignores daylight
        // saving. UTC+8 gives 28800000/3600000 = "8", and UTC+5:30 gives 19800000/3600000, which
        // truncates to "5".
        Timezone = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000) + "";//时区
        // The display language is named in the default locale's own terms, for example "English".
        Language = Locale.getDefault().getDisplayLanguage();//语言
        Context context = LogEventDispatcher.getAppContext();
        DeviceScreen = PhoneInfoHelper.getScreenOrientation(context);//画面方向
        DeviceResolution = PhoneInfoHelper.getResolution(context);//分辨率
        TSP = PhoneInfoHelper.getCarrierName(context);//运营商
        DeviceOS = "Android " + Build.VERSION.RELEASE;//操作系统
    }

    public int getLoginType() {
        return LoginType;
    }

    public String getUserCID() {
        return UserCID;
    }

    public String getTradeID() {
        return TradeID;
    }
}
