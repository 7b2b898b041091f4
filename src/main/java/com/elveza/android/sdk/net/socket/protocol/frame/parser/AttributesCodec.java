package com.elveza.android.sdk.net.socket.protocol.frame.parser;

import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The package attributes as a 2-byte little-endian word.
 */
public final class AttributesCodec extends BaseParser<PackageAttributes> {

    public static final AttributesCodec INSTANCE = new AttributesCodec();

    private AttributesCodec() {
    }

    @Override
    protected Object doRead(InputStream in) throws Exception {
        return new PackageAttributes(ShortCodec.readShortPrimitive(in) & 0xffff);
    }

    @Override
    protected void doWrite(Object value, OutputStream out) throws Exception {
        int bits = ((PackageAttributes) value).getBits();
        out.write(bits & 0xff);
        out.write((bits >>> 8) & 0xff);
    }
}
