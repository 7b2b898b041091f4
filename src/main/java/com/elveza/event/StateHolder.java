/*
 * Carries an integer code fixed at construction and an optional Bundle of extras, which stays null
 * until setExtras() is called.
 */
package com.elveza.event;

import android.os.Bundle;

public final class StateHolder {
    private int code;
    private Bundle extras;

    public StateHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
