package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.model.UserResponse;
import java.util.List;
import com.elveza.emlive.sdk.version.model.VersionCheck;

/**
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface VersionCheckView {

    void onVersionChecked(VersionCheck versionCheck);

    default void onSendSuccess(long localSendTime, String message) {
    }

    default void onSendFailed(long localSendTime, int error_code, String error_message) {
    }

    default void onSendNetworkError(long localSendTime) {
    }

    default void onReportSuccess() {
    }

    default void onReportError() {
    }

    default void onFollowSuccess() {
    }

    default void onGiftSent(long sendTime, long coin) {
    }

    default void onGiftFailed(int errorCode, String errorMsg, long sendTime) {
    }

    default void onLoadComplete() {
    }

    default void onUserBlocked(String errorMsg) {
    }

    default void onFollowFailed(String errorMsg) {
    }

    default void onUserInfoLoaded(UserResponse userResponse) {
    }

    default void onUserInfoFailed() {
    }

    default void requestGiftDownload(int giftId) {
    }

    default void onGiftsLoaded(List<GiftItem> gifts) {
    }
}
