/*
 * Shows a developer screen with one button that switches FrameMonitor on or off after asking for
 * the system overlay permission; the button's text mirrors whether the monitor is running.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.developkit.monitor.FrameMonitor;
import com.elveza.android.util.EMToast;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;

import java.util.List;

public class DevelopKitActivity extends FragmentActivity implements View.OnClickListener{

    private Button frameMonitorButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_developkit);

        frameMonitorButton = (Button) findViewById(R.id.bt_frame_monitor);
        // The label reflects FrameMonitor's running state at creation, which may already be on
        // from an earlier start.
        frameMonitorButton.setText(FrameMonitor.getInstance(this).isRunning() ? "帧率检测ON" : "帧率检测OFF");
        frameMonitorButton.setOnClickListener(this);

    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.bt_frame_monitor) {
            // The toggle happens only in the granted callback; a denial only shows a toast asking
            // the user to enable the overlay permission.
            PermissionCompat.createRequest(this)
                    .requestSystemAlertWindow()
                    .onGranted(new PermissionCallback() {
                        @Override
                        public void dosth(List<String> list) {
                            // Each granted tap flips the monitor's running state and then relabels
                            // the button to match.
                            if (!FrameMonitor.getInstance(view.getContext()).isRunning()) {
                                FrameMonitor.getInstance(view.getContext()).start();
                            } else {
                                FrameMonitor.getInstance(view.getContext()).stop();
                            }
                            frameMonitorButton.setText(FrameMonitor.getInstance(view.getContext()).isRunning() ? "帧率检测ON" : "帧率检测OFF");

                        }
                    })
                    .onDenied(new PermissionCallback() {
                        @Override
                        public void dosth(List<String> list) {
                            EMToast.show("请打开悬浮窗权限");
                        }
                    })
                    .execute();

            // Relabels right after the request is issued; if the grant arrives later, the callback
            // relabels the button again.
            frameMonitorButton.setText(FrameMonitor.getInstance(this).isRunning() ? "帧率检测ON" : "帧率检测OFF");
        }

    }
}
