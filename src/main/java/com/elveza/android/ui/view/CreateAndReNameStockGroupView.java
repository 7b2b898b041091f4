/*
 * Provides a form that creates a new stock group or renames an existing one. An empty groupCode
 * means create and a non-empty one means rename; resetForCreate or setupRename set it. Submitting
 * disables the input and sends the request through SelfStockApi. The result arrives later as a
 * SelfStockEvent over EventBus, which this view listens to only while attached to a window. Type
 * 901 carries the create result and 902 the rename result. A String payload is an error shown
 * inline; otherwise success goes to OnBackListener and the form is re-enabled.
 */
package com.elveza.android.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.event.SelfStockEvent;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import de.greenrobot.event.EventBus;

/**
 * 通用的 创建分组/重命名分组 控件
 */
public class CreateAndReNameStockGroupView extends RelativeLayout implements View.OnClickListener {
    private TextView titleText;
    private EditText groupNameEdit;
    private TextView hintMessageText;
    private TextView cancelButton;
    private TextView sureButton;
    private ProgressBar loadingBar;

    /**
     * Optional stock that is added to the newly created group once creation succeeds.
     */
    protected StockInfoPo stockInfo;

    private OnBackListener backListener;

    /**
     * Null or empty selects create mode, and any other value is the group to rename.
     */
    private String groupCode;
    private String groupName;

    public CreateAndReNameStockGroupView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CreateAndReNameStockGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CreateAndReNameStockGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this view.
        inflater.inflate(R.layout.view_create_and_rename_stock_group, this);
        bindViews();
    }

    private void bindViews() {
        titleText = (TextView)findViewById(R.id.title_tv);
        groupNameEdit = (EditText)findViewById(R.id.group_name_et);
        hintMessageText = (TextView)findViewById(R.id.hint_message_tv);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        sureButton = (TextView) findViewById(R.id.sure_btn);
        sureButton.setOnClickListener(this);
        groupNameEdit.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the previous hint or error message.
                hintMessageText.setText(null);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering on detach. A result that arrives while the
        // view is detached is never handled, and the form stays disabled.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            if(backListener != null) {
                // Cancel reports failure together with whatever text is currently entered.
                backListener.onResult(false, groupNameEdit.getText().toString());
            }
        } else if (id == R.id.sure_btn) {
            String groupName = groupNameEdit.getText().toString();
            // An empty name shows a hint and sends nothing.
            if (StringUtil.isEmpty(groupName)) {
                hintMessageText.setText(R.string.input_group_name_hint);
            } else {
                showSubmitting();
                // No group code means a new group is being created
                if (StringUtil.isEmpty(groupCode)) {
                    SelfStockApi.getInstance()
                            .createGroup(AccountManager.account.getCToken(), AccountManager.account.getUToken(), groupName);
                } else {
                    SelfStockApi.getInstance()
                            .changeGroupName(AccountManager.account.getCToken(), AccountManager.account.getUToken(), groupCode, groupName);
                }
            }
        }
    }

    /**
     * Blocks double submission until showError or resetSubmitState re-enables the input.
     */
    private void showSubmitting() {
        groupNameEdit.setEnabled(false);
        sureButton.setEnabled(false);
        hintMessageText.setText("正在提交...");
        loadingBar.setVisibility(VISIBLE);
    }

    public void resetForCreate() {
        // A null code selects create mode and empties the text field.
        setupRename(null, "");
    }

    public void setAddStockInfoPo(StockInfoPo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public void setupRename(String groupCode, String groupName) {
        this.groupCode = groupCode;
        this.groupName = groupName;
        groupNameEdit.setText(groupName);
        // groupName must not be null, because its length places the cursor at the end of the text.
        groupNameEdit.setSelection(groupName.length());
        titleText.setVisibility(VISIBLE);
        groupNameEdit.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);
    }

    public void showError(String msg) {
        loadingBar.setVisibility(GONE);
        groupNameEdit.setEnabled(true);
        sureButton.setEnabled(true);
        hintMessageText.setText(msg);
    }

    public void resetSubmitState(){
        loadingBar.setVisibility(GONE);
        groupNameEdit.setEnabled(true);
        sureButton.setEnabled(true);
        hintMessageText.setText(null);
    }

    /**
     * EventBus delivers this on the main thread because of the method's name.
     */
    public void onEventMainThread(SelfStockEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getType()) {
            // Create group result: a String payload is an error message
            case 901: {
                if (event.getData() instanceof String) {
                    String msg = (String) event.getData();
                    showError(msg);
                } else {
                    // On success the payload is cast to a group; any other non-String payload
                    // would throw ClassCastException.
                    SelfStockGroupPo group = (SelfStockGroupPo) event.getData();
                    if (stockInfo != null) {
                        // The pending stock goes into the new group, identified by that group's
                        // id.
                        SelfStockManager.getInstance()
                                .addStock(stockInfo, group.getGroupId());
                    }
                    if (backListener != null) {
                        // Reports success with the name typed in the field.
                        backListener.onResult(true, groupNameEdit.getText().toString());
                    }
                    resetSubmitState();
                }
            }
            break;
            // Rename group result: a String payload is an error message
            case 902: {
                if (event.getData() instanceof String) {
                    String msg = (String) event.getData();
                    showError(msg);
                } else {
                    if (backListener != null) {
                        // Rename success reports the new name typed in the field.
                        backListener.onResult(true, groupNameEdit.getText().toString());
                    }
                    resetSubmitState();
                }
            }
            break;
        }
    }

    public void setOnBackListener(OnBackListener listener) {
        this.backListener = listener;
    }

    /**
     * 回调 boolean isSuccess = false 取消分组/创建分组/重命名分组框
     * boolean isSuccess = true 创建分组/重命名分组成功
     * String groupName 创建分组/重命名分组成功时的分组名称
     */
    public interface OnBackListener {
        public void onResult(boolean isSuccess, String groupName);
    }
}
