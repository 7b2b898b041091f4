package com.elveza.android.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 交易页的提示、确认弹框: 标题、提示文字(可为HTML)、可选的自定义内容, 左右两个按钮。
 * 弹框盖在页面(root)之上, 按钮没有设置时不显示。
 */
public class TradeWarningDialog {

    private final Activity activity;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;

    public TradeWarningDialog(Activity activity, View root) {
        this(activity, root, null, true);
    }

    public TradeWarningDialog(Activity activity, View root, View content) {
        this(activity, root, content, true);
    }

    /**
     * @param root       弹框盖住的页面
     * @param content    提示文字下方的自定义内容, 可为null
     * @param cancelable 返回键能否关闭弹框
     */
    public TradeWarningDialog(Activity activity, View root, View content, boolean cancelable) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);

        int padding = dp(16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF222222);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(activity);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF333333);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(activity);
        leftButton.setVisibility(View.GONE);
        rightButton = new Button(activity);
        rightButton.setVisibility(View.GONE);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message, int gravity) {
        setMessage(message);
        messageView.setGravity(gravity);
    }

    public void setMessage(int resId) {
        setMessage(activity.getString(resId));
    }

    public void setMessageRes(int resId) {
        setMessage(resId);
    }

    public void setWarningText(int resId) {
        setMessage(resId);
    }

    public void setHtmlMessage(String html) {
        messageView.setText(Html.fromHtml(html == null ? "" : html));
        messageView.setVisibility(View.VISIBLE);
    }

    public void setHtmlContent(String html) {
        setHtmlMessage(html);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** 左边按钮 */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(leftButton, text, listener);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    /** 右边按钮 */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(rightButton, text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
