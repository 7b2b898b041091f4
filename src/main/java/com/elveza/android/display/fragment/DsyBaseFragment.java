package com.elveza.android.display.fragment;

import com.elveza.android.base.BaseFragment;

/**
 * Base of the display fragments.
 */
public class DsyBaseFragment extends BaseFragment {
}
