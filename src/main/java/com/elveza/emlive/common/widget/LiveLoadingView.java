package com.elveza.emlive.common.widget;

public class LiveLoadingView {
    private String blurBackground;

    private Object visibility;
    private String loadingTooSlowView;

    public void showLoadingView() {
    }

    public void setLoadingTooSlowView(String loadingTooSlowView) {
        this.loadingTooSlowView = loadingTooSlowView;
    }

    public Object getVisibility() {
        return visibility;
    }

    public void dismissTrailer() {
    }

    public void hiddenLoadingView() {
    }

    public void setWaitViewStatusLivePlaying() {
    }

    public void setBlurBackground(String blurBackground) {
        this.blurBackground = blurBackground;
    }

    public void showTrailer(String arg0) {
    }

    public static void prefetchBlurBackground(String arg0, String arg1) {
    }
}
