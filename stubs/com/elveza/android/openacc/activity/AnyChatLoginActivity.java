// Stand-in for the AnyChat video-witness SDK screen (no such SDK here): it records nothing.
package com.elveza.android.openacc.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The video-witness screen of the opening flow. The video service it would join is not part of
 * this build, so it closes at once with RESULT_CANCELED and leaves no recording behind (the
 * callers' configs keep a status other than 6).
 */
public class AnyChatLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
