package com.elveza.emlive.user.model;

public class UploadFeedbackPicResult {
    private Object result;
    private Object path;

    public static UploadFeedbackPicResult parse(String arg0) {
        return null;
    }

    public Object getResult() {
        return result;
    }

    public Object getPath() {
        return path;
    }
}
