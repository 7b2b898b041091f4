package project.android.imageprocessing.output;

/**
 * an time controller interface can be attached to a TextureOutput, frames with a timestamp earlier than
 * the specified start timestamp are not drawn.
 *
 * @see TextureOutput
 */
public interface TimedStartable {
    /**
     * specify the start timestamp.
     *
     * @param startTimeUs the start timestamp, in us
     */
    public abstract void startAtPresentTimeUs(long startTimeUs);
}
