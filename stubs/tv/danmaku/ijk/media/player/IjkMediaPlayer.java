// Stand-in for the ijkplayer video player's IjkMediaPlayer (not served by any registry): there is no native player here, so it never plays and hands out no frames.
package tv.danmaku.ijk.media.player;

import android.view.Surface;


public class IjkMediaPlayer implements IMediaPlayer {
    private IMediaPlayerPresentBufferListener bufferListener;

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setSurface(Surface surface) {
    }

    public void setMediaPlayerPresentBufferListener(IMediaPlayerPresentBufferListener listener) {
        bufferListener = listener;
    }
}
