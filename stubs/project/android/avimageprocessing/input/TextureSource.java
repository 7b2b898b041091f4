// Stand-in for the video SDK's GL texture source (the image pipeline, served by no registry): keeps its targets and frame size; renders nothing.
package project.android.avimageprocessing.input;

import java.util.ArrayList;
import java.util.List;

import project.android.avimageprocessing.output.TextureTarget;

public abstract class TextureSource {
    protected final List<TextureTarget> targets = new ArrayList<TextureTarget>();
    protected int width;
    protected int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public synchronized void addTarget(TextureTarget target) {
        if (target != null && !targets.contains(target)) {
            targets.add(target);
            target.registerTextureIndices(target.nextAvalibleTextureIndices(), this);
        }
    }

    public synchronized void removeTarget(TextureTarget target) {
        targets.remove(target);
    }

    /** Lets go of the targets; this stand-in holds no GL objects to free. */
    public synchronized void release() {
        targets.clear();
    }
}
