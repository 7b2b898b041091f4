package com.elveza.service.trade.req;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose body is the common header, the 10-byte branch code and then the fixed-width
 * fields that a subclass writes in writeBody, in the same way as TypedTradeReq.
 */
public abstract class FieldTradeReq extends AbstractTradeReq {

	protected FieldTradeReq(int type) {
		this.type = type;
	}

	/**
	 * Writes the fields that follow the branch code.
	 */
	protected abstract void writeBody(TradeRequest packet) throws UnsupportedEncodingException;

	@Override
	public TradeRequest createPacket() {
		TradeRequest packet = new TradeRequest(type);
		try {
			packet.writeBytes(buildPacket());
			packet.writeBytes(TradeRule.fillBytes(10, branchCode)); //10 营业部编码
			writeBody(packet);
			setResponseLength(packet.toByteArray().length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return packet;
	}

	public TradeRequest build() {
		return createPacket();
	}

	public TradeRequest buildRequest() {
		return createPacket();
	}

	public TradeRequest createRequest() {
		return createPacket();
	}

	/**
	 * A text field of the given width, zero-padded; null is sent as an empty field.
	 */
	protected static void text(TradeRequest packet, int width, String value) throws UnsupportedEncodingException {
		packet.writeBytes(TradeRule.fillBytes(width, value));
	}

	/**
	 * Takes the header values that the caller gives by key (login requests pass them this way).
	 */
	protected void applyParams(Map<ParamsKey, String> params) {
		if (params == null) {
			return;
		}
		for (Map.Entry<ParamsKey, String> entry : params.entrySet()) {
			String value = entry.getValue() == null ? "" : entry.getValue();
			switch (entry.getKey()) {
				case Sjhm: mobile = value; break;
				case Yjxx: hardwareInfo = value; break;
				case Jymm: tradePassword = value; break;
				case SysParams1: sysParam1 = value; break;
				case SysParams2: sysParam2 = value; break;
				case SysParams3: sysParam3 = value; break;
				case SysParams4: sysParam4 = value; break;
				case SessionId: sessionId = value; break;
				case UserId: userId = value; break;
				case Token: token = value; break;
				case Md5: md5 = value; break;
				case Reservered1: reserved1 = value; break;
				case Reservered2: reserved2 = value; break;
				case Timeout: timeout = toInt(value); break;
				case ReserveredInt: reservedInt = toInt(value); break;
				default: break;
			}
		}
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
