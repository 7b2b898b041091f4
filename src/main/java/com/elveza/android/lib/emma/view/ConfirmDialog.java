/*
 * Shows a modal two-button confirmation dialog. Chained setters only store the title, message and
 * button labels; display pushes them into the views through bind and then shows the dialog. A
 * shared buttonClicked flag links the button handlers to the dismiss listener. A button press
 * reports onConfirm or onCancel once, and any other dismissal, such as the back key or an outside
 * dismiss() call, reports onCancel.
 */
package com.elveza.android.lib.emma.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.hybrid.support.emma.R;

/**
 * 通用弹窗
 */

public class ConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView doneView;
    private View lineView;

    private ConfirmDialogListener listener;

    private String title;
    private String content;
    private String cancelText;
    private String doneText;

    /**
     * Set by either button before it dismisses, so the dismiss listener can tell a button close
     * from any other close; show clears it again.
     */
    private boolean buttonClicked;

    public ConfirmDialog(@NonNull Context context) {
        this(context, R.layout.emma_layout_common_dialog);
    }

    /**
     * The layout must contain TextViews with ids tvTitle, tvContent, tvCancel and tvDone, because
     * they are used without null checks; the divider viewLineSp may be absent.
     */
    public ConfirmDialog(@NonNull Context context, @LayoutRes int layoutRes) {
        super(context, R.style.EmmaDialogTheme);

        setContentView(layoutRes);
        // Outside touches cannot close the dialog, but the back key still can, and that close
        // reaches the dismiss listener as onCancel.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        contentView = (TextView) findViewById(R.id.tvContent);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        doneView = (TextView) findViewById(R.id.tvDone);
        lineView = findViewById(R.id.viewLineSp);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                // Set after the callback but before dismiss, because dismiss runs the dismiss
                // listener, which would otherwise fire onCancel a second time.
                buttonClicked = true;
                dismiss();
            }
        });

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                buttonClicked = true;
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only closes not caused by a button arrive here with the flag false, and they
                // count as a cancel.
                if (!buttonClicked && listener != null) {
                    listener.onCancel();
                }
            }
        });
    }


    // Builder Pattern
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialog setDoneText(String doneText) {
        this.doneText = doneText;
        return this;
    }

    /**
     * Stores the values so a later display reuses them. A null or empty title hides the title
     * view, and null or empty cancel text hides the cancel button and its divider, which leaves a
     * single-button dialog.
     */
    public void bind(String title, String content, String cancelText, String doneText) {
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.doneText = doneText;

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        contentView.setText(content);

        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            if (lineView != null) {
                lineView.setVisibility(View.GONE);
            }
        }else {
            cancelView.setVisibility(View.VISIBLE);
            if (lineView != null) {
                lineView.setVisibility(View.VISIBLE);
            }
            cancelView.setText(cancelText);
        }
        doneView.setText(doneText);
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Use this rather than show after calling the setters, since show alone never copies the
     * stored texts into the views.
     */
    public void display(){
        bind(title,content,cancelText,doneText);
        show();
    }

    @Override
    public void show() {
        super.show();
        // Cleared after showing, so a dialog reused after a button close again reports a back-key
        // close as onCancel.
        buttonClicked = false;
    }

    public interface ConfirmDialogListener {

        void onConfirm();

        void onCancel();

    }

}
