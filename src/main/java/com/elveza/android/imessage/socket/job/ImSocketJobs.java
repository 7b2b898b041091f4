package com.elveza.android.imessage.socket.job;

import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.job.jobs.Job;
import com.elveza.android.imessage.socket.protocol.ImProtocol;

/**
 * 发一个IM请求: 发送任务成功后接着运行响应任务, 结果(响应任务的result)经callback返回
 */
public class ImSocketJobs {

	public static ImSocketRequestJob request(ImProtocol protocol, MapData param, final Job.Callback callback) {
		final ImSocketRequestJob requestJob = new ImSocketRequestJob(protocol, param);
		final ImSocketResponseJob responseJob = new ImSocketResponseJob(requestJob);
		requestJob.then(responseJob);
		if (callback != null) {
			requestJob.setCallback(new Job.Callback() {
				@Override
				public void onJobDone(Job job, Job.State state) {
					if (!state.isSuccess()) {
						callback.onJobDone(job, state);
					}
				}
			});
			responseJob.setCallback(callback);
		}
		requestJob.start();
		return requestJob;
	}
}
