package com.elveza.emlive.million.view.contract;

import com.elveza.emlive.sdk.million.model.MillionNextShow;

public interface ShowView {

    void onNextShowLoaded(MillionNextShow show, String message, int curPhase);

    void onNextShowFailed(String message);

    void showInviteMessage(String text);
}
