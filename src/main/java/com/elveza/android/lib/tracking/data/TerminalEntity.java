package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.core.data.BaseEntity;

/**
 * 发给终端服务的消息: 服务名和上传的数据
 */
public class TerminalEntity extends BaseEntity {

    public String serviceName;

    public UploadViewEntity data;
}
