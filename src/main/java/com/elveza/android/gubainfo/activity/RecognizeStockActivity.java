/*
 * Lists stocks recognized from a picture or passed in as JSON, and lets the user choose which ones
 * to add to their self-selected stocks. With a "path" extra it uploads the image through
 * GubaApiImpl and waits for onHandleGubaEvent with the matching request id. Otherwise it parses
 * the INTENT_IMPORT_STOCKS JSON shortly after creation. Both paths fill mList through
 * getImportData, and showSuccess or showError then switches the views. The title bar's right
 * button toggles select-all/none, item clicks keep that button and the import button's alpha in
 * step, and the import button adds the selected stocks or, when the list is empty, re-picks a
 * photo or finishes.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.RecognizeStockAdapter;
import com.elveza.android.gubainfo.network.bean.RecognizeStockWrap;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.RecognizeStock;
import com.elveza.service.guba.bean.RecognizeStockResp;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:股吧 - 识别股票结果页
 */
public class RecognizeStockActivity extends HttpListenerActivity implements View.OnClickListener {

    /**
     * Extra keys for callers that pass recognized stocks as JSON and a custom title instead of a
     * picture path.
     */
    public static final String INTENT_IMPORT_STOCKS = "intent_import_stocks";
    public static final String INTENT_TITLE = "intent_title";

    /**
     * Matches the photo picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_PHOTOS = 100;
    private RecyclerView mRecyclerView;
    private View mLoadingView;
    private RecognizeStockAdapter mAdapter;
    private TextView mImportView;
    private TextView mTxtMsg;
    private GTitleBar mTitleBar;

    /**
     * Shared by the adapter, both loading paths and the select toggles; it is cleared before each
     * load, and changes reach the screen through notifyDataSetChanged.
     */
    private List<RecognizeStockWrap> mList = new ArrayList<>();
    /**
     * Id of the latest upload; onHandleGubaEvent ignores events with any other id, so a re-upload
     * supersedes the earlier one.
     */
    private int mRequestId;

    /**
     * True means tapping the right button selects every item; showSuccess resets it to false
     * because every loaded item starts selected.
     */
    private boolean isCurrentTextSelectAll = false;// 标识当前右上角按钮文案是“全选”
    private boolean isFromPhoto;//标识是否是从相册进入当前activity
    private String title;
    private String importRecognizeStockJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_recognize_stock);

        getIntentData();
        initView();

        // Only the JSON path needs a start here, posted to uiHandler with a 100 ms delay; the
        // photo path's result arrives through onHandleGubaEvent.
        if (!isFromPhoto) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    importStockFromJson(importRecognizeStockJson);
                }
            },100);
        }
    }

    private void getIntentData() {
        // Photo mode and the default title hold unless the intent carries no picture path.
        isFromPhoto = true;//默认标识是通过相册识别股票数据
        title = "股票识别结果";//默认标题

        Intent intent = getIntent();
        if (intent != null) {
            String picPath = intent.getStringExtra("path");
            // A non-empty path starts the upload immediately and keeps its requestId so the
            // matching event can be recognized.
            if(!TextUtils.isEmpty(picPath)) {//from photo
                // 压缩上传图片
                mRequestId = GubaApiImpl.getInstance().compressAndUploadImage(picPath).requestId;
            } else {//from other
                // Without a path, the title comes from INTENT_TITLE when non-empty, and the JSON
                // is kept for importStockFromJson.
                isFromPhoto = false;

                String extra = intent.getStringExtra(INTENT_TITLE);
                if (!TextUtils.isEmpty(extra)) {
                    title = extra;
                }

                importRecognizeStockJson = intent.getStringExtra(INTENT_IMPORT_STOCKS);
            }
        }
    }

    /**
     * Needs title already set by getIntentData.
     */
    private void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setActivity(this);
        mTitleBar.setTitleNameCenter(title);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 设置RecyclerView的布局方式
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置Adapter
        mAdapter = new RecognizeStockAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
        mLoadingView = findViewById(R.id.ll_loading);
        mImportView = (TextView) findViewById(R.id.txt_import);
        mImportView.setOnClickListener(this);
        mTxtMsg = (TextView) findViewById(R.id.txt_msg);
        mAdapter.setOnItemClickListener(new RecognizeStockAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, RecognizeStockWrap stock, int i) {
                // Each item click recomputes the state from the whole list: any selected item
                // clears the dim flag and the none-selected flag, and any unselected item clears
                // the all-selected flag. E.g. three items with none selected give none=true and
                // all=false, so the button switches to 全选 (select all) and the import button dims.
                boolean importBtnSetAlphaFlag = true;
                boolean titleBarRightBtnNoneSelect = true;
                boolean titleBarRightBtnAllSelect = true;
                for (RecognizeStockWrap wrap : mList) {
                    if (wrap.isSelected()) {
                        importBtnSetAlphaFlag = false;
                        titleBarRightBtnNoneSelect = false;
                    } else {
                        titleBarRightBtnAllSelect = false;
                    }
                }

                // The button text only changes when it is out of date: with nothing selected it
                // must offer select all, and with everything selected it must offer deselect all.
                // Mixed selections leave it as it is.
                if (titleBarRightBtnNoneSelect && (!isCurrentTextSelectAll)) {
                    mTitleBar.setCustomRightButton(R.color.transparent,"全选", allSelectClickListener);
                    isCurrentTextSelectAll = true;
                } else if (titleBarRightBtnAllSelect && isCurrentTextSelectAll) {
                    mTitleBar.setCustomRightButton(R.color.transparent,"全不选", allSelectClickListener);
                    isCurrentTextSelectAll = false;
                }
                // Half alpha only signals that nothing is selected; the button stays clickable and
                // onClick then shows a toast.
                if (importBtnSetAlphaFlag) {
                    mImportView.setAlpha(0.5f);
                } else {
                    mImportView.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Sets every item's selection to isCurrentTextSelectAll, shows the opposite action on the
     * button, then flips the flag. E.g. if the button reads 全选 (flag true), all items become
     * selected, the button becomes 全不选, alpha becomes 1, and the flag becomes false.
     */
    private View.OnClickListener allSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //将全选按钮或全不选按钮置为全选或全不选
            for (RecognizeStockWrap stock : mList) {
                stock.setSelected(isCurrentTextSelectAll);
            }

            if (isCurrentTextSelectAll) {
                mTitleBar.setCustomRightButton(R.color.transparent,"全不选", allSelectClickListener);
                mImportView.setAlpha(1f);
            } else {
                mTitleBar.setCustomRightButton(R.color.transparent,"全选", allSelectClickListener);
                mImportView.setAlpha(0.5f);
            }

            //isCurrentTextSelectAll置反，如果当前是全选，按钮文字就是全不选
            isCurrentTextSelectAll = !isCurrentTextSelectAll;
            // Rows only redraw their checked state after this notification.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_import) {

            int size = mList.size();
            // A non-empty list means stocks are shown and can be imported; an empty list means the
            // error view, whose button text offers a re-pick or a return.
            if (size > 0) {
                List<Stock> stocks = new ArrayList<>(size);
                for (RecognizeStockWrap wrap : mList) {
                    if (wrap.isSelected()) {
                        stocks.add(wrap.getStock());
                    }
                }

                if (stocks.isEmpty()) {
                    // 没有选择要导入的股票
                    EMToast.show("没有选择要导入的股票");
                    return;
                }
                // emLogin is true when AccountManager reports no logged-in user, and it is passed
                // as addStocks' second argument.
                boolean emLogin = !AccountManager.isLoggedIn();
                new SelfStockAdder(RecognizeStockActivity.this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Only the MSG_REFRESH message from SelfStockAdder triggers the follow-up;
                        // any other message is ignored.
                        if (msg.what != SelfStockAdder.MSG_REFRESH) {
                            return;
                        }
                        if (isFromPhoto) {
                            EMToast.show("导入成功");
                            CustomURL.handle("dfcft://selfstock");
                            finish();
                        } else {
                            finish();
                            DialogUtils.showAlertInActivity("", "已导入自选股，跳转自选股去看看",
                                    "取消", "去自选股", new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            CustomURL.handle("dfcft://selfstock");
                                        }
                                    });
                        }
                    }
                }).addStocks(stocks, emLogin);
            } else {
                // An empty list in photo mode lets the user pick a new picture; in JSON mode it
                // just closes.
                if (isFromPhoto) {
                    // 跳转图片选择页，重新选择图片

                    Intent intent = new Intent(this, SelectPhotoActivity.class);
                    // The picker is limited to one JPEG or PNG image, and its result returns under
                    // REQUEST_CODE_SELECT_PHOTOS.
                    int maxSelectCount = 1;
                    intent.putExtra("MAX_SELECT_COUNT", maxSelectCount);
                    intent.putExtra("SELECT_CONDITION_ARRAY_KEY",
                            new String[]{"image/jpeg", "image/png"});
                    startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTOS);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        // mList is cleared before any outcome is handled, so a failed request leaves it empty
        // behind the error view.
        if (mRequestId == task.requestId) {
            mList.clear();
            if (task.success) {
                RecognizeStockResp resp = (RecognizeStockResp) task.data;
                // A result counts only with status 0 and a non-empty resultObj; even then every
                // entry can be filtered out by getImportData, which also leads to showError.
                if (resp.getResultStatus() == 0 && resp.getResultObj() != null && !resp.getResultObj().isEmpty()) {
                    // 获取可导入的股票数据列表
                    getImportData(resp);

                    if (mList.isEmpty()) {
                        showError();
                    } else {
                        showSuccess();
                    }
                } else {
                    showError();
                }
            } else {
                showError();
            }
        }
    }

    /**
     * Appends to mList without clearing it, so callers clear it first; a null response adds
     * nothing. An exception during the loop stops it silently and keeps the items added so far.
     */
    public void getImportData(RecognizeStockResp resp) {
        if (resp == null) {
            return;
        }
        try {
            List<RecognizeStock> recognizeStocks = resp.getResultObj();
            for (RecognizeStock item : recognizeStocks) {
                // The lookup key needs a market, so entries with a blank market are skipped.
                if (StringUtil.isBlank(item.getMarket())) {
                    continue;
                }
                // 由市场和代码拼出查询用的 key
                String key = StockMarketUtil.joinCodeWithMarket(item.getMarket(), item.getCode());
                // Only stocks found in the local stock database are listed; unknown codes are
                // dropped.
                Stock entity = StockDataBaseHelper.getInstance().getStockByCode(key);
                if (entity == null) {
                    continue;
                }
                RecognizeStockWrap wrap = new RecognizeStockWrap();
                // Every listed stock starts selected, which is why showSuccess offers 全不选 first.
                wrap.setSelected(true);
                wrap.setStock(entity);
                mList.add(wrap);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void importStockFromJson(String json) {
        // A null or empty JSON string returns before mList or any view is touched.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        mList.clear();
        // A parse failure leaves mList empty, so showError follows.
        try {
            RecognizeStockResp resultObj = JsonUtil2.fromJson(json, RecognizeStockResp.class);

            // 获取可导入的股票数据列表
            getImportData(resultObj);

        } catch (Exception e) {

        }
        if (mList.isEmpty()) {
            showError();
        } else {
            showSuccess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PHOTOS:
                if (resultCode == Activity.RESULT_OK) {
                    // 重新选择图片，开始识别图片
                    ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                    // Exactly one returned path starts a new upload; its requestId replaces
                    // mRequestId, so only this upload's event is handled from then on.
                    if (list.size()==1) {
                        mRequestId = GubaApiImpl.getInstance().compressAndUploadImage(list.get(0)).requestId;
                        showLoading();
                    }
                }
                break;
        }
    }

    /**
     * The error view shows the message and import button with mode-specific texts, and hides the
     * list, loading view and right button.
     */
    private void showError() {
        mTxtMsg.setVisibility(View.VISIBLE);
        mImportView.setVisibility(View.VISIBLE);
        if (isFromPhoto) {
            mImportView.setText(StringResUtil.getString3(R.string.gubainfo_import_stock_to_select_photo_hint));
            mTxtMsg.setText(StringResUtil.getString3(R.string.gubainfo_import_stock_no_stock_data_from_photo_hint));
        } else {
            mImportView.setText(StringResUtil.getString3(R.string.gubainfo_import_stock_to_select_hint));
            mTxtMsg.setText(StringResUtil.getString3(R.string.gubainfo_import_stock_no_stock_data_hint));
        }
        mTitleBar.setRightButtonVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showSuccess() {
        // The list view is refreshed from mList before it is shown.
        mAdapter.notifyDataSetChanged();

        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mTitleBar.setRightButtonVisibility(View.VISIBLE);
        isCurrentTextSelectAll = false;//默认标识当前右上角按钮文案是“全不选”(因为默认是全选的)
        mTitleBar.setCustomRightButton(R.color.transparent,"全不选", allSelectClickListener);
        // The second-right title button is hidden through the title bar's field so that only the
        // select toggle appears.
        mTitleBar.mSecondToRightButton.setVisibility(View.GONE);
        mImportView.setVisibility(View.VISIBLE);
        mImportView.setText("一键导入我的自选股");
        mTxtMsg.setVisibility(View.GONE);
    }

    /**
     * Shown while a re-upload is pending; every other view is hidden until onHandleGubaEvent calls
     * showSuccess or showError.
     */
    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mImportView.setVisibility(View.GONE);
        mTitleBar.setRightButtonVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);

        mTxtMsg.setVisibility(View.GONE);
    }
}
