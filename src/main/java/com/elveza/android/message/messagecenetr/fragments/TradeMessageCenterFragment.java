/*
 * Shows the message categories for the market type passed in the arguments (A or HK, default A),
 * with title-bar buttons for push settings and for marking everything read, plus a contact entry
 * that opens an online chat page. onCreateView reads the arguments before building the views, so
 * the adapter and the title bar see the right market type and module flag. Lists arrive either
 * from the source's cache on resume or through onHandleTradeEvent. Both paths refill the shared
 * messages list that the adapter was built on, then post code 2 to the main-thread handler to
 * redraw. A successful read-all reply (type 132) posts code 4, which reloads from the cache, and
 * event code -99 posts code 3 to broadcast a login timeout.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.message.messagecenetr.adapter.MessageCategoryAdapter;
import com.elveza.android.message.messagecenetr.adapter.MessageCenterAdapter;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * 消息中心
 */
public class TradeMessageCenterFragment extends TradeBaseFragment implements View.OnClickListener {
    private View rootView;
    private EMTitleBar titleBar;
    private ListView listView;
    private ViewGroup contactCustomerLayout;
    private BaseAdapter adapter;
    /**
     * Backing list handed to the adapter in initView. It is only cleared and refilled in place and
     * never reassigned, so the adapter keeps seeing the same instance.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Filled in onResume only when a user is available, and used to build the per-user cache key
     * when a list arrives.
     */
    private String userId;
    /**
     * Optional 'funcid' argument, forwarded to the read-all query. It stays null when absent.
     */
    private String funcId;
    /**
     * Time in milliseconds of the last accepted read-all request. It starts at 0, so the first
     * confirm passes the interval check.
     */
    private long lastReadAllTime = 0;
    /**
     * Minimum gap in milliseconds between two read-all requests: a confirm 3000 ms after the last
     * accepted one is dropped, and one 6000 ms after goes through.
     */
    private final int readAllInterval = 5000; //间隔为5秒
    /**
     * Chooses the adapter, the data source and the item-click mapping. It defaults to A unless the
     * 'mark_type' argument overrides it.
     */
    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;
    private FrameLayout readAllLayout;
    private LoadingView loadingView;
    /**
     * Set from the 'third_module' argument. It hides the title bar and, with no user, shows the
     * not-logged-in hint instead of finishing the activity.
     */
    private boolean isThirdModule = false;

    // 2: 刷新列表 3: 登录超时 4: 重新读取消息
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The handler is bound to the main looper, so redraws and reloads posted from event
            // callbacks run on the UI thread whichever thread sent them.
            switch (msg.what) {
                case 2:
                    // The sender has already refilled messages, so this only makes the list
                    // redraw.
                    adapter.notifyDataSetChanged();
                    break;

                case 3:
                    TradeMessageSkipper.sendTimeoutLoginBroadcast();
                    break;

                case 4:
                    // Reached after a successful read-all reply; it reloads the list from the
                    // source's cache.
                    refreshMessages();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent passed, the root element's XML layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_trade_message_center, null);
        // Arguments must be read before initView, which uses marketType for the adapter and
        // isThirdModule for the title bar.
        initArguments();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_customer_layout) {
            // Builds the chat page intent through the H5 host module, using the globally
            // configured chat URL and the online-service title, with 'isdisplayfuncid' set to
            // false.
            Intent intent = ModuleRouter.getService(H5Host.class).createIntent(mActivity);
            intent.putExtra("url", TradeGlobalConfigManager.getInstance().chatOnlineUrl);
            intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.login_online_service));
            intent.putExtra("isdisplayfuncid", false);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_login_timeout");
        // Listens for the 'message_login_timeout' action. The receiver is unregistered in
        // onDestroy.
        mActivity.registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        TradeLog.logDebug("TradeMessageCenterFragment", "onResume");
        super.onResume();

        // There are three outcomes. With a user, the list is shown and reloaded. Without a user on
        // the HK market, the same happens. Otherwise a third-party module shows the not-logged-in
        // hint and a standalone screen closes the activity.
        if (UserInfo.getInstance().isUserAvailable()) {
            //有用户 loadData
            showLoginState(true);
            userId = UserInfo.getInstance().getUser().getUserId();
            // Runs on every resume, so returning from a detail page redisplays the latest cached
            // list.
            refreshMessages();
        } else {
            if (marketType != null && marketType == MessageConst.MessageMarketType.HK) {
                showLoginState(true);
                refreshMessages();
            } else {
                //没有用户 显示未登录状态信息
                if (isThirdModule) {
                    showLoginState(false);
                } else {
                    mActivity.finish();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TradeLog.logDebug("TradeMessageCenterFragment", "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    /*
     * 处理返回数据
     */
    @Override
    public void onHandleTradeEvent(TradeEvent2 msg) {
        // Types 107 and 121 carry the category list, and type 132 is the read-all reply. Other
        // types fall through unhandled.
        switch (msg.type) {
            case 107:
            case 121:
                if (msg != null) {
                    // Code -99 is posted to the main-thread handler as code 3, which sends the
                    // login-timeout broadcast.
                    if (msg.code == -99) {
                        sendUiMessage(3, null);
                    } else if (msg.data != null) {
                        //成功 更新未读取消息个数
                        messages.clear();
                        // The data is cast to a Message array, and unread counts are summed while
                        // copying: counts 2, 0 and 5 give a total of 7.
                        Message[] data = (Message[]) msg.data;
                        int unReadTotal = 0;
                        for (int i = 0; i < data.length; i++) {
                            unReadTotal = unReadTotal + data[i].getmUnReadNum();
                            messages.add(data[i]);
                        }

                        // Only the A market writes the total to the user's unread counter, so HK
                        // counts never change it.
                        if (marketType == MessageConst.MessageMarketType.A) {
                            //只有A股维护未读消息个数
                            UserInfo.getInstance().getUser().setUnReadMessageNumber(unReadTotal);
                        }

                        sendUiMessage(2, null);
                        // Stores the new list under a per-user key: the prefix
                        // KEY_CENTER_MESSAGE_CACHE_ followed by userId.
                        writeData("KEY_CENTER_MESSAGE_CACHE_" + userId, messages);
                    }
                }
                break;
            case 132:
                if (msg != null) {
                    String result = msg.msg;
                    if (result != null) {
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(result);
                            // The reply text is parsed as JSON, and only a true 'Result' posts the
                            // reload (code 4). A missing key or invalid JSON throws JSONException,
                            // which is only printed, so the list stays as it was.
                            if (jo.getBoolean("Result")) {
                                sendUiMessage(4, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /*
     * 未登录显示提示 登录显示消息列表
     */
    private void showLoginState(boolean isLogin) {
        // Switches between the list and the not-logged-in hint. The read-all button is visible
        // only in the logged-in state.
        if (isLogin) {
            rootView.findViewById(R.id.detaillayout).setVisibility(View.VISIBLE);
            loadingView.hide();
            readAllLayout.setVisibility(View.VISIBLE);
        } else {
            readAllLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.detaillayout).setVisibility(View.GONE);
            // The hint's click listener, set in initView, launches the trade entry.
            loadingView.hint(R.drawable.ic_unlogin, StringResUtil.getString3(R.string.con_tip_no_login));
        }
    }

    /*
     * init view
     */
    private void initView(View root) {
        titleBar = (EMTitleBar) root.findViewById(R.id.frame_titlebar_layout);
        // The custom title-bar layout supplies the title, the settings button and the read-all
        // button.
        RelativeLayout view = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_message_center_titlebar);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(StringResUtil.getString3(R.string.trade_message_center));

        ImageView iv_message_setting = (ImageView) view.findViewById(R.id.titlebar_button_setting);
        FrameLayout fl_setting_layout = (FrameLayout) view.findViewById(R.id.fl_setting_layout);

        ImageView iv_message_all_read = (ImageView) view.findViewById(R.id.iv_message_all_read);
        readAllLayout = (FrameLayout) view.findViewById(R.id.fl_read_layout);
        readAllLayout.setVisibility(View.VISIBLE);

        TradeUtils.bindPressFilter(fl_setting_layout, iv_message_setting);
        TradeUtils.bindPressFilter(readAllLayout, iv_message_all_read);

        view.findViewById(R.id.trade_title_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // Inside a third-party module the whole title bar is hidden, including its settings and
        // read-all buttons.
        if (isThirdModule) {
            titleBar.setVisibility(View.GONE);
        }
        loadingView = (LoadingView) root.findViewById(R.id.nologin_layout);
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                // Tapping the not-logged-in hint launches the trade entry with no bundle. When the
                // user comes back, onResume checks the login again.
                new TradeFrameEntry().launch(mActivity, false, null, null);
            }
        });
        fl_setting_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // Opens the push-settings fragment in a container activity and passes marketType,
                // so the settings match this list.
                b.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageSetFragment.class.getCanonicalName());
                b.putString("title", "消息推送设置");
                b.putSerializable("mark_type", marketType);
                new TradeFrameEntry().launch(mActivity, true, null, b);
            }
        });
        readAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReadAllDialog(mActivity);
            }
        });
        contactCustomerLayout = (ViewGroup) root.findViewById(R.id.contact_customer_layout);
        contactCustomerLayout.setOnClickListener(this);

        listView = (ListView) root.findViewById(R.id.listview);
        // The factory picks an adapter for marketType over the shared messages list, so in-place
        // changes appear after notifyDataSetChanged.
        adapter = MessageSourceFactory.createAdapter(mActivity, messages, marketType);
        listView.setSelector(SkinManager.getSkinTheme().getDrawable(R.drawable.selector_trade_entry_list_item));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageDetailFragment.class.getCanonicalName());

                // The clicked position indexes the adapters' static tables. For HK the type code
                // is taken as is, and for A it is sortOrder plus one, so a sortOrder of 0 gives
                // type 1. For any other market type, only the fragment class and the market type
                // are passed.
                if (marketType == MessageConst.MessageMarketType.HK) {
                    b.putString("title", mActivity.getResources().getString(MessageCenterAdapter.titleResIds[position]));
                    b.putInt("messagecentertype", MessageCenterAdapter.messageTypeCodes[position]);
                } else if (marketType == MessageConst.MessageMarketType.A) {
                    b.putString("title", mActivity.getResources().getString(MessageCategoryAdapter.titleResIds[position]));
                    b.putInt("messagecentertype", MessageCategoryAdapter.sortOrder[position] + 1);
                }
                b.putSerializable("mark_type", marketType);
                new TradeFrameEntry().launch(mActivity, true, null, b);
            }
        });
    }

    /*
     * 全部阅读 Dialog
     */
    public void showReadAllDialog(final Activity activity) {
        // Builds a confirm dialog from a custom no-title layout. Only the confirm button sends a
        // request.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_trade_no_title, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        tv_content.setText(StringResUtil.getString3(R.string.trade_message_center_all_readed_tip));
        tv_cancel.setText(StringResUtil.getString3(R.string.trade_message_center_dialog_cancel));
        tv_confirm.setText(StringResUtil.getString3(R.string.trade_message_center_dialog_all_read));
        tv_confirm.setTextColor(ContextCompat.getColor(activity, R.color.em_kb_skin_color_23));
        final AlertDialog dialog = builder.setView(view).show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(activity, dialog);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(activity, dialog);
                //防止重复点击
                long current = System.currentTimeMillis();
                // The timestamp updates only when a request is sent, so confirms within
                // readAllInterval of that send are dropped after closing the dialog.
                if (current - lastReadAllTime > readAllInterval) {
                    lastReadAllTime = current;
                    MessageSourceFactory.createSource(marketType).queryMessageStatus(funcId);
                }
            }
        });
    }

    /*
     * 初始化
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        // Each key is read only if present, so missing arguments keep the field defaults.
        if (bundle != null && bundle.containsKey("mark_type")) {
            marketType = (MessageConst.MessageMarketType) bundle.getSerializable("mark_type");
        }
        if (bundle != null && bundle.containsKey("funcid")) {
            funcId = bundle.getString("funcid");
        }
        if (bundle != null && bundle.containsKey("third_module")) {
            isThirdModule = bundle.getBoolean("third_module");
        }
    }

    private void refreshMessages() {
        // An empty or null cache leaves the current messages untouched, so the list is never
        // blanked here.
        List<Message> cached = MessageSourceFactory.createSource(marketType).getCachedMessages();
        if (cached != null && cached.size() > 0) {
            messages.clear();
            messages.addAll(cached);
            sendUiMessage(2, null);
        }
    }

    public void sendUiMessage(int what, Object obj) {
        // Builds a new Message and sends it to the main-looper handler. handleMessage reads only
        // what and ignores obj.
        android.os.Message message = new android.os.Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws. The exception is swallowed so
        // onDestroy still completes.
        try {
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }
}
