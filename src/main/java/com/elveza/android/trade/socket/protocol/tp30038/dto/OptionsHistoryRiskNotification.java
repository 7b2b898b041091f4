/*
 * Serializable value object for one past option risk notification, filled field by field by
 * OptionsHistoryRiskParser in responseFormat order.
 */
package com.elveza.android.trade.socket.protocol.tp30038.dto;

import com.elveza.android.trade.socket.protocol.tp30037.dto.OptionsTodayRiskNotification;

import java.io.Serializable;

/**
 * 期权 历史风险通知 30038
 * 
 */
public class OptionsHistoryRiskNotification implements Serializable{

	public String jlxh;
	public String tzxh;
	public String tzph;
	public String fxbs;
	public String yabh;
	public String cjrq;
	public String cjsj;
	public String khdm;
	public String zczh;
	
	public String hbdm;
	public String jybk;
	public String jyzh;
	public String jyzhzbm;
	public String qqhyzh;
	public String tznr;
	public String tzqd;
	public String fslx;
	public String fsrq;
	public String fssj;
	public String fkbz;
	
	/**
	 * Builds a new today-notification carrying only fsrq, fssj, zczh, fxbs and tznr. Every other
	 * field of the result stays null, and the copied string references are shared with this
	 * object.
	 */
	public OptionsTodayRiskNotification convertToToadyRiskNotification(){
		
		OptionsTodayRiskNotification notification = new OptionsTodayRiskNotification();
		
		notification.fsrq =this.fsrq;
		notification.fssj =this.fssj;
		notification.zczh =this.zczh;
		notification.fxbs =this.fxbs;
		notification.tznr=this.tznr;
		
		return notification;
	}

}
