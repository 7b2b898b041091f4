package com.elveza.android.gubaapi;

/**
 * Given the result of a guba action (a post, a reply) as the server's text.
 */
public interface GubaCallback {

    void onResult(String result);
}
