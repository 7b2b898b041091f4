package com.elveza.android.kaihu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * 开户页面共用的提示框、提示文字和几个字符串、设备小工具。
 */
public final class KaihuDialogs {

    /**
     * 提示框按钮的回调; 为 null 时按钮只关闭提示框
     */
    public interface DialogClickListener {
        void onDialogClick(DialogInterface dialog);
    }

    private KaihuDialogs() {
    }

    /**
     * 只有一个"确定"按钮的消息框
     */
    public static void showMessageDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    /**
     * 只有一个"确定"按钮的消息框, 点按钮时回调 listener
     */
    public static void showMessageDialog(Context context, String message, DialogClickListener listener) {
        showAlertDialogWithButton(context, null, message, null, "确定", true, listener);
    }

    /**
     * 要用户确认的消息框, 不能点框外取消
     */
    public static void showConfirmDialog(Context context, String message, DialogClickListener listener) {
        showAlertDialogWithButton(context, null, message, null, "确定", false, listener);
    }

    /**
     * 带标题和一个按钮的提示框; message 与 content 先后显示(content 可带样式), 都可为空
     */
    public static void showAlertDialogWithButton(Context context, String title, String message, CharSequence content,
                                                 CharSequence buttonText, boolean cancelable,
                                                 final DialogClickListener listener) {
        if (context == null) {
            return;
        }
        CharSequence text = content;
        if (!TextUtils.isEmpty(message)) {
            text = TextUtils.isEmpty(content) ? message : TextUtils.concat(message, "\n", content);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(buttonText) ? "确定" : buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDialogClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * 短暂的文字提示
     */
    public static void showTip(Context context, String tip) {
        showToast(context, tip);
    }

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * 打开拨号界面, 号码已填好
     */
    public static void callPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 去掉所有空白(卡号、手机号输入时插入的空格)
     */
    public static String removeWhitespace(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /**
     * 每 4 位一组, 组间加空格(卡号、资金账号的显示)
     */
    public static String formatWithSpaces(String number) {
        String digits = removeWhitespace(number);
        StringBuilder sb = new StringBuilder(digits.length() + digits.length() / 4);
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 全角字符转半角, 全角空格转普通空格
     */
    public static String toHalfWidth(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 解析颜色串, 失败时解析 defaultColor, 再失败为透明
     */
    public static int parseColorOrDefault(String color, String defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            try {
                return Color.parseColor(defaultColor);
            } catch (Exception e2) {
                return Color.TRANSPARENT;
            }
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 图片压成 JPEG(质量 100), 用于上传
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
