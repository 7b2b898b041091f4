/*
 * Shows a horizontal row of subject tiles, each forced to one shared pixel width, with an image
 * picked by the current skin theme and a title. A subject whose ad list under "dlqp_index_" plus
 * its code is non-empty shows the first ad's tip text as a label, and a click counts an ad click.
 * Any other subject shows a red dot until its first click, which is recorded through
 * HomeFunctionManager under "zq_" plus the subject id. Data comes only through updateData, which
 * replaces both the subjects and the ad map and redraws every item.
 */
package com.elveza.android.module.launcher.internal.home.trade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.HomeViewHelper;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.HomeSpecialSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class FlowTradeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeSpecialSubject> subjects = new ArrayList<>();
    /**
     * Keys are "dlqp_index_" plus a subject code; only the first AdItem of each list is ever used.
     */
    private Map<String, List<AdItem>> adItemsByCode = new HashMap<>();
    private int itemWidth;

    public FlowTradeAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    @NonNull
    @Override
    public ViewCacheHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_home_flow_trade, parent, false);
        // The width is forced here whatever the layout file says; inflating with the parent but
        // not attaching is what gives the view layout params to change.
        convertView.getLayoutParams().width = itemWidth;
        return new ViewCacheHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewCacheHolder) holder, position);
    }

    public void bindItem(ViewCacheHolder viewHolder, int position) {
        View convertView = viewHolder.itemView;
        // Reapplied on every bind so views created before a setItemWidth call also take the new
        // width.
        convertView.getLayoutParams().width = itemWidth;

        final HomeSpecialSubject subject = subjects.get(position);
        ImageView imageView = (ImageView) viewHolder.findView(R.id.item_image);
        // The placeholder is a drawable looked up from the subject code; it is 0 when the code is
        // empty or no drawable matches.
        ImageUtil.loadImageWithPlaceholder(getImageUrl(subject), imageView, getIconResId(context, subject.getCode()));
        HomeViewHelper.applyDarkModeFilter(imageView, false);

        TextView title = (TextView) viewHolder.findView(R.id.item_name);
        title.setText(subject.getTitle());

        TextView label = (TextView) viewHolder.findView(R.id.label);
        View redDot = viewHolder.findView(R.id.red_dot);

        // True only when the map is non-empty and holds a non-empty list for this code, e.g. code
        // "abc" looks up "dlqp_index_abc".
        boolean hasAd = !(adItemsByCode.isEmpty() || CollectionUtils.isEmpty(adItemsByCode.get("dlqp_index_" + subject.getCode())));
        if (!hasAd) {
            boolean hasRedDot = subject.hasRedPoint();
            final String zqKey = "zq_" + subject.getId();
            if (hasRedDot) {
                // A flagged dot stays hidden once its key has been recorded as clicked, so it is
                // shown at most until the first click.
                hasRedDot = !HomeFunctionManager.getInstance().isLabelClicked(zqKey, "red_dot");
            }
            final boolean redDotShown = hasRedDot;
            redDot.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
            label.setVisibility(View.GONE);
            // A new listener is set on every bind, so a recycled view never keeps the previous
            // subject's click action.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app URL wins; the web URL is used only when the app URL is null or
                    // empty.
                    String jumpUrl = !TextUtils.isEmpty(subject.getJumpappurl()) ? subject.getJumpappurl() : subject.getJumpweburl();
                    ActivityLauncher.openUrl(v.getContext(), jumpUrl);
                    if (redDotShown) {
                        // Recording the click hides the dot now and on every later bind.
                        HomeFunctionManager.getInstance().saveClickedLabel(zqKey, "red_dot");
                        redDot.setVisibility(View.GONE);
                    }
                    Tracking.newEvent("jgg.trade." + subject.getCode(), v).send();
                }
            });
        } else {
            // Safe to index because hasAd proved this list is non-empty; later items are ignored.
            final AdItem adItem = adItemsByCode.get("dlqp_index_" + subject.getCode()).get(0);
            redDot.setVisibility(View.GONE);

            String text = adItem.getTipstext();
            if (!TextUtils.isEmpty(text)) {
                label.setText(text);
                label.setVisibility(View.VISIBLE);
                // The value is passed to the margin helper unchanged.
                String textLength = adItem.getBackgroundColorNumber();

                int screenWidth = DeviceUtils.measureScreenWidth(context);
                // One fifth of the screen width, e.g. 1080 px gives a 216 px left margin.
                int textLeftMarginTemp = screenWidth / 5;
                HomeViewHelper.setTagBackgroundLeftMargin(context, label, textLength, 0, textLeftMarginTemp);
            } else {
                label.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String jumpUrl = !TextUtils.isEmpty(subject.getJumpappurl()) ? subject.getJumpappurl() : subject.getJumpweburl();
                    ActivityLauncher.openUrl(v.getContext(), jumpUrl);
                    adItem.addClickExposedCount();
                    Tracking.newEvent("jgg.trade." + subject.getCode(), v).send();
                }
            });
        }
    }

    /**
     * Resolves "icon_home_flow_" plus the code by name; getIdentifier returns 0 when no such
     * drawable exists.
     */
    private int getIconResId(Context context, String code) {
        if (TextUtils.isEmpty(code)) return 0;
        String name = "icon_home_flow_" + code;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public void setItemWidth(int itemWidth) {
        // Only stores the width; the caller must notify the adapter for existing views to change.
        this.itemWidth = itemWidth;
    }

    /**
     * WHITE picks the _w image, BLACK the _b image, and any other theme the _jd image.
     */
    private String getImageUrl(@NonNull HomeSpecialSubject subject) {
        SkinTheme theme = SkinManager.getCurrentTheme();
        if (theme == SkinTheme.WHITE) {
            return subject.getImageurl_w();
        } else if (theme == SkinTheme.BLACK) {
            return subject.getImageurl_b();
        } else {
            return subject.getImageurl_jd();
        }
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public void updateData(List<HomeSpecialSubject> subjects, Map<String, List<AdItem>> adItemsByCode) {
        // A null or empty list is ignored entirely: the old subjects and ads stay and nothing is
        // redrawn.
        if (CollectionUtils.isEmpty(subjects)) return;
        this.subjects.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach it.
        this.subjects.addAll(subjects);
        this.adItemsByCode.clear();
        // A null or empty map leaves the ads cleared, so every tile falls back to the red-dot
        // behaviour.
        if (adItemsByCode != null && !adItemsByCode.isEmpty()) {
            this.adItemsByCode.putAll(adItemsByCode);
        }
        notifyDataSetChanged();
    }
}
