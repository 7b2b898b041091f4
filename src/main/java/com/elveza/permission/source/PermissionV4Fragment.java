/*
 * Mirrors the platform-fragment host for support-library activities. startRequest creates a
 * handler through PermissionUtil.createHandler and runs doRequest with this fragment as host.
 * Result callbacks go to that handler when it accepts that kind of result, and onResume notifies
 * an UnknownSourceHandler once per received result.
 */
package com.elveza.permission.source;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.permission.handler.ActivityResultHandler;
import com.elveza.permission.handler.PermissionResultHandler;
import com.elveza.permission.handler.RequestHandler;
import com.elveza.permission.handler.UnknownSourceHandler;
import com.elveza.permission.model.PermissionRequest;

/**
 * Permission request with support.v4.app.Fragment.
 */
public class PermissionV4Fragment extends Fragment implements  PermissionHost{

    private PermissionRequest request;

    private RequestHandler handler;

    private boolean resultReceived = false;

    public void startRequest(PermissionRequest request) {
        this.request = request;
        // With no context the fragment is not attached, so no handler is made and the request is
        // only stored.
        if (getContext() != null) {
            handler = PermissionUtil.createHandler(getContext(), request);
            handler.doRequest(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        resultReceived = true;
        if (! (handler instanceof PermissionResultHandler)) {
            return;
        }
        ((PermissionResultHandler) handler).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Flagged before the type check so onResume sees every result, whichever kind the handler
        // takes.
        resultReceived = true;
        if (! (handler instanceof ActivityResultHandler)) {
            return;
        }
        ((ActivityResultHandler) handler).onActivityResult(requestCode, data);
    }

    @Override
    public void requestSystemPermissions() {
        String[] permissions = new String[request.permissions.size()];
        request.permissions.toArray(permissions);
        // requestPermissions on a support fragment sends the answer back to this fragment's
        // onRequestPermissionsResult with the same code.
        requestPermissions(permissions, request.requestCode);
    }

    @Override
    public void launchIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // only UnknownSourceHandler is notified on resume, once a result has come back.
        if (! (handler instanceof UnknownSourceHandler)) {
            return;
        }
        if (resultReceived) {
            // Reset before the call so that one result causes one handler.onResume.
            resultReceived = false;
            handler.onResume();
        }
    }
}
