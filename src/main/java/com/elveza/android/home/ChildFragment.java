package com.elveza.android.home;

/**
 * A tab fragment of the home screen, set on its {@link IHomeParentFragment}. Implementations are Fragments.
 */
public interface ChildFragment extends ChildPtrHost {

    void forceRefresh();
}
