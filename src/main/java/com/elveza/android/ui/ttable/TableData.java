/*
 * Holds the table's rows together with a separately set item count and a header offset. Adapter
 * positions are mapped to row indexes by subtracting that offset.
 */
package com.elveza.android.ui.ttable;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.TypedDataMap;

import java.util.List;

public class TableData {

    private List<TextPair> rows;
    /**
     * Set independently of rows, so it may be larger or smaller than the row list.
     */
    private int itemCount;
    private int headerOffset;

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setRows(List<TextPair> rows) {
        this.rows = rows;
    }

    public int getItemCount() {
        return itemCount;
    }

    @Nullable
    public List<TextPair> getRows() {
        return rows;
    }

    @Nullable
    public TextPair getRowAt(int position) {
        List<TextPair> data = getRows();
        if (data != null) {
            position = toDataIndex(position);
            // Guards both ends: header positions map to -1, and positions past the last row give
            // null.
            if (position >= 0 && position < data.size()) {
                return data.get(position);
            }
        }
        return null;
    }

    int toDataIndex(int adapterPos) {
        // With a headerOffset of 3: position 2 gives -1, position 3 gives 0 and position 7 gives
        // 4.
        return adapterPos < headerOffset ? -1 : adapterPos - headerOffset;
    }

    public static class TextPair {
        private TypedDataMap left;
        private TypedDataMap right;

        public TextPair(@NonNull TypedDataMap left, @NonNull TypedDataMap right) {
            this.left = left;
            this.right = right;
            checkMatching();
        }

        @NonNull
        public TypedDataMap getLeft() {
            return left;
        }

        @NonNull
        public TypedDataMap getRight() {
            return right;
        }

        /**
         * Construction fails when the two sides normalize to different sizes, so every TextPair
         * that is built has sides of equal normalized size.
         */
        private void checkMatching() {
            if (TextViewUtil.normalize(left).size() != TextViewUtil.normalize(right).size()) {
                throw new IllegalArgumentException("leftScrollableText doesn't match rightScrollableText");
            }
        }
    }

}
