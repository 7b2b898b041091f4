/*
 * Runs a permission request inside its own activity. start packs the request into an intent, and
 * onCreate reads it back, picks a handler by request type and calls doRequest with the activity as
 * host. The handler calls back into requestSystemPermissions or launchIntentForResult. The
 * system's answer arrives in onRequestPermissionsResult or onActivityResult, which pass it to the
 * handler if it takes that kind of result and then finish the activity. resultReceived links those
 * callbacks to onResume.
 */
package com.elveza.permission.source;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.permission.handler.ActivityResultHandler;
import com.elveza.permission.handler.ConfigActivityHandler;
import com.elveza.permission.handler.OverlayPermissionHandler;
import com.elveza.permission.handler.PermissionResultHandler;
import com.elveza.permission.handler.RequestHandler;
import com.elveza.permission.handler.RuntimePermissionHandler;
import com.elveza.permission.handler.UnknownSourceHandler;
import com.elveza.permission.model.PermissionRequest;

import org.slf4j.Logger;

/**
 * use activity to request permission.
 */
public class PermissionActivity extends Activity implements PermissionHost{

    private PermissionRequest request;

    private RequestHandler handler;

    private boolean resultReceived = false;

    private Logger logger = com.elveza.permission.util.PermissionUtil.getLogger();

    public static void start(Context context, @NonNull PermissionRequest request) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("request", request);
        // The new-task flag lets start be called with a non-activity context, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("use activity to request permission");
        request = (PermissionRequest) getIntent().getSerializableExtra("request");
        // A missing request or an empty permission list ends the activity before any handler
        // exists, so handler stays null.
        if (request == null || request.permissions == null || request.permissions.isEmpty()) {
            logger.error("request in PermissionActivity is empty");
            finish();
            return;
        }
        // Types 12, 13 and 14 pick their own handler; any other value, including the default
        // requestType of 11, goes to RuntimePermissionHandler.
        switch (request.requestType) {
            case 12:
                handler = new ConfigActivityHandler(this, request);
                break;
            case 13:
                handler = new OverlayPermissionHandler(this, request);
                break;
            case 14:
                handler = new UnknownSourceHandler(this, request);
                break;
            default:
                handler = new RuntimePermissionHandler(this, request);
                break;
        }
        // When doRequest returns true the activity closes at once; otherwise it stays open until a
        // result callback finishes it.
        if (handler.doRequest(this)) finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result with code -1 is ignored and leaves the activity open; requestSystemPermissions
        // never sends -1, because it maps negative codes to 0.
        if (requestCode == -1) {
            return;
        }
        // Marks that a result arrived; onResume reads and clears this flag.
        resultReceived = true;
        if (handler instanceof PermissionResultHandler) {
            ((PermissionResultHandler) handler).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == -1) {
            return;
        }
        resultReceived = true;
        if (handler instanceof ActivityResultHandler) {
            ((ActivityResultHandler) handler).onActivityResult(requestCode, data);
        }
        finish();
    }

    @TargetApi(23)
    @Override
    public void requestSystemPermissions() {
        // Uses the request's own code, or 0 when it was left negative, which the system rejects.
        String[] permissions = new String[request.permissions.size()];
        request.permissions.toArray(permissions);
        requestPermissions(permissions, request.requestCode < 0 ? 0 : request.requestCode);
    }

    @Override
    public void launchIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // only UnknownSourceHandler is notified on resume, once a result has come back.
        if (! (handler instanceof UnknownSourceHandler)) {
            return;
        }
        if (resultReceived) {
            // Clearing the flag first means each result triggers at most one handler.onResume,
            // even across later resumes.
            resultReceived = false;
            handler.onResume();
        }
    }
}
