package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合的关注状态：isFollow 为 "1" 表示已关注
 */
public class CPfFollowState implements Serializable {
    private String isFollow;

    public boolean isFollow() {
        return "1".equals(isFollow);
    }
}
