package com.elveza.android.kaihu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.util.NetworkUtil;

/**
 * 开户页面的提示、拨号与网络判断
 */
public class KaihuUtils {

    /** 开户样式的提示, 见 {@link KaihuDialogs#showMessageDialog(Context, String)} */
    public static void showMessage(Context context, String message) {
        KaihuDialogs.showMessageDialog(context, message);
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开拨号界面(不直接拨出)
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
