package com.elveza.emlive.sdk.statistics.model;

/**
 * The reward for a share; message is the text to show, empty for the default.
 */
public class GetShareRewardResponse {
    private Object data;
    private String message;

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
