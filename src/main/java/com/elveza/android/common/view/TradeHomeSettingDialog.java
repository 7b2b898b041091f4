/*
 * Shows a dialog for choosing the default trade home page. Tapping either option stores 0 or 1
 * through TradeSettingManager and closes the dialog; the close icon closes it without storing
 * anything. Any dismissal of the dialog reports onDismiss3 to the callback given to show().
 */
package com.elveza.android.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import skin.lib.SkinManager;

public class TradeHomeSettingDialog {
    /**
     * -1 until an option is tapped, then 0 for the normal option or 1 for the credit option, the
     * value handed to setDefaultHomePage.
     */
    private int selectedSetting = -1;

    private Dialog dialog;

    /**
     * Returns without showing when activity is null; callback may be null. A dialog from an
     * earlier call is dismissed first and the field then points at the new one.
     */
    public void show(Activity activity, final HomeSettingCallback callback) {
        if (activity == null) {
            return;
        }
        DialogUtils.dismissDialogSafely(activity, dialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.ui_trade_home_page_setting, null);
        ImageView iconClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView tvTradeNormal = (TextView) view.findViewById(R.id.tv_trade_normal);
        TextView tvTradeCredit = (TextView) view.findViewById(R.id.tv_trade_credit);

        dialog = DialogUtils.createDialogWithTheme(activity, view, R.style.EMTradeDialogTheme);
        // Back and outside touches do not close it, so one of the three views or dismiss() has to.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.showDialogSafely(activity, dialog);

        // Background and text colors come from the current skin via SkinManager, and both options
        // share one ColorStateList.
        tvTradeNormal.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.select_trade_home_page_setting_bg_normal));
        ColorStateList highLightColorStateList = AppContextHolder.getContext().getResources().getColorStateList(
                SkinManager.getInstance().getId(R.color.selector_trade_home_page_dialog_text_color));
        tvTradeNormal.setTextColor(highLightColorStateList);
        tvTradeCredit.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.select_trade_home_page_setting_bg_normal));
        tvTradeCredit.setTextColor(highLightColorStateList);

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog(dialog);
            }
        });

        tvTradeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSetting = 0;
                TradeSettingManager.getInstance().setDefaultHomePage(selectedSetting);
                DialogUtils.dismissDialog(dialog);
            }
        });
        tvTradeCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSetting = 1;
                TradeSettingManager.getInstance().setDefaultHomePage(selectedSetting);
                DialogUtils.dismissDialog(dialog);
            }
        });


        // Fires on every dismissal of this dialog, whether from an option, the close icon or
        // dismiss(), so onDismiss3 is the callback's single close signal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss3();
                }
            }
        });

        // Resizing is skipped when the window is null; otherwise it becomes 255 dp wide via
        // DensityUtil with wrapped height.
        Window win = dialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams windowParams = win.getAttributes();
            windowParams.width = DensityUtil.dip2px(activity, 255f);
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(windowParams);
        }
    }

    /**
     * Closes the dialog last built by show().
     */
    public void dismiss() {
        DialogUtils.dismissDialog(dialog);
    }

    public interface HomeSettingCallback {
        void onDismiss3();
    }
}
