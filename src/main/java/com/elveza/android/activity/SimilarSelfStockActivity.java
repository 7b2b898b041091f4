/*
 * Shows two lists of similar K-line matches: one built from the user's A-share self-selected
 * stocks, and one from a market-wide request. Each load runs as a looping job. The job sends one
 * request while its state is idle, and the network callback then sets the state to success or
 * fail. The response handlers turn the returned bodies into SimilarKlineData items, sort them, and
 * give at most five to each adapter. Loads start in onResume but are skipped once a list already
 * holds items. The title bar offers a stock search that leads to SimilarKLineEntryActivity, and a
 * share dialog that renders the title bar and scroll content into one image.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.adapter.SelfStockAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.sdk.net.socket.lifecycle.ActivityLife;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.SimilarKlineData;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.SimilarSelfStockList;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.service.api.EMNetApi;
import com.elveza.service.bean.XSKXBody;
import com.elveza.service.bean.XSKXResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 相似自选股相关K线列表，包含自选股、沪深两市
 * 用户分享
 */
public class SimilarSelfStockActivity extends BaseActivity {

    private EMTitleBar titleBar;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private ViewGroup loadingLayout;

    // 自选股列表
    private SimilarSelfStockList selfStockList;
    /**
     * Adapter of the self-stock list; handleSelfStockResponse gives it at most five sorted items.
     * The market adapter differs only in its "Market" tag.
     */
    private SelfStockAdapter selfStockAdapter;
    // 非自选股列表
    private LinearLayout marketListLayout;
    private SimilarSelfStockList marketStockList;
    private SelfStockAdapter marketStockAdapter;

    /**
     * 使用的K线数量
     */
    private int klineCount = 30;

    /**
     * Full sorted result of the self-stock request. While it is non-empty, loadSelfStockData sends
     * nothing. It is cleared at the start of each response and in onDestroy.
     */
    private ArrayList<SimilarKlineData> selfStockKlines
            = new ArrayList<SimilarKlineData>();
    /**
     * Same role for the market request: handleMarketResponse fills it and loadMarketData checks
     * it.
     */
    private ArrayList<SimilarKlineData> marketKlines
            = new ArrayList<SimilarKlineData>();

    // 分享的图片
    private LinearLayout scrollContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_self_stock);
        this.initViews();
    }

    private void initViews() {
        scrollContainer = (LinearLayout) findViewById(R.id.ll_scroll_container);
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("相似K线").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightDrawable(SkinColors.getSkinId(R.drawable.invest_share), 45, 45);
        // Only RelativeLayout params carry rightMargin. The margin is zeroed and the params are
        // set back on the view so the change takes effect.
        if (titleBar.getRightCtv().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) titleBar.getRightCtv().getLayoutParams()).rightMargin = 0;
            titleBar.getRightCtv().setLayoutParams(titleBar.getRightCtv().getLayoutParams());
        }
        // The share button reports a tracking event, then opens the share dialog.
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("xskx.zxxsg.fx", v).report();
                showShareDialog();
            }
        });
        titleBar.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button));
        titleBar.setRightSecondaryCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens stock search limited to A-shares. The chosen stock comes back in
                // onActivityResult under searchRequestCode.
                Router.newBuilder("launcher", "searchStock")
                        .putExtra("searchTypeValue", StockTableSearchType.ONLY_A_STOCK.getTypeValue())
                        .startForResult(SimilarSelfStockActivity.this, searchRequestCode);
            }
        });

        loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_text);

        selfStockList = (SimilarSelfStockList) findViewById(R.id.self_stock_list);
        if (selfStockAdapter == null) {
            selfStockAdapter = new SelfStockAdapter("SelfStock", getSupportFragmentManager());
        }
        selfStockList.setAdapter(selfStockAdapter);

        marketListLayout = (LinearLayout) findViewById(R.id.ll_market_list);
        marketStockList = (SimilarSelfStockList) findViewById(R.id.market_stock_list);
        if (marketStockAdapter == null) {
            marketStockAdapter = new SelfStockAdapter("Market", getSupportFragmentManager());
        }
        marketStockList.setAdapter(marketStockAdapter);

        // 加载自选股相关K线
        showLoading();
        // The self-stock list stays hidden under the loading spinner until handleSelfStockResponse
        // has at least one item to show.
        selfStockList.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume. Each returns at once when its list already holds items,
        // so a resume after a successful load sends no request.
        loadSelfStockData();
        loadMarketData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selfStockKlines.clear();
        marketKlines.clear();
    }

    /**
     * 加载自选股相关K线数据
     */
    private void loadSelfStockData() {
        if (selfStockKlines.size() > 0) {
            return;
        }

        // 自选股数据
        ArrayList<SelfStockPo> selfStockList = SelfStockManager.getInstance().getStockCopy(false);
        int size = selfStockList.size();
        final ArrayList<Stock> stockList = new ArrayList<Stock>();
        // Keeps only entries whose stock is non-null and an A-share. For example, a copy of five
        // self stocks with two A-shares gives a request for just those two.
        for (int i = 0; i < size; i++) {
            Stock stock = selfStockList.get(i).getStock();
            // 仅使用 A 股
            if (stock != null && stock.isAShare()) {
                stockList.add(stock);
            }
        }
        // With no qualifying stock, no request is sent and the loading area shows the message
        // instead of the spinner.
        if (stockList.size() == 0) {
            showMessage("暂无符合条件的自选股");
            return;
        }

        // The job's state drives each run. execute sends the request only when the state is idle,
        // then returns waiting until the callback sets success or fail. reset puts the state back
        // to idle, after which execute sends a fresh request. The loop uses a 3000 interval and
        // lives tied to this activity and LoopJob.FOREVER.
        new Job("SimilarSelfStockActivity_SelfStockRequest") {

            private State state = State.idle();

            private EMCallback<XSKXResp> callback = new EMCallback<XSKXResp>() {

                @Override
                public void onSuccess(Call<XSKXResp> call, Response<XSKXResp> r) {
                    // Success is recorded first, then the body is turned into list items.
                    state = Job.State.success();
                    final XSKXResp resp = r.body();
                    handleSelfStockResponse(resp);
                }

                @Override
                public void onFail(Call<XSKXResp> call, Throwable t) {
                    // On failure the user is told a retry is under way, and the job sees the fail
                    // state on its next execute.
                    state = Job.State.fail();
                    showMessage("加载失败，正在重试...");
                }
            };

            @Override
            protected State execute() {
                // The idle check keeps a second request from going out while one is still waiting.
                if (state.isIdle()) {
                    EMNetApi.getSimilarKLineOnService(stockList,
                            SimilarSelfStockActivity.this.klineCount, callback);
                    state = Job.State.waiting();
                }
                return state;
            }

            @Override
            protected void reset() {
                super.reset();
                state = Job.State.idle();
            }
        }.toLoopJob().interval(3000).addLives(new ActivityLife(this)).addLives(LoopJob.FOREVER).start();
    }

    /**
     * 处理相似K线数据
     */
    private void handleSelfStockResponse(XSKXResp data) {
        // Each response replaces the earlier items instead of adding to them.
        selfStockKlines.clear();

        // Each body is one base stock with its correlation infos. Every info becomes one item
        // pairing the base code and market with the compared stock from that info. So two bodies
        // with three infos each give six items.
        for (XSKXBody body : data.getBody()) {
            for (int i = 0; i < body.getCorrelationInfos().size(); i++) {
                SimilarKlineData item = new SimilarKlineData();
                item.setBaseStock(body.getCode(), body.getMarket());
                item.setBaseKlineCount(klineCount);
                item.setCorrelationInfo(body.getCorrelationInfos().get(i));
                item.setCompareStock(item.getCorrelationInfo().getCode(), item.getCorrelationInfo().getMarket());
                selfStockKlines.add(item);
            }
        }

        if (selfStockKlines.size() > 0) {
            hideLoading();
            // Items are ordered by SimilarKlineData.correlationComparator, and the first one after
            // sorting is shown expanded.
            Collections.sort(selfStockKlines, SimilarKlineData.correlationComparator);
            selfStockKlines.get(0).setExpanded(true);
            // Only the first five sorted items reach the adapter, as a copied sublist. With 12
            // items, entries 0 to 4 are passed; with 3 items, the list itself is passed.
            if (selfStockKlines.size() > 5) {
                selfStockAdapter.setData(new ArrayList<SimilarKlineData>(selfStockKlines
                        .subList(0, 5)));
            } else {
                selfStockAdapter.setData(selfStockKlines);
            }
            selfStockAdapter.notifyDataSetChanged();
            // The list is made visible through a task posted to uiHandler, after the adapter has
            // been notified.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    selfStockList.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // A response with no correlation infos shows the empty message and leaves the list
            // hidden.
            showMessage("暂无符合条件的自选股");
        }
    }

    /**
     * 加载沪深两市相关K线数据
     */
    private void loadMarketData() {
        if (marketKlines.size() > 0) {
            return;
        }

        new Job("SimilarSelfStockActivity_MarketRequest") {

            private State state = State.idle();

            private EMCallback<XSKXResp> callback = new EMCallback<XSKXResp>() {

                @Override
                public void onSuccess(Call<XSKXResp> call, Response<XSKXResp> r) {
                    state = Job.State.success();
                    final XSKXResp resp = r.body();
                    handleMarketResponse(resp);
                }

                @Override
                public void onFail(Call<XSKXResp> call, Throwable t) {
                    // Market failures only record the fail state; no message is shown.
                    state = Job.State.fail();
                }
            };

            @Override
            protected State execute() {
                if (state.isIdle()) {
                    // The market request passes the int array {0, 1} in place of a stock list,
                    // with the same K-line count.
                    EMNetApi.getSimilarKLineOnService(new int[]{0, 1},
                            SimilarSelfStockActivity.this.klineCount, callback);
                    state = Job.State.waiting();
                }
                return state;
            }

            @Override
            protected void reset() {
                super.reset();
                state = Job.State.idle();
            }
        }.toLoopJob().interval(3000).addLives(new ActivityLife(this)).addLives(LoopJob.FOREVER).start();
    }

    /**
     * 处理两市相似K线列表数据
     */
    private void handleMarketResponse(XSKXResp body) {
        marketKlines.clear();
        // Unlike the self-stock handler, the base stock here comes from each correlation info
        // entry. The item's correlation info is that entry's body, and the body's code and market
        // become the compared stock.
        for (XSKXBody aBody : body.getBody()) {
            for (int i = 0; i < aBody.getCorrelationInfos().size(); i++) {
                SimilarKlineData item = new SimilarKlineData();
                item.setBaseStock(aBody.getCorrelationInfos().get(i).getCode(),
                        aBody.getCorrelationInfos().get(i).getMarket());
                item.setBaseKlineCount(klineCount);
                item.setCorrelationInfo(aBody.getCorrelationInfos().get(i).getBody());
                item.setCompareStock(item.getCorrelationInfo().getCode(), item.getCorrelationInfo().getMarket());
                marketKlines.add(item);
            }
        }

        // Uses the same sort and five-item cut as the self-stock list, but no item is expanded and
        // the loading view is left alone. The market section becomes visible only when there is at
        // least one item.
        if (marketKlines.size() > 0) {
            Collections.sort(marketKlines, SimilarKlineData.correlationComparator);
            if (marketKlines.size() > 5) {
                marketStockAdapter.setData(new ArrayList<SimilarKlineData>(marketKlines
                        .subList(0, 5)));
            } else {
                marketStockAdapter.setData(marketKlines);
            }
            marketStockAdapter.notifyDataSetChanged();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    marketListLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Request code passed to the search screen and matched in onActivityResult.
     */
    int searchRequestCode = 999;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no intent are ignored.
        if (data == null) {
            return;
        }

        // 搜索股票后，跳转到相似K线入口
        if (requestCode == searchRequestCode) {
            // The search screen returns the chosen Stock as a serializable "stock" extra. Its code
            // with market and its name are forwarded to SimilarKLineEntryActivity.
            Stock stock = (Stock) data.getSerializableExtra("stock");
            if (stock == null) {
                return;
            }
            Intent intent = new Intent(this, SimilarKLineEntryActivity.class);
            intent.putExtra("stockcode", stock.getStockCodeWithMarket());
            intent.putExtra("stockname", stock.getStockName());
            startActivity(intent);
        }
    }

    /**
     * 弹出分享的对话框
     */
    private void showShareDialog() {
        // Dialog positions map as follows: 0 shares plain text through the system chooser; 1
        // shares an image through SocialSdk.shareToWechat; 2 through
        // ShareUtils.shareBitmapWithStock; 3 through SocialSdk.shareToWeibo, after a hint toast.
        ListDialogUtil.showListDialog(this, new int[]{1, 2, 3}, new DialogItemClickListener() {

            @Override
            public void onClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        // 通过系统分享文本
                        Intent textIntent = new Intent();
                        textIntent.setAction(Intent.ACTION_SEND);
                        textIntent.setType("text/plain");
                        textIntent.putExtra(Intent.EXTRA_TEXT,
                                "相似K线\r\n来自：@" + SimilarSelfStockActivity.this.getString(R.string.app_name));
                        startActivity(Intent.createChooser(textIntent, "分享到"));
                        break;
                    case 1:
                        // Each image case builds the bitmap from getShareBitmap via
                        // ShareHelper.buildShareBitmapAsync. It stops on a null bitmap, and
                        // otherwise caches the bitmap before sharing.
                        ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                            @Override
                            public Bitmap provideBitmap() {
                                return getShareBitmap();
                            }
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                ShareHelper.cacheShareBitmap(bitmap);
                                SocialShareScene scene = ShareUtils.buildShareScene(SimilarSelfStockActivity.this, bitmap, "相似K线", null);
                                // When buildShareScene returns null, nothing is shared.
                                if (scene == null) {
                                    return;
                                }
                                SocialSdk.shareToWechat(SimilarSelfStockActivity.this, scene);
                            }
                        });
                        break;
                    case 2:
                        ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                            @Override
                            public Bitmap provideBitmap() {
                                return getShareBitmap();
                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                ShareHelper.cacheShareBitmap(bitmap);
                                ShareUtils
                                        .shareBitmapWithStock(SimilarSelfStockActivity.this, bitmap, "相似K线", null, true);
                            }
                        });
                        break;
                    case 3:
                        EMToast.show(R.string.weibo_share_hint);
                        ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                            @Override
                            public Bitmap provideBitmap() {
                                return getShareBitmap();
                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                ShareHelper.cacheShareBitmap(bitmap);
                                String text = ShareTextBuilder.buildShareText("", "", "相似K线");
                                // The scene id is this activity's hashCode; the text is built with
                                // empty first and second arguments.
                                SocialShareScene scene = new SocialShareScene(SimilarSelfStockActivity.this.hashCode(),
                                        text, bitmap);
                                SocialSdk.shareToWeibo(SimilarSelfStockActivity.this, scene);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Stacks topView, bottomView and a QR image into one ARGB_8888 bitmap as wide as bottomView,
     * with height equal to the sum of the three. For example, a 120 px title bar, 2000 px of
     * content and a 300 px QR image give 2420 px. The canvas is first filled with the skin color,
     * then each part is drawn after translating down by the heights above it. The QR image sits at
     * the left edge.
     */
    private Bitmap composeShareImage(View topView, View bottomView) {

        int color = SkinColors.getSkinColor(com.elveza.android.base.R.color.em_skin_color_6);

        int height = topView.getHeight() + bottomView.getHeight();

        Bitmap qrBmp = SimilarKLineActivity.createQrBitmap("搜索相似个股，发现绝佳机会");
        height += qrBmp.getHeight();

        Bitmap bmp = Bitmap.createBitmap(bottomView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint bgPaint = new Paint();
        bgPaint.setColor(color);
        canvas.drawRect(0, 0, bottomView.getWidth(), height, bgPaint);
        topView.draw(canvas);
        canvas.translate(0, topView.getHeight());
        bottomView.draw(canvas);

        //画二维码
        canvas.translate(0, bottomView.getHeight());
        canvas.drawBitmap(qrBmp, 0, 0, new Paint());

        return bmp;
    }

    private Bitmap getShareBitmap() {
        // The share image is the title bar above the scroll container at its laid-out size, not
        // only the part on screen.
        return composeShareImage(titleBar, scrollContainer);
    }


    /**
     * The loading helpers go through runOnUiThread so network callbacks can call them. Each
     * catches and prints any exception from its view calls.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses the loading area to show text: the spinner is hidden and msg is shown in its place.
     */
    private void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
