/*
 * An AlertDialog that shows a progress bar in one of two layouts, picked by style when the dialog
 * is created. Style 1 inflates a layout with number and percent text views, which a Handler
 * refreshes; any other style inflates a layout with its own message view. progressBar stays null
 * until onCreate, so every setter called earlier stores its value in a field, and onCreate replays
 * those fields onto the new bar. setStyle must therefore be called before the dialog is created.
 * In style 1 each change goes through notifyProgressChanged, which keeps at most one refresh
 * message queued.
 */
package com.elveza.android.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.lib_dialog.R;

import java.text.NumberFormat;

public class ProgressAlertDialog extends AlertDialog {

    /**
     * Null until onCreate inflates a layout; each setter tests it to choose between applying the
     * value now and storing it for replay.
     */
    private ProgressBar progressBar;
    private TextView progressNumberView;
    private TextView progressPercentView;
    private Handler handler;
    /**
     * When null, the handler blanks the percent view instead of formatting.
     */
    private NumberFormat progressPercentFormat;
    /**
     * The 1 and 2 are minimum widths, not argument indexes, so progress 3 with max 7 gives "3/ 7"
     * and 30 with 100 gives "30/100".
     */
    private String progressNumberFormat;

    private TextView messageView;

    /**
     * 共有属性
     */
    private int progress;
    private int secondaryProgress;
    private int max;
    /**
     * Sums every incrementProgressBy call made before creation; onCreate applies the total once.
     */
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    private boolean indeterminate;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    /**
     * Value 1 selects the number and percent layout; any other value selects the message layout.
     */
    private int style = 0;

    /**
     * True only between onStart and onStop.
     */
    private boolean started;
    private CharSequence pendingMessage;

    public ProgressAlertDialog(Context context) {
        super(context);
        initFormats();
    }

    private void initFormats() {
        progressNumberFormat = "%1d/%2d";
        progressPercentFormat = NumberFormat.getPercentInstance();
        // Rounds the ratio to a whole percent, so 0.456 is shown as 46% (the sign and its position
        // follow the default locale).
        progressPercentFormat.setMaximumFractionDigits(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        switch (style) {

            case 1:
                // 显示进度数值和百分比
                handler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        int progress = progressBar.getProgress();
                        int max = progressBar.getMax();
                        if (progressNumberFormat != null) {
                            String format = progressNumberFormat;
                            progressNumberView.setText(String.format(format, progress, max));
                        } else {
                            progressNumberView.setText("");
                        }
                        if (progressPercentFormat != null) {
                            // For example, progress 30 with max 120 gives 0.25, which is shown as
                            // a bold 25%.
                            double percent = (double) progress / (double) max;
                            SpannableString tmp = new SpannableString(progressPercentFormat.format(percent));
                            tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            progressPercentView.setText(tmp);
                        } else {
                            progressPercentView.setText("");
                        }
                    }
                };
                View alertDialogView = layoutInflater.inflate(R.layout.alert_dialog_progress, null);
                progressBar = (ProgressBar) alertDialogView.findViewById(R.id.progress);
                progressNumberView = (TextView) alertDialogView.findViewById(R.id.progress_number);
                progressPercentView = (TextView) alertDialogView.findViewById(R.id.progress_percent);
                // Must come before super.onCreate so AlertDialog puts the custom view into the
                // content it builds.
                setView(alertDialogView);
                break;
            case 0:
            default:
                View progressDialogView = layoutInflater.inflate(R.layout.progress_dialog, null);
                progressBar = (ProgressBar) progressDialogView.findViewById(R.id.progress);
                messageView = (TextView) progressDialogView.findViewById(R.id.message);
                setView(progressDialogView);
                break;
        }

        // Max is replayed before progress so the bar does not clamp progress to its earlier max.
        // Only positive stored values are replayed; zero or negative values leave the bar's
        // defaults.
        if (max > 0) {
            setMax(max);
        }
        if (progress > 0) {
            setProgress(progress);
        }
        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }
        // Increments come after the absolute values, so setProgress(10) then
        // incrementProgressBy(5) before creation gives 15.
        if (pendingIncrement > 0) {
            incrementProgressBy(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        // Applied every time, even when false, because a boolean has no unset state.
        setIndeterminate(indeterminate);
        // Fills in the style 1 number and percent texts for the replayed values.
        notifyProgressChanged();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Like the other setters, this one is gated on the progress bar existing. Before onCreate
     * it only updates the field, which onCreate replays.
     */
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            notifyProgressChanged();
        } else {
            // Before creation the last call wins; pending increments are still added on top of it
            // in onCreate.
            progress = value;
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            notifyProgressChanged();
        } else {
            this.secondaryProgress = secondaryProgress;
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            notifyProgressChanged();
        } else {
            this.max = max;
        }
    }

    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            notifyProgressChanged();
        } else {
            // Two calls of 5 before creation add up to one increment of 10.
            pendingIncrement += diff;
        }
    }

    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            notifyProgressChanged();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            // Drawable changes do not alter any numbers, so no text refresh is posted.
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (progressBar != null) {
            // The style 1 layout has no message view, so the message goes to AlertDialog's own
            // message area; otherwise it goes to the view inflated in onCreate.
            if (style == 1) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Read in onCreate, so a change after creation keeps the existing layout but changes how
     * setMessage and notifyProgressChanged behave.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    private void notifyProgressChanged() {
        if (style == 1) {
            // The hasMessages check merges a burst of updates into one pending refresh; the
            // handler is null in style 0.
            if (handler != null && !handler.hasMessages(0)) {
                handler.sendEmptyMessage(0);
            }
        }
    }

}
