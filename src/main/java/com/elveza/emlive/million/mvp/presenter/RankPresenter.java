package com.elveza.emlive.million.mvp.presenter;

import android.app.Activity;


public class RankPresenter {

    public RankPresenter(Activity arg0) {
    }

    public void loadWeekRank() {
    }

    public void loadAllRank() {
    }

    public void destroy() {
    }
}
