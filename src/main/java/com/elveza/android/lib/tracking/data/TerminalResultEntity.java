package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.core.data.BaseEntity;

/**
 * 终端服务的回执: 服务名, 是否成功("1"为成功), 说明, 下发的配置数据
 */
public class TerminalResultEntity extends BaseEntity {

    public String serviceName;

    public String success;

    public String message;

    public TrackDataEntity data;
}
