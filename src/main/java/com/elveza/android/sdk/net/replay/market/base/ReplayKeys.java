package com.elveza.android.sdk.net.replay.market.base;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.replay.market.base.header.ReplayHeader;

/**
 * 复盘文件解析结果中的键: 文件头和按时间顺序的记录
 */
public class ReplayKeys {
    public static final DataKey<ReplayHeader> headerKey = DataKey.of("$replayHeader");
    public static final DataKey<TypedDataMap[]> recordsKey = DataKey.of("$replayRecords");
}
