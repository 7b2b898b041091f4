/*
 * Shows the details of one red packet as a RecyclerView list. onCreate reads the packet id, user
 * id, user name and a menu flag from the intent. It then registers an RPDetailModel with the
 * request manager and starts its request. Each callback outcome rebuilds mList in mergeList: a
 * head row from the intent user, a center summary when the model has grab data, the model's data
 * items, or an error row when only the head exists. The wrapper adapter is notified after each
 * rebuild.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.redpacket.RedPacketDetailAdapter;
import com.elveza.android.gubainfo.adapter.redpacket.bean.RPDetailCenter;
import com.elveza.android.gubainfo.adapter.redpacket.bean.RPDetailError;
import com.elveza.android.gubainfo.adapter.redpacket.bean.RPDetailHead;
import com.elveza.android.gubainfo.adapter.redpacket.model.RPDetailModel;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.config.RedPacketConfig;
import com.elveza.service.guba.bean.GrabDetailData;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Description: 抢红包详情界面
 */
public class RedPacketDetailActivity extends ContentBaseActivity {

    public static final String KEY_PACKET_ID = "packetId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_IS_MORE_SHOWN = "isMoreShown";
    private RecyclerView recyclerView;
    private RedPacketDetailAdapter adapter;
    private EMTitleBar titleBar;
    private RPDetailModel model;
    private PtlWrapperAdapter wrapperAdapter;
    private String packetId;
    private String userName;
    private String userId;

    /**
     * Controls whether the title bar's right menu button is shown. It is read from
     * KEY_IS_MORE_SHOWN and defaults to true when the extra is absent.
     */
    private boolean isMoreShown;

    /**
     * Backing rows for the list. The list is handed to the adapter once in onCreate, is never
     * reassigned, and is cleared and refilled by mergeList on every model callback.
     */
    private List<Object> mList = new ArrayList<>();

    /**
     * All three outcomes rebuild the list. Only onError passes a message, so a no-data result that
     * leaves just the head row shows the default error text.
     */
    ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            mergeList("");
        }

        @Override
        public void onSuccess(boolean isReadCache, boolean isFocusChanged, boolean isListChanged) {
            mergeList("");
        }

        @Override
        public void onError(int error, String message, boolean isFromCache) {
            mergeList(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_detail);
        this.packetId = getIntent().getStringExtra(KEY_PACKET_ID);
        this.userName = getIntent().getStringExtra(KEY_USER_NAME);
        this.userId = getIntent().getStringExtra(KEY_USER_ID);
        this.isMoreShown = getIntent().getBooleanExtra(KEY_IS_MORE_SHOWN, true);
        // The model is bound to this packet id and to the callback above. It is registered with
        // the request manager but only asked to load at the end of onCreate.
        this.model = new RPDetailModel(packetId, true, callback);
        getReqModelManager().register(model);

        // initView must run first because it assigns recyclerView, which the adapter setup below
        // uses. The request is issued last so that wrapperAdapter already exists when a callback
        // reaches mergeList and calls notifyDataSetChanged on it.
        initView();
        this.adapter = new RedPacketDetailAdapter();
        adapter.setData(mList);
        this.wrapperAdapter = new PtlWrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        model.request();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // The status bar is tinted with the skin's red title-bar colour, but only when the
        // activity reports translucent support.
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(activity, SkinManager.getSkinResources().getColor(R.color.gb_redpacket_bg_titlbar_red));
        }
    }

    private void initView() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        // The title is the intent's user name, with "--" handed to QAShowTextUtil as the
        // alternative text. Appending "" makes the argument a String.
        titleBar.setTitleText(QAShowTextUtil.getText(userName, "--") + "");
        // Tapping the title opens MyRedPacketActivity, the same target as the first menu option.
        titleBar.setTitleCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMyRedPacket();
            }
        });
        titleBar.setRightDrawable(R.drawable.ic_share_more_white);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the flag is false the right button is hidden and gets no listener.
        if (isMoreShown) {
            titleBar.showRightCtv();
            titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("", v).track();
                    GubaDialogUtil.getInstance().showBottomDialog(RedPacketDetailActivity.this,
                            new String[]{"", ""}, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Menu index 0 opens the user's own red packets, and index 1
                                    // routes to the help-center URL taken from RedPacketConfig.
                                    // Any other index does nothing before the dismiss.
                                    switch (which) {
                                        case 0:
                                            Tracking.newEvent("", (View) null).track();
                                            jumpToMyRedPacket();

                                            break;
                                        case 1:
                                            Router.newBuilder("", "")
                                                    .with("url", RedPacketConfig.helpCenterUrl.get())
                                                    .navigate(RedPacketDetailActivity.this);
                                            break;
                                        default:
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            });
                }
            });
        } else {
            titleBar.hiddenRightCtv();
        }


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void jumpToMyRedPacket() {
        Intent intent = new Intent(this, MyRedPacketActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the rows from scratch. For example, with grab data and three detail items the list
     * becomes head, center and three items, five rows in all, and no error row is added. With no
     * grab data and an empty data list, only the head is present, so an error row follows it.
     */
    private void mergeList(String message) {
        mList.clear();
        RPDetailHead head = new RPDetailHead(userId, userName);
        mList.add(head);

        GrabDetailData grabData = model.getGrabData();
        if (grabData != null) {
            RPDetailCenter center = new RPDetailCenter(grabData.getRedPacketCount(), grabData.getRedPacketAmount()
                    , grabData.getGrabCount(), grabData.getGrabTotalAmount(), grabData.getReceivedAmount(),
                    grabData.getRedPacketStatus(), grabData.getDuringTime(), grabData.getTimeType());
            mList.add(center);
        }

        if (model.getDataList() != null && model.getDataList().size() > 0) {
            mList.addAll(model.getDataList());
        }

        // A size of at most one means only the head row was added. An empty message falls back to
        // the default network-problem text.
        if (mList.size() <= 1) {
            String errorText = "";
            if (TextUtils.isEmpty(message)) {
                errorText = "网络出问题了";
            } else {
                errorText = message;
            }

            RPDetailError error = new RPDetailError(errorText);
            mList.add(error);
        }
        wrapperAdapter.notifyDataSetChanged();
    }


}
