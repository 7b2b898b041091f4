/*
 * Uploads one event-log file per start request on the IntentService worker thread. The file name
 * arrives as the "filename" extra, EventUploader.upload sends it, and EventUploadQueue.complete is
 * then told that name has been handled. The constructors and lifecycle callbacks only write log
 * lines.
 */
package com.elveza.android.logevent.service;

import android.app.IntentService;
import android.content.Intent;

import com.elveza.android.logevent.upload.EventLogBuilder;
import com.elveza.android.logevent.upload.EventUploader;
import com.elveza.android.logevent.upload.EventUploadQueue;
import com.elveza.android.logevent.EventLogConstants;
import com.elveza.android.util.LogManager.LogUtil;

public class LogEventUpLoadService extends IntentService {

	public LogEventUpLoadService() {
		// Passes a null worker-thread name to IntentService; the system creates services through
		// this no-argument constructor.
		super(null);
	}

	/**
	 * @param name Used to name the worker thread, important only for debugging.
	 */
	public LogEventUpLoadService(String name) {
		super(name);

		LogUtil.e(EventLogConstants.LOG_TAG,"LogEventUpLoadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		LogUtil.e(EventLogConstants.LOG_TAG,"LogEventUpLoadService  onCreate");
	}



	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("filename");
		LogUtil.e(EventLogConstants.LOG_TAG,filename + "----->" + EventLogBuilder.describe());

		// complete runs only after upload returns, so the queue hears about a file after its
		// upload call; an exception from upload skips the complete call.
		EventUploader.upload(filename);

		EventUploadQueue.complete(filename);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogUtil.e(EventLogConstants.LOG_TAG,"LogEventUpLoadService onDestroy");
	}
}
