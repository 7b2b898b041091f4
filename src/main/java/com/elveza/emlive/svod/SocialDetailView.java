package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

public interface SocialDetailView {

    void onGetSocialDetailSucceed(RecordEntity entity);
}
