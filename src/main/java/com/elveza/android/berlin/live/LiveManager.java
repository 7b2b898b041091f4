package com.elveza.android.berlin.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.million.view.activity.HomeActivity;

/**
 * Opens the live module's screens for the launcher routes (liveChannel, vodChannel,
 * millionChallengeGame).
 */
public class LiveManager {

    private static final LiveManager INSTANCE = new LiveManager();

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * 直播频道
     */
    public void openLiveChannel(Context context, int channelId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("channelId", channelId);
        start(context, intent);
    }

    /**
     * 点播频道
     */
    public void openVodChannel(Context context, int channelId) {
        Intent intent = new Intent(context, VodPlayerActivity.class);
        intent.putExtra("isFormH5", true);
        intent.putExtra("channelId", channelId);
        start(context, intent);
    }

    /**
     * 百万挑战赛
     */
    public void openMillionChallengeGame(Context context) {
        start(context, new Intent(context, HomeActivity.class).putExtra("isFormH5", true));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
