package com.elveza.emlive.live.view;

import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

/**
 * What happens around the viewer in a live room: gifts sent, the share reward, messages.
 */
public interface LiveEventListener {

    void onGiftSent(SendGiftCache sendGiftCache, long balance, long ticketCount, boolean isBatch);

    void onGiftSendFailed(SendGiftCache sendGiftCache, int errorCode, String message);

    void onShareReward(GetShareRewardResponse response);

    void showResultMessage(String message);

    void showErrorMessage(String message);

    void showNetworkError();
}
