package com.elveza.android.activity;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.service.api.EMNetApi;
import com.elveza.service.bean.XSKXResp;

import java.util.Collections;

/**
 * The similar K-line loop job of SimilarKLineActivity (startStockLoop): it asks the similar K-line
 * service for the page's stock and bar count, then waits for SimilarKLineActivity$10$1 to record
 * the outcome. reset puts the state back to idle so that the next loop round asks again.
 */
class SimilarKLineActivity$10 extends Job {
    final SimilarKLineActivity this$0;

    Job.State state = Job.State.idle();

    private final EMCallback<XSKXResp> callback;

    SimilarKLineActivity$10(SimilarKLineActivity this$0, String name) {
        super(name);
        this.this$0 = this$0;
        this.callback = new SimilarKLineActivity$10$1(this);
    }

    @Override
    protected Job.State execute() {
        // Only an idle job sends, so the 3 s loop does not stack requests while one is pending.
        if (state.isIdle()) {
            EMNetApi.getSimilarKLineOnService(Collections.singletonList(this$0.stock), this$0.klineCount, callback);
            state = Job.State.waiting();
        }
        return state;
    }

    @Override
    protected void reset() {
        super.reset();
        state = Job.State.idle();
    }
}
