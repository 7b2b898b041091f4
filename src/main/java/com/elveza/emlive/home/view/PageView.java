package com.elveza.emlive.home.view;

public interface PageView {

    void setTitles(String title, String subTitle);

    void onShareCallback(int type, int i, int platform, String s);
}
