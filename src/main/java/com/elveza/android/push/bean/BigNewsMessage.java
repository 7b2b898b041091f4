/*
 * Major-news push parsed from '||'-separated fields. It reads fields 1, 3, 4 and 5 and ignores 0
 * and 2. It expires one day after its send time, is gated by the all-notifications switch, titles
 * its dialog with the window title and logs the news id when that dialog closes.
 */
package com.elveza.android.push.bean;

import android.content.Context;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;

/**
 * 重大新闻
 */
public class BigNewsMessage extends EmPushMessage {
    private String newsId;
    private String windowTitle;
    private static final int DAYS_LIMIT = 1;// 有效期天数

    @Override
    public IPushMessage parse(String cmdMessage) {
        try {
            // At least six fields are needed; fewer throws on the index and clears isOk.
            String[] result = cmdMessage.split(divide());// 分割成多个字段
            newsId = result[1];// 新闻id
            windowTitle = result[3];// 窗口标题
            msg = result[4];// 消息内容
            dataTime = result[5];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public String divide() {
        return "\\|\\|";
    }

    @Override
    public void logDialogCloseEvent(Context context) {
        EMLogEvent.w(context, "tsgb.news", getNewsId());
    }

    @Override
    public String getPushTitle(Context context) {
        return getWindowTitle();
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return PushUtils.isSwitchOn("notification_all_status");
    }

    /**
     * 有效期判断
     *
     * @return true 过期
     */
    @Override
    public boolean isOutOfDate() {
        // Expired once more than 24 hours have passed since dataTime; an unparsable time counts as
        // not expired.
        return isOutOfDate(DAYS_LIMIT);
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

}
