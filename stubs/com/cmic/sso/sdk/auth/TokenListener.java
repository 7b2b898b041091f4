// Stand-in for the China Mobile sign-in SDK's TokenListener (not served by any registry).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;


public interface TokenListener {
    void onGetTokenComplete(JSONObject jsonObject);
}
