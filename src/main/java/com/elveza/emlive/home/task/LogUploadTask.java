package com.elveza.emlive.home.task;

public class LogUploadTask {

    public LogUploadTask(String arg0, int arg1) {
    }

    public Object execute(String arg0) {
        return null;
    }
}
