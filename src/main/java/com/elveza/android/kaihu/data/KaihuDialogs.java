/*
 * Collects static helpers for the account-opening screens: dialogs built from custom layouts or
 * AlertDialog, toasts, intents for dialing, contacts and in-app H5 pages, and small string, color
 * and image utilities. The dialog builders share one pattern: inflate a layout, fill texts with
 * defaults such as DEFAULT_TITLE when inputs are empty, wire buttons to a DialogClickListener,
 * then show through DialogUtils.showDialogSafely on the context cast to Activity. In most
 * custom-layout builders a given listener receives the dialog instead of it being dismissed, so
 * the listener decides when to close it. colorizeDigits builds SpannableStrings that the alert
 * builders accept as a fallback message, and openDynamicCodeUrl chains extractHashValue into
 * openH5Url.
 */
package com.elveza.android.kaihu.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.util.EMToast;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.entity.DeviceInfo;
import com.elveza.android.kaihu.ui.CustomToast;
import com.elveza.android.kaihu.ui.FullScreenDialog;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.common.CommonParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 开户常用弹框、Toast、H5 跳转等方法集合
 */
public class KaihuDialogs {

    /** 默认颜色（蓝色）*/
    private static final String DEFAULT_COLOR = "#3382e2";

    /** 键盘显示状态变化回调接口 */
    public interface KeyboardListener {
        /**
         * Called with true when the watched view's bottom edge moves up by at least
         * KEYBOARD_CHANGE_THRESHOLD pixels and with false when it moves down by that much; see
         * addKeyboardListener.
         */
        void onKeyboardChanged(boolean visible);
    }

    /** 通用弹框按钮点击回调 */
    public interface DialogClickListener {
        /**
         * Receives the dialog whose button was pressed so the implementation can dismiss it; in
         * most custom-layout builders here nothing else closes the dialog after this callback.
         */
        void onDialogClick(DialogInterface dialogInterface);
    }

    /** 键盘状态变化最小判定距离（像素），小于此值认为不是键盘变化 */
    private static final int KEYBOARD_CHANGE_THRESHOLD = 100;

    /** 弹框默认标题 */
    private static final String DEFAULT_TITLE = "提示";

    /** 默认确认按钮文字 */
    private static final String LABEL_CONFIRM = "确定";

    // ==================== 拨打电话 / 联系人 ====================

    public static void callPhone(Context context, String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed; any failure to start it, such as having no dialer app,
        // is caught and only printed.
        try {
            Intent intent = new Intent();
            // 系统默认的action，用来打开默认的电话界面
            intent.setAction(Intent.ACTION_DIAL);
            // 需要拨打的号码
            intent.setData(Uri.parse("tel:" + phoneNum));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message in a CustomToast rather than a Dialog; a null context returns without
     * showing anything.
     */
    public static void showMessageDialog(@NonNull final Context context, String message) {
        if (context == null) return;
        CustomToast toast = new CustomToast(context);
        toast.setMessage(message);
        toast.show();
    }

    /** A short toast; empty text shows nothing. The context is not needed: EMToast uses the app's. */
    public static void showToast(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            EMToast.show(text);
        }
    }

    /** Same as {@link #showMessageDialog(Context, String)}. */
    public static void showTip(Activity activity, String message) {
        showMessageDialog(activity, message);
    }

    /**
     * Non-cancelable alert with the default title and button text, so the back key does not close
     * it and only the positive button ends it.
     */
    public static void showConfirmDialog(Context context, String text, DialogClickListener listener) {
        showCancelableAlert(context, text, false, listener);
    }

    /**
     * Not cancelable and titled with DEFAULT_TITLE; an empty button text falls back to
     * LABEL_CONFIRM.
     */
    public static void showAlertDialog(Context context, String text, String button, DialogClickListener listener) {
        showAlertDialogWithButton(context, null, text, button, null, false, listener);
    }

    /**
     * Default title and button text; cancelable decides whether the back key may close the alert.
     */
    public static void showCancelableAlert(Context context, String text, boolean cancelable, DialogClickListener listener) {
        showAlertDialogWithButton(context, null, text, null, null, cancelable, listener);
    }

    /**
     * Builds an AlertDialog; the context is cast to Activity before showing, so any other kind of
     * Context throws ClassCastException. Plain text wins over spannableString: the span is used
     * only when text is null or empty, e.g. text "" with a span from colorizeDigits shows the
     * colored span.
     */
    public static void showAlertDialogWithButton(Context context, String title, String text, String btnRight, SpannableString spannableString,
                                                 final boolean cancelable, final DialogClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title)
                .setMessage(TextUtils.isEmpty(text) ? spannableString : text)
                .setPositiveButton(TextUtils.isEmpty(btnRight) ? LABEL_CONFIRM : btnRight, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the dialog is dismissed here; otherwise the
                        // listener receives the dialog.
                        if (null == listener) {
                            dialog.dismiss();
                        } else {
                            listener.onDialogClick(dialog);
                        }
                    }
                }).setCancelable(cancelable);
        AlertDialog alertDialog = alertDialogBuilder.create();
        DialogUtils.showDialogSafely((Activity) context, alertDialog);
    }

    /**
     * Custom two-button dialog where the left button only dismisses and the right one goes to the
     * listener; cancelable sets both back-key and outside-touch closing. As in
     * showAlertDialogWithButton, message wins over spannableString.
     */
    public static void showTwoButtonDialog(Context context, String title, String message, final SpannableString spannableString, String btnRight, boolean cancelable,
                                           final DialogClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View res = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_two_btn, null);
        TextView rightText = res.findViewById(R.id.text_dialog_right_btn);
        TextView leftText = res.findViewById(R.id.text_dialog_left_btn);
        TextView textMessage = res.findViewById(R.id.text_have_call);
        TextView textTitle = res.findViewById(R.id.text_kaihu_common_dialog_title);
        textMessage.setText(TextUtils.isEmpty(message) ? spannableString : message);
        // An empty btnRight keeps the label defined in the layout.
        if (!TextUtils.isEmpty(btnRight)) {
            rightText.setText(btnRight);
        }
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listener) {
                    DialogUtils.dismissDialog(dialog);
                } else {
                    listener.onDialogClick(dialog);
                }
            }
        });
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog(dialog);
            }
        });
        if (TextUtils.isEmpty(title)) {
            textTitle.setText(DEFAULT_TITLE);
        } else {
            textTitle.setText(title);
        }
        // LinkMovementMethod makes ClickableSpans in the message, such as those colorizeDigits
        // adds when given a listener, respond to taps.
        textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(res);
        // The context must be an Activity for this cast.
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    public static void showDialogWithListeners(Activity activity, String title, int messageId, final SpannableString spannableString,
                                               String posButtonText, String negButtonText, boolean showCancel, DialogInterface.OnClickListener posHandler, DialogInterface.OnClickListener negHandler) {
        // Passes the title, messageId, and the negative then positive button text and handler to
        // DialogUtils.createMessageDialogResTwo and shows the result on the activity.
        Dialog dialog = DialogUtils.createMessageDialogResTwo(activity, title, messageId, negButtonText, negHandler, posButtonText, posHandler);
        DialogUtils.showDialogSafely(activity, dialog);
    }

    /**
     * 展示风险弹框
     */
    public static void showRiskTips(Context context, CharSequence title, CharSequence message, final String rightButton, int dialogType, final DialogClickListener listener) {
        // The risk dialog cannot be closed by the back key or an outside touch and its left button
        // is hidden, so the right button is the only way out; with a listener set, closing is up
        // to that listener.
        final Dialog dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_risk_tips, null);
        TextView mTitleTv = itemView.findViewById(R.id.tv_kaihu_risk_title);
        TextView mMessageTv = itemView.findViewById(R.id.tv_kaihu_risk_msg);
        TextView mLeftBtn = itemView.findViewById(R.id.btn_kaihu_risk_left);
        TextView mRightBtn = itemView.findViewById(R.id.btn_kaihu_risk_right);
        if (TextUtils.isEmpty(title)) {
            mTitleTv.setText(DEFAULT_TITLE);
        } else {
            mTitleTv.setText(title);
        }
        mTitleTv.setTextColor(context.getResources().getColor(R.color.color_blue_kaihu));

        mMessageTv.setText(message);
        mMessageTv.setGravity(Gravity.LEFT);
        // 如果字数过多，自动产生滚动
        mMessageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mLeftBtn.setVisibility(View.GONE);
        // rightButton is set as given, so null shows an empty label.
        mRightBtn.setText(rightButton);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listener) {
                    DialogUtils.dismissDialog(dialog);
                } else {
                    listener.onDialogClick(dialog);
                }
            }
        });
        dialog.setContentView(itemView);
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    /**
     * 展示同意协议列表
     *
     * @param context      上下文
     * @param title        标题资源 ID
     * @param protocolList 列表中展示的协议
     * @param pageInfos    全部协议，用于定位点击项在其中的位置
     * @param listener     点击同意后的回调
     */
    public static void showProtocolDialog(final Context context,
                                          int title,
                                          final List<ProtocolInfo> protocolList,
                                          final List<ProtocolInfo> pageInfos,
                                          final DialogClickListener listener) {
        // Either list being null returns before anything is built, so no dialog appears.
        if (protocolList == null || pageInfos == null) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View resView = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_title, null);
        ListView mListView = resView.findViewById(R.id.list_kaihu_papers);
        mListView.setAdapter(new ProtocolListAdapter(context, protocolList));
        TextView accept = resView.findViewById(R.id.text_dialog_accept);
        ImageView ivClose = resView.findViewById(R.id.image_dialog_close);
        TextView tvTitle = resView.findViewById(R.id.text_dialog_title);
        tvTitle.setText(title);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog(dialog);
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other builders, the dialog is dismissed after the listener returns,
                // so the listener need not close it.
                if (listener != null) {
                    listener.onDialogClick(dialog);
                }
                DialogUtils.dismissDialog(dialog);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 展示的协议可能不是全部协议，需要把点击的协议对应到全部协议中的位置
                String protocolID = protocolList.get(position).getProtocolID();
                // Linear scan by protocol ID: with duplicate IDs the last match wins, and if no ID
                // matches, position keeps its index in the shown list. Example: shown [B], full
                // [A, B, C]; tapping row 0 finds B at index 1, so protocol_position is 1.
                for (int x = 0; x < pageInfos.size(); x++) {
                    if (protocolID.equals(pageInfos.get(x).getProtocolID())) {
                        position = x;
                    }
                }

                // KaihuPaperActivity gets the position in the full list plus is_fund_protocol,
                // true only when the title resource is R.string.protocol_ttjj; the dialog stays
                // open underneath.
                Intent intent = new Intent(context, KaihuPaperActivity.class);
                intent.putExtra("protocol_position", position);
                if (R.string.protocol_ttjj == title) {
                    intent.putExtra("is_fund_protocol", true);
                } else {
                    intent.putExtra("is_fund_protocol", false);
                }
                context.startActivity(intent);
            }
        });
        dialog.setContentView(resView);
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    /**
     * 积分弹框
     */
    public static void showPointsDialog(Context context, String pointsTip, String coupons, String leftText, String rightText,
                                        final DialogClickListener tarderListener, final DialogClickListener shareListener) {
        // Full-screen and not cancelable; only the close icon dismisses. The trade and share
        // buttons hand the dialog to their listeners and leave it open, and a null listener makes
        // its button do nothing.
        final FullScreenDialog dialog = new FullScreenDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View res = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_points, null);
        ImageView closeBtn = res.findViewById(R.id.image_dialog_close);
        Button tradeBtn = res.findViewById(R.id.btn_dialog_point_trade);
        Button shareBtn = res.findViewById(R.id.btn_dialog_point_invite);
        TextView tip = res.findViewById(R.id.text_dialog_tip);
        TextView tax = res.findViewById(R.id.text_dialog_point);
        // Each text is replaced only when non-empty; otherwise the layout's own text remains.
        if (!TextUtils.isEmpty(pointsTip)) {
            tip.setText(pointsTip);
        }
        if (!TextUtils.isEmpty(coupons)) {
            tax.setText(coupons);
        }
        if (!TextUtils.isEmpty(leftText)) {
            tradeBtn.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            shareBtn.setText(rightText);
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog(dialog);
            }
        });
        tradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tarderListener != null) {
                    tarderListener.onDialogClick(dialog);
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onDialogClick(dialog);
                }
            }
        });
        dialog.setContentView(res);
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    /**
     * 带一个按钮的弹框
     */
    public static void showNoCancelDialog(Context context, boolean resetable,
                                          String title, String content, final DialogClickListener listener) {
        // resetable controls both back-key and outside-touch closing; with a null listener the
        // single button just dismisses.
        final Dialog dialog = new Dialog(context, R.style.KaihuPopDialogStyle);
        dialog.setCanceledOnTouchOutside(resetable);
        dialog.setCancelable(resetable);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_no_cancle, null);
        TextView titleTV = (TextView) v.findViewById(R.id.tv_kaihu_dialog_no_cancel_title);
        TextView contentTV = (TextView) v.findViewById(R.id.tv_kaihu_dialog_no_cancel_content);
        Button button = v.findViewById(R.id.tv_kaihu_dialog_no_cancel_btn);
        titleTV.setText(title);
        contentTV.setText(content);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listener) {
                    DialogUtils.dismissDialog(dialog);
                } else {
                    listener.onDialogClick(dialog);
                }
            }
        });
        dialog.setContentView(v);
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    /**
     * 生成设备信息 JSON
     */
    public static String getDeviceInfoJson(Context context) {
        String appversionname = getAppVersion(context);
        String osVersion = android.os.Build.VERSION.RELEASE;
        String deviceName = android.os.Build.MODEL;
        String deviceNumber = DeviceIdFacade.getDeviceIdCompat(context);
        DeviceInfo info = new DeviceInfo("Android", "dfcft", appversionname, osVersion, deviceName, deviceNumber);
        info.setChannelID(AppUtil2.getChannelId());
        // serializeNulls makes Gson write null fields as null instead of omitting them, so missing
        // values still appear as keys.
        Gson gson = new GsonBuilder().serializeNulls().create();
        // Wrapped by hand in a fixed envelope with code "0" and an empty msg, giving
        // {"code":"0","data":{...},"msg":""}.
        String val = "{\"code\":\"0\",\"data\":" + gson.toJson(info) + ",\"msg\":\"\"}";
        Logger2.debug("KaihuRule", val );
        return val;
    }

    public static String getAppVersion(Context context) {
        // Returns versionName, or "" when the package info lookup failed and gave null.
        PackageInfo info = getPackageInfo2(context);
        if (info != null) {
            return info.versionName;
        } else {
            return "";
        }
    }

    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            // Looks up this app's own package; any exception is printed and leaves info null.
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return info;
    }

    public static boolean isVisible(View view) {
        // INVISIBLE and GONE both count as not visible; a null view throws.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 监听布局高度变化，判断键盘的显示和隐藏
     */
    public static void addKeyboardListener(View view, final KeyboardListener listener) {
        // A null view or listener registers nothing.
        if (view != null && listener != null) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Compares the new and old bottom edge: when the bottom rises by 100 px or
                    // more (e.g. oldBottom 1800 to bottom 1100, a 700 px shrink) the keyboard is
                    // reported visible, when it drops back by that much it is reported hidden, and
                    // smaller moves are ignored as ordinary layout changes.
                    if (bottom - oldBottom >= KEYBOARD_CHANGE_THRESHOLD) {
                        listener.onKeyboardChanged(false);
                    } else if (oldBottom - bottom >= KEYBOARD_CHANGE_THRESHOLD) {
                        listener.onKeyboardChanged(true);
                    }
                }
            });
        }
    }

    /**
     * 全角字符转半角
     */
    public static String toHalfWidth(String str) {
        // str must not be null. U+3000 (12288) becomes an ASCII space, and the full-width forms
        // 65281 to 65374 shift down by 65248 to ASCII 33 to 126, e.g. '０' (65296) becomes '0'
        // (48); other characters are unchanged.
        char[] strChar = str.toCharArray();
        for (int i = 0; i < strChar.length; i++) {
            if (strChar[i] == 12288) {// 全角空格
                strChar[i] = (char) 32;
                continue;
            }

            if (strChar[i] > 65280 && strChar[i] < 65375) {// 其他全角字符
                strChar[i] = (char) (strChar[i] - 65248);
            }
        }
        return new String(strChar);
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] bitmapbyte = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 80; a null bitmap returns null. Closing a ByteArrayOutputStream has
            // no effect, so toByteArray after it still returns the written bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            bitmapbyte = baos.toByteArray();
        }
        return bitmapbyte;
    }

    /**
     * 字符串颜色设置 给首尾数字之间的部分添加颜色，可加下划线及点击
     */
    public static SpannableString colorizeDigits(final Context context, String msg, @ColorRes int colorRes, boolean isUnderline, final View.OnClickListener listener) {
        // The span runs from the first digit to one past the last digit, covering any non-digits
        // in between. Example: "Press 1 then 2." gives start 6 and end 14, coloring "1 then 2";
        // with no digit at all both indices stay 0.
        int startPosition = 0;// 找到msg最开始部分出现的数字index
        for (int i = 0; i < msg.length(); i++) {
            Character cur = msg.charAt(i);
            if (cur >= '0' && cur <= '9') {
                startPosition = i;
                break;
            }
        }
        int endPosition = 0;// 得到出现数字的结束index
        for (int i = msg.length() - 1; i >= 0; i--) {
            Character cur = msg.charAt(i);
            if (cur >= '0' && cur <= '9') {
                endPosition = i + 1;
                break;
            }
        }
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isUnderline) {
            spannableString.setSpan(new UnderlineSpan(), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (listener != null) {
            // updateDrawState only turns the underline off and skips the default link styling, so
            // the text keeps the ForegroundColorSpan color and shows an underline only when
            // isUnderline added one; taps need a LinkMovementMethod on the TextView.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 字符串添加可点击效果的变色处理
     */
    public static SpannableString colorizeDigitsClickable(final Context context, String msg, @ColorRes int colorRes, final View.OnClickListener listener) {
        // No underline, but clickable through the listener.
        return colorizeDigits(context, msg, colorRes, false, listener);
    }

    /**
     * 字符串仅添加普通的变色处理
     */
    public static SpannableString colorizeDigitsPlain(final Context context, String msg, @ColorRes int colorRes) {
        // Neither underlined nor clickable.
        return colorizeDigits(context, msg, colorRes, false, null);
    }

    /**
     * 去除字符串中所有的空白字符
     */
    public static String removeWhitespace(String str) {
        // A null input gives "". "\\s*" also matches empty runs, but replacing those with ""
        // changes nothing, so the net effect deletes every whitespace character, e.g. " a b\t"
        // becomes "ab".
        if (str == null) return "";
        Pattern p = Pattern.compile("\\s*");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**校验字符串非 null 且非空*/
    public static boolean isNotEmpty(String content){
        // Whitespace-only strings such as " " count as not empty.
        return content != null && !content.equals("");
    }

    /**使用正则表达式判断字符串是否由数字组成*/
    public static boolean isDigitsOnly(String content){
        // The * allows zero digits, so "" returns true; only ASCII 0 to 9 count, and content must
        // not be null.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(content);
        return m.matches();
    }

    /**
     * 每四个字符后添加空格
     */
    public static String formatWithSpaces(String param) {
        // Null or empty gives "". Input whose trimmed form contains a space is returned untouched
        // as already grouped. Otherwise a space follows every fourth character and the trailing
        // one is trimmed, e.g. "12345678" becomes "1234 5678" and "123456789" becomes "1234 5678
        // 9".
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        if (param.trim().contains(" ")) {
            return param;
        }
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (char c : param.toCharArray()) {
            count++;
            if (count % 4 == 0) {
                sb.append(c).append(" ");
            } else {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /**
     * 插入联系人
     */
    public static void insertContact(Context context, String name, String phoneNum) {
        // Opens the system insert-contact screen prefilled with the name and the number as a work
        // mobile; unlike callPhone, a failure to start the activity is not caught here.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        // Each setType call replaces the type set before it, so this last one is the type actually
        // sent.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
        context.startActivity(intent);
    }

    /**
     * 协议列表适配器
     */
    static class ProtocolListAdapter extends BaseAdapter {
        /**
         * Holds the list it was given; getCount treats null as empty.
         */
        private List<ProtocolInfo> protocolInfos;
        private Context context;

        public ProtocolListAdapter(Context context, List<ProtocolInfo> list) {
            protocolInfos = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return protocolInfos == null ? 0 : protocolInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0, so the item-click handler in
            // showProtocolDialog reads protocolList by position instead of going through the
            // adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for each row without reusing convertView, showing the
            // protocol name between 《 and 》 in a fixed-height row.
            TextView textView = new TextView(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 41.0F));
            textView.setLayoutParams(params);
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.color_blue_kaihu));
            textView.setText("《" + protocolInfos.get(position).getProtocolName() + "》");
            textView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            textView.setPadding(DimenUtils.dpToPx(context, 20.0F), DimenUtils.dpToPx(context, 10.0F), 0, DimenUtils.dpToPx(context, 10.0F));
            return textView;
        }
    }

    /**
     * 复制文字到剪贴板并提示
     */
    public static void copyToClipboard(String text) {
        // Uses the application context from AppContextHolder, so no Activity is needed; if none is
        // held it returns without copying. After copying, a CustomToast confirms.
        Context context = AppContextHolder.getContext();
        if (context == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("kaihu", text);
        clipboard.setPrimaryClip(clip);
        showMessageDialog(context, "复制成功");
    }

    /**
     * 加载图片，带占位图
     *
     * @param view         目标 ImageView
     * @param imageUrl     图片 URL
     * @param defaultImage 占位图资源 ID
     */
    public static void loadImage(ImageView view, String imageUrl, int defaultImage) {
        // Delegates to ImageUtil; defaultImage is the placeholder resource ID.
        ImageUtil.loadImageWithPlaceholder(imageUrl, view, defaultImage);
    }

    /**
     * 跳转内置 H5 页面
     */
    public static void openH5Url(Context context, String protocolUrl) {
        // An empty URL opens nothing. The intent comes from the H5Host service found through
        // ModuleRouter and carries the url extra with isdisplayfuncid set to false.
        if (TextUtils.isEmpty(protocolUrl)) return;
        Intent intent = ModuleRouter.getService(H5Host.class).createIntent(context);
        intent.putExtra("url", protocolUrl);
        intent.putExtra("isdisplayfuncid", false);
        context.startActivity(intent);
    }

    /**
     * 解析颜色，解析失败时使用备用颜色或默认颜色
     */
    public static int parseColorOrDefault(String hexColor, String backColor) {
        // backColor is parsed first as the fallback, and DEFAULT_COLOR replaces it if that fails;
        // a non-empty hexColor then overrides the fallback if it parses.
        int numColor;
        try {
            numColor = Color.parseColor(backColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            numColor = Color.parseColor(DEFAULT_COLOR);
        }
        if (!TextUtils.isEmpty(hexColor)) {
            // Normalizes to the # form Color.parseColor expects: "0xFF3382E2" becomes "#FF3382E2"
            // and "3382e2" becomes "#3382e2"; a value that still fails to parse leaves the
            // fallback in place.
            if (hexColor.startsWith("0x")) {
                hexColor = hexColor.replaceAll("0x", "#");
            }
            if (!hexColor.startsWith("#")) {
                hexColor = "#" + hexColor;
            }
            try {
                numColor = Color.parseColor(hexColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return numColor;
    }
    /**
     * Builds the account-opening H5 URL from the global config with hashcode and dynamicCode query
     * parameters and opens it through openH5Url.
     */
    public static void openDynamicCodeUrl(Context context, String dynamicCode) {
        String hashcode = extractHashValue(KaihuPrefs.loadInterfaceCookie(context));
        String baseUrl = TradeGlobalConfigManager.getInstance().kaihuH5Url;

        String params = "hashcode=" + hashcode + "&dynamicCode=" + dynamicCode;
        StringBuilder urlBuilder = new StringBuilder(baseUrl);

        // Picks the separator: "base" becomes "base?hashcode=...", "base?a=1" becomes
        // "base?a=1&hashcode=...", and "base?" gets the parameters appended directly.
        if (baseUrl.contains("?")) {
            // If base URL already contains a query parameter
            if (!baseUrl.endsWith("?")) {
                urlBuilder.append("&");
            }
        } else {
            // If base URL does not contain a query parameter
            urlBuilder.append("?");
        }

        urlBuilder.append(params);

        openH5Url(context, urlBuilder.toString());
        Logger2.info("Kaihu", "openDynamicCodeUrl");
    }
    /**
     * Returns null for an empty cookie and "" when no part starts with "hash"; otherwise the
     * cookie is split on ';', each part trimmed, and the text after the first five characters of
     * the last matching part is returned, e.g. "sid=1; hash=ab12" gives "ab12".
     */
    public static String extractHashValue(String cookie) {
        if (TextUtils.isEmpty(cookie)) return null;
        CommonParams.parse(cookie);
        String res = "";
        String[] params = cookie.split(";");

        for (String param : params) {
            param = param.trim();
            if (param.startsWith("hash")) {
                res = param.substring(5, param.length());
            }
        }
        return res;
    }
}
