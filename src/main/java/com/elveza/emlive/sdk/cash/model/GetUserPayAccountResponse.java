package com.elveza.emlive.sdk.cash.model;

/**
 * The answer of cash/payaccount: the withdrawal account bound to the user (the holder's
 * certificate and the pay account it pays out to).
 */
public class GetUserPayAccountResponse {
    private PayAccount data;

    public PayAccount getData() {
        return data;
    }

    public static class PayAccount {
        private String certificateName;
        private String certificateNo;
        private String payAccountNo;
        private String payAccountName;

        public String getCertificateName() {
            return certificateName;
        }

        public String getCertificateNo() {
            return certificateNo;
        }

        public String getPayAccountNo() {
            return payAccountNo;
        }

        public String getPayAccountName() {
            return payAccountName;
        }
    }
}
