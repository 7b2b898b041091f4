/*
 * Builds the trade settings screen from a JSON asset and routes taps on its rows. In onCreate,
 * loadSettingConfig reads the asset and flattens the "systemconfig" groups into one list of
 * dividers, group headers and items. It keeps the "childconfig" groups as a second list, and
 * onCreateView hands both lists to the RecyclerView adapter. A tap sends an optional tracking
 * event, then handleItemClick looks for a SettingUrlHandler whose url equals the item's jump URL
 * and otherwise opens that URL through ActivityLauncher. On each resume, refreshRightTexts lets
 * matching handlers update their items before the adapter redraws.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.v2.login.a.TradeAloginSettingFragmentV2;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageSetFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeSettingsHomeActivity;
import com.elveza.android.trade.adapter.TradeSettingAdapter;
import com.elveza.android.trade.fragment.credit.CreditSettingFragment;
import com.elveza.android.trade.fragment.ggt.GGTTradeSettingsFragment;
import com.elveza.android.trade.ui.ItemClickListener;
import com.elveza.android.trade.ui.divider.DividerItemDecoration2;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.JsonUtil2;
import com.elveza.service.trade.bean.TradeSettingGroup;
import com.elveza.service.trade.bean.TradeSettingGroup.SettingItem;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置
 */

public class TradeSetFragment extends TradeBaseFragment {

    //设置项列表
    private List<SettingItem> settingItems = new ArrayList<SettingItem>();
    /**
     * Groups from the "childconfig" array. loadSettingConfig replaces this list object instead of
     * filling it, and the adapter gets the new one because it is built later, in onCreateView.
     */
    private List<TradeSettingGroup> settingGroups = new ArrayList<>();
    private RecyclerView settingsList;
    private TradeSettingAdapter settingsAdapter;

    /**
     * Loading here, before onCreateView, means both lists are filled by the time the adapter is
     * constructed; if loading fails, the adapter gets whatever the lists hold, at first empty
     * lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettingConfig();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and is returned for the
        // fragment to place.
        View rootView = inflater.inflate(R.layout.activity_trade_settings, null);
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitleText("交易设置");
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        settingsList = (RecyclerView) rootView.findViewById(R.id.list_settings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingsList.setLayoutManager(linearLayoutManager);
        settingsList.addItemDecoration(new DividerItemDecoration2(mActivity, LinearLayoutManager.VERTICAL));
        // Built after loadSettingConfig has run in onCreate, so it receives the flattened
        // settingItems and the settingGroups list created from the config.
        settingsAdapter = new TradeSettingAdapter(settingItems, settingGroups);
        settingsList.setAdapter(settingsAdapter);
        //设置条目点击事件
        settingsAdapter.setItemClickListener(new ItemClickListener<TradeSettingGroup.SettingItem>() {
            @Override
            public void onItemClicked(View view, TradeSettingGroup.SettingItem item) {
                // The event is sent only when the item has a non-empty tracking name; the click is
                // handled either way.
                if (!TextUtils.isEmpty(item.getBuriedpoint())) {
                    Tracking.newEvent(item.getBuriedpoint(), view).send();
                }
                Context context = view.getContext();
                handleItemClick(context, item);
            }
        });
        return rootView;
    }

    /**
     * Reads an asset into one string, dropping the line breaks as lines are joined. Any failure is
     * printed and the text read so far is returned, possibly empty. The reader is closed in
     * finally whether or not reading succeeded.
     */
    private String readAssetText(String assetName) {
        String text = "";
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(mActivity.getResources().getAssets().open(assetName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                text += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * 加载设置项配置文件
     */
    private boolean loadSettingConfig() {
        try {
            // An empty or unreadable asset makes the JSONObject constructor throw, and the catch
            // below turns that into a false result.
            String configString = readAssetText("trade_setting_config.json");
            JSONObject configObj = new JSONObject(configString);
            JSONArray systemObj = configObj.optJSONArray("systemconfig");
            JSONArray childObj = configObj.optJSONArray("childconfig");
            List<TradeSettingGroup> tradeSettingGroupList = null;
            // A missing "systemconfig" array leaves tradeSettingGroupList null.
            if (systemObj != null) {
                tradeSettingGroupList = JsonUtil2.fromJson(systemObj.toString(), new TypeToken<List<TradeSettingGroup>>() {
                });
            }
            // settingGroups is assigned before the systemconfig check, so it changes even when the
            // method then returns false.
            if (childObj != null) {
                settingGroups = JsonUtil2.fromJson(childObj.toString(), new TypeToken<List<TradeSettingGroup>>() {
                });
            }
            // Returns before settingItems is cleared, so an empty systemconfig leaves the earlier
            // items in place.
            if (CollectionUtils.isEmpty(tradeSettingGroupList)) {
                return false;
            }
            settingItems.clear();
            int index = 0;
            // Flattens the groups into rows. Type 2 is a divider, type 1 is a header carrying the
            // group name, and module items are added as parsed. Example: group A with a1, a2 and
            // group B with b1, b2, b3 give header A, a1, a2, divider, header B, b1, b3, which is
            // seven rows, with b2 removed by the rule below.
            for (TradeSettingGroup group : tradeSettingGroupList) {
                //加入分隔条
                if (settingItems.size() > 0) {
                    SettingItem divider = new SettingItem();
                    divider.setType(2);
                    settingItems.add(divider);
                }
                //加入组名
                SettingItem header = new SettingItem();
                header.setTitle(group.getGroupname());
                header.setType(1);
                settingItems.add(header);
                //加入分组内条目
                if (!CollectionUtils.isEmpty(group.getModulelist())) {
                    // index counts groups from 0, so only the second group loses its second item,
                    // and only when it has at least two. The removal changes the parsed group's
                    // own list.
                    if (index == 1 && group.getModulelist().size() > 1) {
                        //第二组隐藏第二个条目
                        group.getModulelist().remove(1);
                    }
                    settingItems.addAll(group.getModulelist());
                }
                // index advances for every group, including groups with no items.
                index++;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据点击类型处理点击事件
     */
    private void handleItemClick(Context context, SettingItem item) {
        // Handlers are tried in declaration order. The match is exact string equality on the url,
        // so a null or differently written jump URL matches none.
        for (SettingUrlHandler handler : SettingUrlHandler.values()) {
            if (handler.url.equals(item.getJumpurl())) {
                // The callback is an empty anonymous class, since SettingClickCallback declares no
                // methods.
                boolean handled = handler.handle(mActivity, item, new SettingClickCallback() {
                });
                // Only a true result ends the click here. A matching handler that returns false
                // lets the loop go on, and the click then reaches openUrl.
                if (handled)
                    return;
            }
        }
        // Reached when no handler matches or none reports the click handled; the item's raw jump
        // URL is passed on.
        ActivityLauncher.openUrl(context, item.getJumpurl());
    }

    /**
     * Right-side texts are recomputed on every resume, for example after coming back from a page a
     * handler opened, and then the whole list is redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshRightTexts();
        settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps fixed jump URLs to in-app screens. The url passed to each constant is the key that
     * handleItemClick and refreshRightTexts compare item URLs against.
     */
    enum SettingUrlHandler {
        TradeHomePage("dfcft://trade/setting/cyjysysz") {
            @Override
            boolean handle(final Activity activity, SettingItem item, final SettingClickCallback callback) {
                // The bundle names the content fragment by its canonical class name and sets
                // islogin to "1", and TradeFrameEntry launches it. The next five constants repeat
                // this pattern with a different fragment class, and Push adds two extra keys.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHomePageSettingFragment.class.getCanonicalName());
                bundle.putString("islogin", "1");
                new TradeFrameEntry().launch(activity, true, null, bundle);
                // Returning true keeps the click from also reaching openUrl.
                return true;
            }
        },
        ClearCache("dfcft://trade/setting/ys") {
            @Override
            boolean handle(final Activity activity, SettingItem item, final SettingClickCallback callback) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeSettingsPrivacyFragment.class.getCanonicalName());
                bundle.putString("islogin", "1");
                new TradeFrameEntry().launch(activity, true, null, bundle);
                return true;
            }
        },
        Login("dfcft://trade/setting/login") {
            @Override
            boolean handle(final Activity activity, SettingItem item, final SettingClickCallback callback) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeAloginSettingFragmentV2.class.getCanonicalName());
                bundle.putString("islogin", "1");
                new TradeFrameEntry().launch(activity, true, null, bundle);
                return true;
            }
        },
        HSBSSetting("dfcft://trade/setting/bs/ag") {
            @Override
            boolean handle(final Activity activity, SettingItem item, final SettingClickCallback callback) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeSettingsFragment.class.getCanonicalName());
                bundle.putString("islogin", "1");
                new TradeFrameEntry().launch(activity, true, null, bundle);
                return true;
            }
        },
        XYBSSetting("dfcft://trade/setting/bs/xy") {
            @Override
            boolean handle(final Activity activity, SettingItem item, final SettingClickCallback callback) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", CreditSettingFragment.class.getCanonicalName());
                bundle.putString("islogin", "1");
                new TradeFrameEntry().launch(activity, true, null, bundle);
                return true;
            }
        },
        GGTBSSetting("dfcft://trade/setting/bs/ggt") {
            @Override
            boolean handle(final Activity activity, SettingItem item, final SettingClickCallback callback) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", GGTTradeSettingsFragment.class.getCanonicalName());
                bundle.putString("islogin", "1");
                new TradeFrameEntry().launch(activity, true, null, bundle);
                return true;
            }
        },
        AlwaysHome("dfcft://trade/alwayshome") {
            @Override
            boolean handle(Activity activity, SettingItem item, SettingClickCallback callback) {
                // Starts the activity directly, without TradeFrameEntry and without extras.
                activity.startActivity(new Intent(activity, TradeSettingsHomeActivity.class));
                return true;
            }
        },
        Xgxz("dfcft://trade/setting/xgxz") {
            @Override
            boolean handle(Activity activity, SettingItem item, SettingClickCallback callback) {
                final String url = "dfcft://tradexgxzsetting";
                // Forwards a fixed URL to CustomURL.handle and returns its result. A false result
                // sends the click on to openUrl with the item's own jump URL.
                return CustomURL.handle(url);
            }
        },
        //消息推送设置页面
        Push("dfcft://trade/setting/push") {
            @Override
            boolean handle(Activity activity, SettingItem item, SettingClickCallback callback) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageSetFragment.class.getCanonicalName());
                // Beyond the usual fragment class and islogin keys, this page also gets a title
                // and market type A.
                bundle.putString("title", "消息推送设置");
                //交易消息设置仅针对于A股
                bundle.putSerializable("mark_type", MessageConst.MessageMarketType.A);
                bundle.putString("islogin", "1");
                new TradeFrameEntry().launch(activity, true, null, bundle);
                return true;
            }
        };

        /**
         * Set once per constant by the constructor and read directly by the fragment's matching
         * loops.
         */
        String url;

        SettingUrlHandler(String url) {
            this.url = url;
        }

        /**
         * 处理点击事件
         */
        boolean handle(Activity activity, SettingItem item, SettingClickCallback callback) {
            // Default used by any constant that does not override handle. False means not handled,
            // so handleItemClick would fall back to openUrl.
            return false;
        }

        /**
         * Hook for filling in an item's right-side text; this default leaves the item unchanged.
         */
        void setRightText(SettingItem item) {
        }
    }

    /**
     * 点击回调
     */
    public interface SettingClickCallback {
    }

    /**
     * 刷新右侧提示文字
     */
    private void refreshRightTexts() {
        // values() is fetched once. Each item is checked against every handler, so the cost is
        // items times handlers, and rows whose jump URL matches no handler are left as they are.
        SettingUrlHandler[] handlers = SettingUrlHandler.values();
        for (SettingItem item : settingItems) {
            for (SettingUrlHandler handler : handlers) {
                if (handler.url.equals(item.getJumpurl())) {
                    handler.setRightText(item);
                }
            }
        }
    }

}
