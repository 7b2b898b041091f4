package project.android.imageprocessing.output;

import android.graphics.Bitmap;

/**
 * Control calls for a view output. Apart from capturePicture, the shown implementation queues its
 * GL work on the view's queue.
 */
public interface ViewOutputControl {

    /**
     * @param r red component
     * @param g green component
     * @param b blue component
     * @param a alpha component
     */

    public void setBackGroundColor(float r , float g , float b , float a);

    /**
     * Clear last frame use background color
     */
    public void clearLastFrame();

    /**
     * Render last frame again
     */
    public void refreshLastFrame();

    /**
     * reInitialize the view
     */
    public void reInitialize();

    /**
     * destroy the view
     */
    public void destroy();

    /**
     * May block for about 3 seconds and returns null if no frame is captured in time.
     */
    public Bitmap capturePicture();

    /**
     * Sets the orientation of the underlying render texture.
     *
     * @param rotation the rotation index
     * @param mirror whether the texture is mirrored
     */
    public void setRotation(int rotation, boolean mirror);

}
