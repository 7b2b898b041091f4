/*
 * Builds a modal, non-cancelable Dialog for a given activity, with content and button actions
 * chosen by an integer type. showDialog hands the request to the single instance, whose
 * buildDialog records the type, keeps an inflater for the activity, creates a fresh dialog and
 * fills it through one of the setup methods. Buttons run CallController.videoCallControl or
 * AnyChatCoreSDK.ObjectControl before dismissing. The dialog, the type and the last prompt view
 * live in fields that each build overwrites, so only the latest dialog is reachable through the
 * class.
 */
package com.soltetra.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetra.call.CallController;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.R;

public class DialogManager {

    /**
     * Created eagerly; the private constructor leaves this as the only instance, which showDialog
     * uses.
     */
    public static DialogManager instance = new DialogManager();

    /**
     * Static and replaced by every buildDialog call, so it always holds the most recently built
     * dialog, the one showDialog returns.
     */
    private static Dialog dialog;

    // 载入Dialog所在的Activity
    private Activity activity;
    // 布局载入器
    private LayoutInflater inflater;

    /**
     * Written by buildDialog before the content is set up and read back through getDialogType; it
     * holds the last requested type even for types the switch ignores.
     */
    public static int dialogType;

    /**
     * Points at the prompt view of whichever layout setPrompt or setPromptWithSize handled last.
     */
    private TextView promptText;

    private DialogManager() {
    }

    /**
     * Returns the dialog without calling show(), so the caller must show it; a type other than 1
     * to 6 or 9 yields a dialog with no content view.
     */
    public static Dialog showDialog(int dialogType, Object obj, Activity activity, CallController context) {
        instance.buildDialog(dialogType, obj, activity, context);
        return dialog;
    }

    public static int getDialogType() {
        return dialogType;
    }

    public void buildDialog(int dialogType, Object obj, Activity activity,
                            CallController context) {
        // The inflater is fetched again only when the activity changes, so repeated builds for the
        // same activity reuse it.
        if (this.activity != activity) {
            this.activity = activity;
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        DialogManager.dialogType = dialogType;

        // A new Dialog is made on each call; the one built before is not dismissed here.
        dialog = new Dialog(this.activity, R.style.CommonDialog);
        //设置空白区域 为 不可点击状态  不可取消
        dialog.setCanceledOnTouchOutside(false);

        //是否能用 返回键 取消
        dialog.setCancelable(false);

        // 根据类型构建对应的 dialog
        switch (dialogType) {
            // Types 1 to 5 unbox obj as an Integer and type 9 casts it to String, so a null or
            // wrong object throws before the content is set; type 6 ignores obj.
            case 1:
                setupCallingDialog(dialog, obj);
                break;

            case 2:
                setupRequestingDialog(dialog, obj, context);
                dialog.setCancelable(false);
                break;

            case 3:
                setupResumeDialog(dialog, obj);
                break;

            case 4:
                setupCallResumeDialog(dialog, obj);
                break;

            case 5:
                setupEndSessionDialog(dialog, obj, context);
                break;

            case 6:
                setupExitDialog(dialog, context);
                break;

            case 9:
                setupDateTimeDialog(dialog, obj);
                break;
        }
    }

    /**
     * 同步日期 dialog
     *
     * @param dialog dialog 窗口
     * @param obj    数据
     */
    private void setupDateTimeDialog(Dialog dialog, Object obj) {
        View dateTime = inflater.inflate(R.layout.dialog_date_time, null);

        TextView text = (TextView) dateTime.findViewById(R.id.date_time_text);

        // obj must be a String here; any other type throws ClassCastException.
        String string = (String) obj;
        //部分改变字体颜色
        SpannableString message = new SpannableString(string);
        ForegroundColorSpan msgSpan = new ForegroundColorSpan(Color.BLUE);
        // Only characters from index 41 to the end turn blue; a 50-character message colours
        // indices 41 to 49, while one shorter than 41 characters makes setSpan throw.
        message.setSpan(msgSpan, 41, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setText(message);

        //同步确认 按钮
        TextView btnAccept = (TextView) dateTime.findViewById(R.id.date_btn_accept);
        // Confirming only closes the dialog; the text is not used further.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.setContentView(dateTime);
    }

    /**
     * 正在呼叫 dialog
     *
     * @param dialog dialog 窗口
     * @param obj    数据
     */
    public void setupCallingDialog(Dialog dialog, Object obj) {
        // Declared final so the click listener can capture it.
        final int userId = (Integer) obj;
        View layout = inflater.inflate(R.layout.dialog_calling, null);

        ImageView btnCancel = (ImageView) layout.findViewById(R.id.btn_cancel);

        // Because the dialog cannot be cancelled by touch or the back key, this button is the only
        // way the user closes it.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁呼叫dialog
                CallController.videoCallControl(2,
                        userId, 100101,
                        0, 0, "");
                dialog.dismiss();
            }
        });

        String prompt = activity.getString(R.string.str_calling);

        // Shows the calling prompt in blue at a text size of 20 scaled pixels.
        setPromptWithSize(layout, prompt, userId);

        dialog.setContentView(layout);
    }

    public void setupCallResumeDialog(Dialog dialog, Object obj) {
        final int userId = (Integer) obj;
        View layout = inflater.inflate(R.layout.dialog_call_resume, null);
        Button btnCall = (Button) layout.findViewById(R.id.btn_call);

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 and the captured id to videoCallControl, then closes the dialog.
                CallController.videoCallControl(1, userId,
                        0,
                        0, 0, "");
                dialog.dismiss();
            }
        });

        String prompt = "";

        // An empty prompt clears the layout's text but still sets its colour to blue.
        setPrompt(layout, prompt);

        dialog.setContentView(layout);
    }

    /**
     * 未登录 dialog
     *
     * @param dialog dialog窗口
     * @param obj    数据
     */
    public void setupResumeDialog(Dialog dialog, Object obj) {
        // The value serves both as the button's action selector and as the prompt selector below.
        final int userId = (Integer) obj;
        View resume = inflater.inflate(R.layout.dialog_resume, null);
        Button btnResume = (Button) resume.findViewById(R.id.btn_resume);

        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values 1, 2 and 3 each stop the service named by that action and finish the
                // activity; any other value only dismisses.
                switch (userId) {
                    case 1:
                        activity.stopService(new Intent("com.soltetra.callcenter.backservice"));
                        activity.finish();
                        break;
                    case 2:
                        activity.stopService(new Intent("com.soltetra.callcenter.backservice"));
                        activity.finish();
                        break;
                    case 3:
                        activity.stopService(new Intent("com.soltetra.callcenter.backservice"));
                        activity.finish();
                        break;
                }
                dialog.dismiss();
            }
        });

        String prompt = "";

        // Only 2 and 3 pick a prompt string; 1 and every other value leave the prompt empty.
        switch (userId) {
            case 2:
                prompt = activity.getString(R.string.str_againlogin);
                break;
            case 3:
                prompt = activity.getString(R.string.str_networkcheck);
                break;
        }

        setPrompt(resume, prompt);

        dialog.setContentView(resume);
    }

    /**
     * 正在请求通话 dialog
     *
     * @param dialog   dialog窗口
     * @param obj      数据
     * @param callback 运行环境
     */
    public void setupRequestingDialog(Dialog dialog, Object obj, CallController callback) {
        final int userId = (Integer) obj;
        View requesting = inflater.inflate(R.layout.dialog_requesting, null);
        TextView btnAccept = (TextView) requesting.findViewById(R.id.btn_accept);

        TextView tips = (TextView) requesting.findViewById(R.id.tv_tips);

        // Fixed tip text with embedded line breaks, set directly rather than taken from the
        // resources.
        String s = "感谢您的耐心等待，客服人员即\n\n将为您视频见证";

        tips.setText(s);

        // The dialog is non-cancelable, so this button is the user's only way to close it; it
        // calls videoCallControl with 2 and the captured id first.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallController.videoCallControl(2, userId,
                        0,
                        0, 0, "");
                dialog.dismiss();
            }
        });

        dialog.setContentView(requesting);
    }

    /**
     * 退出 dialog
     *
     * @param dialog   dialog窗口
     * @param callback 运行环境
     */
    public void setupExitDialog(Dialog dialog, CallController callback) {

        // Reuses the resume-or-cancel layout and relabels its resume button as the exit button.
        View exitMeeting = inflater.inflate(R.layout.dialog_resumeorcancel,
                null);

        Button btnExit = (Button) exitMeeting
                .findViewById(R.id.btn_resume);
        btnExit.setText(activity.getString(R.string.str_exit));

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.soltetra.callcenter.backservice");
                activity.stopService(intent);
                // The queue id is read from callback when the button is clicked, so callback must
                // be non-null at that moment, not only at build time.
                AnyChatCoreSDK.ObjectControl(
                        5,
                        callback.getQueueId(),
                        502, 0, 0, 0, 0, "");

                dialog.dismiss();
            }
        });

        dialog.setContentView(exitMeeting);
    }

    /**
     * 结束排队
     *
     * @param dialog   dialog窗口
     * @param obj      数据
     * @param callback 执行环境
     */
    public void setupEndSessionDialog(Dialog dialog, Object obj, CallController callback) {
        // Unboxed once and captured by the resume listener below.
        final int userId = (Integer) obj;

        //调试
        Log.e("userID", userId + "");

        View endSession = inflater.inflate(R.layout.dialog_resumeorcancel, null);
        TextView btnResume = (TextView) endSession.findViewById(R.id.btn_resume);
        TextView btnCancel = (TextView) endSession.findViewById(R.id.btn_cancel);

        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls ObjectControl for the callback's queue, then videoCallControl with 4, the
                // captured id and the current CallController.priceCalculator value, read at click
                // time.
                AnyChatCoreSDK.ObjectControl(
                        5,
                        callback.getQueueId(),
                        502, 0, 0, 0, 0,
                        "");

                CallController.videoCallControl(4, userId, 0, 0, CallController.priceCalculator, "");

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing else is sent.
                dialog.dismiss();
            }
        });

        String prompt = activity.getString(R.string.str_endsession);

        setPrompt(endSession, prompt);

        dialog.setContentView(endSession);
    }

    /**
     * The layout must contain txt_dialog_prompt, or findViewById returns null and the next line
     * throws NullPointerException.
     */
    private void setPrompt(View parentView, String prompt) {
        promptText = (TextView) parentView.findViewById(R.id.txt_dialog_prompt);
        promptText.setTextColor(Color.BLUE);
        promptText.setText(prompt);
    }

    /**
     * The text size is fixed at 20 scaled pixels; the prompt is shown in blue like setPrompt.
     */
    private void setPromptWithSize(View parentView, String prompt, int size) {
        promptText = (TextView) parentView.findViewById(R.id.txt_dialog_prompt);
        promptText.setTextColor(Color.BLUE);

        promptText.setTextSize(20);
        promptText.setText(prompt);
    }

}
