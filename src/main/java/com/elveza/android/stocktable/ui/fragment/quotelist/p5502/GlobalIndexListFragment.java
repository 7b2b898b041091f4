/*
 * Displays a nine-column quote table for a list fetched through the inherited 5502 list flow,
 * asking for up to 100 rows with no default column sort. Each response first passes through
 * removeFilteredItems, which drops rows whose codes match the StockUtilBridge per-code check and
 * lowers the total count, and only then reaches the parent handler. When the launch Uri carries a
 * non-empty tag_use_share_title parameter, setupTitleBar adds a custom title bar. In it, the right
 * title view refreshes the list and the secondary button opens a screenshot share dialog. The
 * refresh spinner then turns on that right title view instead of the secondary button. Spinner
 * start and stop calls made off the main thread are posted through mainHandler.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.callback.DialogItemClickListener;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.StockUtilBridge;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.screenshot.ScreenshotUtils;
import com.elveza.config.ShareConfig;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.Iterator;
import java.util.List;

/**
 * Uses the inherited title, uri, titleBar, tableView and styleConfig fields, and overrides the
 * parent's request, sort, data and title-bar hooks; its only own state is the two custom title
 * views.
 */
public class GlobalIndexListFragment extends P5502StockListFragment {

    /**
     * Set only by setupCustomTitleBar; it stays null when the share title is not in use.
     */
    private AppCompatCheckedTextView mainTitleView;

    /**
     * Assigned together with mainTitleView; with the share title on, it holds the refresh icon and
     * click handler, and the refresh spinner turns this view.
     */
    private AppCompatCheckedTextView rightTitleView;

    public static GlobalIndexListFragment newInstance(@NonNull final String title,
                                                      @NonNull final RequestType requestType,
                                                      @NonNull final String[] requestData,
                                                      @NonNull final Uri uri) {
        GlobalIndexListFragment fragment = new GlobalIndexListFragment();
        // The values go into the arguments Bundle so the framework can recreate the fragment with
        // them; the key strings must match whatever reads them back.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("request_type", requestType);
        bundle.putStringArray("request_data", requestData);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View root = inflater.inflate(R.layout.fragment_global_index_list, container, false);
        ScreenKeepManager.getInstance().attachView(root);
        return root;
    }


    @Override
    protected void setupTitleBar(View view) {
        // The parent set-up runs first; the custom bar is added to titleBar only when the Uri asks
        // for it.
        super.setupTitleBar(view);
        if (isUseShareTitle()) {
            setupCustomTitleBar();
        }
    }

    private boolean isUseShareTitle() {
        // Any non-empty value turns the custom bar on; a missing parameter gives null, which
        // TextUtils.isEmpty treats as empty.
        return !TextUtils.isEmpty(uri.getQueryParameter("tag_use_share_title"));
    }

    /**
     * 自定义titlebar样式
     */
    private void setupCustomTitleBar() {
        titleBar.addCustomTitleBarView(R.layout.view_abs_stock_list_title_bar);
        // The stock title text is hidden, so only the custom main title shows the title string.
        titleBar.hiddenTitleCtv();

        mainTitleView = (AppCompatCheckedTextView) titleBar.findViewById(R.id.titlebar_main_title);
        rightTitleView = (AppCompatCheckedTextView) titleBar.findViewById(R.id.titlebar_right_to_main_title);
        mainTitleView.setText(title);

        // The refresh icon sits in the end slot of the right title view; tapping it calls
        // refreshData, and startRefreshIcon later spins this same view.
        rightTitleView.setCompoundDrawables(null, null, SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh), null);//刷新按钮
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // The secondary action slot shows the screenshot-share icon and opens showShareDialog.
        titleBar.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.market_screen_shot_share));
        titleBar.getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

    }

    @SuppressLint("WrongConstant")
    private void showShareDialog() {
        // An exception while capturing the screen or building the dialog is printed and reported
        // with a failure toast, so it does not propagate out of the click handler.
        try {
            // The open-share event is sent before the dialog is built, so it is counted even when
            // building the dialog then fails.
            Tracking.newEvent("hq.omzs.fx", titleBar).send();

            String shareTitle = "#" + getString(R.string.app_name)
                    + "##欧美指数行情#实时追踪全球资本动向";

            // The bitmap is a capture of the title bar and the table taken at the moment of the
            // tap, so it shows the rows as currently displayed.
            new QRCodeShareDialogBuilder(getActivity())
                    .setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                    .setBitmap(ScreenshotUtils.captureTableView(titleBar, tableView))
                    .setWithImage(false)
                    .setShareScene(new SocialShareScene(getActivity().hashCode(), shareTitle, ""))
                    .setUrl(ShareConfig.getQrShareUrlWithType(811, 1))
                    .setTitle("扫码查看实时行情")
                    .setSubtitle("掌握市场最新动向")
                    .setShareClickListener(new DialogItemClickListener() {
                           @Override
                           public void onClick(int type) {
                               // Each recognised channel code sends its own tracking event; any
                               // code not listed here, such as 4, sends nothing.
                               switch (type) {
                                   case 1://微信
                                       Tracking.newEvent("hq.omzs.fxwx", titleBar).send();
                                       break;
                                   case 2://朋友圈
                                       Tracking.newEvent("hq.omzs.fxpy", titleBar).send();
                                       break;
                                   case 3://微博
                                       Tracking.newEvent("hq.omzs.fxwb", titleBar).send();
                                       break;
                                   case 5://QQ
                                       Tracking.newEvent("hq.omzs.fxqq", titleBar).send();
                                       break;
                                   case 6://QQ空间
                                       Tracking.newEvent("hq.omzs.fxkj", titleBar).send();
                                       break;
                                   case 12:
                                       Tracking.newEvent("hq.omzs.fxtp", titleBar).send();
                                       break;
                                   default:
                                       break;
                               }
                           }
                       }
                    )
                    .setStyle(1)
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show("分享失败，请稍后再试");
        }
    }

    @Override
    protected void initRequestParams() {
        super.initRequestParams();
        // The parent's parameters are built first; the page size is then raised to 100 and written
        // as the request count, overwriting whatever count the parent set.
        pageSize = 100;
        requestParams.put2(Protocol5502Keys.REQUEST_COUNT, Integer.valueOf(pageSize));
    }

    @Override
    protected void startRefreshIcon() {
        // Defaults to the secondary title button; with the share title on, the spinner moves to
        // rightTitleView, which holds the refresh icon in that layout.
        View refreshView = titleBar.getRightSecondaryCtv();
        if (isUseShareTitle()) {
            refreshView = rightTitleView;
        }
        // rightTitleView is still null if this runs before the custom bar is set up, so the null
        // check then skips the spinner.
        if (refreshView != null) {
            // Views may only be touched on the main thread, so a call from a worker thread posts
            // the spin through mainHandler instead of running it directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startSpin(refreshView);
            } else {
                // The copy is needed because the anonymous Runnable can only capture effectively
                // final locals.
                View finalRefreshView = refreshView;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startSpin(finalRefreshView);
                    }
                });
            }
        }
    }

    @Override
    protected void stopRefreshIcon() {
        // Picks the view by the same rule as startRefreshIcon, so stop targets the view that start
        // spun.
        View refreshView = titleBar.getRightSecondaryCtv();
        if (isUseShareTitle()) {
            refreshView = rightTitleView;
        }
        if (refreshView != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopSpin(refreshView);
            } else {
                View finalRefreshView = refreshView;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSpin(finalRefreshView);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        // No default column sort; this goes with createSortField returning null.
        return HeaderCell.SortType.NONE;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                            @Override
                            public Cell create(final TypedDataMap data) {
                                // The code is used only for the self-stock lookup. The top line
                                // shows the name and the second line the display code.
                                final String stockCode = data.get(Protocol5501Keys.STOCK_CODE);
                                final String stockName = data.get(Protocol5501Keys.DISPLAY_CODE);
                                final String key = data.get(Protocol5501Keys.STOCK_NAME);
                                final CellStyle keyStyle;
                                // hasStock is asked with the raw stock code, not the display code;
                                // a match switches the name line to the self-stock style.
                                if (SelfStockManager.getInstance().hasStock(stockCode, true)) {
                                    keyStyle = styleConfig.getSelfStockNameStyle();//自选
                                } else {
                                    keyStyle = styleConfig.getNameStyle();
                                }
                                final CellStyle valueStyle = styleConfig.getCodeStyle();
                                return new TwoLineCell(key, stockName, keyStyle, valueStyle, Cell.Gravity.LEFT);
                            }
                        }, Protocol5501Keys.STOCK_NAME, Protocol5501Keys.DISPLAY_CODE, Protocol5501Keys.STOCK_CODE,
                        Protocol5501Keys.DECIMAL_DIGIT, Protocol5501Keys.UNIT_DIGIT)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short uDigit = data.get(Protocol5501Keys.UNIT_DIGIT);
                        final short dDigit = data.get(Protocol5501Keys.DECIMAL_DIGIT);
                        final Long star = data.get(Protocol5501Keys.CURRENT_PRICE);
                        final Integer rate = data.get(Protocol5501Keys.PRICE_CHANGE);
                        // star is the current price; zero or negative shows the dash, otherwise it
                        // is formatted with the row's own decimal and unit digits. The colour
                        // comes from PRICE_CHANGE, not from the price itself.
                        final String starStr = star <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(star, dDigit, uDigit);
                        return new TextCell2(starStr, styleConfig.getPriceStyle(rate));
                    }
                }, Protocol5501Keys.CURRENT_PRICE)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final Long star = data.get(Protocol5501Keys.CURRENT_PRICE);
                        final Integer rate = data.get(Protocol5501Keys.CHANGE_RATE);
                        final Integer color = data.get(Protocol5501Keys.PRICE_CHANGE);
                        // The rate always uses the fixed digits 2 and 2 plus a percent sign,
                        // whatever the row's digits are. It becomes a dash whenever the current
                        // price is not positive, even if a rate arrived, and its style follows
                        // PRICE_CHANGE.
                        final String rateStr = star <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(rate, 2, 2) + "%";
                        return new TextCell2(rateStr, styleConfig.getRateStyle(color));
                    }
                }, Protocol5501Keys.CHANGE_RATE)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final Long star = data.get(Protocol5501Keys.CURRENT_PRICE);
                        final short uDigit = data.get(Protocol5501Keys.UNIT_DIGIT);
                        final short dDigit = data.get(Protocol5501Keys.DECIMAL_DIGIT);
                        final Integer rise = data.get(Protocol5501Keys.PRICE_CHANGE);
                        // The change uses the row's digit settings, and the same change value also
                        // picks the style.
                        final String riseStr = star <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(rise, dDigit, uDigit);
                        return new TextCell2(riseStr, styleConfig.getPriceStyle(rise));
                    }
                }, Protocol5501Keys.PRICE_CHANGE)
                .addGroupWithFactory("总手", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final Long star = data.get(Protocol5501Keys.CURRENT_PRICE);
                        final Long volume = data.get(Protocol5501Keys.VOLUME);
                        // Volume is shown only when the current price is positive, so a row with
                        // no current price shows a dash instead of a stale volume.
                        final String volumeStr = star <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(volume);
                        return new TextCell2(volumeStr, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.VOLUME)
                .addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final Long star = data.get(Protocol5501Keys.CURRENT_PRICE);
                        final Long sum = data.get(Protocol5501Keys.AMOUNT);
                        // Both a positive current price and a positive amount are required, so a
                        // zero turnover shows a dash instead of a formatted zero.
                        final String sumStr = star <= 0 || sum <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyOuter2(sum);
                        return new TextCell2(sumStr, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.AMOUNT)
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short uDigit = data.get(Protocol5501Keys.UNIT_DIGIT);
                        final short dDigit = data.get(Protocol5501Keys.DECIMAL_DIGIT);
                        final Long previous = data.get(Protocol5501Keys.PRE_CLOSE);
                        final Long high = data.get(Protocol5501Keys.HIGH);
                        final String highStr = high <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(high, dDigit, uDigit);
                        // Unlike the first columns, this depends only on the high itself. The
                        // style input is high minus previous close, cast to int: high 10500
                        // against close 10000 gives 500. A zero high is already a dash and passes
                        // 0.
                        return new TextCell2(highStr, styleConfig.getPriceStyle(high == 0 ? 0 : (int) (high - previous)));
                    }
                }, Protocol5501Keys.HIGH)
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short uDigit = data.get(Protocol5501Keys.UNIT_DIGIT);
                        final short dDigit = data.get(Protocol5501Keys.DECIMAL_DIGIT);
                        final Long previous = data.get(Protocol5501Keys.PRE_CLOSE);
                        final Long low = data.get(Protocol5501Keys.LOW);
                        final String lowStr = low <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, dDigit, uDigit);
                        // Same rule as the high column: low 9800 against close 10000 passes -200
                        // as the style input, and a zero low passes 0.
                        return new TextCell2(lowStr, styleConfig.getPriceStyle(low == 0 ? 0 : (int) (low - previous)));
                    }
                }, Protocol5501Keys.LOW)
                .addGroupWithFactory("昨收", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short uDigit = data.get(Protocol5501Keys.UNIT_DIGIT);
                        final short dDigit = data.get(Protocol5501Keys.DECIMAL_DIGIT);
                        final Long lastClose = data.get(Protocol5501Keys.PRE_CLOSE);
                        // This column does not check the current price, so a row with no current
                        // price still shows its previous close.
                        final String lastStr = lastClose <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastClose, dDigit, uDigit);
                        return new TextCell2(lastStr, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.PRE_CLOSE);
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        return null;
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        // Filtering runs before super, so the parent only sees the trimmed item list and the
        // lowered total.
        removeFilteredItems(data);
        super.onDataReceived(data);
    }


    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // Returns null, so this list supplies no loop-job lifecycles of its own.
        return null;
    }

    private void removeFilteredItems(final TypedDataMap data) {
        // When the global check is off or the response is null, nothing is filtered and
        // TOTAL_COUNT is left as received.
        if (!StockUtilBridge.isStockUtilEnabled()) {
            return;
        }
        if (data == null) {
            return;
        }
        // ITEM_LIST is edited in place, so the same list object later handed to super has lost the
        // matching rows. Removing through the iterator avoids a ConcurrentModificationException.
        List<TypedDataMap> contents = data.get(Protocol5502Keys.ITEM_LIST);
        // A missing total is read as 0.
        short total = data.getOrDefault(Protocol5502Keys.TOTAL_COUNT, (short) 0);
        int delta = 0;
        if (contents != null) {
            Iterator<TypedDataMap> itr = contents.iterator();
            while (itr.hasNext()) {
                TypedDataMap item = itr.next();
                String code = item.get(Protocol5501Keys.STOCK_CODE);
                // Each row whose code passes the per-code check is dropped and counted in delta.
                if (StockUtilBridge.isStockUtilEnabled(code)) {
                    itr.remove();
                    delta++;
                }
            }
        }
        // 调整返回的total数量
        short nt = (short) Math.max(total - delta, 0);
        data.put2(Protocol5502Keys.TOTAL_COUNT, nt);
    }
}
