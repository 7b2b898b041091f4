package com.elveza.emlive.sdk.account.model;

/**
 * The answer to the QQ sign-in request: code 0 with the sign-in page's address.
 */
public class GetLoginUrlForQQResponse {
    private int code;
    private LoginUrl data;
    private String msg;

    public int getCode() {
        return code;
    }

    public LoginUrl getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /** Where the QQ sign-in page is: opened in the web page, which returns the sign-in. */
    public static class LoginUrl {
        private String thirdPartyLoginUrl;

        public String getThirdPartyLoginUrl() {
            return thirdPartyLoginUrl;
        }
    }
}
