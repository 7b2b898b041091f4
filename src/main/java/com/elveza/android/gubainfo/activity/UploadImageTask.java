package com.elveza.android.gubainfo.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elveza.android.berlin.ImageSourceHelper;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.GubaConfig;
import com.eastmoneyguba.android.model.upload.UploadResult;
import com.eastmoneyguba.android.gubaproj.guba.util.GubaUploadHelper;

import java.util.Hashtable;

/**
 * Uploads the activity's current photo with the uid header. Progress opens in onPreExecute and
 * closes in onPostExecute.
 */
class UploadImageTask extends AsyncTask<String, String, Integer> {
	final AlterPersonalInfoActivityNew activity;
	UploadResult result;

	UploadImageTask(AlterPersonalInfoActivityNew activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.startProgress();
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		String actionUrl = GubaConfig.uploadUrl;
		Integer result = 0;
		try {
			Hashtable<String, String> headers = new Hashtable<String, String>();
			headers.put("uid", MyApp.uid);
			String resultInJson = GubaUploadHelper.upload(actionUrl, headers,
					ImageUtil.bitmapToJpegBytes(activity.photo));
			this.result = UploadResult.parse(resultInJson);
			// Returns 1 only for a parsed result with code 1. A null parse or any exception gives
			// 0.
			if (this.result != null && this.result.getCode() == 1)
				result = 1;
			else
				result = 0;
		} catch (Exception ex) {
			result = 0;
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Integer result) {
		super.onPostExecute(result);
		activity.closeProgress();
		if (result == 1) {
			// On success, the uploaded bitmap is saved locally under the user's avatar key.
			ImageUtil.saveBitmap(ImageSourceHelper.getAvatar(MyApp.uid),
					activity.photo);
			Toast.makeText(activity, "头像上传成功", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(activity, "上传头像失败", Toast.LENGTH_SHORT).show();
		}
	}
}
