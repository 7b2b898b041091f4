/*
 * Contract for a replay codec: its protocol name and where its data file is downloaded and stored.
 */
package com.elveza.android.sdk.net.replay.market;

import com.elveza.android.sdk.net.replay.market.file.ReplayFileLoader.OrderQueueRequestInfo;

public interface ReplayTask {

    OrderQueueRequestInfo createFileInfo(int market, String code);

    String getProtocolName();
}
