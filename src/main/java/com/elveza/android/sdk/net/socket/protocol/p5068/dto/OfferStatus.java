/*
 * Listing-status codes built from char literals, Suspend from 'T' and Normal from 'F'; toValue
 * returns the character code as a short, so Normal yields 70.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 挂牌状态.
 */
public enum OfferStatus implements ValueConvertible<Short> {

    /**
     * T没有挂牌, 成交以及其它数据依然正常.
     */
    Suspend('T'),
    /**
     * F正常, 全部数据是更新的.
     */
    Normal('F'),
    ;

    long code;

    private OfferStatus(long code) {
        this.code = code;
    }

    @Override
    public Short toValue() {
        return (short) code;
    }
}
