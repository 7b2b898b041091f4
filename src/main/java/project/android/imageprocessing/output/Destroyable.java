package project.android.imageprocessing.output;

public interface Destroyable {
}
