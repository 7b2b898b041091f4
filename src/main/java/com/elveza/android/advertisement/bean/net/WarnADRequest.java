/*
 * Request arguments for warning ads, holding a source type and the WarnADItem list.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.advertisement.bean.WarnADItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class WarnADRequest extends AdArgs {

    public interface ItemFilter {
        boolean accept(WarnADItem item);
    }

    /**
     * getAndIncrement is atomic, so each instance gets a distinct id starting at 1, even when
     * instances are created on different threads.
     */
    private static AtomicLong idSequence = new AtomicLong(1);

    private long id = idSequence.getAndIncrement();

    private int sourceType;
    private List<WarnADItem> items;

    public WarnADRequest() {
    }

    public WarnADRequest(List<WarnADItem> items) {
        this();
        this.items = items;
    }

    public WarnADRequest(int sourceType, List<WarnADItem> items) {
        this(items);
        this.sourceType = sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setItems(List<WarnADItem> items) {
        this.items = items;
    }

    public List<WarnADItem> getItems() {
        return items;
    }

    public long getId() {
        return id;
    }

    /**
     * Always null in this class.
     */
    public ItemFilter getParentRequest() {
        return null;
    }

    /**
     * A constant that ignores items and source type, so every instance of this class gets the same
     * inner cache key.
     */
    @Override
    protected String generateInnerCacheKey() {
        return "general";
    }
}
