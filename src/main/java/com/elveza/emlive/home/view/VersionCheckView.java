package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.model.UserResponse;
import java.util.List;
import com.elveza.emlive.sdk.version.model.VersionCheck;

public interface VersionCheckView {

    void onVersionChecked(VersionCheck versionCheck);

    void onSendSuccess(long localSendTime, String message);

    void onSendFailed(long localSendTime, int error_code, String error_message);

    void onSendNetworkError(long localSendTime);

    void onReportSuccess();

    void onReportError();

    void onFollowSuccess();

    void onGiftSent(long sendTime, long coin);

    void onGiftFailed(int errorCode, String errorMsg, long sendTime);

    void onLoadComplete();

    void onUserBlocked(String errorMsg);

    void onFollowFailed(String errorMsg);

    void onUserInfoLoaded(UserResponse userResponse);

    void onUserInfoFailed();

    void requestGiftDownload(int giftId);

    void onGiftsLoaded(List<GiftItem> gifts);
}
