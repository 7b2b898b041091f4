/*
 * Sends tracking events as video playback passes fixed milestones. The constructor reads id,
 * title, url and source page from the player's data source extras, leaving them null when there
 * are no extras. Each progress callback maps the played fraction to one stage, completion maps to
 * stage 100, and reportStage sends each stage at most once for the life of this reporter.
 */
package com.elveza.android.module.launcher.internal.player;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.lib.player.PlayerProvider;
import com.elveza.android.lib.player.VideoPlayer;
import com.elveza.android.lib.tracking.Tracking;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoProgressReporter extends PlayerProvider {

    private String videoId;
    private String videoTitle;
    private String videoUrl;
    private String sourcePage;

    // 已上报过的播放进度节点
    private HashSet<Integer> reportedStages;

    public VideoProgressReporter(VideoPlayer videoPlayer) {
        if (videoPlayer.getDataSource() != null) {
            Bundle extras = videoPlayer.getDataSource().extras;
            if (extras != null) {
                videoId = extras.getString("videoId");
                videoTitle = extras.getString("videoTitle");
                videoUrl = extras.getString("videoUrl");
                sourcePage = extras.getString("videoSourcePage");
            }
        }
        reportedStages = new HashSet<>();
    }

    @Override
    public void onProgressChanged(int progress, int total) {
        // Only the band the current fraction falls in is reported: progress 45 of 100 gives 0.45
        // and stage 30, and a jump from 5% to 60% reports only 50. When total is 0 the division
        // gives NaN for progress 0, which matches no band, or Infinity otherwise, which reports
        // 80.
        double percent = progress / (double) total;
        if (percent >= 0.1 && percent < 0.2) {
            reportStage(10);
        } else if (percent >= 0.2 && percent < 0.3) {
            reportStage(20);
        } else if (percent >= 0.3 && percent < 0.5) {
            reportStage(30);
        } else if (percent >= 0.5 && percent < 0.8) {
            reportStage(50);
        } else if (percent >= 0.8) {
            reportStage(80);
        }
    }

    @Override
    public void onCompleted() {
        reportStage(100);
    }

    private void reportStage(int stage) {
        if (!reportedStages.contains(stage)) {
            try {
                JSONObject eventContent = new JSONObject();
                eventContent.put("videoId", videoId);
                eventContent.put("videoTitle", videoTitle);
                eventContent.put("videoUrl", videoUrl);
                // The event name carries the stage, for example sp.sppm.50p for stage 50.
                Tracking.newEvent(String.format("sp.sppm.%dp", stage), (View) null)
                        .put("eventContent", eventContent.toString())
                        .put("sourPageKey", sourcePage).send();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Recorded even when building the JSON failed, so that stage is never sent again by
            // this reporter.
            reportedStages.add(stage);
        }
    }
}
