package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.model.SocialTokenSecretRsp;

/**
 * The social sign-in result that the live sign-in screen subscribes to; a
 * posted {@link ShareEvent} is one, so subscribers of either type receive it.
 */
public abstract class SocialAuthEvent {

    /** 结果 (1 成功, 3 失败) */
    public abstract int getCode();

    /** 平台 (1 微博, 2 微信, 3 QQ) */
    public abstract int getType();

    public abstract SocialUser getUser();

    public abstract String getMessage();

    /** 成功时的 token 与用户资料; null without a user */
    public SocialTokenSecretRsp getTokenSecretRsp() {
        SocialUser user = getUser();
        return user == null ? null : new SocialTokenSecretRsp(user);
    }

    /** 失败的原因; null without a message */
    public Exception getException() {
        String message = getMessage();
        return message == null ? null : new Exception(message);
    }
}
