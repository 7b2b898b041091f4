package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.model.b_2;

/**
 * The short (renamed) name the live sign-in screen subscribes to for a social sign-in result; a
 * posted {@link ShareEvent} is one, so subscribers of either type receive it.
 */
public abstract class a_2 {

    public abstract int getCode();

    public abstract int getType();

    public abstract SocialUser getUser();

    public abstract String getMessage();

    /** 平台 (1 微博, 2 微信, 3 QQ) */
    public int a() {
        return getType();
    }

    /** 结果 (1 成功, 3 失败) */
    public int b() {
        return getCode();
    }

    /** 成功时的 token 与用户资料; null without a user */
    public b_2 c() {
        SocialUser user = getUser();
        return user == null ? null : new b_2(user);
    }

    /** 失败的原因; null without a message */
    public Exception d() {
        String message = getMessage();
        return message == null ? null : new Exception(message);
    }
}
