package com.elveza.android.activity;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.service.bean.XSKXResp;

class SimilarKLineActivity$10$1 extends EMCallback<XSKXResp> {
    final SimilarKLineActivity$10 this$1;

    SimilarKLineActivity$10$1(SimilarKLineActivity$10 this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void onSuccess(Call<XSKXResp> call, Response<XSKXResp> resp) {
        // Records the job outcome first. View work is run on the UI thread because this callback
        // may run off the UI thread.
        this.this$1.state = Job.State.success();
        final XSKXResp xskx = resp.body();
        this.this$1.this$0.runOnUiThread(new SimilarKLineActivity$10$1$1(this, xskx));
    }

    @Override
    public void onFail(Call<XSKXResp> call, Throwable t) {
        this.this$1.state = Job.State.fail();
        // The content stays hidden, and the loading area shows this message through showError.
        this.this$1.this$0.showError("加载失败，正在重试...");
    }
}
