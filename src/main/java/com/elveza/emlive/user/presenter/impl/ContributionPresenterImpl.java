package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.user.view.ContributionView;

import java.util.List;

/**
 * The users who gave an anchor the most, the first few of them.
 */
public class ContributionPresenterImpl {

    private ContributionView view;

    static class ContributionResult {
        int code;
        String msg;
        int count;
        List<UserContribution> data;
    }

    public ContributionPresenterImpl(ContributionView view) {
        this.view = view;
    }

    public void loadContributions(String userId, int count) {
        ApiClient.post("user/contributions", ApiClient.params("touid", userId, "count", count), ContributionResult.class,
                new ApiClient.ResultCallback<ContributionResult>() {
                    @Override
                    public void onResult(boolean ok, ContributionResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onNetworkError();
                        } else if (result.code == 0) {
                            view.onContributionsLoaded(result.data, result.msg);
                            view.onContributionCountLoaded(result.count);
                        } else {
                            view.onLoadFailed(result.msg);
                        }
                    }
                });
    }

    /** The top contributors come in one page: each answer replaces the list. */
    public boolean isFirstPage() {
        return true;
    }

    public void destroy() {
        view = null;
    }
}
