/*
 * Wraps one PostReply for list display, adding the text to render and a flag recording whether the
 * reply was clicked.
 */
package com.elveza.android.gubainfo.list.vo;

import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.service.guba.bean.PostReply;

public class PostReplyVo extends BaseVo<PostReply> {
    private CharSequence replyText;
    private boolean isClicked;

    public CharSequence getReplyText() {
        return replyText;
    }

    public void setReplyText(CharSequence replyText) {
        this.replyText = replyText;
    }

    public boolean getIsClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
