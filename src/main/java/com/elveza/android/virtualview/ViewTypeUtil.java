/*
 * Packs two 16-bit view types into one int, with vvType in the high half and itemViewType in the
 * low half, and extracts the item type again.
 */
package com.elveza.android.virtualview;

import android.support.annotation.IntRange;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将 type 和 item type 结合
 */
public class ViewTypeUtil {
    private static final Logger logger = LoggerFactory.getLogger("EMVirtualView");

    public static int packViewType(@IntRange(from = 0, to = 65535) int itemViewType,
                                   @IntRange(from = 0, to = 65535) int vvType) {
        if (itemViewType < 0 || itemViewType > 65535 ||
                vvType < 0 || vvType > 65535) {
            String msg = "invalid type " + "vvType : " + vvType + "  itemViewType : " + itemViewType;
            if (VirtualViewConfig2.Companion.isEnabled()) {
                throw new IllegalArgumentException(msg);
            }
            logger.error(msg);
        }
        // When the range check only logs, an out-of-range vvType becomes 0 and an out-of-range
        // itemViewType is cut to its low 16 bits, so 70000 becomes 4464.
        if (vvType < 0 || vvType > 65535) {
            vvType = 0;
        }
        // Example: vvType 2 and itemViewType 5 give 131077, and unpackItemType(131077) returns 5.
        return (vvType << 16 & 0xFFFF0000) | (itemViewType & 0x0000FFFF);
    }

    public static int unpackItemType(int itemViewType) {
        return itemViewType & 0x0000FFFF;
    }

}
