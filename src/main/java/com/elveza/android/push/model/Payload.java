/*
 * Carries a push message's type, body and link; instances come only from create, and any field may
 * be null.
 */
package com.elveza.android.push.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Payload {
    String type;
    String body;
    String link;

    /**
     * Private so create is the single way to build one.
     */
    private Payload(){}

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    @NonNull
    public static Payload create(String type, String body, String link) {
        Payload p = new Payload();
        p.type = type;
        p.body = body;
        p.link = link;
        return p;
    }
}
