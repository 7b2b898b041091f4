package com.elveza.android.bean.stocktable;

/**
 * A quote table row that can be flagged as having an announcement, looked up by its code.
 */
public interface IAnnouncementInfo {
    String getCode();

    boolean hasAnnouncement();

    /**
     * null counts as false.
     */
    void setHasAnnouncement(Boolean hasAnnouncement);
}
