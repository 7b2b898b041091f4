package com.elveza.emlive.user.presenter;

import com.elveza.haitunlive.push.sdk.model.UserInfo;

/**
 * The push settings screen: the switches, and the followed anchors whose lives are pushed, loaded
 * in pages of PAGE_SIZE.
 */
public interface SettingPresenter {

    int PAGE_SIZE = 50;

    /** The switches and the first page of anchors once, then the next page of anchors. */
    void loadUserSettings();

    boolean isFirstPage();

    void updateLiveSetting(String type, boolean enable);

    /** One anchor's pushes on or off; a null user loads the anchors again from the first page. */
    void updateUserSetting(UserInfo user, boolean enable);

    void destroy();
}
