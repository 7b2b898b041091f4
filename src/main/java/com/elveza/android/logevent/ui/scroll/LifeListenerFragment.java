/*
 * Fragment that relays its start, resume, pause, stop and destroy callbacks to an optional
 * LifeCycleListener, each call made after the framework's super method returns.
 */
package com.elveza.android.logevent.ui.scroll;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class LifeListenerFragment extends Fragment {
    /**
     * When null, every callback skips the relay and only runs the framework behaviour.
     */
    private com.elveza.android.logevent.ui.scroll.LifeListenerFragment.LifeCycleListener listener;

    public LifeListenerFragment()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null)
            listener.onStart2();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.onResume2();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null)
            listener.onPause2();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null)
            listener.onStop2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null)
            listener.onDestroy2();
    }

    /**
     * Callback set mirroring the five relayed lifecycle steps, called in the same order the
     * fragment receives them.
     */
    public interface LifeCycleListener{
        void onStart2();
        void onResume2();
        void onPause2();
        void onStop2();
        void onDestroy2();
    }
}
