package com.elveza.emlive.sdk.channel.model;

import java.util.List;

public class RecordListResponse {
    private List<RecordEntity> data;
    private String message;

    public List<RecordEntity> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
