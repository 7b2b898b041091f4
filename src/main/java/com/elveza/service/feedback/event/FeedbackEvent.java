package com.elveza.service.feedback.event;

/**
 * 意见反馈请求的结果(EventBus): type 1 为日志压缩包上传, 2 为反馈内容提交; success 为是否成功
 */
public class FeedbackEvent {
    public static final int TYPE_UPLOAD_ZIP = 1;
    public static final int TYPE_SUBMIT = 2;

    public int type;
    public boolean success;

    public FeedbackEvent(int type, boolean success) {
        this.type = type;
        this.success = success;
    }
}
