/*
 * Yes/no auction bidding flag with YES as 1 and NO as 0, sent as a short in the
 * supportAuctionBidding request field.
 */
package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 竞价标志
 */
public enum BiddingFlag implements ValueConvertible<Short> {
    YES     (1), //是
    NO      (0), //否
    ;

    private long value;

    BiddingFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
