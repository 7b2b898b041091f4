package com.elveza.android.lib.emma.view.message;

import java.util.List;

/**
 * 视频上方的一条消息(评论或通知)
 */
public class ChatMessage2 {

    /**
     * 类型: 1000 普通消息, 1002 通知
     */
    public int type;

    public String id;

    /**
     * 发送者昵称
     */
    public String name;

    /**
     * 普通消息的内容
     */
    public String content;

    /**
     * 通知的文字
     */
    public String text;

    /**
     * 引用的消息: 发送者和内容
     */
    public String quoteName;

    public String quoteContent;

    /**
     * 显示在内容前的标签
     */
    public List<TextSegment> segments;

    /**
     * 带背景色的标签文字
     */
    public static class TextSegment {
        public String text;
        public int textColor;
        public int backgroundColor;
    }
}
