/*
 * Decodes an option-group body from an input stream into an OptionGroupResult through the
 * BaseParser read and write hooks. doRead passes the stream to readPacket. readPacket lets
 * OptionGroupRequest.bodyFieldSet consume the body into a TypedDataMap, then copies each keyed
 * value into the result field with the same number. The body layout and keys belong to
 * OptionGroupRequest, so a change to that body means changing both classes together. Writing goes
 * from doWrite to writePacket, which emits no bytes.
 */
package com.elveza.android.trade.socket.protocol.option.codec;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.trade.socket.protocol.optiongroup.OptionGroupRequest;
import com.elveza.android.trade.socket.protocol.optiongroup.model.OptionGroupResult;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionPacketCodec extends BaseParser {
	@Override
	protected void doWrite(Object model, OutputStream os) throws Exception {
		// The cast throws ClassCastException for any model that is not an OptionGroupResult, and
		// it runs before writePacket is reached. A null model passes the cast.
		this.writePacket((OptionGroupResult)model, os);
	}

	@Override
	protected Object doRead(InputStream is) throws Exception {
		// Returns the freshly built OptionGroupResult as a plain Object, which is the type the
		// BaseParser read hook declares.
		return this.readPacket(is);
	}

	protected OptionGroupResult readPacket(InputStream recvStream) throws Exception {
		OptionGroupResult result = new OptionGroupResult();
		// This is the only line that touches recvStream, and the whole body is consumed here. The
		// assignments below read only from the map, so their order has no effect on the stream.
		TypedDataMap body = OptionGroupRequest.bodyFieldSet.read(recvStream);
		// Each result field takes the value stored under the OptionGroupRequest key with the same
		// number, for example field14 from fieldKey14. A new field needs its key in
		// OptionGroupRequest and a matching copy line here.
		result.field14 = body.get(OptionGroupRequest.fieldKey14);
		result.field15 = body.get(OptionGroupRequest.fieldKey15);
		result.field16 = body.get(OptionGroupRequest.fieldKey16);
		result.field08 = body.get(OptionGroupRequest.fieldKey08);
		result.field07 = body.get(OptionGroupRequest.fieldKey07);
		result.field17 = body.get(OptionGroupRequest.fieldKey17);
		result.field18 = body.get(OptionGroupRequest.fieldKey18);
		result.field19 = body.get(OptionGroupRequest.fieldKey19);
		result.field20 = body.get(OptionGroupRequest.fieldKey20);
		result.field21 = body.get(OptionGroupRequest.fieldKey21);
		result.field22 = body.get(OptionGroupRequest.fieldKey22);
		result.field02 = body.get(OptionGroupRequest.fieldKey02);
		result.field23 = body.get(OptionGroupRequest.fieldKey23);
		result.field24 = body.get(OptionGroupRequest.fieldKey24);
		result.field25 = body.get(OptionGroupRequest.fieldKey25);
		result.field26 = body.get(OptionGroupRequest.fieldKey26);
		result.field09 = body.get(OptionGroupRequest.fieldKey09);
		result.field10 = body.get(OptionGroupRequest.fieldKey10);
		result.field11 = body.get(OptionGroupRequest.fieldKey11);
		result.field04 = body.get(OptionGroupRequest.fieldKey04);
		result.field27 = body.get(OptionGroupRequest.fieldKey27);
		result.field28 = body.get(OptionGroupRequest.fieldKey28);
		result.field29 = body.get(OptionGroupRequest.fieldKey29);
		result.field06 = body.get(OptionGroupRequest.fieldKey06);
		result.field30 = body.get(OptionGroupRequest.fieldKey30);
		result.field31 = body.get(OptionGroupRequest.fieldKey31);
		result.field32 = body.get(OptionGroupRequest.fieldKey32);
		result.field33 = body.get(OptionGroupRequest.fieldKey33);
		result.field34 = body.get(OptionGroupRequest.fieldKey34);
		result.field35 = body.get(OptionGroupRequest.fieldKey35);
		result.field36 = body.get(OptionGroupRequest.fieldKey36);
		result.field37 = body.get(OptionGroupRequest.fieldKey37);
		result.field38 = body.get(OptionGroupRequest.fieldKey38);
		result.field39 = body.get(OptionGroupRequest.fieldKey39);
		result.field40 = body.get(OptionGroupRequest.fieldKey40);
		result.field41 = body.get(OptionGroupRequest.fieldKey41);
		result.field42 = body.get(OptionGroupRequest.fieldKey42);
		result.field43 = body.get(OptionGroupRequest.fieldKey43);
		result.field44 = body.get(OptionGroupRequest.fieldKey44);
		result.field45 = body.get(OptionGroupRequest.fieldKey45);
		result.field46 = body.get(OptionGroupRequest.fieldKey46);
		result.field47 = body.get(OptionGroupRequest.fieldKey47);
		result.field05 = body.get(OptionGroupRequest.fieldKey05);
		result.field48 = body.get(OptionGroupRequest.fieldKey48);
		result.field49 = body.get(OptionGroupRequest.fieldKey49);
		result.field50 = body.get(OptionGroupRequest.fieldKey50);
		result.field51 = body.get(OptionGroupRequest.fieldKey51);
		result.field52 = body.get(OptionGroupRequest.fieldKey52);
		result.field53 = body.get(OptionGroupRequest.fieldKey53);
		result.field54 = body.get(OptionGroupRequest.fieldKey54);
		result.field55 = body.get(OptionGroupRequest.fieldKey55);
		result.field56 = body.get(OptionGroupRequest.fieldKey56);
		result.field13 = body.get(OptionGroupRequest.fieldKey13);
		result.field57 = body.get(OptionGroupRequest.fieldKey57);
		result.field58 = body.get(OptionGroupRequest.fieldKey58);
		// A new OptionGroupResult is built on each call, so two reads never return the same
		// object.
		return result;
	}

	// Results are only read; nothing is written.
	protected void writePacket(OptionGroupResult resPacket, OutputStream sendStream) throws Exception {
	}
}
