/*
 * Contract for a view that shows a loading state, a clickable hint with optional image, or hides
 * itself.
 */
package com.elveza.android.lib.ui.load;

import android.support.annotation.DrawableRes;

public interface LoadingController {

    void load();

    void hint(String hintText);

    void hide();

    void setOnHintClickListener(HintClickListener onHintClickListener);

    void hint(@DrawableRes int imageRes, String hintText);

    interface HintClickListener {
        void onHintClicked();
    }

}
