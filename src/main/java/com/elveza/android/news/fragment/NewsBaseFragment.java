package com.elveza.android.news.fragment;

import android.app.Activity;

import com.elveza.android.display.fragment.DsyBaseFragment;

public class NewsBaseFragment extends DsyBaseFragment {
    private static final String TAG = NewsBaseFragment.class.getSimpleName();

    /**
     * The host activity, set on attach, for the news fragments that open screens and dialogs.
     */
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
