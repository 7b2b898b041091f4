package com.elveza.android.lib7z;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f10010a;
        private string() {}
    }

}
