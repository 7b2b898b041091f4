/*
 * Binds the header card of the high-attention list and shows a close tip in a Mask overlay when
 * the card's close icon is tapped. Tapping that tip stores the current time under storageKey
 * through PrefsHelper, dismisses the mask and passes the bound item to the AttentionTipListener.
 * The tip view and the mask are created on the first tap and then reused across taps and rows, so
 * they are state shared by the whole provider. The Activity given to the constructor supplies both
 * the inflater and the mask host.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.Mask;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.bean.HighAttentionItem;

public class HighAttentionHeaderProvider extends AbstractItemProvider {

    /**
     * Receives the item of the header row whose close icon opened the tip.
     */
    public interface AttentionTipListener{
        void onAttentionTipClick(HighAttentionItem item);
    }

    /**
     * Created lazily on the first close tap and reused afterwards, together with closeTipView.
     */
    private Mask mask;
    private View closeTipView;
    private AttentionTipListener listener;
    private Activity activity;
    /**
     * Preference key under which the tip tap time is saved in milliseconds; the listener may be
     * null because it is checked before use.
     */
    private String storageKey;

    public HighAttentionHeaderProvider(Activity activity, AttentionTipListener listener, String storageKey){
        this.listener = listener;
        this.activity = activity;
        this.storageKey = storageKey;
    }

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        // Both bind entry points end in bindAttentionItem, so the two binding paths give the same
        // result.
        bindAttentionItem(holder, (HighAttentionItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindAttentionItem((ViewCacheHolder) viewHolder, (HighAttentionItem) item);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_high_attention_header;
    }

    protected void bindAttentionItem(ViewCacheHolder holder, final HighAttentionItem item) {
        final ImageView closeAttention = (ImageView) holder.findView(R.id.iv_close_attention);
        closeAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeTipView == null) {
                    // Inflated without a parent so it can be placed into the mask as content.
                    closeTipView = LayoutInflater.from(activity).inflate(R.layout.layout_high_attention_close_tip, null, false);
                }

                // A view can have only one parent, so the reused tip view is detached from any
                // previous parent first.
                ViewGroup parent = (ViewGroup) closeTipView.getParent();
                if (parent != null) {
                    parent.removeView(closeTipView);
                }

                TextView tvDescription = (TextView) closeTipView.findViewById(R.id.tv_tip);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDescription.getLayoutParams();
                // Example: with a short side of 1080 px and dpToPx(24) giving 72, the tip text is
                // 1008 px wide.
                params.width = DeviceUtils.getScreenShortSide() - ScreenUtils.dpToPx(24.0F);
                tvDescription.setLayoutParams(params);

                // Replaced on every tap so that it captures the item of the row that was just
                // tapped.
                closeTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timestamp is written before the mask closes and before the listener
                        // is called.
                        PrefsHelper.putLong(storageKey, System.currentTimeMillis());
                        if (mask != null) {
                            mask.dismiss();
                        }

                        if (listener != null) {
                            listener.onAttentionTipClick(item);
                        }
                    }
                });

                // The mask is built once and anchored to the close icon of the current click.
                if (mask == null) {
                    mask = Mask.create(activity)
                            .setContentView(closeTipView)
                            .setDismissOnClick(true);
                }
                // The mask is anchored again on every tap, so the tip appears by the icon that was
                // tapped even when the mask already existed.
                mask.setPosition(closeAttention, 40, 0.0F, 0.0F);
                mask.show();
            }
        });
    }
}
