/*
 * Runs on the UI thread after a successful similarity reply and turns the reply into screen state.
 * It normalizes the max and min future-rate series, fills the statistics panel and rebuilds the
 * result rows. It then redraws the chart and replaces the loading view with the content.
 */
package com.elveza.android.activity;

import android.view.View;

import com.elveza.service.bean.XSKXResp;

class SimilarKLineActivity$10$1$1 implements Runnable {
    final SimilarKLineActivity$10$1 this$2;
    final XSKXResp val$resp;

    SimilarKLineActivity$10$1$1(SimilarKLineActivity$10$1 this$2, XSKXResp xSKXResp) {
        this.this$2 = this$2;
        this.val$resp = xSKXResp;
    }

    @Override
    public void run() {
        this.this$2.this$1.this$0.maxFutureRates = SimilarKLineActivity.access$7700(this.this$2.this$1.this$0, this.val$resp.getMaxfuture());
        this.this$2.this$1.this$0.minFutureRates = SimilarKLineActivity.access$7700(this.this$2.this$1.this$0, this.val$resp.getMinfuture());
        SimilarKLineActivity.access$7100(this.this$2.this$1.this$0, this.val$resp.getCorrelationInfos());
        SimilarKLineActivity.access$6900(this.this$2.this$1.this$0, this.val$resp);
        // refresh comes after the statistics step because that step sets the upper and lower
        // limits the chart reads.
        this.this$2.this$1.this$0.refresh();
        this.this$2.this$1.this$0.hideLoading();
        // This reveals the content that initViews hid until the first reply.
        this.this$2.this$1.this$0.rootLayout.setVisibility(View.VISIBLE);
        this.this$2.this$1.this$0.ll_sort.setVisibility(View.VISIBLE);
        this.this$2.this$1.this$0.listView.setVisibility(View.VISIBLE);
    }
}
