package com.elveza.emlive.user.presenter;

import com.elveza.haitunlive.push.sdk.model.UserInfo;

public class SettingPresenter {
    private boolean firstPage;

    public void loadUserSettings() {
    }

    public void destroy() {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void updateLiveSetting(String arg0, boolean arg1) {
    }

    public void updateUserSetting(Object arg0, boolean arg1) {
    }

    public void updateUserSetting(UserInfo arg0, boolean arg1) {
    }
}
