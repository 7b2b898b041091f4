package com.elveza.emlive.sdk.channel.model;

/**
 * The server's answer about one record (e.g. a published post): result 1 is success, with the
 * record; otherwise the message says why.
 */
public class RecordResponse {
    private int result;
    private String message;
    private RecordEntity data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public RecordEntity getData() {
        return data;
    }
}
