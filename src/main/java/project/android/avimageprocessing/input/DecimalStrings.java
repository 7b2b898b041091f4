package project.android.avimageprocessing.input;

public interface DecimalStrings {
}
