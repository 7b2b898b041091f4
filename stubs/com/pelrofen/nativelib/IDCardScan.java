// Stand-in for the ID-card scan SDK's native recognition engine (not served by any registry): it finds no card.
package com.pelrofen.nativelib;

import android.graphics.Rect;

public class IDCardScan {

    /** Returned when no card is found in the frame. */
    public static final int NO_CARD = -1;

    public static int RecognizeCardPreview(byte[] image, int width, int height, Result result) {
        return NO_CARD;
    }

    public static int ProcessImagePreview(byte[] image, int width, int height, Result result) {
        return NO_CARD;
    }

    public static class Result {
        public int linesNum;
        public String[] lineText = new String[0];
        public int[] lineType = new int[0];
        public byte[] processedImage;
        public int newWidth;
        public int newHeight;
        private int cardType = -1;
        private Rect[] itemPos = new Rect[0];

        public boolean isEmpty() {
            return linesNum == 0;
        }

        public int getCardType() {
            return cardType;
        }

        public Rect getItemPos(int index) {
            return index < itemPos.length ? new Rect(itemPos[index]) : new Rect();
        }
    }
}
