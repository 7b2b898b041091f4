package project.android.imageprocessing.input;

public class ImageTexture {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
