package com.elveza.emlive.song.view;

public interface MySongView {

    void showError(String error);

    void showNetworkError();

    void onErrorMessage(String msg);

    void logNetworkError();

    void onUploadSucceed();
}
