/*
 * Display states a status view can switch between: loading, error and reset.
 */
package com.elveza.android.common.fragment.v2.thunder;

public interface ThunderStatusView {
    void showLoading();
    void hideLoading();
    void showError();
    void resetView();
}
