// Stand-in for the X5 web view SDK's TbsLog (not served by any registry).
package com.tencent.smtt.utils;

public class TbsLog {
    private static TbsLogClient client;

    public static void setTbsLogClient(TbsLogClient c) {
        client = c;
    }
}
