package com.elveza.service.trade.req.login;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 交易登录(报文类型由调用方给出): 会话、账号、交易密码、设备信息和超时写在报文头里,
 * 其余登录项(交易方式标识、客户类型、股东/交易账号、软件名、通讯密码、验证码、交易类别...)写在报文体里
 */
public class LoginMergeRequest extends FieldTradeReq {

	private final String jyfsbs;   // 交易方式标识
	private final String klxx;     // 口令信息
	private final String gdzhl;    // 股东账号类别
	private final String jyzhl;    // 交易账号类别
	private final String rjm;      // 软件名
	private final String userName; // 登录账号
	private final String ofishhm;  // 手机号码
	private final String ofjyfs;   // 交易方式
	private final String comPwd;   // 通讯密码
	private final String yzm;      // 验证码
	private final byte jylb;       // 交易类别
	private final String ofzdxxxx; // 终端信息
	private final String ofzddljg; // 终端登录结果
	private final int flag;

	public LoginMergeRequest(int msgId, String sessionId, String jyfsbs, String klxx, String gdzhl, String jyzhl,
							 String rjm, String userName, String userPass, String yjxxl, int timeOut, String ofishhm,
							 String ofjyfs, String comPwd, String yzm, byte jylb, String ofzdxxxx, String ofzddljg,
							 int flag) {
		super(msgId);
		this.sessionId = sessionId;
		this.jyfsbs = jyfsbs;
		this.klxx = klxx;
		this.gdzhl = gdzhl;
		this.jyzhl = jyzhl;
		this.rjm = rjm;
		this.userName = userName;
		this.tradePassword = userPass;
		this.hardwareInfo = yjxxl;
		this.timeout = timeOut;
		this.ofishhm = ofishhm;
		this.ofjyfs = ofjyfs;
		this.comPwd = comPwd;
		this.yzm = yzm;
		this.jylb = jylb;
		this.ofzdxxxx = ofzdxxxx;
		this.ofzddljg = ofzddljg;
		this.flag = flag;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, jyfsbs);
		text(packet, 4, klxx);
		text(packet, 4, gdzhl);
		text(packet, 4, jyzhl);
		text(packet, 32, rjm);
		text(packet, 32, userName);
		text(packet, 32, ofishhm);
		text(packet, 4, ofjyfs);
		text(packet, 32, comPwd);
		text(packet, 16, yzm);
		packet.writeChar((char) jylb);
		text(packet, 128, ofzdxxxx);
		text(packet, 32, ofzddljg);
		packet.writeInt(flag);
	}
}
