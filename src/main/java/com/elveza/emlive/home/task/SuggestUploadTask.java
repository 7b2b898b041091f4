package com.elveza.emlive.home.task;

public class SuggestUploadTask {

    public SuggestUploadTask(String arg0, String arg1, int arg2) {
    }

    public void execute(String arg0) {
    }
}
