package com.elveza.android.stockdetail.fragment.chart;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.BoardTag;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.keys.BoardKeys;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.BoardReleaseInfo;
import com.elveza.android.stockdetail.fragment.USPrePostDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.util.StockOptionUtil;
import com.elveza.android.stockdetail.util.TabStatistics;
import com.elveza.android.util.ActivityRouter;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ListUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.home.bean.StockLabelConfig;
import com.elveza.home.config.LabelConfigManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockDataProvider;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PriceBoardDynamicFragment extends ChartFragment implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    private ChartView bottomChartView;
    private boolean checkFlag;
    private Calendar calendar = Calendar.getInstance();
    private Stock stock;
    private boolean pendingRefresh;
    private RelatedStockBondConfig.RelatedStockBond relatedBond;
    private BoardReleaseInfo boardInfo; // 三板数据
    private PriceBoardData boardData;
    private List<XinSanBanConfig.OCRelation> ocRelations; // IPO转让，增发数据
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private P5101RequestType requestType;

    private BoardLayerListener boardLayer;
    private OverlayLayer layer;

    private PopupWindow popupWindow;
    private View anchorView;
    private ChartView topChartView;

    @Override
    public void onActionClick(String action) {
        // A click arriving after the activity has closed is ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Actions are matched by their exact display text.
        if (TextUtils.equals(action, "查看更多")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), StockMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_STOCK", stock);
            bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (TextUtils.equals(action, "标签")) {
            showTagPopWindow2();
        }
    }

    /**
     * The percent format divides by 100, so "12.5%" becomes 0.125. The result is built from the
     * parsed number's text, which can be in exponent form such as "1.0E-5"; BigDecimal accepts
     * that. Text the percent format cannot parse yields zero.
     */
    private static BigDecimal parsePercent(String value) {
        NumberFormat format = NumberFormat.getPercentInstance();
        try {
            value = format.parse(value).toString();
            return parseDecimal(value);
        } catch (ParseException e) {
            return new BigDecimal(0);
        }
    }

    /**
     * Malformed text yields zero instead of failing. A null value is not caught here.
     */
    private static BigDecimal parseDecimal(String value) {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }
    }

    /**
     * Opens the same screen as the "查看更多" action, but without the activity check.
     */
    @Override
    public void openMoreActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_STOCK", stock);
        bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void openStockAt(int index) {
        String code = null;
        if (StockOptionUtil.isOption(stock)) {
            code = StockOptionUtil.getUnderlyingCode(stock);
        } else if ((relatedBonds != null && index < relatedBonds.size()) || StockOptionUtil.isOption(stock)) {
            code = relatedBonds.get(index).code;
        }

        // A code the provider does not know ends the click with nothing opened.
        Stock stock = StockDataProvider.getInstance().getStock(code);
        if (stock == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);

        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void sendPriceBoardRequest(long minute) {
        DataMap params = new DataMap();
        params.put(BoardKeys.KEY_MINUTE, minute);
        // Requires boardData to be loaded; a null boardData throws here.
        params.put(BoardKeys.KEY_TIME_RANGE_START, boardData.timeRangeStart);
        params.put(BoardKeys.KEY_TIME_RANGE_END, boardData.timeRangeEnd);
        params.put(BoardKeys.KEY_STOCK, stock);

        DataMap map = new DataMap();
        map.put(BoardKeys.KEY_MINUTE_REQUEST, params);
        sendRequest(map);
    }

    @Override
    public void showPrePostDialog(PriceBoardData.DisplayType type) {
        USPrePostDialogFragment prepostDialog = new USPrePostDialogFragment();
        // Requires boardData to be loaded. The dialog gets all three quotes regardless of the type
        // passed in.
        prepostDialog.setData(stock, boardData.prePostQuote, boardData.preMarketQuote, boardData.postMarketQuote);

        prepostDialog.show(getFragmentManager(), "USPrePostDialog");
    }

    @Override
    public void openBoardStock() {
        if (boardData == null || TextUtils.isEmpty(boardData.linkedStockCode) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The stock is built from the linked code and name rather than looked up, so it opens even
        // if the provider does not know it.
        Stock stock = new Stock(boardData.linkedStockCode, boardData.linkedStockName);

        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);

        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 三板，IPO转让，增发

    @Override
    public void onSanBanItemClick(int index) {
        try {
            // An index past the end returns quietly. A negative index throws and is caught and
            // logged below.
            if (ocRelations == null || index >= ocRelations.size()) {
                return;
            }
            XinSanBanConfig.OCRelation relation = ocRelations.get(index);
            // Release details are shown only once boardInfo is loaded. Otherwise a "type_fx" click
            // does nothing.
            if (relation.offerType.equals("type_fx")) { // 发行
                if (boardInfo != null) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sanban_release_info, null);
                    ((AppCompatTextView) view.findViewById(R.id.tv_code_v)).setText(boardInfo.code);
                    ((AppCompatTextView) view.findViewById(R.id.tv_parent_code_v)).setText(boardInfo.parentCode);
                    ((AppCompatTextView) view.findViewById(R.id.tv_name_v)).setText(boardInfo.name);
                    ((AppCompatTextView) view.findViewById(R.id.tv_status_v)).setText(boardInfo.status);
                    ((AppCompatTextView) view.findViewById(R.id.tv_price_down_v)).setText(boardInfo.priceDown);
                    ((AppCompatTextView) view.findViewById(R.id.tv_price_up_v)).setText(boardInfo.priceUp);
                    ((AppCompatTextView) view.findViewById(R.id.tv_date_v)).setText(boardInfo.date);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_start_v)).setText(boardInfo.enquiryStart);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_end_v)).setText(boardInfo.enquiryEnd);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_down_v)).setText(boardInfo.enquiryDown);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_up_v)).setText(boardInfo.enquiryUp);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_volume_down_v)).setText(boardInfo.enquiryVolumeDown);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_volume_up_v)).setText(boardInfo.enquiryVolumeUp);
                    ((AppCompatTextView) view.findViewById(R.id.tv_offline_down_v)).setText(boardInfo.offlineDown);
                    ((AppCompatTextView) view.findViewById(R.id.tv_offline_up_v)).setText(boardInfo.offlineUp);

                    AlertDialog dialog = DialogUtil.createDialog(getActivity(), "发行详情", view, "确定", null, null, null);
                    DialogUtil.showDialog(getActivity(), dialog);
                }

            } else {
                // Any other offer type opens the page for the relation's offer code.
                Stock stock = StockDataProvider.getInstance().getStock(relation.offerCode);
                Intent intent = new Intent();
                intent.setClass(getActivity(), StockActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", stock);

                bundle.putBoolean("fromGuba", true);
                bundle.putBoolean("noclearcache", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            AppLog.e("PriceBoardDynamicFragment", "clickSanBanAmendArea() catch error: " + e.getMessage());
        }
    }

    @Override
    public void openLinkedStock() {
        // 转债正股
        if (boardData == null) {
            return;
        }
        // Without an underlying stock the click does nothing.
        if (boardData.hasUnderlyingStock) {
            // 打开正股页
            Stock stock = StockDataProvider.getInstance().getStock(boardData.underlyingStockCode);
            if (stock == null) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(getActivity(), StockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);

            bundle.putBoolean("fromGuba", true);
            bundle.putBoolean("noclearcache", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public PriceBoardData getPriceBoardData() {
        return boardData;
    }

    public void loadRngDdFlag() {
        // the flag only counts when the intent was opened for this same stock
        try {
            if (stock.equals(getActivity().getIntent().getSerializableExtra("stock"))) {
                checkFlag = getActivity().getIntent().getBooleanExtra("hasRNGDD", false);
            } else {
                checkFlag = false;
            }
        } catch (Exception e) {
            // Any failure, such as no activity yet or a null stock, leaves the flag false rather
            // than keeping an earlier value.
            AppLog.e("PriceBoardDynamicFragment", e.getMessage());
            checkFlag = false;
        }
    }

    private void dismissTagPopWindow2() {
        try {
            // The field is cleared only when the window was showing. A window that is already
            // closed stays referenced until the next show replaces it.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            AppLog.e("PriceBoardDynamicFragment", "dismissTagPopWindow() catch error");
        }
    }

    private void showTagPopWindow2() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                View view = View.inflate(getActivity(), R.layout.dialog_priceboard_tag, null);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcv_tag);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(new TagAdapter(boardLayer.getTags()));
                recyclerView.addItemDecoration(new DividerDecoration());
                popupWindow = new PopupWindow(getActivity());
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                // A non-null background lets the focusable popup close on an outside touch or the
                // back key on older platform versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // No window animation is used, because the list animates itself in with pop_top_in
                // below.
                popupWindow.setAnimationStyle(0);
                popupWindow.setContentView(view);
                int screenWidth = ScreenUtil.getScreenWidth(getActivity());
                int screenHeight = ScreenUtil.getScreenHeight(getActivity());
                int[] location = new int[2];
                // Needs anchorView and boardLayer to be set. Otherwise the exception is caught,
                // logged, and nothing is shown.
                anchorView.getLocationOnScreen(location);
                popupWindow.setWidth(screenWidth);
                // the popup covers the screen below the anchor's top edge plus 40dp
                popupWindow.setHeight(screenHeight - location[1] - DensityUtil.dp2px(40f));
                // Gravity 0 places the popup by the window's top-left corner, so the popup spans
                // the full width just below the anchor. For example, with a 1920px-high screen,
                // the anchor's top at y=200 and 40dp equal to 120px, the popup is 1600px tall and
                // shown at y=320.
                popupWindow.showAtLocation(anchorView, 0, 0, location[1] + DensityUtil.dp2px(40f));
                recyclerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_top_in));
                // Tapping the popup's root view, outside the list rows, closes it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTagPopWindow2();
                    }
                });
                // The close event fires on every dismissal path, which keeps it paired with the
                // open event sent below.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        TabStatistics.onEvent("fs.tab.close", stock);
                    }
                });
                TabStatistics.onEvent("fs.tab.open", stock);
            }
        } catch (Exception e) {
            AppLog.e("PriceBoardDynamicFragment", "showTagPopWindow() catch error");
        }
    }

    /**
     * Records the stock at creation time. The job stays alive only while the fragment still shows
     * a stock with the same code-with-market. If either stock or the recorded code is null, the
     * job ends.
     */
    class StockChangeLife extends LoopJob.Life {
        private final Stock stock;

        StockChangeLife() {
            this.stock = getStock();
        }

        @Override
        public State getState(LoopJob loopJob) {
            Stock currStock = getStock();
            if (stock != null && currStock != null) {
                if (stock.getStockCodeWithMarket() != null && stock.getStockCodeWithMarket().equals(currStock.getStockCodeWithMarket())) {
                    return State.STATE_ALIVE;
                } else {
                    return State.STATE_DEAD;
                }
            } else {
                return State.STATE_DEAD;
            }
        }

        @Override
        protected void onJobStart(LoopJob loopJob) {
        }

        @Override
        protected void onJobStop(LoopJob loopJob) {
        }
    }

    /**
     * Compares by identity against the fragment's current request type. Once that field is
     * switched, jobs created for the old type report dead.
     */
    class RequestTypeLife extends LoopJob.Life {
        private final P5101RequestType requestType;

        RequestTypeLife(P5101RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public State getState(LoopJob loopJob) {
            return requestType == PriceBoardDynamicFragment.this.requestType ? State.STATE_ALIVE : State.STATE_DEAD;
        }

        @Override
        protected void onJobStart(LoopJob loopJob) {

        }

        @Override
        protected void onJobStop(LoopJob loopJob) {

        }
    }

    // 页面左上角增加标签功能
    class DividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int paddingLeft = DensityUtil.dp2px(10f);
            int paddingRight = parent.getWidth();
            Drawable mDivider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            // Stopping at childCount - 1 leaves no divider under the last visible row. With zero
            // or one child, nothing is drawn.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                // Each divider is 1px high, running from 10dp in to the right edge of the list.
                mDivider.setBounds(paddingLeft, child.getBottom(), paddingRight, child.getBottom() + 1);
                mDivider.draw(c);
            }
        }
    }

    class TagAdapter extends RecyclerView.Adapter {
        private List<StockLabelConfig> labelConfigs;
        private List<BoardTag> tags = new ArrayList<>();

        /**
         * An empty tag list leaves the adapter with zero rows.
         */
        private TagAdapter(List<BoardTag> list) {
            if (!ListUtil.isEmpty(list)) {
                tags.clear();
                tags.addAll(list);
                // Tags are shown in reverse of the order getTags returns: [A, B, C] is listed as
                // C, B, A. The copy leaves the caller's list untouched.
                Collections.reverse(tags);
            }
            labelConfigs = LabelConfigManager.getInstance().getStockLabelConfigs();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_priceboard_tag, viewGroup, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof TagViewHolder) {
                TagViewHolder tagViewHolder = (TagViewHolder) viewHolder;
                BoardTag boardTag = tags.get(i);

                tagViewHolder.titleView.setText(boardTag.getTagText());

                // A switch on a null string throws, so the "-" placeholder in the default branch
                // is only reached for an empty name.
                switch (boardTag.getTagName()) {
                    case "中国":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_cn_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "美国":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_usa_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "英国":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_uk_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "香港":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_hk_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "全球":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_global_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "L0":
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_yellow));
                        tagViewHolder.tagButton.setText(boardTag.getTagName());
                        break;
                    case "L1":
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_yellow));
                        tagViewHolder.tagButton.setText(boardTag.getTagName());
                        break;
                    case "L2":
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_yellow));
                        tagViewHolder.tagButton.setText(boardTag.getTagName());
                        break;
                    case "L3":
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_yellow));
                        tagViewHolder.tagButton.setText(boardTag.getTagName());
                        break;
                    default:
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_blue));
                        String tagName = TextUtils.isEmpty(boardTag.getTagName()) ? "-" : boardTag.getTagName();
                        // Unknown tags show only their first character, so "Abc" shows "A".
                        tagName = tagName.length() > 1 ? tagName.substring(0, 1) : tagName;
                        tagViewHolder.tagButton.setText(tagName);
                        break;
                }

                // 若需要显示标签
                if (!ListUtil.isEmpty(labelConfigs)) {
                    String tag = boardTag.getTagName();
                    // Only "L1" gets a market suffix. For example, "L1" on a Hong Kong stock is
                    // looked up as "L1-HK". A stock outside these four markets keeps plain "L1",
                    // so only a config titled "L1" can match it.
                    if (tag.equals("L1")) {
                        if (stock.isHuShenGeGu()) {
                            tag = tag + "-HS";
                        } else if (stock.isGangGu()) {
                            tag = tag + "-HK";
                        } else if (stock.isUSA()) {
                            tag = tag + "-US";
                        } else if (stock.isUKStock()) {
                            tag = tag + "-UK";
                        }
                    }
                    // The first config whose title matches and whose content is non-empty wins,
                    // and the loop stops there. Every config checked before it clears the row. A
                    // row with no match therefore ends up cleared, which matters because view
                    // holders are recycled and would otherwise keep another tag's text and click
                    // listener.
                    for (final StockLabelConfig config : labelConfigs) {
                        if (tag.equals(config.getTitle()) && !TextUtils.isEmpty(config.getContent())) {
                            // 从服务器获取标签内容显示到展示区
                            if (config.getContent().equals("TIME")) {
                                tagViewHolder.subView.setText("");
                            } else {
                                tagViewHolder.subView.setText(config.getContent());
                            }
                            // The arrow and the click target exist only when a jump URL is set.
                            // The popup is closed before the URL is opened.
                            if (!TextUtils.isEmpty(config.getJumpurl())) {
                                tagViewHolder.navView.setVisibility(View.VISIBLE);
                                tagViewHolder.subView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissTagPopWindow2();
                                        ActivityRouter.openUrl(getActivity(), config.getJumpurl());
                                    }
                                });
                            } else {
                                // INVISIBLE keeps the arrow's space, so row layout stays the same
                                // with or without a link.
                                tagViewHolder.navView.setVisibility(View.INVISIBLE);
                                tagViewHolder.subView.setOnClickListener(null);
                            }
                            break;
                        } else {
                            tagViewHolder.subView.setText("");
                            tagViewHolder.navView.setVisibility(View.INVISIBLE);
                            tagViewHolder.subView.setOnClickListener(null);
                        }
                    }
                } else {
                    // With no label configs at all, every row is still reset so recycled holders
                    // show no stale label.
                    tagViewHolder.subView.setText("");
                    tagViewHolder.navView.setVisibility(View.INVISIBLE);
                    tagViewHolder.subView.setOnClickListener(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        class TagViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private AppCompatTextView subView;
            private Button tagButton;
            private ImageView navView;

            private TagViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_tag);
                subView = view.findViewById(R.id.tv_sub);
                tagButton = view.findViewById(R.id.iv_tag);
                navView = view.findViewById(R.id.iv_nav);
            }
        }
    }
}
