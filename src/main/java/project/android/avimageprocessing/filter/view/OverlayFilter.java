package project.android.avimageprocessing.filter.view;

import android.content.Context;
import project.android.avimageprocessing.output.TextureTarget;

public class OverlayFilter {

    public void resume() {
    }

    public void addTarget(TextureTarget arg0) {
    }

    public OverlayFilter(Context arg0) {
    }

    public void release() {
    }

    public void removeTarget(TextureTarget arg0) {
    }
}
