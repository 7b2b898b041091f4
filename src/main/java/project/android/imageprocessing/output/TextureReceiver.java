package project.android.imageprocessing.output;

import project.android.imageprocessing.input.ImageTexture;

/*!
 * @abstract Internal used protocol for target, implement this protocol can handle the result of all filter.
 */
public abstract interface TextureReceiver
{
    /**
     * The receivers here always return 0.
     */
    public abstract int nextAvalibleTextureIndices();

    /**
     * Receivers with a single input may ignore this.
     */
    public abstract void registerTextureIndices(int i, ImageTexture source);

    /**
     * Receivers with a single input may ignore this.
     */
    public abstract void unregisterTextureIndices(int i);

    /**
     * Called when a new texture from a source is ready.
     *
     * @param i, the input texture
     * @param imageTexture, the source of the texture
     * @param inverted, the inverted flag of the input frame
     * @param timeUs, the shot time, in us.
     */
    public abstract void newTextureReady(int i, ImageTexture imageTexture, boolean inverted, long timeUs);
}
