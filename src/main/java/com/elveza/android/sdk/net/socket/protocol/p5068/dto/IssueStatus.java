/*
 * Maps issue-status letters to codes: each constant's char literal is widened to a long, and
 * toValue returns that character code as a short, so Normal ('N') yields 78.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 发行状态.
 */
public enum IssueStatus implements ValueConvertible<Short> {

    /**
     * N正常.
     */
    Normal('N'),
    /**
     * Y新股.
     */
    New('Y'),
    /**
     * D增发.
     */
    Increase('D'),
    /**
     * I询价.
     */
    Inquiry('I'),
    /**
     * F申购.
     */
    Application('F'),
    ;

    long code;

    private IssueStatus(long code) {
        this.code = code;
    }

    @Override
    public Short toValue() {
        return (short) code;
    }
}
