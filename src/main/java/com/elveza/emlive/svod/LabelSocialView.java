package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.label.model.LabelSocialEntity;

public interface LabelSocialView {

    void onSocialLoaded(LabelSocialEntity labelSocialEntity);

    void onLoadFailed(String msg);

    void onNetworkError();
}
