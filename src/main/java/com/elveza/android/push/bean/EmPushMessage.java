/*
 * Base push message holding the shared body text, parse status and send time. Its defaults are
 * meant to be overridden by subclasses: no separator, no parsing, always switched on, never out of
 * date, dialog-or-notify display and the app name as title. Subclasses clear isOk on parse errors,
 * and the receiver reads parseOk, isOutOfDate and showType to decide whether and how to show a
 * message.
 */
package com.elveza.android.push.bean;

import android.content.Context;
import android.util.Log;

import com.elveza.android.push.interfaces.IPushMessage;
import com.elveza.push.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送数据基类
 */
public class EmPushMessage implements IPushMessage {
    private final static String TAG = EmPushMessage.class.getSimpleName();
    protected String msg;// 消息详情
    /**
     * Starts true, so a message counts as valid unless a subclass's parse sets it false.
     */
    protected boolean isOk = true;
    protected String dataTime;// 消息下发时间
    public final static String DIALOG_NOTIFY = "0";// 默认弹框显示，前台显示弹框，后台显示通知
    public final static String ONLY_NOTIFY = "1";// 始终显示通知
    public final static String ONLY_BACKGROUND_NOTIFY = "2";// 仅后台通知，前台不做显示

    @Override
    public String divide() {
        return "";
    }

    @Override
    public IPushMessage parse(String cmdMessage) {
        // Returns null here; the subclasses shown fill their fields and return themselves.
        return null;
    }

    @Override
    public boolean parseOk() {
        return isOk;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return true;
    }

    @Override
    public String getShowDetail(boolean isTicker) {
        // isTicker is ignored here; a subclass may return different text for the ticker.
        return msg;
    }

    @Override
    public void changeMsg(String msg) {
        setMsg(msg);
    }

    @Override
    public void logDialogCloseEvent(Context context) {
    }

    @Override
    public String getPushTitle(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    @Override
    public String showType() {
        return DIALOG_NOTIFY;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDataTime() {
        return dataTime;
    }

    /**
     * 有效期判断,默认不过期
     *
     * @return true 过期
     */
    @Override
    public boolean isOutOfDate() {
        return false;
    }

    protected boolean isOutOfDate(int days) {
        // Expects 14 digits from year down to second; a null or malformed dataTime is logged and
        // treated as not expired.
        SimpleDateFormat dof = new SimpleDateFormat("yyyyMMddHHmmss");
        Date msgDate;
        try {
            msgDate = dof.parse(dataTime);
        } catch (Exception e) {
            Log.e(TAG, "parse error");
            return false;
        }
        long msgLong = msgDate.getTime();
        Date nowDate = new Date();
        long nowLong = nowDate.getTime();
        // Logs the message's age in whole hours.
        Log.i(TAG, "time diff is " + ((nowLong - msgLong) / 1000 / 60 / 60) + "h");
        // The limit is in milliseconds: days=1 gives 86,400,000, so a message exactly 24 hours old
        // is still valid and one a millisecond older has expired.
        return nowLong - msgLong > (1000 * 60 * 60 * 24 * days);
    }

    /**
     * dataTime follows the yyyyMMddHHmmss pattern, so characters 8-10 are the hour and 10-12 the
     * minute. Null or shorter strings give an empty string.
     */
    public String getHour() {
        if (dataTime != null && dataTime.length() >= 14) {
            return dataTime.substring(8, 10);
        } else {
            return "";
        }
    }

    public String getMinute() {
        if (dataTime != null && dataTime.length() >= 14) {
            return dataTime.substring(10, 12);
        } else {
            return "";
        }
    }
}
