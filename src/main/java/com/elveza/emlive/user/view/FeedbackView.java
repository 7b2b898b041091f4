package com.elveza.emlive.user.view;

public interface FeedbackView {

    void initTitle();

    void initView();

    void onCommitSuccess();

    void showCommitFailed();

    void initListeners();

    void onFeedbackSuccess();

    void onFeedbackFailure();
}
