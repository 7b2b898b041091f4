package com.elveza.android.sdk.net.socket.protocol.p5532.dto;

import java.io.Serializable;

/**
 * 窝轮发行人 (5532): the issuer's code, which the warrant filter sends, and its short name, which it shows.
 */
public class WarrantIssuer implements Serializable {

    public int issuerCode;

    public String shortName;

    public WarrantIssuer() {
    }

    public WarrantIssuer(int issuerCode, String shortName) {
        this.issuerCode = issuerCode;
        this.shortName = shortName;
    }
}
