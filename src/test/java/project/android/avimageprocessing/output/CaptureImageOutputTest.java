package project.android.avimageprocessing.output;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** The offscreen capturer: what its listener receives after the pixels are read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureImageOutputTest {

    private Object received;
    private int receivedWidth;

    private final CaptureImageOutput.ImageOutputCallback listener = new CaptureImageOutput.ImageOutputCallback() {
        @Override
        public void imageOutput(int picType, int width, int height, Object image) {
            received = image;
            receivedWidth = width;
        }
    };

    @Test
    public void encodedCaptureHoldsOnlyTheEncodedBytes() {
        CaptureImageOutput output = new CaptureImageOutput(2, listener);
        output.setOutputSize(2, 2);
        output.readPixels();
        ReflectionHelpers.callInstanceMethod(output, "encodeAndEmit");

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        Bitmap.createBitmap(new int[4], 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, expected);
        ByteBuffer buffer = (ByteBuffer) received;
        byte[] delivered = new byte[buffer.remaining()];
        buffer.get(delivered);
        assertArrayEquals(expected.toByteArray(), delivered);
    }

    @Test
    public void captureAfterOutputSizeChangeUsesTheNewSize() {
        CaptureImageOutput output = new CaptureImageOutput(0, listener);
        output.setOutputSize(2, 2);
        output.readPixels();
        ReflectionHelpers.callInstanceMethod(output, "emitBitmap");
        output.setOutputSize(4, 4);
        output.readPixels();
        ReflectionHelpers.callInstanceMethod(output, "emitBitmap");

        assertEquals(4, receivedWidth);
        assertEquals(4, ((Bitmap) received).getWidth());
    }
}
