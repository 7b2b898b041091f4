/*
 * Turns one option-hold record read from a stream into an OptionHold object. readItem hands off to
 * parseHold, which reads the whole record at once through the OptionHoldQuery.bodyKeys schema into
 * a TypedDataMap. It then copies each value into the matching OptionHold field, looking it up by
 * key. Writing goes through writeItem to writeHold, which writes nothing.
 */
package com.elveza.android.trade.socket.protocol.optionholdquery.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.trade.socket.protocol.optionhold4.OptionHoldQuery;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionHoldParser extends RecordParser {

	@Override
	protected void writeItem(Object item, OutputStream out) throws Exception {
		// The cast assumes every item given to this parser is an OptionHold; any other type throws
		// ClassCastException before writeHold is reached.
		writeHold((OptionHold) item, out);
	}

	@Override
	protected Object readItem(InputStream in) throws Exception {
		// Each call builds a new OptionHold and reads exactly one record's worth of fields, so
		// repeated calls walk through consecutive records in the stream.
		return parseHold(in);
	}

	protected OptionHold parseHold(InputStream in) throws Exception {
		OptionHold obj = new OptionHold();
		// All body fields are read here in schema order, so the stream must sit at the start of a
		// record; the copies below look values up by key, so their order does not need to match
		// the wire order.
		TypedDataMap fields = OptionHoldQuery.bodyKeys.parse(in);
		// Each field of obj is filled from the key of the same stem in OptionHoldQuery; adding a
		// field means adding both the key to bodyKeys and a copy line here.
		obj.nbjg = fields.get(OptionHoldQuery.nbjgKey);
		obj.jysc = fields.get(OptionHoldQuery.jyscKey);
		obj.jybk = fields.get(OptionHoldQuery.jybkKey);
		obj.jydy = fields.get(OptionHoldQuery.jydyKey);
		obj.zqzh = fields.get(OptionHoldQuery.zqzhKey);
		obj.zqzhzbm = fields.get(OptionHoldQuery.zqzhzbmKey);
		obj.qqhyzh = fields.get(OptionHoldQuery.qqhyzhKey);
		obj.hbdm = fields.get(OptionHoldQuery.hbdmKey);
		obj.hybm = fields.get(OptionHoldQuery.hybmKey);
		obj.hydm = fields.get(OptionHoldQuery.hydmKey);
		obj.hyjc = fields.get(OptionHoldQuery.hyjcKey);
		obj.hylx = fields.get(OptionHoldQuery.hylxKey);
		obj.ccfx = fields.get(OptionHoldQuery.ccfxKey);
		obj.bdbz = fields.get(OptionHoldQuery.bdbzKey);
		obj.hyzrye = fields.get(OptionHoldQuery.hyzryeKey);
		obj.hyye = fields.get(OptionHoldQuery.hyyeKey);
		obj.hykysl = fields.get(OptionHoldQuery.hykyslKey);
		obj.hydjsl = fields.get(OptionHoldQuery.hydjslKey);
		obj.hyjdsl = fields.get(OptionHoldQuery.hyjdslKey);
		obj.hyjydjsl = fields.get(OptionHoldQuery.hyjydjslKey);
		obj.hyjyjdsl = fields.get(OptionHoldQuery.hyjyjdslKey);
		obj.hyjyztsl = fields.get(OptionHoldQuery.hyjyztslKey);
		obj.hyjyzcsl = fields.get(OptionHoldQuery.hyjyzcslKey);
		obj.hyqsdjsl = fields.get(OptionHoldQuery.hyqsdjslKey);
		obj.hyqsjdsl = fields.get(OptionHoldQuery.hyqsjdslKey);
		obj.hyqsztsl = fields.get(OptionHoldQuery.hyqsztslKey);
		obj.hymrcb = fields.get(OptionHoldQuery.hymrcbKey);
		obj.hymrcbss = fields.get(OptionHoldQuery.hymrcbssKey);
		obj.hyykje = fields.get(OptionHoldQuery.hyykjeKey);
		obj.hyykjess = fields.get(OptionHoldQuery.hyykjessKey);
		obj.hysz = fields.get(OptionHoldQuery.hyszKey);
		obj.qlj = fields.get(OptionHoldQuery.qljKey);
		obj.bzj = fields.get(OptionHoldQuery.bzjKey);
		obj.bdgfsl = fields.get(OptionHoldQuery.bdgfslKey);
		obj.drpcyk = fields.get(OptionHoldQuery.drpcykKey);
		obj.ljpcyk = fields.get(OptionHoldQuery.ljpcykKey);
		obj.fdyk = fields.get(OptionHoldQuery.fdykKey);
		obj.zyk = fields.get(OptionHoldQuery.zykKey);
		obj.hysjcc = fields.get(OptionHoldQuery.hysjccKey);
		obj.hypcgdsl = fields.get(OptionHoldQuery.hypcgdslKey);
		obj.drljkqsl = fields.get(OptionHoldQuery.drljkqslKey);
		obj.yzhhysl = fields.get(OptionHoldQuery.yzhhyslKey);
		obj.khdm = fields.get(OptionHoldQuery.khdmKey);
		obj.zczh = fields.get(OptionHoldQuery.zczhKey);
		obj.xqj = fields.get(OptionHoldQuery.xqjKey);
		obj.qqxqr = fields.get(OptionHoldQuery.qqxqrKey);
		obj.syts = fields.get(OptionHoldQuery.sytsKey);
		obj.hydw = fields.get(OptionHoldQuery.hydwKey);
		return obj;
	}

	// Holds are only read from the server, never written
	protected void writeHold(OptionHold hold, OutputStream out) throws Exception {
	}

}
