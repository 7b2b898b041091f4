package com.vellebex.android.socialsdk.otto;

/**
 * Bus event of a social platform request (e.g. the Weibo friend list): type 0 complete (data is
 * the response JSON), 1 authorization expired, 2 failed.
 */
public class SocialOttoEvent {

    private final int type;
    private final String data;

    public SocialOttoEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
