// Stand-in for the bank-card recognition engine CCREngine (not served by any registry): activation is refused and no card is recognized.
package com.pelrofen.ccrengine;

import android.content.Context;

public class CCREngine {

    /** Init code for an engine that is not activated. */
    public static final int ERROR_NOT_ACTIVATED = -1;

    public int init(Context context, String appKey) {
        return ERROR_NOT_ACTIVATED;
    }

    /** Border corners of a card in the frame, or null when there is none. */
    public int[] detectBorder(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        return null;
    }

    /** Always a result with code 0: no card number was read. */
    public ResultData recognize(byte[] data, int width, int height) {
        return new ResultData();
    }

    public void release() {
    }

    public static class ResultData {
        private int code;
        private String cardNumber;
        private String cardInsName;
        private int[] cardNumPos;

        /** Greater than 0 when a card was recognized. */
        public int getCode() {
            return code;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCardInsName() {
            return cardInsName;
        }

        public int[] getCardNumPos() {
            return cardNumPos;
        }
    }
}
