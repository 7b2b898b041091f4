/*
 * Implemented by host activities so BackHandledFragment can register itself when it starts.
 */
package com.elveza.android.tradefp.manager;

import com.elveza.android.tradefp.fragment.base.BackHandledFragment;

public interface BackHandledInterface{
    public void register(BackHandledFragment backHandledFragment);
}
