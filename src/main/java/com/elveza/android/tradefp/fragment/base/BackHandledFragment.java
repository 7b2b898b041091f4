/*
 * Fragment base that requires its host activity to implement BackHandledInterface and registers
 * with it on every start, so the host can ask the current fragment to handle back through
 * handleBack.
 */
package com.elveza.android.tradefp.fragment.base;

import android.os.Bundle;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.tradefp.manager.BackHandledInterface;

public abstract class BackHandledFragment extends BaseFragment {
    protected BackHandledInterface backHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked in onCreate so backHandler is set before onStart uses it.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        backHandler.register(BackHandledFragment.this);
    }

    public abstract boolean handleBack();
}
