// Stand-in for the Weibo SDK's WebpageObject (not served by any registry).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
