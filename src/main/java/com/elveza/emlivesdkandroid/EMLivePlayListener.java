package com.elveza.emlivesdkandroid;

import android.os.Bundle;
import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.million.model.MillionChannel;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;
import java.util.List;

/**
 * Hears a player and the room it plays: the player's events and network status, and the live
 * room's and the million show's messages. Each screen overrides the calls of its own job; the
 * others are left empty.
 */
public interface EMLivePlayListener {

    default void onPlayEvent(int event, Bundle param) {
    }

    default void onNetStatus(Bundle bundle) {
    }

    default void onReviveCountChanged(int count) {
    }

    default void setShareUrl(String url) {
    }

    default void onChannelEntered(Channel channel) {
    }

    default void onEnterChannelFailed(int code, String message) {
    }

    default void onMillionChannelEntered(MillionChannel channel) {
    }

    default void onMillionChannelError(int code, String message) {
    }

    default void onImChannelEntered(IntegratedUser user) {
    }

    default void onImChannelEnterFailed(String request, int code, boolean join) {
    }

    default void onGiftSent(SendGiftCache cache, long totalGift, long todayGift, boolean isServer) {
    }

    default void onGiftSendFailed(SendGiftCache cache, int errorCode, String errorMessage) {
    }

    default void onShareRewardReceived(GetShareRewardResponse data) {
    }

    default void onLiveFinishStart() {
    }

    default void hideScreenshotWindow() {
    }

    default void onStopLiveFailed(int errorCode) {
    }

    default void onStopLiveSucceed(int errorCode) {
    }

    default void onGiftBatchOptionReceived(List<Integer> ids) {
    }

    default void onReceiveMessage(int type, Object data) {
    }

    default void handleLogout(String msg) {
    }

    default void showLogoutDialog(String msg) {
    }

    default void applyStatusBarColor() {
    }

    default void onLeaveChannelFailed(String reqMsg) {
    }

    default void onImConnected(boolean savedState, boolean message) {
    }

    default void onSocketNotStable(int errorType) {
    }

    default void onImNotStarted() {
    }

    default void onOnlineUserCountReceived(WealthSummitPCU pcu) {
    }

    default void sendPermissionResult(boolean inDanger) {
    }

    default void onQuestionReceived(Question question, boolean inDanger, boolean roleChanged) {
    }

    default void onQuestionResultReceived(QuestionResult quizResult, boolean roleChanged) {
    }

    default void onPlayFinishReceived(PlayFinishNotice playFinishNotice) {
    }

    default void onUserStateResult(MillionUserState userState, boolean inDanger) {
    }

    default void onWinnersReceived(List<MillionWinner> winners, int count, MillionWinner me, boolean inDanger) {
    }

    default void onUserStateReceived(MillionUserState userState) {
    }

    default void onWinnerError(String errorReason) {
    }

    default void onWinnerNetworkError() {
    }
}
