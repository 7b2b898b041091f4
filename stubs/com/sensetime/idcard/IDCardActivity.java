// Stand-in for the SenseTime ID-card recognition SDK's IDCardActivity (not served by any registry): a screen that shows the caller's overlay; there is no camera recogniser here, so no card is ever detected.
package com.sensetime.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;


import com.sensetime.card.Card;

public abstract class IDCardActivity extends Activity {
    private IDCardRecognizer.Mode recognizeMode = IDCardRecognizer.Mode.FRONT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View overlay = createOverlayView();
        if (overlay != null) {
            setContentView(overlay);
        }
    }

    protected View createOverlayView() {
        return null;
    }

    public void setRecognizeMode(IDCardRecognizer.Mode mode) {
        recognizeMode = mode;
    }

    public abstract void onCardDetected(Card card, Bitmap cardImage, Bitmap rectifiedCardImage, Bitmap faceImage);
}
