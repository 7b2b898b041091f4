/*
 * Parses one option order record from a stream into an OptionOrderItem as an ObjectParser.
 * readObject delegates to decode, which reads the record through OptionQueryRequest.orderFields
 * and copies fifty values into the item's orderField01 to orderField50. writeObject casts its
 * input to OptionOrderItem and hands it to encode.
 */
package com.elveza.android.trade.socket.protocol.position.reply;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.optionorder2.OptionQueryRequest;
import com.elveza.android.trade.socket.protocol.position.model.OptionOrderItem;

import java.io.InputStream;
import java.io.OutputStream;

public class PositionReplyParser extends ObjectParser {

    @Override
    protected void writeObject(Object data, OutputStream output) throws Exception {
        // An input that is not an OptionOrderItem throws ClassCastException before encode runs.
        encode((OptionOrderItem) data,output);
    }

    @Override
    protected Object readObject(InputStream input) throws Exception {
        return decode(input);
    }


    /**
     * 自定义解码器.
     */
    protected OptionOrderItem decode(final InputStream in) throws Exception {

        // Each call consumes the fields of one record from the stream, so repeated calls on the
        // same stream move through successive records.
        TypedDataMap rMap = OptionQueryRequest.orderFields.read(in);

        OptionOrderItem item = new OptionOrderItem();

        // Assignment follows item field order, not key order: key13 to key15 fill the first three
        // fields, and lower-numbered keys (key08, key07, key02, key04, key06, key05) are slotted
        // in between; changing one mapping means checking the matching key in OptionQueryRequest.
        item.orderField01 =  rMap.get(OptionQueryRequest.key13);
        item.orderField02 =  rMap.get(OptionQueryRequest.key14);
        item.orderField03 =  rMap.get(OptionQueryRequest.key15);

        // key08 is read before key07 here, so orderField04 and orderField05 hold them in that
        // reversed order.
        item.orderField04 =  rMap.get(OptionQueryRequest.key08);
        item.orderField05 =  rMap.get(OptionQueryRequest.key07);
        item.orderField06 =  rMap.get(OptionQueryRequest.key16);
        item.orderField07 =  rMap.get(OptionQueryRequest.key17);
        item.orderField08 =  rMap.get(OptionQueryRequest.key18);
        item.orderField09 =  rMap.get(OptionQueryRequest.key19);
        item.orderField10 =  rMap.get(OptionQueryRequest.key20);

        item.orderField11 =  rMap.get(OptionQueryRequest.key21);
        item.orderField12 =  rMap.get(OptionQueryRequest.key02);
        item.orderField13 =  rMap.get(OptionQueryRequest.key22);
        item.orderField14 =  rMap.get(OptionQueryRequest.key23);
        item.orderField15 =  rMap.get(OptionQueryRequest.key24);
        item.orderField16 =  rMap.get(OptionQueryRequest.key25);

        item.orderField17 =  rMap.get(OptionQueryRequest.key26);
        item.orderField18 =  rMap.get(OptionQueryRequest.key27);
        item.orderField19 =  rMap.get(OptionQueryRequest.key28);
        item.orderField20 =  rMap.get(OptionQueryRequest.key04);
        item.orderField21 =  rMap.get(OptionQueryRequest.key29);
        item.orderField22 =  rMap.get(OptionQueryRequest.key30);

        item.orderField23 =  rMap.get(OptionQueryRequest.key31);
        item.orderField24 =  rMap.get(OptionQueryRequest.key06);
        item.orderField25 =  rMap.get(OptionQueryRequest.key32);
        item.orderField26 =  rMap.get(OptionQueryRequest.key33);
        item.orderField27 =  rMap.get(OptionQueryRequest.key34);
        item.orderField28 =  rMap.get(OptionQueryRequest.key35);

        item.orderField29 =  rMap.get(OptionQueryRequest.key36);
        item.orderField30 =  rMap.get(OptionQueryRequest.key37);
        item.orderField31 =  rMap.get(OptionQueryRequest.key38);
        item.orderField32 =  rMap.get(OptionQueryRequest.key39);
        item.orderField33 =  rMap.get(OptionQueryRequest.key40);

        item.orderField34 =  rMap.get(OptionQueryRequest.key41);
        item.orderField35 =  rMap.get(OptionQueryRequest.key42);
        item.orderField36 =  rMap.get(OptionQueryRequest.key43);
        item.orderField37 =  rMap.get(OptionQueryRequest.key44);
        item.orderField38 =  rMap.get(OptionQueryRequest.key45);
        item.orderField39 =  rMap.get(OptionQueryRequest.key46);

        item.orderField40 =  rMap.get(OptionQueryRequest.key47);
        item.orderField41 =  rMap.get(OptionQueryRequest.key48);
        item.orderField42 =  rMap.get(OptionQueryRequest.key49);
        // key05 lands late, at orderField43, even though key04 and key06 map to orderField20 and
        // orderField24.
        item.orderField43 =  rMap.get(OptionQueryRequest.key05);
        item.orderField44 =  rMap.get(OptionQueryRequest.key50);
        item.orderField45 =  rMap.get(OptionQueryRequest.key51);

        item.orderField46 =  rMap.get(OptionQueryRequest.key52);
        item.orderField47 =  rMap.get(OptionQueryRequest.key53);
        item.orderField48 =  rMap.get(OptionQueryRequest.key54);
        item.orderField49 =  rMap.get(OptionQueryRequest.key55);
        item.orderField50 =  rMap.get(OptionQueryRequest.key56);

        return item;
    }

    /**
     * 自定义编码器.
     */
    protected void encode(final OptionOrderItem data, final OutputStream out) throws Exception {

    }

}
