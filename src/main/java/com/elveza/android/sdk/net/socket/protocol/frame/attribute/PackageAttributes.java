package com.elveza.android.sdk.net.socket.protocol.frame.attribute;

import com.elveza.android.sdk.net.socket.protocol.options.model.ProtocolOptions;

/**
 * The attribute word of a package that PackageCodec writes and reads (see ProtocolOptions).
 */
public class PackageAttributes extends ProtocolOptions {

    public PackageAttributes() {
    }

    public PackageAttributes(int bits) {
        super(bits);
    }
}
