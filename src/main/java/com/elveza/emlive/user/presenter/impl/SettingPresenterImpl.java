package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.user.presenter.SettingPresenter;
import com.elveza.emlive.user.view.SettingView;
import com.elveza.haitunlive.push.sdk.PushSettingManager;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;
import com.elveza.haitunlive.push.sdk.model.UserInfo;
import com.elveza.haitunlive.push.sdk.model.UserSetting;

import java.util.List;

/**
 * The push settings on the live server: the switches are kept on the device too (PushSettingManager),
 * so arriving pushes are checked against them.
 */
public class SettingPresenterImpl implements SettingPresenter {

    static class SettingsResult {
        int code;
        String msg;
        Data data;

        static class Data {
            List<LiveSettingData> settings;
            List<UserSetting> users;
            String hint;
        }
    }

    static class Result {
        int code;
        String msg;
    }

    private SettingView view;
    private int page = 1;
    private boolean switchesLoaded;

    public SettingPresenterImpl(SettingView view) {
        this.view = view;
    }

    @Override
    public boolean isFirstPage() {
        return page == 1;
    }

    @Override
    public void loadUserSettings() {
        final int requested = page;
        ApiClient.post("push/settings", ApiClient.params("page", requested, "pagesize", PAGE_SIZE),
                SettingsResult.class, new ApiClient.ResultCallback<SettingsResult>() {
                    @Override
                    public void onResult(boolean ok, SettingsResult result) {
                        if (view == null) {
                            return;
                        }
                        view.removeLoadingView();
                        if (!ok) {
                            view.showNetworkError();
                        } else if (result.code != 0 || result.data == null) {
                            view.showLoadError(result.msg);
                        } else {
                            if (!switchesLoaded && result.data.settings != null) {
                                switchesLoaded = true;
                                PushSettingManager.saveLiveSettings(result.data.settings);
                                view.showSwitchSettings(PushSettingManager.getSetting("system"),
                                        PushSettingManager.getSetting("stranger_direct_message"),
                                        PushSettingManager.getSetting("following_live"));
                            }
                            view.showUserSettings(result.data.users, result.data.hint);
                            page = requested + 1;
                        }
                    }
                });
    }

    @Override
    public void updateLiveSetting(final String type, final boolean enable) {
        ApiClient.post("push/setting/update", ApiClient.params("type", type, "state", enable ? 1 : 0),
                Result.class, new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (ok && result.code == 0) {
                            PushSettingManager.updateSetting(type, enable);
                        } else if (view != null) {
                            view.showNetworkError();
                        }
                    }
                });
    }

    @Override
    public void updateUserSetting(UserInfo user, boolean enable) {
        if (user == null) {
            page = 1;
            loadUserSettings();
            return;
        }
        ApiClient.post("push/user_setting/update", ApiClient.params("touid", user.getId(), "state", enable ? 1 : 0),
                Result.class, new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view != null && !(ok && result.code == 0)) {
                            view.showNetworkError();
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
