/*
 * Base Fragment that stores the attached Activity for subclasses in two protected fields, activity
 * and mActivity, both set to the same reference in onAttach.
 */
package com.elveza.recognize.fragments;

import android.app.Activity;
import android.app.Fragment;

public class BaseFragment extends Fragment {

    protected Activity activity;

    /** Same as activity (IdCardRecogFragment's name for it). */
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.mActivity = activity;
    }
}
