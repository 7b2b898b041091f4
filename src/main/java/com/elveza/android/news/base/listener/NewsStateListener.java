package com.elveza.android.news.base.listener;

/**
 * Reports paging progress, the load outcome with an int success flag and a total, and changes in
 * visibility.
 * The personal-page web view also takes its follow button setup, follow state and black-list
 * state through it; the page-state callbacks are optional there.
 */
public interface NewsStateListener {
    default void onPageState(int current, int total) {
    }

    default void onLoadState(int isSuccess, String result, int total) {
    }

    default void onVisible(boolean wasVisibleToUser) {
    }

    /**
     * @param scrollHeight 滑动阈值
     * @param jsFuncName 关注方法名
     * @param followState 关注状态 0-未关注 1-已关注
     */
    void setFollowConfig(int scrollHeight, String jsFuncName, int followState);

    void updateFollowState(int type, int followState);

    /**
     * 拉黑状态变化: true when the user is now on the black list
     */
    void onBlackStateChanged(boolean isBlacklisted);
}
