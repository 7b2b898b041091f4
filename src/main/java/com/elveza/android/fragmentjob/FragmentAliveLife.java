/*
 * LoopJob lifetime that keeps a job alive only while its fragment still exists and reports itself
 * active or visible. The fragment is held weakly, and checkState decides liveness on each call.
 * Fragments of none of the three checked types only need to remain reachable.
 */
package com.elveza.android.fragmentjob;

import android.support.v4.app.Fragment;

import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;

import java.lang.ref.WeakReference;

/**
 * 描述: 仅在fragment可见的时候才执行
 */

public class FragmentAliveLife extends LoopJob.Life {
    /**
     * A weak reference keeps the job from holding a discarded fragment in memory; once it is
     * collected, checkState reports dead.
     */
    private WeakReference<Fragment> fragmentRef;

    public FragmentAliveLife(Fragment fragment) {
        super();
        fragmentRef = new WeakReference<Fragment>(fragment);
    }


    /**
     * Start and stop need no work; liveness comes only from checkState.
     */
    @Override
    protected void onStart(LoopJob job) {

    }

    @Override
    protected void onStop(LoopJob job) {

    }

    @Override
    public State checkState(LoopJob job) {
        Fragment fragment = fragmentRef.get();
        if(fragment == null){
            return State.STATE_DEAD;
        }
        // A fragment of several of these types must pass each matching check to stay alive.
        if(fragment instanceof BaseStockTableFragment){
            if(!((BaseStockTableFragment)fragment).isActive()){
                return State.STATE_DEAD;
            }
        }

        if(fragment instanceof ActivableFragment){
            if(!((ActivableFragment)fragment).isActive()){
                return State.STATE_DEAD;
            }
        }



        if(fragment instanceof AbsSelfStockFragment){
            if(!((AbsSelfStockFragment)fragment).isFragmentVisible()){
                return State.STATE_DEAD;
            }
        }
        return State.STATE_ALIVE;
    }
}
