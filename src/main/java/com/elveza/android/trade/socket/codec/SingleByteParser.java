/*
 * Codec for one raw byte: encode writes a single byte and decode reads a single byte. The
 * constructor is private, so the INSTANCE singleton is shared.
 */
package com.elveza.android.trade.socket.codec;

import com.elveza.android.lib.net.socket.parser.ValueCodec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SingleByteParser extends ValueCodec {

	public final static SingleByteParser INSTANCE = new SingleByteParser();

	private SingleByteParser() {
	}

    @Override
    protected void encode(Object v, OutputStream os) throws Exception {
        // Any value that is not a Byte throws ClassCastException here. OutputStream.write(int)
        // writes only the low 8 bits.
        writeByte((Byte) v, os);
    }

    @Override
    protected Object decode(InputStream is) throws Exception {
        return readByte(is);
    }

    protected Byte readByte(InputStream is) throws Exception {
        Byte retValue;
        int value = is.read();
        // InputStream.read returns -1 at end of stream, so a negative value means no byte was
        // left.
        if(value<0){
            throw new EOFException("v<0");
        }
        // The cast keeps the low 8 bits, so a read value of 200 becomes -56.
        retValue = (byte)value;
        return retValue;
    }

    protected void writeByte(Byte v, OutputStream os) throws Exception {
        os.write(v);
    }
}
