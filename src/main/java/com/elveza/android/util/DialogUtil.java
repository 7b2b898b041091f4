package com.elveza.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elveza.config.GubaConfig;

/**
 * 对话框工具: DialogUtils', with showDialog for showing a dialog only while its screen is alive.
 */
public class DialogUtil extends DialogUtils {

    public static void showDialog(Activity activity, Dialog dialog) {
        showDialogSafely(activity, dialog);
    }

    /**
     * 客服热线对话框: shows the configured service hotline; 拨打 opens the dialer with it.
     * Returned unshown.
     */
    public static Dialog createServiceTelDialog(final Activity activity) {
        final String tel = GubaConfig.CompanyTelephone.get();
        return createMessageDialogTwo(activity, "7x24小时客户服务热线", tel, "拨打",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        activity.startActivity(intent);
                    }
                }, "取消", null);
    }
}
