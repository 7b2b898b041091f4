package com.elveza.emlive.live.presenter;

public class ProgressPresenter {
    private int segmentDuration;
    private int totalDuration;
    private int currentSegmentDuration;

    public void release() {
    }

    public void onSeekStart(int arg0) {
    }

    public void onSeekEnd(int arg0) {
    }

    public void setSegmentDuration(int segmentDuration) {
        this.segmentDuration = segmentDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setRecordInfo(String arg0, int arg1, String arg2) {
    }

    public void reset() {
    }

    public void updateProgress(int arg0) {
    }

    public void setCurrentSegmentDuration(int currentSegmentDuration) {
        this.currentSegmentDuration = currentSegmentDuration;
    }
}
