// Stand-in for the VirtualView engine's event processor interface, IEventProcessor.
package com.tmall.wireless.vaf.virtualview.event;

public interface IEventProcessor {
    boolean process(EventData data);
}
