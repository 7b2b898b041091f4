/*
 * Stores the packet passed to setCurrentPacket so processor subclasses can read the packet being
 * handled.
 */
package com.elveza.android.trade.base;

/**
 * 描述: 处理器基类，保存当前处理的包体
 * <br/>
 */
public abstract class AbstractProcessor implements Processor {

    protected Packet2 packet;

    @Override
    public void setCurrentPacket(Packet2 packet) {
        this.packet  = packet;
    }
}
