package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.million.model.MillionMoney;
import com.elveza.emlive.sdk.million.model.MillionUserState;

public interface LiveEntryView {

    void onUserStateLoaded(MillionUserState state, String message);

    void onLoadingDone();

    void onWarning(String warn);

    void handleLogout(String msg);

    void onReliveNumChanged(int num);

    void isLiveRelatedActivity();

    void checkExitIfNoPermission();

    void onMoneyLoaded(MillionMoney money, String msg);

    void applyStatusBarColor();

    void dismissErrorDialog();

    void onReloginRequired();
}
