package com.elveza.android.news.fragment;

import com.elveza.android.display.fragment.DsyBaseFragment;

public class NewsBaseFragment extends DsyBaseFragment {
    private static final String TAG = NewsBaseFragment.class.getSimpleName();


}
