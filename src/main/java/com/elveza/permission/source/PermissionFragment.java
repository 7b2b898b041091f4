/*
 * Acts as the host for a request made through a platform fragment that PermissionUtil adds to the
 * activity. startRequest builds a handler for the request and runs doRequest with the fragment as
 * host. The fragment's result callbacks pass answers to that handler if it accepts that kind of
 * result. resultReceived ties those callbacks to onResume, where an UnknownSourceHandler is
 * notified once per result.
 */
package com.elveza.permission.source;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.elveza.permission.handler.ActivityResultHandler;
import com.elveza.permission.handler.PermissionResultHandler;
import com.elveza.permission.handler.RequestHandler;
import com.elveza.permission.handler.UnknownSourceHandler;
import com.elveza.permission.model.PermissionRequest;

/**
 * Permission request with android.app.Fragment.
 */
public class PermissionFragment extends Fragment implements PermissionHost {

    private PermissionRequest request;

    private RequestHandler handler;

    private boolean resultReceived = false;

    public void startRequest(PermissionRequest request) {
        this.request = request;
        // Without an attached activity no handler is built, so the request is stored but nothing
        // is asked, and later callbacks find a null handler.
        if (getActivity() != null) {
            handler = PermissionUtil.createHandler(getActivity(), request);
            handler.doRequest(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set even when the handler takes no permission results, so a later resume can still
        // notify an UnknownSourceHandler.
        resultReceived = true;
        if (! (handler instanceof PermissionResultHandler)) {
            return;
        }
        ((PermissionResultHandler) handler).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultReceived = true;
        if (! (handler instanceof ActivityResultHandler)) {
            return;
        }
        ((ActivityResultHandler) handler).onActivityResult(requestCode, data);
    }

    @TargetApi(23)
    @Override
    public void requestSystemPermissions() {
        String[] permissions = new String[request.permissions.size()];
        request.permissions.toArray(permissions);
        // The request's code is passed unchanged and comes back as requestCode in
        // onRequestPermissionsResult.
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
            resultReceived = false;
            handler.onResume();
        }
    }
}
