package com.elveza.android.lib.tracking.auto;

import com.elveza.android.lib.tracking.core.data.BaseEntity;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

/**
 * 自动埋点回调实体
 */
public class AutoEntity extends BaseEntity {

    /**
     * 参考BpInfo
     */
    public String path;

    /**
     * 参考BpInfo
     */
    public String sourceTag;

    /**
     * 参考BpInfo
     */
    public String transId;

    /**
     * 埋点的详细信息
     */
    public AppTrackEventEntity.Event bpInfo;
}
