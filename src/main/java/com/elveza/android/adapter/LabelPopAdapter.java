/*
 * Shows the stock labels of a popup as a list: each row gets a title, a subtitle and an optional
 * detail text, and a label that carries an Android URL also gets a nav arrow and a click that
 * opens that URL. Binding sets the static text at once and starts a fetch through
 * LabelPopDataManager, whose result later replaces the detail text on the main thread. URLs may
 * carry placeholders that resolveUrlPlaceholder fills from the Stock given to the constructor.
 * LabelDividerDecoration draws the separators between rows.
 */
package com.elveza.android.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.LabelPopDataManager;
import com.elveza.staticconfig.model.LabelItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签汇总弹窗使用的adapter
 */
public class LabelPopAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this copy, and only the constructor fills it, so the item count is fixed
     * after construction.
     */
    private List<LabelItem> labelItems = new ArrayList<>();
    private Stock stock;

    /**
     * A null or empty input leaves the list empty and the popup shows no rows; otherwise the items
     * are copied, so later changes to the caller's list are not seen.
     */
    public LabelPopAdapter(List<LabelItem> labelItems, Stock stock) {
        this.stock = stock;
        if (!CollectionUtils.isEmpty(labelItems)) {
            this.labelItems.clear();
            this.labelItems.addAll(labelItems);
        }
    }

    /**
     * The callback's text is posted to the main looper, so the view is set on the UI thread
     * whatever thread the callback runs on, and it lands after the current bind returns. Because
     * of that order, fetched text overrides the detail content set in onBindViewHolder and also
     * shows bottomView when the static detail was empty.
     */
    private void loadLabel(LabelItem labelItem, LabelViewHolder labelHolder) {
        LabelPopDataManager.fetch2(labelItem, stock, new LabelPopDataManager.LabelCallback() {
            @Override
            public void onLabelLoaded(final String readContent) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (labelHolder != null && labelHolder.bottomView != null) {
                            labelHolder.bottomView.setText(readContent);
                            labelHolder.bottomView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pop_title_flag, parent, false);
        return new LabelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof LabelViewHolder) {
                final LabelViewHolder labelHolder = (LabelViewHolder) holder;
                // RecyclerView passes a position below getItemCount, which is the size of
                // labelItems, so this get stays in range.
                LabelItem item = labelItems.get(position);
                loadLabel(item, labelHolder);
                labelHolder.tagView.setText(item.getTitle());
                labelHolder.topView.setText(item.getDetailTitle());
                // An empty or null detail hides the text view with GONE so it takes no space,
                // until a fetched label makes it visible again.
                if (!TextUtils.isEmpty(item.getDetailContent())) {
                    labelHolder.bottomView.setText(item.getDetailContent());
                    labelHolder.bottomView.setVisibility(View.VISIBLE);
                } else {
                    labelHolder.bottomView.setVisibility(View.GONE);
                }

                // 设置标签框标签title文字颜色
                final LabelItem labelItem = item;
                try {
                    labelHolder.tagView.setTextColor(Color.parseColor(labelItem.getTitleColor()));
                } catch (IllegalArgumentException e) {
                    labelHolder.tagView.setTextColor(Color.parseColor(""));
                }

                // With no URL the click listener is cleared as well, because a recycled holder may
                // still carry the listener of a row that had a URL.
                if (TextUtils.isEmpty(item.getAndroidUrl())) {
                    labelHolder.navView.setVisibility(View.GONE);
                    labelHolder.root.setOnClickListener(null);
                } else {
                    labelHolder.navView.setVisibility(View.VISIBLE);
                    labelHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // A tracking event is sent only for sid values 1 through 4; other
                                // sids open the URL without tracking.
                                if (labelItem.getSid() == 1) {
                                    TrackingUtil.trackStockEvent("", stock);
                                } else {
                                    if (labelItem.getSid() == 2 || labelItem.getSid() == 3 || labelItem.getSid() == 4) {
                                        TrackingUtil.trackStockEvent("", stock);
                                    }
                                }
                                String url = labelItem.getAndroidUrl();
                                if (url.contains("||")) {
                                    String[] mUrls = url.split("");
                                    if (mUrls.length == 2) {
                                        // The second part lists placeholder keys separated by
                                        // commas. Each key is replaced with its stock value, and
                                        // the values fill the format specifiers of the first part
                                        // in order. For example, the keys "code,market" become the
                                        // values of getCode and getClearStockMarketStr, giving
                                        // format(template, code, market).
                                        String[] urls = mUrls[1].split(",");
                                        if (urls.length > 0) {
                                            for (int i = 0; i < urls.length; i++) {
                                                urls[i] = resolveUrlPlaceholder(urls[i]);
                                            }
                                            url = String.format(mUrls[0], (Object[]) urls);
                                        } else {
                                            url = mUrls[0];
                                        }
                                    }
                                }
                                Logger3.log("LabelPopItemAdapter", "LabelUrl = " + url);
                                ActivityLauncher.openUrl(AppContextHolder.getContext(), url);
                            } catch (Exception e) {
                                Logger3.error("LabelPopItemAdapter",
                                        "LabelUrl onClick catch error: " + e.getMessage());
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            // Errors anywhere in the bind are logged rather than thrown, so a bad item leaves its
            // row partly bound instead of crashing the list.
            Logger3.logException(e);
        }
    }

    /**
     * 解析url中的占位符
     * @param key 占位符名称
     * @return 替换后的值
     */
    private String resolveUrlPlaceholder(String key) {
        // An unknown key, a null stock or a failed encoding all give the empty result, so the
        // formatted URL gets an empty segment at that place.
        String ret = "";
        if (stock != null) {
            switch (key) {
                case "code":
                    ret = stock.getCode();
                    break;
                case "market":
                    ret = stock.getClearStockMarketStr();
                    break;
                case "name":
                    try {
                        // The name is URL-encoded as UTF-8 because it goes into a URL and may
                        // contain spaces or non-ASCII characters.
                        ret = URLEncoder.encode(stock.getStockName(), "UTF-8");
                    } catch (Exception e) {

                    }
                    break;
            }
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        return labelItems.size();
    }

    /**
     * RecycleView的item分割
     */
    public static class LabelDividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Draws a 1-pixel line under every attached child except the last, from 10dp in from
            // the left edge to the full width of the list; with 4 rows on screen that gives 3
            // lines. onDrawOver paints them above the children, and the drawable is rebuilt on
            // each pass, so the skin color is read fresh every time.
            final int childCount = parent.getChildCount();
            final int left = ScreenUtils.dpToPx(10.0f);
            final int right = parent.getWidth();
            final Drawable dv = new ColorDrawable(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
            for (int i = 0; i < childCount - 1; i++) {
                dv.setBounds(left, parent.getChildAt(i).getBottom(), right,
                        parent.getChildAt(i).getBottom() + 1);
                dv.draw(c);
            }
        }
    }

    /**
     * 标签弹窗内容展示
     */
    private class LabelViewHolder extends RecyclerView.ViewHolder {
        // 跟布局
        private View root;
        // 主题
        private AppCompatTextView tagView;
        // 副标题
        private TextView topView;
        // 内容
        private AppCompatTextView bottomView;
        // 导航
        private ImageView navView;

        private LabelViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            this.tagView = itemView.findViewById(R.id.tv_tag);
            this.topView = itemView.findViewById(R.id.tv_top);
            this.bottomView = itemView.findViewById(R.id.tv_bottom);
            this.navView = itemView.findViewById(R.id.iv_nav);
        }
    }

}
