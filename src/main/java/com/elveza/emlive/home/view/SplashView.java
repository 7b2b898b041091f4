package com.elveza.emlive.home.view;

public interface SplashView {

    void initListeners();

    void initStatusBar();

    void setBackgroundImage();

    void onInitialized();

    void setStatusBar();

    void showSplash();

    void skipSplash();

    void setupSkipButton();

    void onInitFinished();
}
