package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import java.util.List;

public interface LiveReleaseView {

    void onNeedBindPhone(String message);

    void onForbidden(String message);

    void onNeedVerify(String message);

    void onNeedVerifyAndBind(String message);

    void onLabelsLoaded(List<ChannelLabel> labelList);

    void onLabelsFailed(String message);

    void onLoadError();
}
