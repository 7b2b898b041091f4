package com.elveza.emlive.live.presenter;

/**
 * Where the user is in a record made of several files: the place in the whole record, kept on the
 * server so the record can be taken up again there.
 */
public interface ProgressPresenter {

    void setRecordInfo(String anchorId, int sourceId, String date);

    void setTotalDuration(int totalMs);

    void setSegmentDuration(int segmentMs);

    void setCurrentSegmentDuration(int segmentMs);

    void updateProgress(int progressMs);

    void onSeekStart(int progressMs);

    void onSeekEnd(int progressMs);

    void reset();

    void release();
}
