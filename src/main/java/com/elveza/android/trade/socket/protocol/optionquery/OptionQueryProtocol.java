/*
 * Encodes an option query request into a byte array and decodes the reply bytes into a list of
 * ResponseRecord objects, as a PacketCodec carrying TradeNature settings. Sending goes from encode
 * to encodeRequest, which writes the requestFieldSet fields taken from the caller's TypedDataMap.
 * Receiving goes from decode to decodeResponse. decodeResponse passes the packet's
 * TradePackCodec.COUNT value and a new ResponseRecordParser to ParserFactory.listOf, then stores
 * the list under resultListKey. Several static field constants appear in both the request and the
 * response schema, so editing one of them changes both messages.
 */
package com.elveza.android.trade.socket.protocol.optionquery;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.optionquery.model.ResponseRecord;
import com.elveza.android.trade.socket.protocol.optionquery.parser4.ResponseRecordParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The annotation gives this codec the OPTION server type, port 30027 and LOGGED_IN as its
 * minTokenState.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30027, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionQueryProtocol extends PacketCodec {

	/**
	 * protocolFieldB appears only in requestFieldSet, as do protocolFieldD, protocolFieldJ and
	 * intProtocolField. The remaining request fields are reused in responseFieldSet.
	 */
	public static final SocketField<String, FieldType>			protocolFieldB		= SocketField
															.of("", FieldDefs.gbkField10);
	/**
	 * protocolFieldC is also the eleventh response field (field11Key), so its FieldDefs.gbkField4
	 * definition governs both messages.
	 */
	public static final SocketField<String, FieldType>			protocolFieldC		= SocketField
															.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType>			protocolFieldD		= SocketField
															.of("", FieldDefs.gbkField32);
	/**
	 * protocolFieldE is shared with the response as field19Key.
	 */
	public static final SocketField<String, FieldType>			protocolFieldE		= SocketField
															.of("", FieldDefs.gbkField32);
	/**
	 * protocolFieldF is shared with the response as field30Key.
	 */
	public static final SocketField<String, FieldType>			protocolFieldF		= SocketField
															.of("", FieldDefs.gbkField32);
	/**
	 * protocolFieldG is shared with the response as field23Key.
	 */
	public static final SocketField<String, FieldType>			protocolFieldG		= SocketField
															.of("", FieldDefs.gbkField32);
	/**
	 * protocolFieldH is shared with the response as field06Key.
	 */
	public static final SocketField<String, FieldType>			protocolFieldH		= SocketField
															.of("", FieldDefs.gbkField32);
	/**
	 * protocolFieldI is shared with the response as field05Key, just ahead of protocolFieldH.
	 */
	public static final SocketField<String, FieldType>			protocolFieldI		= SocketField
															.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType>			protocolFieldJ		= SocketField
															.of("", FieldDefs.gbkField32);
	/**
	 * protocolFieldK and protocolFieldL are shared with the response as field17Key and field18Key,
	 * and they keep that relative order in both schemas.
	 */
	public static final SocketField<String, FieldType>			protocolFieldK		= SocketField
															.of("", FieldDefs.gbkField16);
	public static final SocketField<String, FieldType>			protocolFieldL		= SocketField
															.of("", FieldDefs.gbkField8);
	/**
	 * This is the only non-String field in either schema. It is an Integer read and written by the
	 * TradeFooterParser singleton instead of a FieldDefs definition. It sits twelfth in
	 * requestFieldSet, directly before protocolFieldN.
	 */
	public static final SocketField<Integer, TradeFooterParser>	intProtocolField	= SocketField
															.of("", TradeFooterParser.INSTANCE);
	/**
	 * protocolFieldN closes both schemas: it is last in requestFieldSet and last in
	 * responseFieldSet, as field47Key.
	 */
	public static final SocketField<String, FieldType>			protocolFieldN		= SocketField
															.of("", FieldDefs.gbkField32);
  
	/** Fields written by encodeRequest. **/
	public static final FieldSchema										requestFieldSet		= FieldSchema
															.of(protocolFieldB, protocolFieldC,
																	protocolFieldD, protocolFieldE, protocolFieldF,
																	protocolFieldG, protocolFieldH, protocolFieldI,
																	protocolFieldJ, protocolFieldK, protocolFieldL,
																	intProtocolField, protocolFieldN);

	/**
	 * Response-only fields start here. Declaration order is not schema order, because
	 * responseFieldSet places request fields among them. For example, protocolFieldI and
	 * protocolFieldH are fifth and sixth, right after protocolFieldR.
	 */
	public static final SocketField<String, FieldType>	protocolFieldO		= SocketField
												.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType>	protocolFieldP		= SocketField
												.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType>	protocolFieldQ		= SocketField
												.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType>	protocolFieldR		= SocketField
												.of("", FieldDefs.gbkField32);
	/**
	 * protocolFieldS is the seventh response field and uses FieldDefs.gbkField16, like
	 * protocolFieldW, protocolFieldA and the shared protocolFieldK.
	 */
	public static final SocketField<String, FieldType>	protocolFieldS		= SocketField
												.of("", FieldDefs.gbkField16);
	public static final SocketField<String, FieldType>	protocolFieldT		= SocketField
												.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType>	protocolFieldU		= SocketField
												.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType>	protocolFieldV		= SocketField
												.of("", FieldDefs.gbkField4);
	public static final SocketField<String, FieldType>	protocolFieldW		= SocketField
												.of("", FieldDefs.gbkField16);
	public static final SocketField<String, FieldType>	protocolFieldX		= SocketField
												.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType>	protocolFieldY		= SocketField
												.of("", FieldDefs.gbkField32);
	public static final SocketField<String, FieldType>	protocolFieldZ		= SocketField
												.of("", FieldDefs.gbkField32);
	/**
	 * protocolFieldA is the sixteenth response field (field16Key), placed between protocolFieldZ
	 * and the shared protocolFieldK.
	 */
	public static final SocketField<String, FieldType>	protocolFieldA		= SocketField
												.of("", FieldDefs.gbkField16);
	/**
	 * The doubled-letter fields, from protocolFieldBB through protocolFieldZZ, appear only in
	 * responseFieldSet, so they can be changed without touching the request.
	 */
	public static final SocketField<String, FieldType>	protocolFieldBB		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldCC		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldDD		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldEE		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldFF		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldGG		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldHH		= SocketField
														.of("", FieldDefs.gbkField32);

	/**
	 * protocolFieldII, protocolFieldJJ, protocolFieldPP and protocolFieldQQ share
	 * FieldDefs.gbkField4 with protocolFieldV and protocolFieldC. A change to that definition
	 * affects all six response fields, and protocolFieldC in the request as well.
	 */
	public static final SocketField<String, FieldType>	protocolFieldII		= SocketField
														.of("", FieldDefs.gbkField4);

	public static final SocketField<String, FieldType>	protocolFieldJJ		= SocketField
														.of("", FieldDefs.gbkField4);

	public static final SocketField<String, FieldType>	protocolFieldKK		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldLL		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldMM		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldNN		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldOO		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldPP		= SocketField
														.of("", FieldDefs.gbkField4);

	public static final SocketField<String, FieldType>	protocolFieldQQ		= SocketField
														.of("", FieldDefs.gbkField4);

	public static final SocketField<String, FieldType>	protocolFieldRR		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldSS		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldTT		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldUU		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldVV		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldWW		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldXX		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldYY		= SocketField
														.of("", FieldDefs.gbkField32);

	public static final SocketField<String, FieldType>	protocolFieldZZ		= SocketField
														.of("", FieldDefs.gbkField32);

	/**
	 * The schema lists 47 fields, and the fieldNNKey aliases below follow this order one to one,
	 * from field01Key for protocolFieldO to field47Key for protocolFieldN. Inserting or moving a
	 * field here therefore means renumbering every alias after that point.
	 */
	public static final FieldSchema										responseFieldSet	= FieldSchema
														.of(protocolFieldO, protocolFieldP, protocolFieldQ, protocolFieldR, protocolFieldI,
																protocolFieldH, protocolFieldS, protocolFieldT, protocolFieldU, protocolFieldV,
																protocolFieldC, protocolFieldW, protocolFieldX, protocolFieldY, protocolFieldZ,
																protocolFieldA, protocolFieldK, protocolFieldL, protocolFieldE, protocolFieldBB,
																protocolFieldCC, protocolFieldDD, protocolFieldG, protocolFieldEE, protocolFieldFF,
																protocolFieldGG, protocolFieldHH, protocolFieldII, protocolFieldJJ, protocolFieldF,
																protocolFieldKK, protocolFieldLL, protocolFieldMM, protocolFieldNN, protocolFieldOO,
																protocolFieldPP, protocolFieldQQ, protocolFieldRR, protocolFieldSS, protocolFieldTT,
																protocolFieldUU, protocolFieldVV, protocolFieldWW, protocolFieldXX, protocolFieldYY,
																protocolFieldZZ, protocolFieldN);

    // Named aliases of the responseFieldSet fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> field01Key = protocolFieldO;
    /**
     * The aliases are references to the existing field objects, not new fields. For example,
     * field02Key and protocolFieldP are one and the same SocketField.
     */
    public static final SocketField<String, FieldType> field02Key = protocolFieldP;
    public static final SocketField<String, FieldType> field03Key = protocolFieldQ;
    public static final SocketField<String, FieldType> field04Key = protocolFieldR;
    public static final SocketField<String, FieldType> field05Key = protocolFieldI;
    public static final SocketField<String, FieldType> field06Key = protocolFieldH;
    public static final SocketField<String, FieldType> field07Key = protocolFieldS;
    public static final SocketField<String, FieldType> field08Key = protocolFieldT;
    public static final SocketField<String, FieldType> field09Key = protocolFieldU;
    public static final SocketField<String, FieldType> field10Key = protocolFieldV;
    /**
     * field11Key is the request field protocolFieldC, so it carries the same definition the
     * request writes.
     */
    public static final SocketField<String, FieldType> field11Key = protocolFieldC;
    public static final SocketField<String, FieldType> field12Key = protocolFieldW;
    public static final SocketField<String, FieldType> field13Key = protocolFieldX;
    public static final SocketField<String, FieldType> field14Key = protocolFieldY;
    public static final SocketField<String, FieldType> field15Key = protocolFieldZ;
    public static final SocketField<String, FieldType> field16Key = protocolFieldA;
    public static final SocketField<String, FieldType> field17Key = protocolFieldK;
    public static final SocketField<String, FieldType> field18Key = protocolFieldL;
    public static final SocketField<String, FieldType> field19Key = protocolFieldE;
    public static final SocketField<String, FieldType> field20Key = protocolFieldBB;
    public static final SocketField<String, FieldType> field21Key = protocolFieldCC;
    public static final SocketField<String, FieldType> field22Key = protocolFieldDD;
    public static final SocketField<String, FieldType> field23Key = protocolFieldG;
    public static final SocketField<String, FieldType> field24Key = protocolFieldEE;
    public static final SocketField<String, FieldType> field25Key = protocolFieldFF;
    public static final SocketField<String, FieldType> field26Key = protocolFieldGG;
    public static final SocketField<String, FieldType> field27Key = protocolFieldHH;
    public static final SocketField<String, FieldType> field28Key = protocolFieldII;
    public static final SocketField<String, FieldType> field29Key = protocolFieldJJ;
    /**
     * field30Key is the request field protocolFieldF, although it sits near the end of the
     * response layout.
     */
    public static final SocketField<String, FieldType> field30Key = protocolFieldF;
    public static final SocketField<String, FieldType> field31Key = protocolFieldKK;
    public static final SocketField<String, FieldType> field32Key = protocolFieldLL;
    public static final SocketField<String, FieldType> field33Key = protocolFieldMM;
    public static final SocketField<String, FieldType> field34Key = protocolFieldNN;
    public static final SocketField<String, FieldType> field35Key = protocolFieldOO;
    public static final SocketField<String, FieldType> field36Key = protocolFieldPP;
    public static final SocketField<String, FieldType> field37Key = protocolFieldQQ;
    public static final SocketField<String, FieldType> field38Key = protocolFieldRR;
    public static final SocketField<String, FieldType> field39Key = protocolFieldSS;
    public static final SocketField<String, FieldType> field40Key = protocolFieldTT;
    public static final SocketField<String, FieldType> field41Key = protocolFieldUU;
    public static final SocketField<String, FieldType> field42Key = protocolFieldVV;
    public static final SocketField<String, FieldType> field43Key = protocolFieldWW;
    public static final SocketField<String, FieldType> field44Key = protocolFieldXX;
    public static final SocketField<String, FieldType> field45Key = protocolFieldYY;
    public static final SocketField<String, FieldType> field46Key = protocolFieldZZ;
    /**
     * field47Key is protocolFieldN, the last field in both requestFieldSet and responseFieldSet.
     */
    public static final SocketField<String, FieldType> field47Key = protocolFieldN;
	/** Key of the decoded record list. **/
	public static final DataKey<List<ResponseRecord>>					resultListKey		= DataKey.of("");

	/**
	 * The body is cast to byte[], so a body of any other type throws ClassCastException before any
	 * parsing starts. A null body passes the cast and reaches decodeResponse.
	 */
	@Override
	public Object decode(SocketPacket outgoingPacket, Object outgoingBody) {
		return decodeResponse(outgoingPacket, (byte[])outgoingBody);
	}

	/**
	 * Wraps the record list in a new TypedDataMap, and callers take the list back out with
	 * resultListKey. A new ResponseRecordParser is created on every call, so no parser object is
	 * shared between responses. The cast of the listOf result is unchecked, so a wrong element
	 * type would only fail later, when a record is read as a ResponseRecord.
	 */
	public TypedDataMap decodeResponse(SocketPacket incomingPacket, byte[] responseByteData) {
		/**报文体**/
		List<ResponseRecord> recList = (List<ResponseRecord>) ParserFactory.listOf(incomingPacket.get(TradePackCodec.COUNT)
				, new ResponseRecordParser()).read(new ByteArrayInputStream(responseByteData));

		// The map holds only the record list; no other data from the packet is copied into it.
		TypedDataMap result = new TypedDataMap();
		result.put(resultListKey, recList);
		return result;
	}

	/**
	 * Serializes the thirteen requestFieldSet fields into bytes. ByteArrayOutputStream grows as it
	 * is written, so no body size has to be computed in advance.
	 */
	public byte[] encodeRequest(SocketPacket outgoingPacket, TypedDataMap outgoingData) {
		ByteArrayOutputStream send = new ByteArrayOutputStream();
		// Values are looked up in outgoingData by these same SocketField constants, so callers
		// fill the map under keys such as protocolFieldB and intProtocolField.
		requestFieldSet.write(outgoingData, send);

		// toByteArray returns a newly allocated copy of the buffer, so the caller owns the
		// returned array.
		return send.toByteArray();
	}

	/**
	 * The body is cast to TypedDataMap, so any other type throws ClassCastException. The returned
	 * Object is the byte[] produced by encodeRequest.
	 */
	@Override
	public Object encode(SocketPacket outgoingPacket, Object outgoingBody) {
		return encodeRequest(outgoingPacket, (TypedDataMap)outgoingBody);
	}
}
