/*
 * Provides a process-wide singleton facade over a RecogListener, which is always built as a
 * RecogPresenter. getInstance creates the instance once with double-checked locking. On later
 * calls with a non-null Bundle, it re-reads the app key and hands it to the existing controller
 * through onResultPath. The start and callback methods forward straight to the controller, and
 * create, startScan and the three-argument startRecog are aliases of them.
 */
package com.elveza.recognize.entry;

import android.content.Context;
import android.os.Bundle;

import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.callback.RecogCallback;
import com.elveza.recognize.callback.RecogListener;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.camera.RecogPresenter;
import com.elveza.recognize.util.AppContext;

public class RecogEntry {

    private RecogListener controller;
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RecogEntry instance;

    private RecogEntry(Context context, Bundle bundle) {
        initController(context, bundle);
    }

    private void initController(Context context, Bundle bundle) {
        String appKey = "";
        // The bundle is dereferenced here, so the first getInstance call must pass a non-null
        // bundle. A missing key leaves appKey as the empty string rather than null.
        if (bundle.containsKey(RecogConsts.appKeyExtra)) {
            appKey = bundle.getString(RecogConsts.appKeyExtra, "");
        }
        // controller is null only on the constructor's call. Later calls keep the same presenter
        // and just update its key.
        if (controller == null) {
            controller = new RecogPresenter(context, appKey);
        } else {
            controller.onResultPath(appKey);
        }
    }

    public static RecogEntry getInstance(Context context, Bundle bundle) {
        AppContext.init(context);
        if (instance == null) {
            synchronized (RecogEntry.class) {
                if (instance == null) {
                    // Built from the application context, so the long-lived singleton does not
                    // hold on to the calling Activity.
                    instance = new RecogEntry(context.getApplicationContext(), bundle);
                }
            }
        } else {
            if (bundle != null) {
                instance.initController(context.getApplicationContext(), bundle);
            }
        }
        return instance;
    }

    public void startRecog(RecogConsts.RECOG_TYPE type, RecogCallback callback) {
        controller.onRecog(type, callback);
    }

    public void startRecogWithMode(RecogConsts.RECOG_TYPE type, RecogConsts.RECOG_MODE mode, RecogCallback callback){
        controller.onRecogMode(type, mode, callback);
    }

    public void handleCallback(Context context, CallBackData data) {
        controller.onCallback(context, data);
    }

    /** Same as {@link #getInstance(Context, Bundle)}. */
    public static RecogEntry create(Context context, Bundle bundle) {
        return getInstance(context, bundle);
    }

    /** Same as {@link #startRecog(RecogConsts.RECOG_TYPE, RecogCallback)}. */
    public void startScan(RecogConsts.RECOG_TYPE type, RecogCallback callback) {
        startRecog(type, callback);
    }

    /** Same as {@link #startRecogWithMode(RecogConsts.RECOG_TYPE, RecogConsts.RECOG_MODE, RecogCallback)}. */
    public void startRecog(RecogConsts.RECOG_TYPE type, RecogConsts.RECOG_MODE mode, RecogCallback callback) {
        startRecogWithMode(type, mode, callback);
    }
}
