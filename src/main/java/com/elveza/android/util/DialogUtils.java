/*
 * Static helpers that build or show AlertDialogs, list dialogs, toasts, a full-screen popup and a
 * dialog-styled activity. Toasts and the activity launch both rely on the application context
 * stored by setAppContext, so that call must come first. The create* methods return an unshown
 * dialog and mostly funnel into createMessageDialogThree or createViewDialogThree, while the show*
 * methods display at once. showAlertInActivity passes a ViewCallback to DialogActivity through its
 * static pendingCallback field before starting it, and the callback turns the activity's finish()
 * into the DialogInterface its listeners receive.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.DialogActivity;
import com.elveza.android.dialog.DialogStyler;
import com.elveza.android.lib_dialog.R;

public class DialogUtils {


    /**
     * Set by setAppContext and read by the toast runnable and by openDialogActivityWithTheme;
     * until it is set it is null, and the activity launch then fails inside its try and returns
     * false.
     */
    private static Context appContext;

    public static void setAppContext(Context ctx) {
        // Stores the application context rather than the argument, so a passed Activity is not
        // kept alive by this static field.
        DialogUtils.appContext = ctx.getApplicationContext();
    }

    private static String configName = "lib-dialog-config";

    //-------------listdialog b--------------

    public static void showListDialog(final Activity activity,
                                      String title,
                                      String[] items,
                                      final DialogInterface.OnClickListener listListener,
                                      final String cancelText,
                                      final DialogInterface.OnClickListener cancelListener) {

        // Any Throwable from building, styling or showing the dialog is swallowed here, so on
        // failure nothing is shown and the caller is not told.
        try{
            // getOrientation also returns ORIENTATION_PORTRAIT when the lookup throws, so failures
            // fall back to the portrait layout.
            if (getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait path: a standard title, the items as the body, and the cancel text in
                // the positive-button slot, so cancelListener receives BUTTON_POSITIVE as which.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogListTheme);
                builder.setTitle(title);
                builder.setPositiveButton(cancelText, cancelListener);
                builder.setItems(items, listListener);
                Dialog dialog = builder.create();
                DialogStyler.style(activity, dialog);
                dialog.show();
            } else {
                // Every orientation value other than portrait, including square or undefined,
                // takes the custom-title layout with its own close view.
                showLandscapeListDialog(activity, title, items, listListener, cancelText, cancelListener);
            }

        }catch(Throwable t){
        }
    }

    /**
     * Returns the orientation from the current configuration, or ORIENTATION_PORTRAIT when reading
     * it throws, for example on a null context.
     */
    private static int getOrientation(Context cxt) {
        int or = Configuration.ORIENTATION_PORTRAIT;
        try {
            or = cxt.getResources().getConfiguration().orientation;
        } catch (Throwable t) {
        }
        return or;
    }
    //-------------listdialog e--------------


    public static void showListDialogCancel(final Activity activity,
                                            String title,
                                            String[] items,
                                            final DialogInterface.OnClickListener listener) {

        // Fixed cancel label; its listener only dismisses the dialog, so list clicks are the only
        // way a choice reaches the caller.
        showListDialog(activity, title, items, listener, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 横屏时用
     */
    private static void showLandscapeListDialog(final Activity activity,
                                                String title,
                                                String[] items,
                                                final DialogInterface.OnClickListener listListener,
                                                String cancelText,
                                                final DialogInterface.OnClickListener cancelListener) {
        // Inflated without a parent, because the builder attaches it as the custom title.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View titleView = inflater.inflate(R.layout.dialog_title_landscape_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogListTheme);
        builder.setCustomTitle(titleView);
        builder.setItems(items, listListener);
        final AlertDialog dialog = builder.create();
        TextView cancel = (TextView) titleView.findViewById(R.id.btn_close_landscape);
        // Without a cancelListener the close view gets no click handler, so tapping it does
        // nothing.
        if (cancelListener != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes -1, the value of BUTTON_POSITIVE, so a listener shared with the
                    // portrait path sees the same which in both orientations.
                    cancelListener.onClick(dialog, -1);
                }
            });
        }
        // An empty cancelText keeps whatever text the layout itself defines for the close view.
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }

        TextView titleTxt = (TextView) titleView.findViewById(R.id.title_close_landscape);
        titleTxt.setText(title);
        DialogStyler.style(activity, dialog);
        dialog.show();
    }

    /**
     * One close button that only dismisses; builder.show() both creates and shows the dialog.
     */
    public static void showMessageDialog(Activity activity, String title, final String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    public static void showConfirmDialog(final Activity activity, final String title, final String msg,
                                         final DialogInterface.OnClickListener posListener,
                                         final DialogInterface.OnClickListener cancelListener) {
        // Same as showTwoButtonDialog with fixed confirm and cancel labels, so either listener
        // being null drops that button.
        showTwoButtonDialog(activity, title, msg, "确定", "取消", posListener, cancelListener);
    }


    public static void showTwoButtonDialog(Activity activity, final String title, final String msg,
                                           final String posText, final String cancelText,
                                           final DialogInterface.OnClickListener posListener,
                                           final DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Null or empty title and message are left unset rather than shown as blank rows.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(msg))
            builder.setMessage(msg);
        // A button is added only when both its listener and its label are present; the wrapper
        // runs the listener and then dismisses.
        if (posListener != null && !TextUtils.isEmpty(posText))
            builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    posListener.onClick(dialog, arg1);
                    dialog.dismiss();
                }
            });

        if (cancelListener != null && !TextUtils.isEmpty(cancelText))
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    cancelListener.onClick(dialog, arg1);
                    dialog.dismiss();
                }
            });
        builder.show();
    }

    public static void showAlertInActivity(final String title,
                                           final String msg,
                                           final String posText,
                                           final String cancelText,
                                           final DialogInterface.OnClickListener posListener,
                                           final DialogInterface.OnClickListener cancelListener) {

        // Shows the alert inside DialogActivity instead of a Dialog, so no caller Activity is
        // needed. The layout must contain alertTitle, message, button1 and button2, since those
        // four are used without null checks.
        openDialogActivity(R.layout.alert_dialog2_em_supportv7,
                new ViewCallback<Activity>() {
                    @Override
                    public void bindView(View v, final Activity activity) {
                        TextView titleTxt = findView(v, R.id.alertTitle);
                        TextView msgTxt = findView(v, android.R.id.message);
                        Button posBtn = findView(v, android.R.id.button1);
                        Button cancelBtn = findView(v, android.R.id.button2);

                        titleTxt.setText(title);
                        msgTxt.setText(msg);

                        View button3 = findView(v, android.R.id.button3);
                        View icon = findView(v, android.R.id.icon);
                        // button3 and the icon are optional in the layout and only hidden when
                        // present.
                        if (button3 != null) button3.setVisibility(View.GONE);
                        if (icon != null) icon.setVisibility(View.GONE);

                        // An empty label hides the button with GONE; its click listener below is
                        // still attached, but it cannot be tapped while hidden.
                        if (!TextUtils.isEmpty(posText)) {
                            posBtn.setText(posText);
                        } else {
                            posBtn.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(cancelText)) {
                            cancelBtn.setText(cancelText);
                        } else {
                            cancelBtn.setVisibility(View.GONE);
                        }

                        // posListener is called without a null check, so a visible positive button
                        // needs a non-null listener; the same holds for cancelBtn and
                        // cancelListener.
                        posBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The listener gets a minimal DialogInterface whose cancel and
                                // dismiss both finish the hosting activity. which is 0 here and 1
                                // for the cancel button, not the AlertDialog BUTTON_* constants.
                                posListener.onClick(new DialogInterface() {
                                    @Override
                                    public void cancel() {
                                        activity.finish();
                                    }

                                    @Override
                                    public void dismiss() {
                                        activity.finish();
                                    }
                                }, 0);

                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                cancelListener.onClick(new DialogInterface() {
                                    @Override
                                    public void cancel() {
                                        activity.finish();
                                    }

                                    @Override
                                    public void dismiss() {
                                        activity.finish();
                                    }
                                }, 1);

                            }
                        });
                    }
                }
        );
    }

    /**
     * Long toast at the default position: gravity 0 means no setGravity call.
     */
    public static void showToast(final String message) {
        showToastDuration(message, 0, Toast.LENGTH_LONG);

    }

    /**
     * Posting through mainHandler lets toasts be requested from any thread; a null runnable is
     * ignored.
     */
    private static void postToMain(Runnable r) {
        if (r != null) mainHandler.post(r);

    }


    public static void showToastDuration(final String text, final int gravity, final int duration) {
        // Null or empty text returns before anything is posted.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The try only covers posting; the runnable runs later on the main thread, outside this
        // try.
        try {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    Toast t = Toast.makeText(appContext, text, duration);
                    // A non-zero gravity is applied with zero x and y offsets.
                    if (gravity != 0) {
                        t.setGravity(gravity, 0, 0);
                    }
                    t.show();
                }
            });

        } catch (Throwable t) {

        }
    }


    /**
     * Inflates the layout without a parent, then delegates with the inflated root as content.
     */
    public static void showPopupWindowById(final Activity activity, int resId, ViewCallback<PopupWindow> callback) {
        showPopupWindow(activity, View.inflate(activity, resId, null), callback);
    }

    /**
     * Covers the activity with a full-screen, focusable popup on a translucent black background
     * (alpha 0x99 of 0xFF), then pushes the content down so it starts below the window's
     * visible-frame top.
     */
    public static void showPopupWindow(final Activity activity, View contentView, ViewCallback<PopupWindow> callback) {
        final Context appContext = activity.getApplicationContext();
        final Window window = activity.getWindow();
        // Built with the application context, while the anchor below still comes from the
        // activity's window.
        PopupWindow popWin = new PopupWindow(appContext, null, 0);
        popWin.setOutsideTouchable(true);
        popWin.setFocusable(true);
        popWin.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popWin.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popWin.setBackgroundDrawable(new ColorDrawable(0x99000000));
        popWin.setContentView(contentView);

        // The popup is shown before padding is set; the rect comes from the activity's decor view,
        // so its top is the space above the visible content, for example 72 px of status bar gives
        // 72 px of top padding.
        popWin.showAtLocation(window.getDecorView(), Gravity.CENTER, 0, 0);
        Rect rect = new Rect();
        window.getDecorView().getRootView().getWindowVisibleDisplayFrame(rect);
        int y1 = rect.top;

        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        contentView.setPadding(0, y1, 0, 0);
        // The callback is optional; it gets the content view and the PopupWindow so it can bind
        // views and dismiss the popup itself.
        if (callback != null) {
            callback.bindView(contentView, popWin);
        }

    }

    //-----------dialogactity --b
    public static boolean openDialogActivityWithTheme(int layoutId, boolean isNormal2ActivityTheme, ViewCallback<Activity> callback) {
        // Returns true once startActivity returns without throwing, which means the launch was
        // requested, not that the activity appeared; any Throwable, such as a null appContext
        // before setAppContext, yields false.
        boolean isOk = false;
        try {
            Intent intent = new Intent();
            intent.setClass(appContext, DialogActivity.class);
            // The callback travels through a static field rather than the intent because
            // ViewCallback is not Parcelable; a second call before DialogActivity reads the field
            // replaces the first callback.
            DialogActivity.pendingCallback = callback;
            intent.putExtra("KEY_CONTENT_LAYOUT_ID", layoutId);
            intent.putExtra("KEY_IS_NORMAL_ACTIVITY_THEME", isNormal2ActivityTheme);
            // Starting an activity from the application context, outside any activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            isOk = true;
        } catch (Throwable t) {

        }
        return isOk;
    }


    public static boolean openDialogActivity(int layoutId, ViewCallback<Activity> callback) {
        return openDialogActivityWithTheme(layoutId, false, callback);
    }

    /**
     * 以普通Activity主题打开对话框Activity
     */
    public static boolean openNormalThemeDialogActivity(int layoutId, ViewCallback<Activity> callback) {
        return openDialogActivityWithTheme(layoutId, true, callback);
    }


    /**
     * bindView receives the inflated root view and the host object, an Activity or PopupWindow
     * depending on the caller; findView is a typed lookup helper for implementations.
     */
    public static abstract class ViewCallback<T> {
        @SuppressWarnings("unchecked")
        public static <V> V findView(View v, int id) {
            // Unchecked cast: a wrong target type fails with ClassCastException where the result
            // is assigned, and an id absent from the layout returns null.
            return (V) v.findViewById(id);
        }

        public abstract void bindView(View v, T other);

    }


    /**
     * No-op for a null dialog or one that is not showing.
     */
    public static void dismissDialog(Dialog dlg) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    /**
     * Skips dismissal when the activity is destroyed (isDestroyed exists from API 17) or, on older
     * versions, already finishing; any Exception is printed and swallowed.
     */
    public static void dismissDialogSafely(Activity activity, DialogInterface di) {
        if (activity == null || di == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) return;
            } else {
                if (activity.isFinishing()) return;
            }

            // Only AlertDialog instances are checked with isShowing; any other DialogInterface is
            // dismissed unconditionally.
            if (di instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) di;
                if (alertDialog.isShowing()) di.dismiss();
            } else {
                di.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** A short tip, shown as a toast. */
    public static void showTip(final String message) {
        showToastDuration(message, 0, Toast.LENGTH_SHORT);
    }

    /**
     * Alias of showDialogSafely, with the same destroyed or finishing checks.
     */
    public static void showDialog(Activity activity, Dialog dialog) {
        showDialogSafely(activity, dialog);
    }

    /**
     * Another alias of showDialogSafely.
     */
    public static void show(Activity activity, Dialog dialog) {
        showDialogSafely(activity, dialog);
    }

    /**
     * Does nothing for a null activity or dialog, or when the activity is destroyed or finishing,
     * so a dialog is not shown against a window that is going away.
     */
    public static void showDialogSafely(Activity activity, Dialog dialog) {
        if (activity == null || dialog == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) return;
            } else {
                if (activity.isFinishing()) return;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created at class initialisation on the main looper, so runnables posted from any thread run
     * on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    //-----------dialogactivity --e


    public static void showCustomTitleListDialog(Activity activity,
                                                 String title,
                                                 String msg,
                                                 CharSequence[] items, DialogInterface.OnClickListener listener,
                                                 String close, DialogInterface.OnClickListener closeListener) {
        // The dialog is shown before the custom title is filled; this works because titleView is
        // the same object the dialog already displays.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View titleView = inflater.inflate(R.layout.alert_dialog_title, null);

        new AlertDialog.Builder(activity, R.style.EMDialogListTheme)
                .setCustomTitle(titleView)
                .setItems(items, listener)
                .setPositiveButton(close, closeListener)
                .show();

        TextView titleTxt = (TextView) titleView.findViewById(R.id.title1);
        TextView msgTxt = (TextView) titleView.findViewById(R.id.message1);
        // Title and message are hidden when null or only whitespace, so a message of "  " hides
        // the message view.
        if (msg != null && !"".equals(msg.trim())) {
            msgTxt.setText(msg);
        } else {
            msgTxt.setVisibility(View.GONE);
        }

        if (title != null && !"".equals(title.trim())) {
            titleTxt.setText(title);
        } else {
            titleTxt.setVisibility(View.GONE);
        }
    }


    /**
     * 构造自定义View对话框
     */

    public static AlertDialog showCustomViewDialog(Context context, boolean cancelable, String title, View view, String btnLeftTxt, String btnRightTxt, View.OnClickListener btnLeftClick, View.OnClickListener btnRightClick) {
        // A null view returns null without building or showing anything.
        if (view == null) {
            return null;
        }

        // Buttons are added with null listeners and replaced after show(), because getButton
        // returns them only once the dialog is shown. Handlers set with setOnClickListener do not
        // dismiss automatically. btnLeftTxt and btnLeftClick drive the positive button (held in
        // btn_right), and the btnRight pair drives the negative one.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setView(view)
                .setCancelable(cancelable)
                .setPositiveButton(btnLeftTxt, null)
                .setNegativeButton(btnRightTxt, null)
                .show();

        Button btn_right = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn_right != null) {
            // With no click handler the button just dismisses; a supplied handler replaces that
            // and must dismiss the dialog itself if needed.
            if (btnLeftClick == null) {
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            } else {
                btn_right.setOnClickListener(btnLeftClick);
            }
        }

        Button btn_left = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (btn_left != null) {
            if (btnRightClick == null) {
                btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            } else {
                btn_left.setOnClickListener(btnRightClick);
            }
        }
        return alertDialog;
    }

    public static AlertDialog createMessageDialog(Activity activity, String title,
                                                  String message, String positiveText,
                                                  DialogInterface.OnClickListener listener) {
        // Gravity -1 selects centered text, and the empty negative text means no negative button.
        return createMessageDialogGravityTwo(activity, title, message, -1, positiveText, listener, "", null);
    }

    public static AlertDialog createMessageDialogRes(Activity activity, String title,
                                                     int message, String positiveText,
                                                     DialogInterface.OnClickListener listener) {
        String str = "";
        // Resource ids of 0 or below are treated as absent and leave an empty string; since only a
        // null message gets the fallback text, this shows a blank body.
        if (message > 0) {
            str = activity.getResources().getString(message);
        }
        return createMessageDialogGravityTwo(activity, title, str, -1, positiveText, listener, "", null);
    }

    /**
     * 构造消息对话框
     *
     * @param title    对话框标题
     * @param message  对话框内容
     * @param gravity  对话框内容居左，居右，居中
     * @param listener 确认事件监听
     */
    public static AlertDialog createMessageDialogGravity(Activity activity, String title,
                                                         String message, int gravity, String positiveText,
                                                         DialogInterface.OnClickListener listener) {
        return createMessageDialogGravityTwo(activity, title, message, gravity, positiveText, listener, "", null);
    }

    /**
     * 构造通用对话框（两个按钮）
     */
    public static AlertDialog createMessageDialogTwo(Activity activity, String title,
                                                     String message, String positiveText,
                                                     DialogInterface.OnClickListener positiveListener,
                                                     String negativeText,
                                                     DialogInterface.OnClickListener negativeListener) {
        return createMessageDialogGravityTwo(activity, title, message, -1, positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * 构造通用对话框（两个按钮）
     */
    public static AlertDialog createMessageDialogResTwo(Activity activity, String title,
                                                        int message, String positiveText,
                                                        DialogInterface.OnClickListener positiveListener,
                                                        String negativeText,
                                                        DialogInterface.OnClickListener negativeListener) {
        String str = "";
        if (message > 0) {
            str = activity.getResources().getString(message);
        }
        return createMessageDialogGravityTwo(activity, title, str, -1, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static AlertDialog createMessageDialogGravityTwo(Activity activity, String title,
                                                            String message, int gravity, String positiveText,
                                                            DialogInterface.OnClickListener positiveListener,
                                                            String negativeText,
                                                            DialogInterface.OnClickListener negativeListener) {
        // The empty neutral text means no neutral button is added.
        return createMessageDialogThree(activity, title, message, gravity, positiveText, positiveListener, negativeText, negativeListener, "", null);

    }

    /**
     * 构造确认对话框（两个按钮）: the confirm button reports to the OnConfirmListener.
     */
    public static AlertDialog createConfirmDialog(Activity activity, String title,
                                                  String message, int gravity, String positiveText,
                                                  final OnConfirmListener confirmListener,
                                                  String negativeText,
                                                  DialogInterface.OnClickListener negativeListener) {
        // With no confirmListener the positive listener stays null, so the button, when its text
        // is set, only closes the dialog.
        DialogInterface.OnClickListener positiveListener = null;
        if (confirmListener != null) {
            positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmListener.onConfirm(dialog, which);
                }
            };
        }
        return createMessageDialogGravityTwo(activity, title, message, gravity, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static AlertDialog createMessageDialogThree(Activity activity, String title,
                                                       String message, int gravity, String positiveText,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       String negativeText,
                                                       DialogInterface.OnClickListener negativeListener,
                                                       String neutralText,
                                                       DialogInterface.OnClickListener neutralListener) {
        // Uses a themed builder; a null or empty title is replaced by a fixed fallback title, so
        // this dialog always has a title.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogTheme);
        if (TextUtils.isEmpty(title)) {
            builder.setTitle("温馨提示");
        } else {
            builder.setTitle(title);
        }

        TextView messageTxt = new TextView(activity);
        // -1 is the centered sentinel; any other value, including 0, is passed straight to
        // setGravity.
        if (gravity == -1) {
            messageTxt.setGravity(Gravity.CENTER);
        } else {
            messageTxt.setGravity(gravity);
        }
        // The text is parsed as HTML, which would collapse plain newlines, so each \n becomes
        // <br>: "a\nb" shows as two lines, and other tags in the message render too. A null
        // message shows fixed fallback text.
        String buildMsg = message != null ? message.replace("\n", "<br>") : "无信息";
        CharSequence charSequence = Html.fromHtml(buildMsg);
        messageTxt.setText(charSequence);
        messageTxt.setTextColor(activity.getResources().getColor(R.color.dialog_title_dark2));
        messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        int dp = activity.getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        // Side padding is 5dp by default and 24dp only when gravity is exactly LEFT or RIGHT; a
        // combined value such as LEFT|CENTER_VERTICAL keeps 5dp.
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
            dp = activity.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);

        }
        // 20dp of bottom padding, for example 60 px at density 3.0.
        int bottom = dpToPx(activity, 20);
        messageTxt.setPadding(dp, 0, dp, bottom);
        messageTxt.setLineSpacing(0, 1.2f);
        builder.setView(messageTxt);

        // An empty label skips its button even if a listener is given.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        return builder.create();
    }


    public static AlertDialog createViewDialog(Activity activity, String title,
                                               View view, String positiveText,
                                               DialogInterface.OnClickListener positiveListener,
                                               String negativeText,
                                               DialogInterface.OnClickListener negativeListener) {
        return createViewDialogThree(activity, title, view, positiveText, positiveListener, negativeText, negativeListener, "", null);
    }

    public static AlertDialog createViewDialogThree(Activity activity, String title,
                                                    View view, String positiveText,
                                                    DialogInterface.OnClickListener positiveListener,
                                                    String negativeText,
                                                    DialogInterface.OnClickListener negativeListener,
                                                    String neutralText,
                                                    DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogTheme);
        // A null or empty title is still set, as an empty string.
        if (TextUtils.isEmpty(title)) {
            builder.setTitle("");
        } else {
            builder.setTitle(title);
        }
        // The supplied view is the whole body; no padding or text styling is added, unlike
        // createMessageDialogThree.
        builder.setView(view);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        return builder.create();
    }

    //直接构造dialog并且设置 theme
    public static AlertDialog createDialogWithTheme(Activity activity, View view, int theme) {
        // No title or buttons are set; the caller's view and theme make up the whole dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        builder.setView(view);
        return builder.create();
    }

    //直接构造dialog 并设置默认theme
    public static AlertDialog createDialogWithView(Activity activity, View view) {
        // Same as createDialogWithTheme with the library's default EMDialogTheme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogTheme);
        builder.setView(view);
        return builder.create();
    }

    /**
     * dp 转换像素
     *
     * @param dp      需要转换的dp值
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 20dp at
        // density 2.75 is 55.0 + 0.5 = 55.5, truncated to 55, while 1.5dp at density 3.0 is 4.5 +
        // 0.5 = 5.0, giving 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
