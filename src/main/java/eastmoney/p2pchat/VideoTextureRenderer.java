package eastmoney.p2pchat;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

/**
 * The remote video's sink in a call: hands each decoded frame's I420 planes on to the output
 * callback (the call session), which passes them to its room object. Frames stop going out once
 * it is destroyed.
 */
public class VideoTextureRenderer implements VideoRenderer.Callbacks {

    private volatile IVideoOutputCallback output;
    private volatile boolean destroyed;

    /** eglContext: the context of the call's renderers; frames come here as I420 planes. */
    public VideoTextureRenderer(EglBase.Context eglContext) {
    }

    public void setRgbaOutObject(IVideoOutputCallback output) {
        this.output = output;
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        try {
            IVideoOutputCallback out = output;
            if (destroyed || out == null || frame == null || frame.yuvPlanes == null || frame.yuvPlanes.length < 3) {
                return;
            }
            out.sendOutputImageBuffer(frame.yuvPlanes[0], frame.yuvPlanes[1], frame.yuvPlanes[2],
                    frame.width, frame.height, IVideoOutputCallback.VideoOutputType.VideoTypeYUV420);
        } finally {
            if (frame != null) {
                VideoRenderer.renderFrameDone(frame);
            }
        }
    }

    public void destroy() {
        destroyed = true;
        output = null;
    }
}
