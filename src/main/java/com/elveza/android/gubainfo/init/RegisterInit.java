/*
 * Maps the post-reply-list router key to PostReplyList4GubaFragment in the shared RouterRegistry,
 * so init has to run before anything resolves that key.
 */
package com.elveza.android.gubainfo.init;

import com.elveza.android.gubainfo.replylist.PostReplyList4GubaFragment;
import com.elveza.service.guba.router.RouterRegistry;
import com.elveza.service.guba.router.RouterKeys;

public class RegisterInit {

    public static void init() {
        RouterRegistry.getInstance().register(RouterKeys.POST_REPLY_LIST_KEY, PostReplyList4GubaFragment.class);
    }
}
