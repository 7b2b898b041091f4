package com.elveza.android.lib.oaid;

/**
 * 资源文件
 */
public final class R {


    public static final class string {

        public static final int app_name = 0x7f10010a;

        private string() {
        }
    }
}
