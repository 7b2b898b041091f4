package com.elveza.android.news.interfaces;

public interface INewsOpinionListParent {
    /**
     * 回调，当前TAB初始数据是否加载结束，成功or失败
     * Call back , if an request finishes , success or failed
     * */
    void onOpinionStatus(ProgressListener progressListener, Status status);

    enum Status {
        SUCCESS,
        LOADED,
        FAILED
    }
}
