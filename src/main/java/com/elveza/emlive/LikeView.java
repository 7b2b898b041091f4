package com.elveza.emlive;

import android.os.Bundle;
import com.elveza.emlive.live.widget.CheckableImageView;
import com.elveza.emlive.svod.LikeActionView;

public interface LikeView extends LikeActionView {

    void onNetStatus(Bundle statusBundle);

    void onCheckedChanged(CheckableImageView view, boolean isChecked);

    void onRequestFailed(String msg);

    void onNetworkError();
}
