/*
 * Settings screen for one message-center message type, taken from the fragment arguments. onCreate
 * builds three requests and registers them with the request manager: a do-not-disturb list load
 * that starts at once, a switch request sent each time the user flips the switch, and, for a few
 * types only, a clear request. The shared dndEnabled flag is changed before the switch request is
 * sent and inverted if it fails, so switch, tip and flag stay in step. Clearing is confirmed in a
 * dialog and, on success, sets the hosting activity's result to RESULT_OK.
 */
package com.elveza.android.msg.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentShellActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.request.RequestHandler;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.msg.center.request.MsgCenterListLoader;
import com.elveza.android.msg.center.request.MsgCenterSwitchRequest;
import com.elveza.android.msg.setting.guba.GubaSettingRequest;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.DialogUtils;

/**
 * @describe 消息中心 设置页
 */
public class SettingFragment extends ContentBaseFragment implements View.OnClickListener {

    /**
     * Selects the matching entry of the do-not-disturb list, the value sent by the switch request
     * and the clear request built by createRequest.
     */
    private String msgType;

    private UISwitch switchView;

    private TextView clearAllView;

    private TextView noDisturbTip;

    private boolean isVirtual;

    /**
     * Last loaded or just-requested do-not-disturb state; the switch delegate writes the new value
     * before sending, and the switch request's error handler inverts it to undo that.
     */
    private boolean dndEnabled;

    /**
     * Clear request for the current type, or null when createRequest has none for it; null hides
     * the clear-all row.
     */
    private RequestHandler listRequest = null;

    private MsgCenterSwitchRequest switchRequest;

    //免打扰设置列表信息请求
    private MsgCenterListLoader dndListRequest;

    private ModelCallback dndListCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean isFirstPage, boolean isLastPage, boolean isFromCache) {
            // Scans every bean; when several share msgType the last one decides, and when none
            // matches dndEnabled keeps its previous value, false on the first load.
            for (MsgCenterBean msg : dndListRequest.getDataList()) {
                if (msgType.equals(msg.getMsgType())) {
                    dndEnabled = msg.isDnd();
                }
            }
            switchView.updateSwitchState(dndEnabled);
            noDisturbTip.setVisibility(dndEnabled ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(int code, String msg, boolean isLoadMore) {
            EMToast.show(msg);
        }

        @Override
        public void onNoData(String msg) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            msgType = args.getString("ARG_MSG_TYPE");
            isVirtual = args.getBoolean("ARG_IS_VIRTUAL", false);
        }
        // Missing arguments leave msgType null; null or empty finishes the activity and stops
        // setup before any request is built.
        if (TextUtils.isEmpty(msgType)) {
            finishActivity();
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof ContentShellActivity) {
            EMTitleBar titleBar = ((ContentShellActivity) activity).getTitleBar2();
            if (titleBar != null) {
                setupTitleBar(titleBar);
            }

        }
        // Built in onCreate, before onCreateView runs, so initViews can decide from it whether to
        // show the clear-all row.
        listRequest = createRequest(msgType);

        dndListRequest = new MsgCenterListLoader(false, dndListCallback);

        switchRequest = new MsgCenterSwitchRequest(new RequestCallback<MsgCenterResp>() {
            @Override
            public void onSuccess(MsgCenterResp respData) {
                // dndEnabled already holds the requested value, so success only syncs the tip.
                noDisturbTip.setVisibility(dndEnabled ? View.VISIBLE : View.GONE);
                EMToast.show("设置成功!");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // 设置失败时恢复开关状态
                dndEnabled = !dndEnabled;
                switchView.updateSwitchState(dndEnabled);
                noDisturbTip.setVisibility(dndEnabled ? View.VISIBLE : View.GONE);
                EMToast.show(errorMessage);
            }
        });

        getReqModelManager().add(switchRequest);
        getReqModelManager().add(dndListRequest);
        if (listRequest != null) {
            getReqModelManager().add(listRequest);
        }
        dndListRequest.request();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_frag, container, false);
        initViews(view);
        return view;
    }

    /**
     * Maps the type to the integer the Guba request sends, e.g. guba_pl gives
     * GubaSettingRequest(1) and guba_praiseme gives 2; any other type returns null, so no clearing
     * is offered.
     */
    private RequestHandler createRequest(String msgType) {
        switch (msgType) {
            case "guba_pl":
                return new GubaSettingRequest(1,clearCallback);
            case "guba_atme_zt":
                return new GubaSettingRequest(0,clearCallback);
            case "guba_praiseme":
                return new GubaSettingRequest(2,clearCallback);
            default:
                return null;
        }
    }

    private void initViews(View view) {
        switchView = (UISwitch) view.findViewById(R.id.item_switch);
        clearAllView = (TextView) view.findViewById(R.id.tv_clear_all_msg);
        noDisturbTip = (TextView) view.findViewById(R.id.tv_no_disturb_tip);
        switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                Tracking.newEvent("wdxx-flym-sz.ym.mdr", switchView).report();
                // Stored before the request goes out so the switch callbacks can read or undo the
                // value just chosen.
                dndEnabled = on;
                switchRequest.setSwitch(msgType, dndEnabled);
                switchRequest.request();
            }
        });
        clearAllView.setVisibility(listRequest == null ? View.GONE : View.VISIBLE);
        clearAllView.setOnClickListener(this);
    }

    private void setupTitleBar(EMTitleBar titleBar) {
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        titleBar.setTitleText("设置");
    }

    /**
     * Skips the finish when the fragment is detached or the activity is already finishing.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear_all_msg) {
            Tracking.newEvent("wdxx-flym-sz.ym.qkxxjl",v).report();
            // Opens a confirmation whose first button only dismisses and whose second fires the
            // clear request.
            DialogUtils.showCustomTitleListDialog(getActivity(), null, getResources().getString(R.string.msg_setting_confirm_msg), new String[]{"取消"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtils.dismissDialogSafely(getActivity(), dialog);
                }
            }, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A non-null listRequest is always a GubaSettingRequest, which is a
                    // BaseRequest; null never passes this check, so the button then does nothing.
                    if(listRequest instanceof BaseRequest) {
                        ((BaseRequest) listRequest).request();
                    }
                }
            });
        }
    }

    /**
     * Shared by every clear request from createRequest; failure shows the server's message as a
     * toast.
     */
    RequestCallback clearCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object respData) {
            getActivity().setResult(Activity.RESULT_OK);
            EMToast.show("清除成功");
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            EMToast.show(errorMessage);
        }
    };
}
