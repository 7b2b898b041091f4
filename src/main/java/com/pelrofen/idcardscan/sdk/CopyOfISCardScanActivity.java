/*
 * Scanning activity that configures an IDCardScanSDK from intent extras, times the SDK's border
 * detection and recognition on the frame data passed to its overridden methods, and hands an
 * accepted result to a static listener. onCreate reads the output file names, image folder,
 * expected side and complete-card flag, creates the folder if needed, and starts an app-key check
 * on a new thread. recognizeCard filters each result by side; on a match it calls the listener and
 * finishes the activity. onDestroy releases the SDK.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.idcardscan.sdk.key.ISBaseScanActivity;

import java.io.File;

public class CopyOfISCardScanActivity extends ISBaseScanActivity{
	/**
	 * Keys the caller puts in the launching intent. onCreate reads the folder, side, file-name and
	 * complete-card values.
	 */
	public static final String EXTRA_KEY_IMAGE_FOLDER = "EXTRA_KEY_IMAGE_FOLDER";
	public static final String EXTRA_KEY_SIDE_VALUE = "EXTRA_KEY_SIDE_VALUE";
	public static final String EXTRA_KEY_IMAGE_NAME = "EXTRA_KEY_IMAGE_NAME";
	public static final String EXTRA_KEY_AVAR_IMAGE_NAME = "EXTRA_KEY_AVAR_IMAGE_NAME";
	public static final String EXTRA_KEY_IMAGE_NAME_BACK = "EXTRA_KEY_IMAGE_NAME_BACK";
	public static final String EXTRA_KEY_TRIM_IMAGE_NAME = "EXTRA_KEY_TRIM_IMAGE_NAME";
	public static final String EXTRA_KEY_TRIM_IMAGE_NAME_BACK = "EXTRA_KEY_TRIM_IMAGE_NAME_BACK";
	public static final String EXTRA_KEY_SHOTS_IMAGE_NAME = "EXTRA_KEY_SHOTS_IMAGE_NAME";
	public static final String EXTRA_KEY_COMPLETECARD_IMAGE = "EXTRA_KEY_COMPLETECARD_IMAGE";
	public static final String EXTRA_KEY_RESULT_DATA = "EXTRA_KEY_RESULT";
	public static final String EXTRA_KEY_RESULT_ERROR_CODE = "EXTRA_KEY_RESULT_ERROR_CODE";
	public static final String EXTRA_KEY_RESULT_IS_REGANDDECT_TIME = "EXTRA_KEY_RESULT_IS_REGANDDECT_TIME";

	public static final String EXTRA_KEY_RESULT_IMAGE="EXTRA_KEY_RESULT_IMAGE";
	public static final String EXTRA_KEY_RESULT_NUMBER_IMAGE="EXTRA_KEY_RESULT_NUMBER_IMAGE";
	public static final String EXTRA_KEY_RESULT_AVATAR="EXTRA_KEY_RESULT_AVATAR";
	public static final String EXTRA_KEY_RESULT_IS_COMPLETE="EXTRA_KEY_RESULT_IS_COMPLETE";

	/**
	 * Created in onCreate and released in onDestroy; every detection and recognition call goes
	 * through this instance.
	 */
	IDCardScanSDK sdk = null;
	private String imageFolder = null;
    /**
     * Read from the intent, defaulting to 0, and passed unchanged to every recognize call.
     */
    private int completeCardFlag =0;
	/**
	 * Expected card face: 0 accepts either face, 1 only the front, 2 only the back. Any other
	 * value accepts either face, since no branch rejects it.
	 */
	private int side = 0;
	Handler handler = new ScanHandler(this);
	/**
	 * Duration of the last detectBorder call in milliseconds. It is only logged.
	 */
	private Long detectTimeMs=0L;

	/**
	 * Duration of the last recognize call in milliseconds. It is only logged.
	 */
	private Long recognizeTimeMs=0L;

	public static interface OnIdCardResultListener {
		public void resultSuccessCallback(ResultData data);
		public void resultErrorCallBack(int errorcode);
	}
	
	/**
	 * Static, so the listener is shared by every instance of the activity. setListener must be
	 * called before a successful recognition, because notifyResult invokes the listener directly.
	 */
	public static OnIdCardResultListener listenerStatic = null; 
	
	public static void setListener(OnIdCardResultListener listener) {
		listenerStatic = listener;
	}

	private void notifyResult(ResultData data) {
	    listenerStatic.resultSuccessCallback(data);
	    // Finishing right after the callback closes the scan once one result has been delivered.
	    finish();
	}

	@Override
	public int[] detectBorder(byte[] data, int width, int height, int orientation, int imgW, int imgH, int ROI) {
        // The timing covers only the SDK call. The elapsed time is logged at error priority under
        // the tag "decttimeLong".
        Long a =   System.currentTimeMillis();
        int[] ret = sdk.detectBorder(data, width, height, orientation, imgW, imgH, ROI);
        detectTimeMs= System.currentTimeMillis()-a;
        Log.e("decttimeLong",detectTimeMs+"");

		return ret;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	
		sdk = new IDCardScanSDK();
		Intent intent = getIntent();
		
		
		// The folder may be null or empty. In that case no directory is created, but the value is
		// still passed to recognize.
		imageFolder = intent.getStringExtra(EXTRA_KEY_IMAGE_FOLDER);
		
		
		// Each file name is passed to the SDK only when it is non-empty; otherwise the SDK keeps
		// its own setting.
		String saveTrimImageFileName = intent.getStringExtra(EXTRA_KEY_TRIM_IMAGE_NAME);
		if (!TextUtils.isEmpty(saveTrimImageFileName))
			sdk.setSaveTrimImageFileName(saveTrimImageFileName);
		
		String saveOriginImageFileName = intent.getStringExtra(EXTRA_KEY_IMAGE_NAME);
		if (!TextUtils.isEmpty(saveOriginImageFileName))
			sdk.setSaveOriImageFileName(saveOriginImageFileName);
		
		String saveOriBackImageFileName = intent.getStringExtra(EXTRA_KEY_IMAGE_NAME_BACK);
		if (!TextUtils.isEmpty(saveOriBackImageFileName))
			sdk.setFileNameStringOriBack(saveOriBackImageFileName);
		
		String saveTrimBackImageFileName = intent.getStringExtra(EXTRA_KEY_TRIM_IMAGE_NAME_BACK);
		if (!TextUtils.isEmpty(saveTrimBackImageFileName))
			sdk.setFileNameStringTrimBack(saveTrimBackImageFileName);

		String shotIdCardImageFileName = intent.getStringExtra(EXTRA_KEY_SHOTS_IMAGE_NAME);
		if (!TextUtils.isEmpty(shotIdCardImageFileName))						
			sdk.setSavefileNameStringShotIdCard(shotIdCardImageFileName);
		String savefileNameStringAvar = intent.getStringExtra(EXTRA_KEY_AVAR_IMAGE_NAME);
		if(!TextUtils.isEmpty(savefileNameStringAvar)){
			sdk.setSavefileNameStringAvar(savefileNameStringAvar);
		}
		// A missing extra gives 0, so either face is accepted.
		side = intent.getIntExtra(EXTRA_KEY_SIDE_VALUE, 0);

		completeCardFlag=intent.getIntExtra(EXTRA_KEY_COMPLETECARD_IMAGE,0);

		if(!TextUtils.isEmpty(imageFolder)) {
			File savefolder = new File(imageFolder);
			// mkdirs also creates any missing parent directories of the folder.
			if (!savefolder.exists()) {
				savefolder.mkdirs();
			}
		}
		// The key "EXTRA_KEY_APP_KEY" is a literal and not one of the constants above.
		// Verification runs on a separate thread so onCreate returns without waiting for it.
		String appKey = intent.getStringExtra("EXTRA_KEY_APP_KEY");
		new Thread(new AppKeyVerifyTask(this, appKey)).start();
	}
	
	
	@Override
	protected void onDestroy() {
		if (sdk != null) {
			// Releases the SDK's resources before the activity is torn down.
			sdk.release();
		}
		super.onDestroy();
	}		
	
	// Return 1: successfully recognized and notify the listener
    //        -1: input image is not front, but the user view is front;
    //        -2: input image is front, but the user view is back;
    //        -3: nothing recognized.
	@Override
	public int recognizeCard(byte[] data, int width, int height) {
    	Long a =   System.currentTimeMillis();
        // A null result means nothing was recognized, which leads to -3.
        ResultData resultData = sdk.recognize(data, width, height, imageFolder,completeCardFlag);
        recognizeTimeMs = System.currentTimeMillis()-a;
        Log.e("recogtimeLong",recognizeTimeMs+"");

        if (resultData != null) {
		    // Example: with side 1 and a back-face result, the method returns -1 and the listener
		    // is not called. With side 0, no face check runs.
		    if (side == 0) {
                // either side is accepted
            } else if (side == 1) {
                if (!resultData.isFront())
                    return -1;
            } else if (side == 2) {
                if (resultData.isFront())
                    return -2;
            }
            // Reached only when the face matches the requested side; the listener receives the
            // data, the activity finishes, and 1 is returned.
            notifyResult(resultData);
            return 1;
        } else
            return -3;
	}

}
