package com.elveza.android.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.elveza.android.dialog.DialogItemClickListener;

/**
 * Opens the share channel dialog for ShareHelper: the channel ids as rows, an optional view (a card
 * or a stock list) above them; the dialog is the one {@link ListDialogUtil#dismiss()} closes.
 */
public class ShareDialogHelper {

    /**
     * @param topOffset space in px above the extra view
     */
    public static void showDialog(Activity activity, int[] channelIds, int[] labelIds, View extraView, int topOffset,
                                  DialogItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        if (extraView != null && topOffset > 0) {
            extraView.setPadding(extraView.getPaddingLeft(), topOffset, extraView.getPaddingRight(),
                    extraView.getPaddingBottom());
        }
        ListDialogUtil.showShareDialog(0, activity, channelIds, labelIds, extraView, listener, dismissListener);
    }

    /**
     * The card share: the card view above the channel rows.
     */
    public static void showCardDialog(Activity activity, int[] channelIds, int[] labelIds, View cardView,
                                      DialogItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        ListDialogUtil.showShareDialog(0, activity, channelIds, labelIds, cardView, listener, dismissListener);
    }
}
