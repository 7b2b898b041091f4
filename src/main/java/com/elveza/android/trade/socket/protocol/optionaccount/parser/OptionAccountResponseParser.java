/*
 * Decodes an option account reply from one stream in two stages. The first stage reads a header
 * block through AccountProtocol.headerSchema and copies its six strings and the flag into an
 * OptionAccountResponse. The second stage reads a list whose length comes from a LongCodec-encoded
 * prefix, and each element is decoded by an OptionAccountParser. Both stages read the same stream
 * in turn, so the list bytes must come right after the header bytes.
 */
package com.elveza.android.trade.socket.protocol.optionaccount.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.primitive.LongCodec;
import com.elveza.android.trade.socket.protocol.optionaccount.AccountProtocol;
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccountResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * <p>ClassName: OptionAccountResponseParser</p>
 */
public class OptionAccountResponseParser extends ObjectParser {
    @Override
    protected void encode(Object o, OutputStream out) throws Exception {
        // The cast throws ClassCastException for any object that is not an OptionAccountResponse.
        writeResponse((OptionAccountResponse) o, out);
    }

    @Override
    protected Object decode(InputStream in) throws Exception {
        return parseResponse(in);
    }

    protected OptionAccountResponse parseResponse(InputStream in) throws Exception {
        OptionAccountResponse response = new OptionAccountResponse();

        // When the header read returns null, the account list is not read at all, and the response
        // keeps null headers, a flag of 0 and an empty accounts list.
        TypedDataMap fields = AccountProtocol.headerSchema.read(in);
        if(fields != null) {
            response.header5 = fields.get(AccountProtocol.header5);
            response.header6 = fields.get(AccountProtocol.header6);
            response.flag = fields.get(AccountProtocol.flag);
            response.header1 = fields.get(AccountProtocol.header1);
            response.header2 = fields.get(AccountProtocol.header2);
            response.header3 = fields.get(AccountProtocol.header3);
            response.header4 = fields.get(AccountProtocol.header4);

            // 账户列表，条数由 LongCodec 前缀给出
            response.accounts = (List) ParserFactory.listOf(new OptionAccountParser()).countedBy(LongCodec.INSTANCE)
                    .read(in);
        }

        return response;
    }

    protected void writeResponse(OptionAccountResponse item, OutputStream out) throws Exception {
    }
}
