/*
 * Builds the dialog body used to name a self-selected stock group: it creates a new group when the
 * id is blank and renames an existing one when an id is given. showDialog inflates the view, fills
 * it through initValue and wraps it in a dialog. The dialog's OK button and the keyboard's
 * done/enter key both lead to dealSure, which checks the text, disables the editor and sends a
 * create or rename call through SelfStockApi. The answer arrives later as a TaskResult on
 * EventBus, and the view receives it only while it is attached. A String extra is shown as an
 * error and makes the editor usable again; any other extra closes the dialog and passes the name
 * to the OnBackListener.
 */
package com.elveza.stock.ui.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.model.TaskResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateAndReNameStockGroupView extends RelativeLayout {

    private AlertDialog alertDialog;
    private EditText nameEditText;
    private TextView hintMessageView;
    private ProgressBar loadingBar;
    private String groupId;
    private String groupName;

    /**
     * Set when a create attempt fails with the group-limit message; after that, OK in create mode
     * only closes the dialog and sends no further request.
     */
    private boolean limitReached;

    /**
     * Receives the final name and id after a successful create or rename.
     */
    private OnBackListener backListener;

    public static void showDialog(Context context, String id, String groupName, OnBackListener listener) {
        // Without a listener there is nobody to report the result to, so no dialog is shown at
        // all.
        if (listener == null) {
            return;
        }

        final CreateAndReNameStockGroupView groupView = new CreateAndReNameStockGroupView(context);
        groupView.initValue(id, groupName);
        groupView.setOnBackListener(listener);

        AlertDialog tempDialog = DialogUtils.showCustomViewDialog(context, false, StringResUtil.getString3(R.string.input_group_name_hint), groupView,
                StringResUtil.getString3(R.string.app_ok), StringResUtil.getString3(R.string.app_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        groupView.dealSure();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        groupView.dismiss();
                    }
                });
        // The dialog is stored only after it has been built, so dismiss() does nothing until this
        // line has run.
        groupView.setAlertDialog(tempDialog);
    }

    public CreateAndReNameStockGroupView(Context context) {
        this(context, null);
    }

    public CreateAndReNameStockGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateAndReNameStockGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        l.inflate(R.layout.view_create_and_rename_stock_group, this);
        findViews();
    }

    private void findViews() {
        nameEditText = (EditText) findViewById(R.id.group_name_et);
        hintMessageView = (TextView) findViewById(R.id.hint_message_tv);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the earlier error or status text.
                hintMessageView.setText(null);
            }
        });
        nameEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Covers both the IME done action and a hardware Enter key; returning true
                // consumes the event so nothing else acts on it.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dealSure();
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so results posted while the view is detached never
        // reach it.
        EventBus.getDefault().register(this);

        // The keyboard request is queued through AppUtil2.post instead of being made inline during
        // attachment.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                showSoftInputKeyBoard();
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The checks run in this order: empty input shows the hint; an unchanged name in rename mode,
     * or create mode after the limit was hit, just closes the dialog; a disabled editor means a
     * request is still in flight, so a second tap sends nothing.
     */
    public void dealSure() {
        String newName = nameEditText.getText().toString();

        // 没有填对
        if (StringUtil.isBlank(newName)) {
            hintMessageView.setText(R.string.input_group_name_hint);
            return;
        }

        // 名字没有改变
        if (StringUtil.isNotBlank(groupId) && StringUtil.isNotBlank(groupName) && groupName.equals(newName)) {
            dismiss();
            return;
        }

        // 新建时分组数已达上限
        if (StringUtil.isBlank(groupId) && limitReached) {
            dismiss();
            return;
        }

        // A disabled editor means a request is still pending.
        if (!nameEditText.isEnabled()) {
            return;
        }

        // Disabling the editor here is what the pending check above depends on; showError or
        // resume makes it usable again.
        showSubmitting();

        // 新建自选股组
        if (StringUtil.isBlank(groupId)) {
            SelfStockApi.getInstance().createGroup(AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken(), newName);
        } else {
            SelfStockApi.getInstance().changeGroupName(AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken(), groupId, newName);
        }

    }

    private void showSubmitting() {
        nameEditText.setEnabled(false);
        hintMessageView.setText("正在提交...");
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * The cursor goes after the prefilled name, so typing adds to the end of it.
     */
    public void initValue(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
        nameEditText.setText(groupName);
        nameEditText.setSelection(groupName.length());
        nameEditText.setVisibility(VISIBLE);

    }

    public void showError(String message) {
        loadingBar.setVisibility(GONE);
        nameEditText.setEnabled(true);

        hintMessageView.setText(message);
    }

    public void resume() {
        loadingBar.setVisibility(GONE);
        nameEditText.setEnabled(true);

        hintMessageView.setText(null);
    }

    /**
     * Only type 901 (create) and 902 (rename) are handled. The result holds no link to the request
     * that caused it, so any such result posted on the bus while this view is attached is applied
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskResult result) {

        if (null == result) {
            return;
        }

        switch (result.getType()) {

            // 新建自选股组
            case 901:

                if (result.getExtra() instanceof String) {
                    String message = (String) result.getExtra();
                    // The flag is recomputed on every failed create, so a failure with a different
                    // message clears it again.
                    limitReached = StringUtil.isNotBlank(message) && message.equals("自选股组数已达指定范围");
                    showError(message);
                } else {
                    SelfStockGroupPo p = (SelfStockGroupPo) result.getExtra();
                    resume();
                    dismiss();

                    if (backListener != null) {
                        // Success is always reported as true; the name is read back from the
                        // editor, which stayed disabled during the request and so still holds the
                        // submitted text.
                        backListener.onConfirm(true, nameEditText.getText().toString(), p.getGroupId());
                    }
                }
                break;
            // 修改自选股组
            case 902:
                if (result.getExtra() instanceof String) {
                    showError((String) result.getExtra());
                } else {
                    resume();
                    dismiss();
                    if (backListener != null) {
                        // A rename reports the existing groupId, since the id itself does not
                        // change.
                        backListener.onConfirm(true, nameEditText.getText().toString(), groupId);
                    }
                }
                break;
            default:
                break;
        }

    }


    public void showSoftInputKeyBoard() {
        if (null == nameEditText) {
            return;
        }

        // Any failure to show the keyboard is swallowed, so it cannot break the dialog.
        try {
            InputMethodManager imm = (InputMethodManager) nameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.viewClicked(nameEditText);
            imm.showSoftInput(nameEditText, 0);
        } catch (Exception e) {
        }
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void setOnBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public interface OnBackListener {

        void onConfirm(boolean success, String groupName, String groupId);

    }

}
