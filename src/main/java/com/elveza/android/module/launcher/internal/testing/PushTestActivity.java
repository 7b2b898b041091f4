/*
 * Test screen that fakes incoming push messages. Each public handler builds a sample payload in
 * one of several delimiter formats and hands it to sendPushBroadcast. That method sends it three
 * seconds later as a broadcast with the MESSAGE_ARRIVED action, limited to this app's own package.
 * Most payloads end with a timestamp from currentTimestamp, so each test message differs.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.util.AppUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushTestActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_test);
    }

    /**
     * The handlers are public and take a View, the signature that an android:onClick layout
     * attribute requires; none of them reads the view.
     */
    public void showBigNews(View view) {
        // Fields are separated by double pipes, with the timestamp as the last field.
        String message = "1||202001031294911937||" +
            "102,602,802,902,702,1302||重大资讯推送||" +
            "【收盘播报】A股三大股指今日集体小幅收涨，沪指收复2900点整数关口。" +
            "市场成交量依然低迷，行业板块多数收涨，钢铁与券商板块表现活跃。详情||"+currentTimestamp();
        sendPushBroadcast(message);
    }
    public void showPortfolioMessage(View view) {
        String message = "9312094083278744##1##1942636##123456781223456789##shilikeji##关注的“组合投资”组合卖出“海螺水泥”,16.390元##"+currentTimestamp();
        sendPushBroadcast(message);
    }

    public void showPriceTip(View view) {
        // Fields are separated by double dollar signs; the doubled separator before the timestamp
        // leaves one field empty.
        String message = "2282094397820748$$1$$0,300059$$示例科技股价达到18.50元，上涨达到您设置的18.50元。$$$$"+currentTimestamp();
        sendPushBroadcast(message);
    }

    public void showCxg(View view) {
        String message = "4024094332254326$$5$$0,300059$$示例科技连续涨停后首次打开涨停，最新价20.83元。$$$$"+currentTimestamp();
        sendPushBroadcast(message);
    }

    public void showGongGao(View view) {
        // Same layout as showPriceTip, except that the field left empty there holds 1234 here.
        String message = "2282094397820748$$2$$0,300059$$示例科技发布了公告$$1234$$"+currentTimestamp();
        sendPushBroadcast(message);
    }

    public void showYanBao(View view) {
        String message = "2282094397820748$$3$$0,300059$$示例科技发布了研报$$1234$$"+currentTimestamp();
        sendPushBroadcast(message);
    }

    public void showGuangGao(View view) {
        String message = "45667**2**dfcft://homepage/hq/quanqiu**111**示例科技广告**"+currentTimestamp();
        sendPushBroadcast(message);
    }

    public void showServiceMessage(View view) {
        // Single pipes separate the fields and no timestamp is appended, so repeated taps send
        // identical text.
        String message = "【推广】@#1245675@#2|ts.fuwu.wz|223000000065748265|【推广】|http://203.0.113.5:8003/serviceinfo/details/?mid=223000000065748265";
        sendPushBroadcast(message);
    }

    public void showMarketStaringMessage(View view) {
        // The payload is a fixed encoded block after an @#@# prefix, also with no timestamp
        // appended.
        String message = "@#@#eyJhIjoi6ZmQ5ZSu6Kej56aBIiwiYiI6Imh0dHA6Ly8xODAuMTYzLjQxLjE1Mjo4MDAzL0NydW1icy9IU1hTSkovSW5kZXg/Y29kZT0wMDI1NjAuU1oiLCJjIjoieHNqaiIsImQiOjIsImUiOiJlYzRjMWNiMC1jZDcwLTRmMzctOGIyMy1kM2YxODk0YTBkNjAiLCJmIjoi6ZmQ5ZSu6Kej56aBIiwiZyI6IuaCqOWFs+azqOeahOmAmui+vuiCoeS7ve+8jOWQjuWkqeino+emge+8jOivpuaDhSIsImgiOjEsImkiOiJkZmNmdDovL3JvdXRlci9oNT9sYXllclNvZnR3YXJlPXRydWUmdXJsPWh0dHA6Ly8xODAuMTYzLjQxLjE1Mjo4MDAzL0NydW1icy9IU1hTSkovSW5kZXg/Y29kZT0wMDI1NjAuU1oiLCJqIjoi44CQ6ZmQ5ZSu6Kej56aB44CR5oKo5YWz5rOo55qE6YCa6L6+6IKh5Lu977yM5ZCO5aSp6Kej56aB77yM6K+m5oOFIn0=";
        sendPushBroadcast(message);
    }

    public void showTradeMessage(View view) {
        // Fields are split by ^^, and the time is written into the string itself instead of coming
        // from currentTimestamp.
        String message = "3101 0002 0247^^1^^交易成交^^卖出成交您的证券账户1133于14：32卖出苏宁云商0020241000股，成交价11.58元。^^2016-03-25 16:29:09";
        sendPushBroadcast(message);
    }

    /**
     * 发送广播
     *
     */
    private void sendPushBroadcast(final String message) {

        AppUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setPackage keeps the broadcast within this app, so only this app's own receivers
                // for the action get it; the text travels in the push_message extra.
                Intent intent = new Intent("com.elveza.android.push.MESSAGE_ARRIVED");
                intent.putExtra("push_message", message);
                //广播发送方式如下：请求广播接收器
                intent.setPackage(PushTestActivity.this.getPackageName());
                sendBroadcast(intent);
            }
        }, 3000L);
    }

    private String currentTimestamp() {

        Date currentTime = new Date();
        // The pattern gives year, month, day, hour, minute and second with no separators, 14
        // digits in all; a new formatter is built on each call and uses the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }
}
