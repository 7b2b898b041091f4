package com.elveza.android.gubainfo.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elveza.android.berlin.ImageSourceHelper;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * Uploads the activity's current photo for the signed-in user. Progress opens in onPreExecute and
 * closes in onPostExecute.
 */
class UploadImageTask extends AsyncTask<String, String, Integer> {
	final AlterPersonalInfoActivityNew activity;
	UploadImageResult result;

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
		Integer result = 0;
		try {
			// the forum image upload that GubaUploadImageUtil sends through; the user goes in its common params
			this.result = GubaApiImpl.getInstance().uploadImage(ImageUtil.bitmapToJpegBytes(activity.photo));
			// Returns 1 only for a parsed result with code 1. A null parse or any exception gives
			// 0.
			if (this.result != null && this.result.getResult() == 1)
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
			BitmapUtil.saveBitmap(activity.photo, ImageSourceHelper.getAvatar(MyApp.uid));
			Toast.makeText(activity, "头像上传成功", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(activity, "上传头像失败", Toast.LENGTH_SHORT).show();
		}
	}
}
