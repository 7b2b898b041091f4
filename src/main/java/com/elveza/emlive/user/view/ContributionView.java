package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.UserContribution;

import java.util.List;

/**
 * Shows a user's top contributors. The user page shows the first few and their count, the list
 * screen the whole list (onDataLoaded, which the loaded list reaches unless onContributionsLoaded
 * is taken over); each screen takes the answers it shows.
 */
public interface ContributionView {

    default void onContributionsLoaded(List<UserContribution> userContributionList, String errorMsg) {
        onDataLoaded(userContributionList, errorMsg);
    }

    default void onContributionCountLoaded(int count) {
    }

    default void onDataLoaded(List<UserContribution> data, String msg) {
    }

    default void onLoadFailed(String msg) {
    }

    default void onNetworkError() {
    }
}
