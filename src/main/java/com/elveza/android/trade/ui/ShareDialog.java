/*
 * Builds a full-width bottom dialog where the user picks one of two share modes and confirms.
 * selectedType holds the choice shared by the click handlers: 1 for normal display, 2 for hidden
 * amounts. The two option views act as a radio pair by swapping their left icons. Tapping the
 * share view passes the current type to ShareTypeListener and then dismisses; the close view or a
 * touch outside dismisses without a callback.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

public class ShareDialog {
    /**
     * The latest dialog created. The handlers dismiss through this field, so after a second
     * createShareDialog call they act on the newer dialog.
     */
    private AlertDialog shareDialog;

    /**
     * 1 正常显示 2 隐藏金额
     */
    private int selectedType = 1;

    public Dialog createShareDialog(Activity activity, final ShareTypeListener listener) {
        // Reset so that a reused instance starts each new dialog at type 1 rather than the
        // previous choice.
        selectedType = 1;
        View dialogContentView = LayoutInflater.from(activity).inflate(R.layout.dialog_hold_detail_select_share_view, null);
        shareDialog = new AlertDialog.Builder(activity,R.style.Dialog_FS).create();
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setView(dialogContentView);

        ImageView closeView = (ImageView) dialogContentView.findViewById(R.id.iv_close);

        final TextView showNormalView = (TextView) dialogContentView.findViewById(R.id.tv_show_normal);

        final TextView hideAmountView = (TextView) dialogContentView.findViewById(R.id.tv_hide_amount);

        final TextView shareView = (TextView) dialogContentView.findViewById(R.id.tv_share);
        shareView.setBackgroundResource(SkinManager.b().getId(R.drawable.shape_share_btn_bg));

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });

        showNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = 1;
                showNormalView.setCompoundDrawablesWithIntrinsicBounds(SkinManager.b().getId(R.drawable.ic_select_selected), 0, 0, 0);
                hideAmountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_select_normal, 0, 0, 0);

            }
        });
        hideAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = 2;
                showNormalView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_select_normal, 0, 0, 0);
                hideAmountView.setCompoundDrawablesWithIntrinsicBounds(SkinManager.b().getId(R.drawable.ic_select_selected), 0, 0, 0);

            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is called before the dismiss. With a null listener, the dialog
                    // still closes.
                    listener.onSelect(selectedType);

                }
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });

        Window window = shareDialog.getWindow();
        // Sizing is skipped when getWindow returns null. Otherwise the dialog spans the screen
        // width from DensityUtil2, using the app context, and wraps its content height.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtil2.getScreenWidth(AppContextHolder.getContext());
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.windowAnimations = R.style.BottomPopWinStyle;
            window.setAttributes(attributes);
        }

        return shareDialog;
    }

    public interface ShareTypeListener {
        /**
         * 选择
         * @param selectType 1 正常显示 2 隐藏金额
         */
        void onSelect(int selectType);
    }
}
