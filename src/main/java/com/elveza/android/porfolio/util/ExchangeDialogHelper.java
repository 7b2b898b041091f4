/*
 * Asks the user to confirm before opening the exchange screen for a portfolio account.
 * showExchange reads the two identifiers from an RPfDetailInfo and passes them to
 * showExchangeConfirm. That method shows a two-button dialog: the first listener opens the
 * exchange through PfNavigator, and the second only dismisses.
 */
package com.elveza.android.porfolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

public class ExchangeDialogHelper {
    public static void showExchange(Activity activity, RPfDetailInfo portfolioInfo) {
        if (portfolioInfo == null) {
            return;
        }

        String zjzh = portfolioInfo.getZjzh();
        String zhuheName = portfolioInfo.getZhuheName();
        showExchangeConfirm(activity,zjzh, zhuheName);
    }

    public static void showExchangeConfirm(final Context context, final String zjzh, final String zhuheName) {
        // A null or non-Activity context shows nothing, so the dialog is only attached to an
        // Activity.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        // If either identifier is empty, no dialog is shown, so PfNavigator never receives blank
        // values.
        if (TextUtils.isEmpty(zjzh) || TextUtils.isEmpty(zhuheName)) {
            return;
        }

        PortfolioDialogs.showTwoButtonDialog(context, "", context.getResources().getString(R.string.pf_exchange_hint),
                "确定","取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PfNavigator.openExchange(context, zjzh, zhuheName);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
