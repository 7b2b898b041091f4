package com.elveza.emlive.common.navigation;

import android.app.Fragment;
import android.view.View;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import java.util.ArrayList;
import android.app.Activity;
import android.content.Context;
import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.emlive.million.view.activity.HomeActivity;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class Navigator {

    public static void open(Context arg0) {
    }

    public static void openSetNickname(Activity arg0) {
    }

    public static void openSetIntro(Activity arg0) {
    }

    public static void navigateToModifyWithdrawAccount(Activity arg0) {
    }

    public static void navigateToWithdrawAccount(Activity arg0, int arg1) {
    }

    public static void openAccountSecurity(Context arg0) {
    }

    public static void openBlackList(Context arg0) {
    }

    public static void openPushSetting(Context arg0) {
    }

    public static void openAboutUs(Context arg0) {
    }

    public static void openCountrySelect(Activity arg0) {
    }

    public static void openSearch(Activity arg0, boolean arg1, boolean arg2, Object arg3) {
    }

    public static void startBindPhone(Activity arg0) {
    }

    public static void openExchange(Activity arg0) {
    }

    public static void openWithdrawRecord(Activity arg0) {
    }

    public static void openBindPhone(Activity arg0) {
    }

    public static void openWithdraw(Activity arg0, int arg1) {
    }

    public static void openBindAlipay(Activity arg0, int arg1) {
    }

    public static void openUserList(Context arg0, String arg1, String arg2) {
    }

    public static boolean checkLogin(Context arg0) {
        return false;
    }

    public static void openLabel(Context arg0, int arg1, String arg2, Object arg3) {
    }

    public static void startVideoDetail(Activity arg0, RecordEntity arg1, boolean arg2, int arg3, boolean arg4, int arg5, int arg6) {
    }

    public static void openInvite(Activity arg0, String arg1) {
    }

    public static void openHome(Activity arg0) {
    }

    public static void navigateToMain(Context arg0) {
    }

    public static void openWithLocation(Context arg0, String arg1, String arg2) {
    }

    public static void openUrl(Activity arg0, String arg1, String arg2) {
    }

    public static void openCountrySelect(Activity arg0) {
    }

    public static void openMain(Context arg0) {
    }

    public static void openLogin(Activity arg0) {
    }

    public static void openLiveRelease(Activity arg0, String arg1) {
    }

    public static void openWebPage(Context arg0, String arg1) {
    }

    public static void openLive(Activity arg0, Channel arg1) {
    }

    public static void openDongcaiLogin(Activity arg0) {
    }

    public static void openPhoneLogin(Activity arg0) {
    }

    public static void restartApp(Activity arg0) {
    }

    public static void startMain(Activity arg0) {
    }

    public static void startWebPage(Context arg0, String arg1, String arg2) {
    }

    public static void startSegue(Activity arg0, PageSegue arg1) {
    }

    public static void startLoginChoose(Activity arg0, boolean arg1) {
    }

    public static void startLoginChoose(Context arg0, boolean arg1) {
    }

    public static void openProfile(Activity arg0, String arg1) {
    }

    public static void openLive(Context arg0, int arg1, Channel arg2, String arg3) {
    }

    public static void openDownload(Activity arg0) {
    }

    public static void openWeb(Activity arg0, String arg1, boolean arg2, int arg3, boolean arg4) {
    }

    public static void openRechargeForResult(Fragment arg0, int arg1) {
    }

    public static void toRecharge(Context arg0) {
    }

    public static void openAddManager(Context arg0, ArrayList arg1) {
    }

    public static void openRecharge(Context arg0) {
    }

    public static void openDirectMessage(Context arg0) {
    }

    public static void openSongList(Activity arg0) {
    }

    public static void openKickedOut(Activity arg0, String arg1) {
    }

    public static void openLiveEnd(Context arg0, Channel arg1) {
    }

    public static void openUrlForResult(Activity arg0, String arg1, int arg2) {
    }

    public static void startActivityForResult(Activity arg0, Object arg1, int arg2) {
    }

    public static void openRecord(Activity arg0, RecordEntity arg1) {
    }

    public static void openImagePreview(Activity arg0, String arg1) {
    }

    public static void openDirectMessage(Context arg0, DMUser arg1, int arg2, boolean arg3) {
    }

    public static Object openLiveChannel(Context arg0, String arg1, RecordEntity arg2, String arg3) {
        return null;
    }

    public static void openRecordChannel(Context arg0, RecordEntity arg1, String arg2) {
    }

    public static void navigate(Context arg0, Object arg1) {
    }

    public static void openSelectedStockVideo(Context arg0) {
    }

    public static void openStockDetail(Context arg0, String arg1, boolean arg2) {
    }

    public static void openNearChannels(Activity arg0) {
    }

    public static void openSocialDetail(Context arg0, String arg1, int arg2, boolean arg3, RecordEntity arg4) {
    }

    public static Object openSocialDetail(Context arg0, String arg1, int arg2, boolean arg3, RecordEntity arg4, int arg5) {
        return null;
    }

    public static void navigateToDownload(Activity arg0) {
    }

    public static void openRegister(Activity arg0, String arg1, String arg2) {
    }

    public static Object openInitInfo(Activity arg0, String arg1, int arg2, String arg3, String arg4, PageSegue arg5) {
        return null;
    }

    public static void openInitProfile(Activity arg0, String arg1, int arg2, String arg3, String arg4, PageSegue arg5) {
    }

    public static void toMessageCenter(Context arg0) {
    }

    public static void toRightMenuPage(Context arg0) {
    }

    public static void toNearPersons(Activity arg0) {
    }

    public static void toTopicDetail(Context arg0, int arg1, TopicEntity arg2) {
    }

    public static void toTopicList(Context arg0) {
    }

    public static void openMessages(Context arg0) {
    }

    public static void openRightMenu(Context arg0) {
    }

    public static void openStock(Context arg0, String arg1, boolean arg2) {
    }

    public static void openSelectedStocks(Context arg0) {
    }

    public static void openTopicSearch(Context arg0, boolean arg1, boolean arg2, View arg3) {
    }

    public static void openTopicDetail(Context arg0, int arg1, TopicEntity arg2) {
    }

    public static Object openWebForResult(Activity arg0, String arg1, int arg2) {
        return null;
    }

    public static void openTopicSelectForResult(Activity arg0, boolean arg1, boolean arg2, int arg3) {
    }
}
