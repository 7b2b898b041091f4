package com.elveza.android.ui;

import android.support.v4.app.Fragment;

/**
 * The name the start screens' tabs use for {@link PtrStatusController}.
 */
public class PtrStatusHelper extends PtrStatusController {
    public PtrStatusHelper(Fragment fragment) {
        super(fragment);
    }
}
