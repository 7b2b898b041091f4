package com.elveza.emlive.svod;

import android.app.Fragment;

public class ShareRewardPresenterImpl {

    public ShareRewardPresenterImpl(Fragment arg0) {
    }
}
