package com.elveza.emlive.live.view;

import android.view.MotionEvent;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.model.User;
import java.util.List;

/**
 * The replay screen: its record, password, user and follow answers, its chat replay, share reward,
 * lock and touch callbacks.
 */
public interface VodView {

    void onShareReward(GetShareRewardResponse response);

    void onAnimationReset();

    void onMessageListLoaded(boolean hasMoreMsg);

    void onMessageListFailed(boolean hasMoreMsg);

    void onChatReset();

    void onChatMessagesLoaded(List<ChatMessageItem> messages);

    boolean isTouchInterceptable(MotionEvent ev);

    void onShareCancelled();

    void onLockChanged(boolean isLock);

    void onGetUserInfoSucceed(User user);

    void onGetUserInfoFailed();

    void onAddFollowSucceed(String msg);

    void onAddFollowFailed(String msg);

    void onCancelFollowSucceed(String msg);

    void onCancelFollowFailed(String msg);

    void onAddFollowNetWorkErr();

    void onCancelFollowNetWorkErr();

    void onRecordLoaded(RecordEntity record);

    void onLoginRequired(String msg);

    void onLoadError(String msg);

    void onEmptyRecord();

    void onPasswordCheckFailed(String msg);

    void onPasswordChecked(String msg);

    void onPasswordWrong(String msg);
}
