/*
 * Request and response shapes for subscribing to or cancelling an author; Req can only be written
 * through setters.
 */
package com.elveza.service.news.bean;

public class CancelSubscribeCFHAutor {

    public static class Req {
        String Id;
        String SubscribeOrCancel;

        public void setSubscribeOrCancel(String subscribeOrCancel) {
            SubscribeOrCancel = subscribeOrCancel;
        }

        public void setId(String id) {
            Id = id;
        }

    }

    public static class Resp {
        String authorId;
        SubscribeResult SubscribeOrCancel;

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getAuthorId() {
            return authorId;
        }

        /**
         * True only when the nested result exists and its code is exactly the string "0". A
         * missing result, a null code or "00" all give false.
         */
        public boolean isSuccess() {
            return SubscribeOrCancel != null && SubscribeOrCancel.isSuccessCode();
        }
    }

    private static class SubscribeResult {
        String code;

        public boolean isSuccessCode() {
            return "0".equals(code);
        }
    }
}
