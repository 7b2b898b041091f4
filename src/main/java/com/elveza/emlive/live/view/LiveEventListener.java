package com.elveza.emlive.live.view;

import com.elveza.android.im.bean.SendGiftCache;

/**
 * What happens around the viewer in a live room: paging between rooms, gifts sent, messages.
 */
public interface LiveEventListener {

    void onRotePageChange(int position);

    void onRotePagePreChange(int position);

    void onGiftSent(SendGiftCache sendGiftCache, long balance, long ticketCount, boolean isBatch);

    void onGiftSendFailed(SendGiftCache sendGiftCache, int errorCode, String message);

    void showResultMessage(String message);

    void showErrorMessage(String message);

    void showNetworkError();
}
