/*
 * Builds and shows alert dialogs from one inflated layout with a title, a message, two optional
 * choice rows and cancel and confirm buttons. Each public static method creates a fresh builder,
 * chains private setters that fill text, switch visibility and attach click handlers, and ends
 * with show(). show() creates the AlertDialog and stores it in the field that every click handler
 * dismisses. Setters only change views already in the layout, so anything not set keeps the
 * layout's own state. showWithListener instead wraps a caller-supplied view and lets a callback
 * adjust the dialog before it appears.
 */
package com.elveza.android.porfolio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

public class PfDialogBuilder {

    private AlertDialog.Builder builder;
    private View contentView;
    private View titleDivider;
    private View verticalDivider;
    private View choice1Divider;
    private View choice2Divider;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView choice1View;
    private TextView choice2View;
    /**
     * Set only in show(). Every click handler dereferences it, which works because handlers can
     * only fire once the dialog is showing.
     */
    private AlertDialog dialog;
    /**
     * These defaults are applied in show(): back-button cancel is allowed and touches outside are
     * ignored unless a setter changes them.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    private OnDialogCreatedListener listener;

    /**
     * With a caller-supplied view, bindViews is skipped and every view field stays null. Only
     * setListener and show may then be chained; any text or visibility setter would throw
     * NullPointerException.
     */
    private PfDialogBuilder(Context context, View contentView) {
        builder = new AlertDialog.Builder(context);
        if (contentView == null) {
            this.contentView = LayoutInflater.from(context).inflate(R.layout.pf_layout_dialog, null);
            bindViews(this.contentView);
        } else {
            this.contentView = contentView;
        }

        builder.setView(this.contentView);
    }

    private static PfDialogBuilder create(Context context) {
        return createWithView(context, null);
    }

    private static PfDialogBuilder createWithView(Context context, View view) {
        return new PfDialogBuilder(context, view);
    }

    /**
     * The title is set before the message so setMessage sees a visible title and left-aligns the
     * text. Confirm is hidden, and the title divider that setTitle turned on is hidden again,
     * leaving the choices plus cancel.
     */
    public static void showTitledWithChoicesAndCancel(Context context, CharSequence title, CharSequence message, boolean cancelable,
            CharSequence choice1, View.OnClickListener listener1, CharSequence choice2, View.OnClickListener listener2,
            CharSequence cancel, View.OnClickListener cancelListener) {
        create(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setChoice1(choice1, listener1).setChoice2(choice2, listener2)
                .setCancel(cancel, cancelListener).hideConfirm().hideTitleDivider().show();
    }

    public static void showMessageWithChoices(Context context, CharSequence message, boolean cancelable,
            CharSequence choice1, View.OnClickListener listener1, CharSequence choice2, View.OnClickListener listener2,
            CharSequence confirm, View.OnClickListener confirmListener) {
        // There are choices and a confirm but no title, so the message keeps the layout's gravity
        // and cancel stays as the layout has it.
        create(context).setMessage(message).setCancelable(cancelable)
                .setChoice1(choice1, listener1).setChoice2(choice2, listener2)
                .setConfirm(confirm, confirmListener).show();
    }

    public static void showMessage(Context context, CharSequence message) {
        // Confirm only dismisses, and with no title the message keeps the layout's gravity.
        create(context).setMessage(message).setConfirmDismiss().show();
    }

    public static void showCancelableTitled(Context context, boolean canceledOnTouchOutside, CharSequence title, CharSequence message) {
        // This is the only variant that changes canceledOnTouchOutside; the setter just records
        // the value for show().
        create(context).setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setTitle(title).setMessage(message).setConfirmDismiss().show();
    }

    public static void showMessageWithConfirm(Context context, CharSequence message, View.OnClickListener confirmListener) {
        create(context).setMessage(message).setConfirmListener(confirmListener).show();
    }

    public static void showTitledWithConfirm(Context context, CharSequence title, CharSequence message, CharSequence confirm,
            View.OnClickListener confirmListener) {
        create(context).setTitle(title).setMessage(message).setConfirm(confirm, confirmListener).show();
    }

    public static void showBoldTitledWithConfirm(Context context, CharSequence title, CharSequence message, CharSequence confirm,
            View.OnClickListener confirmListener) {
        create(context).setTitle(title).setMessage(message).setConfirm(confirm, confirmListener).boldTitle().show();
    }

    public static void showBoldTitledWithTwoButtons(Context context, CharSequence title, CharSequence message, CharSequence confirm,
            View.OnClickListener confirmListener, CharSequence cancel, View.OnClickListener cancelListener) {
        create(context).setTitle(title).setMessage(message)
                .setConfirm(confirm, confirmListener).setCancel(cancel, cancelListener)
                .boldTitle().show();
    }

    public static void showTitledWithCancel(Context context, CharSequence title, CharSequence message,
            CharSequence cancel, View.OnClickListener cancelListener, CharSequence confirm,
            View.OnClickListener confirmListener) {
        create(context).setTitle(title).setMessage(message).setCancel(cancel, cancelListener)
                .setConfirm(confirm, confirmListener).show();
    }

    public static void showMessageWithCancel(Context context, CharSequence message, View.OnClickListener confirmListener) {
        // showCancelButton gives cancel a dismiss-only handler, while the caller's listener goes
        // on confirm, which keeps its layout text.
        create(context).setMessage(message).showCancelButton()
                .setConfirmListener(confirmListener).show();
    }

    public static void showBoldTitledWithCancel(Context context, CharSequence title, CharSequence message,
            CharSequence cancel, View.OnClickListener listener, CharSequence confirm, View.OnClickListener confirmListener) {
        // hideTitleDivider must come after setTitle, because setTitle turns the divider back on.
        create(context).setTitle(title).setMessage(message).setCancel(cancel, listener)
                .setConfirm(confirm, confirmListener).hideTitleDivider().boldTitle().show();
    }

    /**
     * Looks up each child by id in the default layout; if an id is not found, that field stays
     * null and the matching setter would throw.
     */
    private void bindViews(View view) {
        titleDivider = view.findViewById(R.id.v_title_divider);
        verticalDivider = view.findViewById(R.id.v_vertical_divider1);
        choice1Divider = view.findViewById(R.id.v_choice1_divider);
        choice2Divider = view.findViewById(R.id.v_choice2_divider);
        titleView = view.findViewById(R.id.tv_title);
        choice1View = view.findViewById(R.id.tv_choice1);
        choice2View = view.findViewById(R.id.tv_choice2);
        messageView = view.findViewById(R.id.tv_msg);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);
    }

    private PfDialogBuilder setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        // The title divider is shown together with the title; chains that want no divider call
        // hideTitleDivider after this.
        titleDivider.setVisibility(View.VISIBLE);
        return this;
    }

    private PfDialogBuilder hideTitleDivider() {
        titleDivider.setVisibility(View.GONE);
        return this;
    }

    private PfDialogBuilder boldTitle() {
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return this;
    }

    private PfDialogBuilder setMessage(CharSequence message) {
        messageView.setText(message);
        // The message is left-aligned only when a title is already visible, so callers must call
        // setTitle first. A message set before the title keeps the layout's gravity.
        if (titleView.getVisibility() == View.VISIBLE) {
            messageView.setGravity(Gravity.LEFT);
        }
        return this;
    }

    private PfDialogBuilder showCancelButton() {
        // This handler only dismisses, unlike setCancelListener, which also forwards the click.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelView.setVisibility(View.VISIBLE);
        verticalDivider.setVisibility(View.VISIBLE);
        return this;
    }

    private PfDialogBuilder setChoice1(CharSequence choice, View.OnClickListener listener) {
        choice1View.setText(choice);
        choice1View.setVisibility(View.VISIBLE);
        choice1Divider.setVisibility(View.VISIBLE);
        // Dismisses before forwarding, so the caller's listener runs while the dialog is already
        // closing; a null listener just dismisses.
        choice1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    private PfDialogBuilder setChoice2(CharSequence choice, View.OnClickListener listener) {
        choice2View.setText(choice);
        choice2View.setVisibility(View.VISIBLE);
        choice2Divider.setVisibility(View.VISIBLE);
        // Uses the same dismiss-then-forward handling as choice 1.
        choice2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    private PfDialogBuilder setCancel(CharSequence cancel, final View.OnClickListener clickListener) {
        cancelView.setText(cancel);
        return setCancelListener(clickListener);
    }

    private PfDialogBuilder setCancelListener(final View.OnClickListener listener) {
        // Cancel and the vertical divider are made visible together.
        cancelView.setVisibility(View.VISIBLE);
        verticalDivider.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    private PfDialogBuilder setConfirm(CharSequence confirm, final View.OnClickListener clickListener) {
        confirmView.setText(confirm);
        return setConfirmListener(clickListener);
    }

    private PfDialogBuilder setConfirmListener(final View.OnClickListener listener) {
        // Confirm's visibility is left as the layout has it; only hideConfirm removes it.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    private PfDialogBuilder setCancelable(boolean cancelable) {
        // The value is stored, not applied, because the dialog does not exist until show().
        this.cancelable = cancelable;
        return this;
    }

    private PfDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Replaces any earlier confirm handler with one that only dismisses.
     */
    private PfDialogBuilder setConfirmDismiss() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    private PfDialogBuilder hideConfirm() {
        confirmView.setVisibility(View.GONE);
        return this;
    }

    /**
     * The listener runs on the created dialog before the cancel settings are applied and before it
     * is shown, so it can change views. Any setCancelable or setCanceledOnTouchOutside it calls on
     * the dialog is overwritten by the two lines that follow.
     */
    private PfDialogBuilder show() {
        dialog = builder.create();
        if (listener != null) {
            listener.onDialogCreated(dialog, contentView);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return this;
    }

    public static void showWithListener(Context context, View view, OnDialogCreatedListener listener) {
        createWithView(context, view).setListener(listener).show();
    }

    private PfDialogBuilder setListener(OnDialogCreatedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Gives callers of showWithListener the built AlertDialog and their own content view after
     * create() but before show().
     */
    public interface OnDialogCreatedListener {

        void onDialogCreated(AlertDialog dialog, View contentView);
    }
}
