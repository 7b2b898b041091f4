package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * OpenId 校验结果：是否已绑定 OpenId
 */
public class RPfVerifyResult implements Serializable {
    private boolean hasOpenID;

    public boolean isHasOpenID() {
        return hasOpenID;
    }
}
