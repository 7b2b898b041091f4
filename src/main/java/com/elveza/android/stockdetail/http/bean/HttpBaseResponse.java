package com.elveza.android.stockdetail.http.bean;

/**
 * Envelope of the stock detail http answers: code 0 is success, data holds the payload.
 */
public class HttpBaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
