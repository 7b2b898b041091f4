package com.elveza.android.ui.fragment;

/**
 * The base fragment {@link com.elveza.android.base.fragment.AbsFragment} under the name the ui
 * fragments use.
 */
public abstract class AbsFragment extends com.elveza.android.base.fragment.AbsFragment {
}
