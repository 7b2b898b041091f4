package com.elveza.android.h5.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The screen side of an H5 page, as the web presenter drives it.
 */
public interface H5View {

    void setTitleInfo(String title, String code);

    Activity getHostActivity();

    void closePage();

    void executeJs(String js);

    void refresh(View view);

    void goBack();

    void showShareButton(boolean show);

    void showToast(String msg);

    void showError(boolean show);

    String getCurrentUrl();

    void setProgress(int newProgress);

    void setRefreshEnabled(boolean enabled);

    int getScreenWidth();

    int getScreenHeight();

    void clearHistory();

    void updateLoadingDialog(int current, String dialogMsg);

    void loadPage(String url);

    void loadUrlAndClear(String url);

    void popFragment();

    Bundle getFragmentArguments();

    void onLoadFinished();

    // The names the page presenters (h5.presenter) use for the members above.

    default void evaluateJs(String js) {
        executeJs(js);
    }

    default Activity getActivity() {
        return getHostActivity();
    }

    default void setTitles(String title, String subTitle) {
        setTitleInfo(title, subTitle);
    }

    default void setShareVisible(boolean visible) {
        showShareButton(visible);
    }

    /**
     * Shows the loading bar from its start, or completes it.
     */
    default void setProgressVisible(boolean visible) {
        setProgress(visible ? 0 : 100);
    }
}
