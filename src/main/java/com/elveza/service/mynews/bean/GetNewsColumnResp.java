package com.elveza.service.mynews.bean;

import java.io.Serializable;

/**
 * 读取用户资讯栏目设置的返回：status 为 0 表示成功
 */
public class GetNewsColumnResp implements Serializable {
    private int status;
    private String message;
    private ColumnData data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ColumnData getData() {
        return data;
    }

    /**
     * 用户的资讯栏目设置：data 为栏目id串
     */
    public static class ColumnData implements Serializable {
        private String data;
        private String updateTime;

        public String getData() {
            return data;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
