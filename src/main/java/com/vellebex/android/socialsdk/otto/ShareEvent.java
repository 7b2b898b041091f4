package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.SocialUser;

/**
 * Result of a social sign-in: code 1 success (with the user), 3 failure (with a message); type
 * names the platform flow that posted it.
 */
public class ShareEvent extends SocialAuthEvent {

    private final int code;
    private final int type;
    private SocialUser user;
    private String message;

    public ShareEvent(int code, int type, SocialUser user) {
        this.code = code;
        this.type = type;
        this.user = user;
    }

    public ShareEvent(int code, int type, String message) {
        this.code = code;
        this.type = type;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public SocialUser getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }
}
