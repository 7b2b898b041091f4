/*
 * Remembers playback positions per URI in an LRU cache. attach adds a listener to a player that
 * follows its progress, saves the last position when the media closes, and seeks back to a saved
 * position when the same URI opens again.
 */
package com.elveza.android.lib.player.a;

import android.util.LruCache;

import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.player.VideoPlayer;

public class PositionCache {
    private final LruCache<String, Integer> positions;

    public PositionCache(int maxItems) {
        // With LruCache's default size of 1 per entry, maxItems is a count of URIs; the least
        // recently used entry is evicted beyond it.
        positions = new LruCache<>(maxItems);
    }

    public void attach(VideoPlayer player) {
        if (player != null)
            player.addCallbacks(new ResumeListener(player));
    }

    private class ResumeListener extends PlaybackCallbacks.MediaStateCallback {
        private final VideoPlayer player;

        private EMMediaDataSource dataSource;
        private int lastPosition;

        ResumeListener(VideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onOpen(EMMediaDataSource dataSource, boolean seamless) {
            // A non-seamless open while a source is still set closes that source first, so its
            // position is saved before it is replaced.
            if (this.dataSource != null && !seamless)
                onClosed(false);

            this.dataSource = dataSource;

            // 播放位置有缓存时，恢复上一次播放位置
            if (!seamless && dataSource != null && !dataSource.isLiveStream() && dataSource.uri != null) {
                final Integer lastPosition = positions.get(dataSource.uri);
                if (lastPosition != null)
                    player.seek(lastPosition);
            }
        }

        @Override
        public void onProgressChanged(int position, int mills) {
            // Only the most recent position is kept, and it is what onClosed stores.
            lastPosition = position;
        }

        @Override
        public void onCompleted() {
            lastPosition = 0;
        }

        @Override
        public void onClosed(boolean seamless) {
            if (!seamless) {
                // Copied and cleared before the early return, so state is reset even for live or
                // URI-less sources.
                final int lastPos = lastPosition;
                final EMMediaDataSource lastDataSource = dataSource;

                lastPosition = 0;
                dataSource = null;

                // Live streams and null or empty URIs are never cached.
                if (lastDataSource == null || lastDataSource.isLiveStream() || lastDataSource.uri == null || lastDataSource.uri.length() == 0)
                    return;

                // The limit is inclusive: a last position of 1000 drops the entry, while 1001 is
                // saved.
                if (player.isCompleted() || lastPos <= 1000) {
                    // 已播放完成或播放不足1s，不记录进度
                    positions.remove(lastDataSource.uri);
                } else {
                    positions.put(lastDataSource.uri, lastPos);
                }
            }
        }
    }
}
