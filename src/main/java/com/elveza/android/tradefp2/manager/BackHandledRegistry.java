/*
 * Lets fragments register themselves with their activity for back handling.
 */
package com.elveza.android.tradefp2.manager;

import com.elveza.android.tradefp2.fragment.base.BackHandledFragmentV2;

public interface BackHandledRegistry {
    void registerFragment(BackHandledFragmentV2 backHandledFragment);
}
