package com.elveza.android.trade.base;

/**
 * 描述: 处理接口
 * <br/>
 */
public interface Processor {

   /**
     * 获取处理的类型
     */
    public int getType();

    /**
     * 进度回调
     */
    public void onProgress(Long total);

    /**
     * Hands over the packet being handled; AbstractProcessor stores the latest.
     */
    public void setCurrentPacket(Packet2 packet);
}
