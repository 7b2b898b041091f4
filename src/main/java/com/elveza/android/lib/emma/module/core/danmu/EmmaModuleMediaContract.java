/*
 * Request shapes that the bridge deserializes for the media module. One carries danmu entries and
 * the other carries chat comments. Both are addressed by a window id, an owner id and a DOM id,
 * which MediaModule uses to find the target video view.
 */
package com.elveza.android.lib.emma.module.core.danmu;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public interface EmmaModuleMediaContract {

    @Keep
    class M2NAppSendDanmuReq {
        String winId;
        String ownerId;
        String domId;
        /**
         * Gson maps the JSON key "data" onto this array through the annotation.
         */
        @SerializedName("data")
        Danmu[] danmus;

        @Keep
        class Danmu {
            String avatar;
            String text;
            String color;
        }
    }

    @Keep
    class M2NAppSendCommentReq {
        String winId;
        String ownerId;
        String domId;
        @SerializedName("data")
        Comment[] comments;

        @Keep
        public class Comment {

            public static final String TYPE_NORMAL = "normal";
            public static final String TYPE_NOTICE = "notice";

            String id;
            String nickName;
            String text;
            CommentTag[] tags;
            Quote quote;
            /**
             * Starts as TYPE_NORMAL. MediaModule treats only the exact "normal" value as a normal
             * message, so "notice", any other string or null becomes the other message type.
             */
            String type = TYPE_NORMAL;


            @Keep
            class CommentTag {
                String text;
                String backgroundColor;
                String color;
            }

            @Keep
            class Quote {
                String text;
                String nickName;
            }
        }

    }

}
