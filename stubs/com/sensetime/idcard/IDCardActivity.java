// Stand-in for the SenseTime ID-card recognition SDK's IDCardActivity (not served by any registry): a screen that shows the caller's overlay; there is no camera recogniser here, so no card is ever detected.
package com.sensetime.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;


import com.sensetime.card.Card;

public abstract class IDCardActivity extends Activity {
    private IDCardRecognizer.Mode recognizeMode = IDCardRecognizer.Mode.FRONT;
    private boolean scanning = true;

    private FrameLayout frame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new FrameLayout(this);
        setContentView(frame);
    }

    /** The caller's overlay goes over the (absent) camera preview each time the scan resumes. */
    @Override
    protected void onResume() {
        super.onResume();
        View overlay = createOverlayView();
        if (overlay != null && overlay.getParent() == null) {
            frame.addView(overlay);
        }
    }

    protected View createOverlayView() {
        return null;
    }

    public void setRecognizeMode(IDCardRecognizer.Mode mode) {
        recognizeMode = mode;
    }

    /** Lets camera frames reach the recogniser again (none here). */
    public void resumeScanning() {
        scanning = true;
    }

    /** Stops handing camera frames to the recogniser. */
    public void pauseScanning() {
        scanning = false;
    }

    /** Puts the back side's issuing authority and validity period into the front side's card. */
    public void setBackIDCardInfo(IDCard card, String authority, String validity) {
        if (card != null) {
            card.setBackInfo(authority, validity);
        }
    }

    public abstract void onCardDetected(Card card, Bitmap cardImage, Bitmap rectifiedCardImage, Bitmap faceImage);
}
