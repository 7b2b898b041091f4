package com.elveza.syvevel;

public final class R {

    public static final class string {
        public static final int app_name = 2131755274;
        private string() {
        }
    }
}
