/*
 * Mutable request for a hybrid view: an action name plus a Bundle of string parameters, built
 * through chained setters.
 */
package com.elveza.android.lib.hybrid.core;

import android.os.Bundle;

public class HybridParams {

    private String action;
    private Bundle extras;

    public HybridParams() {
    }

    public HybridParams(HybridParams src) {
        if (src != null) {
            this.action = src.action;
            // The copy gets its own Bundle, so later withParam calls on it leave the source's
            // extras unchanged; a null source gives an empty object.
            this.extras = src.extras != null ? new Bundle(src.extras) : null;
        }
    }

    public HybridParams withAction(String action) {
        this.action = action;
        return this;
    }

    public HybridParams withParam(String key, String value) {
        ensureExtras();
        this.extras.putString(key, value);
        return this;
    }

    // Copies only the string values of the given bundle
    public HybridParams withParams(Bundle source) {
        if (source != null) {
            ensureExtras();

            for (String key : source.keySet()) {
                Object v = source.get(key);

                if (v instanceof String) {
                    this.extras.putString(key, (String) v);
                }
            }
        }
        return this;
    }

    /**
     * The Bundle is created with the first added parameter, so getExtras returns null until then.
     */
    private void ensureExtras() {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
    }

    public String getAction() {
        return action;
    }

    public Bundle getExtras() {
        return extras;
    }
}
