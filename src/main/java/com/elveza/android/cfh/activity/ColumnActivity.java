/*
 * Loads the list of wealth columns and shows them in a CFHColumnFragment, with a loading view
 * while the request runs. A successful response is parsed into CFHColumnCdnBean objects. If it
 * holds any, they replace the cached list; if it is empty, the cached list is used instead. On
 * error the cached list is shown if there is one; otherwise the loading view shows a retry hint
 * and the error text is toasted. The columns field is shared by the callback and
 * loadCachedColumns, and each path clears it before refilling it.
 */
package com.elveza.android.cfh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.cfh.fragment.CFHColumnFragment;
import com.elveza.android.cfh.request.CfhCategoryRequest;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.format.StatusBarUtil;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.util.EMToast;
import com.elveza.service.cfh.bean.CFHColumnCdnBean;
import com.elveza.service.cfh.cache.CfhCacheStore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ColumnActivity extends ContentBaseActivity {

    private CfhCategoryRequest columnRequest;
    private LoadingView loadingView;
    /**
     * Filled by parseColumns or loadCachedColumns, and handed to the fragment as the same list
     * object.
     */
    private List<CFHColumnCdnBean> columns = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfh_column_home);
        loadingView = findViewById(R.id.v_loading);
        // Tapping the hint restarts the spinner and repeats the request. columnRequest is assigned
        // below, before the first request, so it is set by the time a hint can appear.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                columnRequest.request();
            }
        });
        columnRequest = new CfhCategoryRequest(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                JsonArray dataList = (JsonArray) data;
                parseColumns(dataList);
            }

            public void parseColumns(JsonArray dataList) {
                columns.clear();
                Gson gson = new Gson();
                // Gson first reads the array into untyped maps. Each map is then written back to
                // JSON and read again as CFHColumnCdnBean. For example, three array elements give
                // three beans in the same order.
                ArrayList<Object> columnArr = gson.fromJson(dataList, ArrayList.class);
                Type itemType = new TypeToken<CFHColumnCdnBean>() {
                }.getType();
                for (Object columnObj : columnArr) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) columnObj;
                    String json = gson.toJson(treeMap);
                    CFHColumnCdnBean itemBean = gson.fromJson(json, itemType);
                    columns.add(itemBean);
                }
                // An empty response does not overwrite the cache. The cache is only cleared and
                // rewritten when the server returned at least one column.
                if (columns.isEmpty()) {
                    loadCachedColumns();
                } else {
                    CfhCacheStore.clearHomeCdnList();
                    CfhCacheStore.saveHomeCdnList(columns);
                }
                // Runs on both branches, so the fragment is added even when the server and the
                // cache are both empty.
                showColumnFragment(columns);
            }

            @Override
            public void onError(int errcode, String errdesc) {
                // Error path: the cached columns are shown if any exist; otherwise the retry hint
                // is shown. The toast appears in both cases.
                loadCachedColumns();
                if (!columns.isEmpty()) {
                    showColumnFragment(columns);
                } else {
                    loadingView.hint();
                }
                EMToast.show(errdesc);
            }
        });
        // The request is registered with the activity's request manager before it is first sent.
        getReqModelManager().register(columnRequest);
        columnRequest.request();
    }

    private void loadCachedColumns() {
        // Clearing first makes the cached entries replace whatever was parsed, rather than being
        // appended to it.
        columns.clear();
        List<CFHColumnCdnBean> cacheColumns = CfhCacheStore.getHomeCdnList();
        if (cacheColumns != null && !cacheColumns.isEmpty()) {
            columns.addAll(cacheColumns);
        }
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.applyStatusBarSkin(activity);
    }

    private void showColumnFragment(List<CFHColumnCdnBean> columns) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CFHColumnFragment fragment = CFHColumnFragment.newInstance(columns);
        // Each call adds a new fragment under the same tag; nothing removes one added earlier.
        transaction.add(R.id.fl_cfh_home, fragment, "CFHColumnFragment");
        transaction.commitNowAllowingStateLoss();
    }
}
