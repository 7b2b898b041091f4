/*
 * Serializable holder for one option risk notification, with public string fields and no
 * behaviour; each field stays null until assigned, and the history record's conversion method
 * fills only five of them (fsrq, fssj, zczh, fxbs, tznr).
 */
package com.elveza.android.trade.socket.protocol.tp30037.dto;

import java.io.Serializable;

/**
 * 功能号30037：期权风险通知推送
 * 
 */
// 期权 今日风险通知 30037
public class OptionsTodayRiskNotification implements Serializable {

	public String bdzqdm;
	public String dzyx;
	public String khxm;
	public String lxdh;
	public String tzph;
	public String hbdm;
	public String jybk;
	public String jyzh;
	public String yddh;
	public String hybm;

	public String jlxh;
	public String yabh;
	public String khdm;
	public String zczh;
	public String qqhyzh;
	public String tzqd;
	public String tzxh;
	public String fxbs;
	public String cjrq;
	public String cjsj;
	public String jyzhzbm;
	public String fslx;
	public String fsrq;
	public String fssj;
	public String tznr;
	public String fkbz;
}
