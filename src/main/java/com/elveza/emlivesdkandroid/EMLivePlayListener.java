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

public interface EMLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle bundle);

    void onReviveCountChanged(int count);

    void setShareUrl(String url);

    void onChannelEntered(Channel channel);

    void onEnterChannelFailed(int code, String message);

    void onMillionChannelEntered(MillionChannel channel);

    void onMillionChannelError(int code, String message);

    void onImChannelEntered(IntegratedUser user);

    void onImChannelEnterFailed(String request, int code, boolean join);

    void onGiftSent(SendGiftCache cache, long totalGift, long todayGift, boolean isServer);

    void onGiftSendFailed(SendGiftCache cache, int errorCode, String errorMessage);

    void onShareRewardReceived(GetShareRewardResponse data);

    void onLiveFinishStart();

    void hideScreenshotWindow();

    void onStopLiveFailed(int errorCode);

    void onStopLiveSucceed(int errorCode);

    void onGiftBatchOptionReceived(List<Integer> ids);

    void onReceiveMessage(int type, Object data);

    void handleLogout(String msg);

    void showLogoutDialog(String msg);

    void applyStatusBarColor();

    void onLeaveChannelFailed(String reqMsg);

    void onImConnected(boolean savedState, boolean message);

    void onSocketNotStable(int errorType);

    void onImNotStarted();

    void onOnlineUserCountReceived(WealthSummitPCU pcu);

    void sendPermissionResult(boolean inDanger);

    void onQuestionReceived(Question question, boolean inDanger, boolean roleChanged);

    void onQuestionResultReceived(QuestionResult quizResult, boolean roleChanged);

    void onPlayFinishReceived(PlayFinishNotice playFinishNotice);

    void onUserStateResult(MillionUserState userState, boolean inDanger);

    void onWinnersReceived(List<MillionWinner> winners, int count, MillionWinner me, boolean inDanger);

    void onUserStateReceived(MillionUserState userState);

    long getPlayTime();

    void onWinnerError(String errorReason);

    void onWinnerNetworkError();
}
