package com.elveza.home.bean;

/**
 * 意见反馈的问题类型：类型 id、标题，是否默认勾选上传日志、是否显示上传日志选项
 */
public class FeedbackQuestionTypeItem {
    private int id;
    private String title;
    private boolean defaultUpLoadLog;
    private boolean showUploadBox;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefaultUpLoadLog() {
        return defaultUpLoadLog;
    }

    public boolean isShowUploadBox() {
        return showUploadBox;
    }
}
