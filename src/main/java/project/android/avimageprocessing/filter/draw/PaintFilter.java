package project.android.avimageprocessing.filter.draw;

public class PaintFilter {
}
