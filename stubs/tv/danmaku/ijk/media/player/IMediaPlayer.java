// Stand-in for the ijkplayer video player's IMediaPlayer (not served by any registry).
package tv.danmaku.ijk.media.player;

import android.view.Surface;


public interface IMediaPlayer {
    boolean isPlaying();

    void setSurface(Surface surface);
}
