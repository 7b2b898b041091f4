package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

/**
 * A screen that hears the live server's answer to a share it made: the reward, if any.
 */
public interface ShareRewardView {

    void onShareRewardSucceed(GetShareRewardResponse response);
}
