package com.elveza.emlive.sdk.account.model;

/**
 * The answer to an SMS code request: on success, the contexts that the sign-in or phone binding
 * that follows sends back with the code.
 */
public class SmsResponse {
    private int code;
    private Contexts data;
    private String msg;

    public int getCode() {
        return code;
    }

    public Contexts getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class Contexts {
        private String codeContext;
        private String apiContext;

        public String getCodeContext() {
            return codeContext;
        }

        public String getApiContext() {
            return apiContext;
        }
    }
}
