/*
 * Shows a stock's quote table as name/value rows in a two-column RecyclerView grid, fed from one
 * of two protocol tables (5097 or 5511). update picks the table by the stock's isToWindowsServer
 * flag and hands the array to the inner adapter. The adapter stores that array on the outer view,
 * clears the other array, reloads the link tables from ContentUrlParser and refreshes the list.
 * The grid's span lookup reads the same outer fields. Rows with a link entry show an arrow or an
 * underlined value that opens the entry's URL through Router.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.router.Router;
import com.elveza.android.sdk.net.socket.protocol.p5097.PankouProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5097.dto.PankouData;
import com.elveza.android.stock.R;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;

public class PanKouDialogView extends RecyclerView {
    private Stock stock;
    private Context context;
    PanKouAdapter adapter;
    /**
     * Kept on the outer view so the span lookup and the adapter read the same arrays; after any
     * update, at most one of these two fields is non-null.
     */
    private PankouData[] items5097;
    private com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData[] items5511;

    public PanKouDialogView(Context context, Stock stock) {
        super(context);
        this.stock = stock;
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        setLayoutManager(getGridLayoutManager());
        adapter = new PanKouAdapter();
        setAdapter(adapter);
    }

    private GridLayoutManager getGridLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context
                , 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A 5511 row flagged single-line takes both columns (span 2 of 2); any other row
                // takes one, so two ordinary rows share a line. When 5097 data is shown, items5511
                // is null and every row spans 1.
                if (items5511 != null && items5511.length > 0 && items5511[position] != null
                        && items5511[position].isSingleLine()) {
                    return 2;
                }

                return 1;
            }
        });
        return gridLayoutManager;
    }


    public void update(final TypedDataMap info) {
        // Windows-server stocks carry 5511 data in the map; all others carry 5097 data.
        if (stock.isToWindowsServer()) {
            updateFrom5511(info);
        } else {
            updateFrom5097(info);
        }
    }

    private void updateFrom5097(final TypedDataMap info) {
        // The typed map returns whatever array sits under the key; a null array leaves both arrays
        // null, so the list shows zero rows.
        PankouData[] items = info.get(PankouProtocol.tableDataKey);
        adapter.setItems5097(items);
    }

    private void updateFrom5511(TypedDataMap info) {
        com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData[] items = info.get
                (com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.tableData);
        adapter.setItems5511(items);
    }

    /**
     * Maps a level code to a skin color: 1 to color 20, 2 to color 19, and any other value,
     * including 0 or negatives, to color 12.
     */
    private int getLevelColor(int level) {
        if (level == 1)
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        else if (level == 2)
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        else
            return SkinColors.getSkinColor(R.color.em_skin_color_12);
    }


    /**
     * Binds whichever array the outer view holds, giving 5097 priority, and decides per row
     * whether the name or the value becomes a link.
     */
    class PanKouAdapter extends RecyclerView.Adapter {
        HashMap<Integer, ContentUrlParser.UrlItem> extras5097;
        HashMap<Integer, ContentUrlParser.UrlItem> extras5511;

        /**
         * Shared by every linked name view; the URL comes from the view tag that bindItem sets
         * just before attaching this listener.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                Logger3.error("PanKouDialogView", "onClick  url：" + url);
                Router.newBuilder("", "")
                        .withParam("url", url)
                        .withParam("themeType", "")
                        .navigate(AppContextHolder.getContext());
            }
        };

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem((CachedViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CachedViewHolder createHolder(ViewGroup parent, int viewType) {
            return new CachedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.view_pankou_item, parent, false));
        }

        /**
         * Holders are recycled, so each branch resets clickability on both views; a tag or
         * listener left on tvName from an earlier row only fires while the view is clickable.
         */
        public void bindItem(CachedViewHolder holder, int position) {
            AutofitTextView tvName = holder.findViewCached(R.id.tv_name);
            AutofitTextView tvValue = holder.findViewCached(R.id.tv_value);
            if (items5097 != null) {
                // Guards against a bind that arrives after a shorter array replaced the old one.
                if (position >= items5097.length) {
                    return;
                }
                final PankouData item = items5097[position];
                // A 5097 row gets a link only if its power is 1 and the link table has an entry
                // for its id; otherwise it falls through to the plain form.
                if (extras5097 != null && item.getPower() == 1 && extras5097.get
                        (item.getId()) != null) {
                    // Type "2" turns the value into an underlined link; any other type puts an
                    // arrow after the name instead.
                    if (extras5097.get(item
                            .getId
                                    ()).getType().equals("2")) {
                        //第一种形态
                        tvName.setText(item.getName());
                        tvName.setClickable(false);
                        tvValue.setClickable(true);
                        SpannableString spannableString = buildLinkText(item
                                .getValue(), extras5097.get(item
                                .getId
                                        ()).getUrl());
                        tvValue.setText(spannableString);
                        // LinkMovementMethod is what lets the ClickableSpan inside the value
                        // receive taps.
                        tvValue.setMovementMethod(LinkMovementMethod.getInstance
                                ());
                    } else {
                        //第二种形态
                        tvName.setText(buildArrowText(item.getName(), extras5097.get
                                (item
                                        .getId()).getType()));
                        // The URL rides on the view tag so one shared clickListener can serve
                        // every row.
                        tvName.setTag(extras5097.get
                                (item
                                        .getId()).getUrl());
                        tvName.setOnClickListener(clickListener);
                        tvName.setClickable(true);
                        tvValue.setClickable(false);
                        tvValue.setText(item.getValue());
                        tvValue.setTextColor(getLevelColor(item.getColor()));
                    }
                } else {
                    //第三种形态
                    tvName.setText(item.getName());
                    tvName.setClickable(false);
                    tvValue.setClickable(false);
                    tvValue.setText(item.getValue());
                    tvValue.setTextColor(getLevelColor(item.getColor()));
                }
            } else {
                if (items5511 != null) {
                    if (position >= items5511.length) {
                        return;
                    }
                    final com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData
                            item = items5511[position];
                    tvName.setText(item.getName());

                    // 5511 rows need only a link entry for their id, with no power check, and
                    // always use the default arrow, because the type passed is empty.
                    if (extras5511 != null && extras5511.get(item.getId()) != null) {
                        tvName.setText(buildArrowText(item.getName(), ""));
                        tvName.setClickable(true);
                        tvName.setTag(extras5511.get(item.getId()).getUrl());
                        tvName.setOnClickListener(clickListener);
                    } else {
                        tvName.setText(item.getName());
                        tvName.setClickable(false);
                    }
                    tvValue.setText(item.getValue());
                    tvValue.setTextColor(getLevelColor(item.getColor()));
                }
            }
        }


        @Override
        public int getItemCount() {
            // 5097 wins when both arrays are set, matching bindItem's order; with neither set the
            // count is 0.
            return items5097 != null ? items5097.length : items5511 != null ? items5511.length : 0;
        }

        /**
         * The link tables are parsed again on every update, and notifyDataSetChanged rebinds every
         * visible row.
         */
        private void setItems(PankouData[] items5097News, com.elveza.android.sdk.net.socket
                .protocol.p5511.dto.PankouData[] items5511New) {
            PanKouDialogView.this.items5097 = items5097News;
            PanKouDialogView.this.items5511 = items5511New;
            extras5097 = ContentUrlParser.parseUrlItems(context, 5097);
            extras5511 = ContentUrlParser.parseUrlItems(context, 5511);

            notifyDataSetChanged();
        }


        /**
         * Both setters lock on the adapter, so one whole setItems call runs before the next can
         * start.
         */
        private synchronized void setItems5097(PankouData[] items) {
            setItems(items, null);
        }

        private synchronized void setItems5511(com.elveza.android.sdk.net.socket.protocol
                .p5511.dto.PankouData[] items) {
            setItems(null, items);
        }

        /**
         * Appends a space and the 5-letter placeholder "right", then covers exactly those 5
         * characters with an ImageSpan so the drawable shows in their place. For "ABC" the text is
         * "ABC right", key length 4, and the span runs from 4 to 9. Type "3" picks the hint
         * drawable; any other type picks the plain arrow.
         */
        private SpannableString buildArrowText(String text, String type) {
            int size = 5;
            StringBuilder emptyResultText = new StringBuilder();
            String key = text + " ";
            emptyResultText.append(key).append("right");
            SpannableString spannableString = new SpannableString(emptyResultText.toString());
            Drawable drawable;
            if (type.equals("3")) {
                drawable = SkinColors.getSkinDrawable(R.drawable.pankou_more_hint);
            } else {
                drawable = SkinColors.getSkinDrawable(R.drawable.pankou_more);
            }

            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                        .getIntrinsicHeight());
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), key
                        .length
                        (), key.length() + size, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            } else {
                // With no drawable, the placeholder is dropped so the word "right" never shows.
                return new SpannableString(text);
            }
        }


        /**
         * One LinkSpan covers the whole value, so a tap anywhere on it opens the URL.
         */
        private SpannableString buildLinkText(String name, String url) {
            SpannableString spannableString = new SpannableString(name);
            spannableString.setSpan(new LinkSpan(url), 0, (0 + name.length()), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        /**
         * Draws its text in skin color 23_1 with an underline and routes to its URL when tapped.
         */
        class LinkSpan extends ClickableSpan {
            private String jumpUrl;

            public LinkSpan(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            @Override
            public void updateDrawState(@NonNull TextPaint tp) {
                if (null == tp) {
                    return;
                }
                try {
                    // getResources here is the outer view's; if the lookup throws, the paint keeps
                    // its default link styling.
                    int color = getResources().getColor(R.color.em_skin_color_23_1);
                    tp.setColor(color);
                    tp.setUnderlineText(true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onClick(@NonNull View widget) {
                Logger3.error("PanKouDialogView", "onClick  jumpUrl：" + jumpUrl);
                // Unlike the name-click listener, this route passes only the url parameter,
                // without themeType.
                Router.newBuilder("", "")
                        .withParam("url", jumpUrl)
                        .navigate(AppContextHolder.getContext());
            }
        }
    }
}
