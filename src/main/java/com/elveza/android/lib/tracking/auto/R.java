package com.elveza.android.lib.tracking.auto;

public final class R {

    public static final class string {
        public static final int app_name = 2131755274;

        private string(){

        }
    }
}
