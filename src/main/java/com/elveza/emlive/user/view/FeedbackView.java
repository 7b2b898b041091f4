package com.elveza.emlive.user.view;

public interface FeedbackView {

    void initTitle();

    void onFeedbackSuccess();

    void onFeedbackFailure();
}
