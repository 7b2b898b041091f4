// Stand-in for the ijkplayer video player's buffer listener (not served by any registry): gets each decoded frame in software decoding.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayerPresentBufferListener {
    void onDrawFrameBuffer(int pixelBufferType, byte[] frameBuffer, int width, int height);
}
