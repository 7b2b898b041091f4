package com.elveza.emlive.user.view;

import com.elveza.haitunlive.push.sdk.model.LiveSettingData;
import com.elveza.haitunlive.push.sdk.model.UserInfo;
import com.elveza.haitunlive.push.sdk.model.UserSetting;
import java.util.List;

public interface SettingView {

    void showSwitchSettings(LiveSettingData allSetting, LiveSettingData unConcernSetting, LiveSettingData concernSetting);

    void showUserSettings(List<UserSetting> settings, String emptyHint);

    void showLoadError(String error);

    void showNetworkError();

    /** The first answer came: the loading cover over the list goes. */
    void removeLoadingView();

    void updateUserSetting(UserInfo user, boolean enable);
}
