package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.MixContentEntity;
import java.util.List;

public interface RecVideoListView {

    void onGetRecVideoListFailed(String msg);

    void onGetRecVideoListNetworkErr();

    void onGetRecVideoListSucceed(List<MixContentEntity> mixContentEntityList);
}
