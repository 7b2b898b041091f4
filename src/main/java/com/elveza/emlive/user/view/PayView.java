package com.elveza.emlive.user.view;

import android.app.Activity;
import com.elveza.emlive.sdk.pay.model.PayChannelItem;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;
import java.util.List;

public interface PayView {

    Activity getHostActivity();

    void showPayInfos(List<PayInfoItem> payInfoItems);

    void showPayChannels(List<PayChannelItem> payChannelItems);

    void onNetworkError();

    void onLoadFinished();

    void showCoin(Long coin);

    void onPayResult(String retCode, int diamondNum);
}
