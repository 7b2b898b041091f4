/*
 * Groups result shapes for begin/end retrieval and for set and delete calls; set and delete
 * succeed only when result equals "ok" ignoring case, so a null result fails.
 */
package com.elveza.android.push.sdk.bean;

public class NotDisturb {

    private static final String OK = "ok";

    public static class GetResult {
        String begin;
        String end;

    }

    public static class SetResult {
        String result;

        boolean isSuccess() {
            return OK.equalsIgnoreCase(result);
        }
    }

    public static class DelResult {
        String result;

        boolean isSuccess() {
            return OK.equalsIgnoreCase(result);
        }
    }

}
