/*
 * Receives each packet, a processor and any error that a handler reports.
 */
package com.elveza.android.trade.base;

/**
 * 描述: 请求回调，处理包体、处理器与错误
 * <br/>
 */
public interface HttpCallback {
  
	void setView(Processor processor);

	void onError(Exception e, HttpHandler handler);

	boolean setView(Packet2 currentPacket);

}
