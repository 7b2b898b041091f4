package com.elveza.emlive.svod;

public class ShareRewardPresenter {

    public void destroy() {
    }
}
