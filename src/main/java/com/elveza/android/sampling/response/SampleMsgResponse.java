/*
 * Holds a single result code, shown only through toString.
 */
package com.elveza.android.sampling.response;

public class SampleMsgResponse {
    private int result;

    @Override
    public String toString() {
        return "SampleMsgResponce{" +
                "result=" + result +
                '}';
    }
}
