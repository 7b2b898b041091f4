package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.VodPresenter;
import com.elveza.emlive.live.view.VodView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.svod.ShareRewardPresenterImpl;
import com.elveza.emlive.svod.ShareRewardView;

/**
 * Loads a record from the live server. The server's codes: 0 the record, 1 sign in first,
 * 2 the password is wrong, 3 the record is locked and needs one. The replay's shares (scene 3) are
 * rewarded.
 */
public class VodPresenterImpl implements VodPresenter {

    static final int CODE_OK = 0;
    static final int CODE_LOGIN = 1;
    static final int CODE_PASSWORD_WRONG = 2;
    static final int CODE_PASSWORD_NEEDED = 3;

    private VodView view;
    private final ShareRewardPresenterImpl shareReward;

    static class RecordResult {
        int code;
        String msg;
        RecordEntity data;
    }

    public VodPresenterImpl(VodView view) {
        this.view = view;
        shareReward = new ShareRewardPresenterImpl(3, new ShareRewardView() {
            @Override
            public void onShareRewardSucceed(GetShareRewardResponse response) {
                if (VodPresenterImpl.this.view != null) {
                    VodPresenterImpl.this.view.onShareReward(response);
                }
            }
        });
    }

    @Override
    public void loadRecord(int recordId, final String password) {
        ApiClient.post("record/info", ApiClient.params("recordid", recordId, "password", password), RecordResult.class,
                new ApiClient.ResultCallback<RecordResult>() {
                    @Override
                    public void onResult(boolean ok, RecordResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onLoadError(null);
                            return;
                        }
                        switch (result.code) {
                            case CODE_OK:
                                if (result.data == null) {
                                    view.onEmptyRecord();
                                } else {
                                    if (password != null && password.length() > 0) {
                                        view.onPasswordChecked(result.msg);
                                    }
                                    view.onRecordLoaded(result.data);
                                }
                                break;
                            case CODE_LOGIN:
                                view.onLoginRequired(result.msg);
                                break;
                            case CODE_PASSWORD_WRONG:
                                view.onPasswordWrong(result.msg);
                                break;
                            case CODE_PASSWORD_NEEDED:
                                view.onPasswordCheckFailed(result.msg);
                                break;
                            default:
                                view.onLoadError(result.msg);
                                break;
                        }
                    }
                });
    }

    @Override
    public void release() {
        view = null;
        shareReward.destroy();
    }
}
