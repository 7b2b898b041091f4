package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.UserContribution;
import java.util.List;

public interface ContributionView {

    void onContributionsLoaded(List<UserContribution> userContributionList, String errorMsg);

    void onContributionCountLoaded(int count);

    void onDataLoaded(List<UserContribution> data, String msg);

    void onLoadFailed(String msg);

    void onNetworkError();
}
