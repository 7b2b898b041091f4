// Stand-in for the Weibo SDK's BaseResponse (not served by any registry).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String reqPackageName;
}
