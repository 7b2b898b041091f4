/*
 * Shows a non-translucent, dialog-style screen whose title, body and accept label come from intent
 * extras, plus a cancel icon. onCreate inflates the layout, reads the extras, binds views and
 * listeners, then fills the text. That order matters because fillViews needs both the extras and
 * the bound views. Creation and destruction are reported to the ClipboardMonitor singleton.
 * Accepting opens the jump URL and closes the screen, while cancelling only closes it.
 */
package com.elveza.android.module.launcher.internal.clipboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.StringUtil;

public class ClipboardActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private String content;
    private String jumpUrl;
    private String btnText;
    private TextView titleView;
    private TextView contentView;
    private TextView acceptView;
    private ImageView cancelIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_em_clipboard);
        loadExtras();
        bindViews();
        bindListeners();
        fillViews();
        // Touches outside the window do not dismiss it, so an outside tap cannot close the screen
        // without a choice.
        setFinishOnTouchOutside(false);

        // notifyLifecycle keeps the monitor's task callback after a 1, so the 0 sent from
        // onDestroy still reaches that callback.
        ClipboardMonitor.getInstance(this).notifyLifecycle(1);
    }

    @Override
    public boolean isTranslucentSupport() {
        return false;
    }

    private void loadExtras() {
        Intent intent = getIntent();
        // Without an intent all four fields stay null: the title and body show empty text, and the
        // button uses its default label.
        if (intent != null) {
            title = intent.getStringExtra("clipboardTitle");
            content = intent.getStringExtra("clipboardContent");
            jumpUrl = intent.getStringExtra("clipboardJumpUrl");
            btnText = intent.getStringExtra("clipboardBtnTxt");
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_clipboard_title);
        contentView = (TextView) findViewById(R.id.tv_clipboard_content);
        acceptView = (TextView) findViewById(R.id.tv_accepted);
        cancelIcon = (ImageView) findViewById(R.id.iv_cancel);
    }

    private void bindListeners() {
        acceptView.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }

    private void fillViews() {
        titleView.setText(title);
        contentView.setText(content);
        // Falls back to a fixed default label when StringUtil.isBlank reports btnText as blank.
        acceptView.setText(StringUtil.isBlank(btnText) ? "确定" : btnText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reporting 0 makes the monitor drop its task callback, so later reports from any screen
        // are ignored until execute sets a new one.
        ClipboardMonitor.getInstance(this).notifyLifecycle(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_accepted) {
            // jumpUrl is null if the extra was missing, and it is passed to
            // ActivityLauncher.openUrl unchanged.
            ActivityLauncher.openUrl(this, jumpUrl);
            finish();
        }
    }
}
