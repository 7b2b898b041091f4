/*
 * Decodes one option account record from a stream and serves as the element parser for the account
 * list in OptionAccountResponseParser. decode reads the whole record in one step through
 * AccountFieldKeys.accountSchema into a TypedDataMap. It then copies each keyed value into the
 * matching OptionAccount field and copies khdmPart4 into entrustType. encode casts its argument
 * and hands it to writeAccount.
 */
package com.elveza.android.trade.socket.protocol.optionaccount.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.account.AccountFieldKeys;
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccount;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>ClassName: OptionAccountParser</p>
 */
public class OptionAccountParser extends ObjectParser {
    @Override
    protected void encode(Object o, OutputStream out) throws Exception {
        // The cast throws ClassCastException for any object that is not an OptionAccount.
        writeAccount((OptionAccount) o, out);
    }

    @Override
    protected Object decode(InputStream in) throws Exception {
        return parseAccount(in);
    }

    protected OptionAccount parseAccount(InputStream in) throws Exception {
        OptionAccount account = new OptionAccount();

        // If the schema read yields null, no field is set and an OptionAccount with every field
        // null is returned instead of null.
        TypedDataMap fields = AccountFieldKeys.accountSchema.read(in);
        if(fields != null) {
            account.khdmPart1 = fields.get(AccountFieldKeys.khdmPart1);
            account.khdmPart2 = fields.get(AccountFieldKeys.khdmPart2);
            account.khdmPart3 = fields.get(AccountFieldKeys.khdmPart3);
            account.khdmPart4 = fields.get(AccountFieldKeys.khdmPart4);
            account.khdmPart5 = fields.get(AccountFieldKeys.khdmPart5);
            account.khdmPart6 = fields.get(AccountFieldKeys.khdmPart6);
            account.khdmPart7 = fields.get(AccountFieldKeys.khdmPart7);
            account.khdmPart8 = fields.get(AccountFieldKeys.khdmPart8);
            account.khdmPart9 = fields.get(AccountFieldKeys.khdmPart9);
            account.khdmPart10 = fields.get(AccountFieldKeys.khdmPart10);
            account.khdmPart11 = fields.get(AccountFieldKeys.khdmPart11);
            account.khdmPart12 = fields.get(AccountFieldKeys.khdmPart12);
            account.khdmPart13 = fields.get(AccountFieldKeys.khdmPart13);
            account.khdmPart14 = fields.get(AccountFieldKeys.khdmPart14);
            account.khdmPart15 = fields.get(AccountFieldKeys.khdmPart15);
            account.khdmPart16 = fields.get(AccountFieldKeys.khdmPart16);
            account.khdmPart17 = fields.get(AccountFieldKeys.khdmPart17);
            account.mred = fields.get(AccountFieldKeys.mred);
            account.zymredPart1 = fields.get(AccountFieldKeys.zymredPart1);
            account.zymredPart2 = fields.get(AccountFieldKeys.zymredPart2);
            account.zymredPart3 = fields.get(AccountFieldKeys.zymredPart3);
            // This has to follow the khdmPart4 assignment, because it copies whatever that field
            // holds at this point; a null khdmPart4 therefore gives a null entrustType.
            account.entrustType = account.khdmPart4;
        }

        return account;
    }

    protected void writeAccount(OptionAccount item, OutputStream out) throws Exception {
    }
}
