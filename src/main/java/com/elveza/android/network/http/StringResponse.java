package com.elveza.android.network.http;

/**
 * 文本结果: the body text (content, also as body) with the ids of the request it answers.
 */
public class StringResponse extends HttpResponse3 {

    public final String content;
    public final String body;
    public final int requestId;
    public final int requestCode;
    public final int requestType;
    public final int reqType;
    public final int cmdId;
    public final int pid;
    public final int instructionId;
    public final short msgId;

    public StringResponse(HttpRequest request, int code, String content) {
        super(request, code);
        this.content = content;
        this.body = content;
        this.requestId = request.requestId;
        this.requestCode = request.requestCode;
        this.requestType = request.requestType;
        this.reqType = request.requestType;
        this.cmdId = request.cmdId;
        this.pid = request.requestId;
        this.instructionId = request.requestId;
        this.msgId = request.msgId;
    }
}
