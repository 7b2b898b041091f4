package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.ProgressPresenter;
import com.elveza.emlive.live.view.VodView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.List;

/**
 * Keeps the place watched in a record and tells the server, at most once every half minute and
 * when the screen goes; a seek in progress is not told until it ends. The record's chat goes to
 * the screen when the record is set; the screen starts playing once it has come (or failed).
 */
public class ProgressPresenterImpl implements ProgressPresenter {

    private static final long REPORT_INTERVAL_MS = 30000;

    private Object view;
    private String anchorId;
    private int sourceId = -1;
    private String date;
    private int totalDuration;
    private int segmentDuration;
    private int currentSegmentDuration;
    private int progress;
    private boolean seeking;
    private long lastReport;

    static class MessagesResult {
        int code;
        List<ChatMessageItem> data;
    }

    public ProgressPresenterImpl(Object view) {
        this.view = view;
    }

    @Override
    public void setRecordInfo(String anchorId, int sourceId, String date) {
        this.anchorId = anchorId;
        this.sourceId = sourceId;
        this.date = date;
        ApiClient.post("record/messages", ApiClient.params("anchorid", anchorId, "sourceid", sourceId, "date", date),
                MessagesResult.class, new ApiClient.ResultCallback<MessagesResult>() {
                    @Override
                    public void onResult(boolean ok, MessagesResult result) {
                        if (!(view instanceof VodView)) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            if (result.data != null) {
                                ((VodView) view).onChatMessagesLoaded(result.data);
                            }
                            ((VodView) view).onMessageListLoaded(true);
                        } else {
                            ((VodView) view).onMessageListFailed(true);
                        }
                    }
                });
    }

    @Override
    public void setTotalDuration(int totalMs) {
        totalDuration = totalMs;
    }

    @Override
    public void setSegmentDuration(int segmentMs) {
        segmentDuration = segmentMs;
        currentSegmentDuration = segmentMs;
    }

    @Override
    public void setCurrentSegmentDuration(int segmentMs) {
        currentSegmentDuration = segmentMs;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void updateProgress(int progressMs) {
        if (seeking) {
            return;
        }
        progress = progressMs;
        long now = System.currentTimeMillis();
        if (now - lastReport >= REPORT_INTERVAL_MS) {
            lastReport = now;
            report();
        }
    }

    @Override
    public void onSeekStart(int progressMs) {
        seeking = true;
    }

    @Override
    public void onSeekEnd(int progressMs) {
        seeking = false;
        progress = progressMs;
        report();
    }

    @Override
    public void reset() {
        progress = 0;
        seeking = false;
        lastReport = 0;
        currentSegmentDuration = segmentDuration;
    }

    private void report() {
        if (sourceId < 0) {
            return;
        }
        ApiClient.post("record/progress", ApiClient.params("anchorid", anchorId, "sourceid", sourceId, "date", date,
                "progress", progress, "total", totalDuration), Response.class, null);
    }

    @Override
    public void release() {
        report();
        view = null;
    }
}
