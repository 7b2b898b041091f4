package com.elveza.emlive.home.download;

public class ApkDownloader {

    public ApkDownloader(String arg0) {
    }

    public void start(String arg0, String arg1) {
    }

    public void updateProgress(int arg0) {
    }

    public void showFailed(int arg0, String arg1) {
    }

    public void showComplete() {
    }
}
