/*
 * Binds ranking rows for a list of VPfRankItem, choosing the row layout and which fields to show
 * from the rankType code: 1, 2, 0, or anything else, including a null rankType. getView inflates
 * or reuses a row and caches its views in a RankItemHolder, or a BlockRankHolder for code 2. It
 * sets the type-specific header views, then calls bindRankItem for the shared profit, user,
 * follower and adjustment fields and the click handlers. For code 2, bindBlockItem compares each
 * item's getBlkNo with the previous item's, so only the first row of each run shows a block
 * header. rankType is mutable shared state read at bind and click time.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.portfolio.bean.PfRankType;
import com.elveza.service.portfolio.bean.VPfRankItem;

/**
 * @description 组合排行榜适配器
 */
public class PfRankAdapter extends BaseListAdapter<VPfRankItem> {
    /**
     * Read on every getView and every row click; a null value makes all three is*Rank checks
     * false, so rows take the final else branch in getView and getTrackingKey returns null.
     */
    private PfRankType rankType;
    /**
     * Kept for the navigation calls made from click listeners; inflation in getView uses
     * getContext() from the base class instead.
     */
    private Context context;

    public PfRankAdapter(Context context) {
        super(context);
        init(context, null);
    }

    public PfRankAdapter(Context context, PfRankType rankType) {
        super(context);
        init(context, rankType);
    }

    private void init(Context context, PfRankType rankType) {
        this.context = context;
        this.rankType = rankType;
    }

    /**
     * This does not notify the list, so rows already on screen keep their old layout and texts
     * until they are next bound through getView.
     */
    public void setRankType(PfRankType rankType) {
        this.rankType = rankType;
    }

    @Override
    public void bindView(View view, VPfRankItem dto, int position) {
    }

    /**
     * The holder class is fixed when a row is inflated. Block rows inflate anew any convertView
     * without a BlockRankHolder, because bindBlockItem casts to BlockRankHolder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankItemHolder holder;
        // In non-block mode any recycled view is reused, including one tagged with a
        // BlockRankHolder, since that subclass still carries every RankItemHolder field that the
        // other branches touch.
        if (convertView == null || (isBlockRank() && !(convertView.getTag() instanceof BlockRankHolder))) {
            if (isBlockRank()) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pf_item_bk_rank_list, parent, false);
                holder = new BlockRankHolder();
                // bindBlockHolder also fills the shared fields through bindRankHolder, so a block
                // holder can pass through bindRankItem like any other holder.
                bindBlockHolder(convertView, holder);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.vpf_item_rank_list, parent, false);
                holder = new RankItemHolder();
                bindRankHolder(convertView, holder);
            }
            // The tag is what the reuse test above and the else branch below read back on later
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (RankItemHolder) convertView.getTag();
        }

        // position is taken to be within the items list held by the base class.
        final VPfRankItem item = items.get(position);
        // hasHoldInfo picks the getters bindRankItem uses: true (block rows and the final else)
        // reads getZhuheName and getHoldInfo1 to 3, while false (codes 1 and 0) reads getZuheName
        // and the getHoldChg values.
        boolean hasHoldInfo = true;
        if (isPortfolioRank()) {
            holder.adjustRecordText.setVisibility(View.VISIBLE);
            holder.adjustRecordText.setText(item.getZuheDisc());
            // INVISIBLE rather than GONE keeps the view's space in the layout, so row heights stay
            // aligned across rank types.
            holder.rankTypeText.setVisibility(View.INVISIBLE);
            hasHoldInfo = false;
        } else if (isBlockRank()) {
            bindBlockItem(position, holder, item);
        } else if (isRateRank()) {
            holder.adjustRecordText.setVisibility(View.INVISIBLE);
            holder.rankTypeText.setVisibility(View.INVISIBLE);
            hasHoldInfo = false;
        } else {
            holder.adjustRecordText.setVisibility(View.INVISIBLE);
            holder.rankTypeText.setVisibility(View.VISIBLE);
            holder.rankTypeText.setText(item.getRateTitle());
        }
        // Runs after the mode-specific branch for every row, so all rank types get the same
        // profit, user, follower and click wiring.
        bindRankItem(holder, item, hasHoldInfo);

        return convertView;
    }

    /**
     * The three checks compare getRankType() with 1, 0 and 2; any other value, or a null rankType,
     * makes all of them false.
     */
    private boolean isPortfolioRank() {
        return rankType != null && rankType.getRankType() == 1;
    }

    private boolean isRateRank() {
        return rankType != null && rankType.getRankType() == 0;
    }

    private boolean isBlockRank() {
        return rankType != null && rankType.getRankType() == 2;
    }

    private void bindRankItem(RankItemHolder holder, VPfRankItem item, boolean hasHoldInfo) {
        PfTextHelper.setPercentLarge(holder.profitText, item.getRateForApp());
        holder.userNameText.setText(item.getUidNick());
        UserAvatar.loadAvatar(holder.userPicView, 0, R.drawable.pf_ic_default_head, item.getUserid(), 0, 0, false);
        // Setting GONE on non-VIP rows also clears a badge left behind by a recycled VIP row; VIP
        // rows choose the blue icon when isEnterpriseV and the yellow one otherwise.
        if (item.isUserVIP()) {
            holder.userVipView.setVisibility(View.VISIBLE);
            holder.userVipView.setImageResource(item.isEnterpriseV() ? R.drawable.pf_icon_v_blue
                    : R.drawable.pf_icon_v_yellow);
        } else {
            holder.userVipView.setVisibility(View.GONE);
        }

        holder.concernCountText.setText(PortfolioNumbers.formatTenThousand(item.getConcernCnt()));

        if (hasHoldInfo) {
            holder.pfNameText.setText(item.getZhuheName());
            holder.adjustTimeText.setText(item.getHoldInfo1());
            holder.adjustStockText.setText(item.getHoldInfo2());
            PfTextHelper.setArrowText(holder.adjustPercentText, item.getHoldInfo3(), item.isBuy());
        } else {

            holder.pfNameText.setText(item.getZuheName());
            holder.adjustTimeText.setText(item.getHoldChgDate());
            holder.adjustStockText.setText(item.getHoldChgStkName());
            // setArrowPercent is given two position values plus the buy flag, whereas the other
            // branch hands setArrowText one ready-made text.
            PfTextHelper.setArrowPercent(holder.adjustPercentText, item.getHoldChgPos1(), item.getHoldChgPos2(),
                    item.isBuy());
        }

        // One listener is shared by the three adjustment texts; it opens the adjustment list for
        // this item rather than the portfolio detail opened from itemLayout below.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPage(item);
            }
        };
        holder.adjustTimeText.setOnClickListener(onClickListener);
        holder.adjustStockText.setOnClickListener(onClickListener);
        holder.adjustPercentText.setOnClickListener(onClickListener);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is looked up at click time, so a setRankType call after binding changes
                // which event is sent; unlisted codes and a null rankType send no event.
                String tracking = getTrackingKey(rankType);
                if (tracking != null) {
                    Tracking.newEvent(tracking, v).send();
                }
                PfNavigator.openSimPfDetail(context, item.getZjzh());
            }
        });
    }

    /**
     * Decides whether this row starts a new block by comparing block numbers with the row above:
     * for getBlkNo values A, A, B, positions 0 and 2 show a header and position 1 hides it.
     */
    private void bindBlockItem(int position, RankItemHolder holder, VPfRankItem item) {
        boolean showBlock;
        if (position == 0) {
            showBlock = true;
        } else {
            VPfRankItem lastItem = getItem(position - 1);
            // equals is called on the current item's getBlkNo, so that value must be non-null for
            // every row after the first.
            if (!item.getBlkNo().equals(lastItem.getBlkNo())) {
                showBlock = true;
            } else {
                showBlock = false;
            }
        }

        holder.adjustRecordText.setVisibility(View.INVISIBLE);
        holder.rankTypeText.setVisibility(View.VISIBLE);
        holder.rankTypeText.setText(item.getRateTitle());

        // Every path sets blockLayout's visibility, which matters because one holder is recycled
        // between rows with and without a header.
        if (!showBlock) {
            ((BlockRankHolder) holder).blockLayout.setVisibility(View.GONE);
        } else {
            // The first header has no divider above it; later headers get one to separate them
            // from the previous block's rows.
            if (position == 0) {
                ((BlockRankHolder) holder).topDivider.setVisibility(View.GONE);
            } else {
                ((BlockRankHolder) holder).topDivider.setVisibility(View.VISIBLE);
            }
            ((BlockRankHolder) holder).blockLayout.setVisibility(View.VISIBLE);
            // A trailing space is appended to getLabelName before setPercentText adds getBlkRate
            // to the same TextView.
            PfTextHelper.setPercentText(((BlockRankHolder) holder).blockNameText, item.getLabelName() + " ",
                    item.getBlkRate());

            ((BlockRankHolder) holder).blockMoreText.setVisibility(View.VISIBLE);
            ((BlockRankHolder) holder).blockMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on each bind, so it captures the current item's
                    // getMoreReqId rather than that of the row the view last showed.
                    PfNavigator.openMarketHotList(context, item.getMoreReqId());
                }
            });
        }
    }

    private void openUserPage(VPfRankItem item) {
        PfNavigator.openVPfAdjustList(context, item.getZjzh(), item.getZuheName(), item.getUserid());
    }

    /**
     * holder must be a BlockRankHolder; the block-only views are looked up first and the shared
     * ones are then filled by bindRankHolder.
     */
    private void bindBlockHolder(View convertView, RankItemHolder holder) {
        BlockRankHolder blockHolder = (BlockRankHolder) holder;
        blockHolder.blockLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bk);
        blockHolder.blockNameText = (TextView) convertView.findViewById(R.id.tv_bk_name);
        blockHolder.blockMoreText = (TextView) convertView.findViewById(R.id.tv_bk_more);
        blockHolder.topDivider = convertView.findViewById(R.id.v_bk_top_divider);
        bindRankHolder(convertView, holder);
    }

    /**
     * Runs once per inflation; both row layouts must contain these ids for the casts and the later
     * bind calls to find their views.
     */
    private void bindRankHolder(View convertView, RankItemHolder holder) {
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
        holder.rankTypeText = (TextView) convertView.findViewById(R.id.tv_rank_type);
        holder.profitText = (TextView) convertView.findViewById(R.id.tv_profit_percent);
        holder.adjustRecordText = (TextView) convertView.findViewById(R.id.tv_adjust_record);
        holder.userPicView = (ImageView) convertView.findViewById(R.id.iv_user_pic);
        holder.userVipView = (ImageView) convertView.findViewById(R.id.iv_user_v_pic);
        holder.userNameText = (TextView) convertView.findViewById(R.id.tv_user_name);
        holder.pfNameText = (TextView) convertView.findViewById(R.id.tv_pf_name);
        holder.concernLayout = (LinearLayout) convertView.findViewById(R.id.ll_concern);
        holder.concernCountText = (TextView) convertView.findViewById(R.id.tv_concern_count);
        holder.adjustTimeText = (TextView) convertView.findViewById(R.id.tv_adjust_time);
        holder.adjustStockText = (TextView) convertView.findViewById(R.id.tv_adjust_stock);
        holder.adjustPercentText = (TextView) convertView.findViewById(R.id.tv_adjust_percent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Cached views are stored as the row tag; the holder's class tells getView which of the two
     * layouts a recycled row came from.
     */
    private static class RankItemHolder {
        LinearLayout itemLayout;
        TextView rankTypeText;
        TextView profitText;
        TextView adjustRecordText;
        ImageView userPicView;
        ImageView userVipView;
        TextView userNameText;
        TextView pfNameText;
        LinearLayout concernLayout;
        TextView concernCountText;
        TextView adjustTimeText;
        TextView adjustStockText;
        TextView adjustPercentText;
    }

    private static class BlockRankHolder extends RankItemHolder {
        private RelativeLayout blockLayout;
        private TextView blockNameText;
        private TextView blockMoreText;
        private View topDivider;
    }

    /**
     * Maps rankType.getCode() to a tracking event name; each of the nine listed codes has its own
     * key, and every other code, like a null rankType, yields null, so the row click sends no
     * event.
     */
    private String getTrackingKey(PfRankType rankType) {
        if (rankType == null) {
            return null;
        }

        switch (rankType.getCode()) {
            case 1000600:
                return "drrd.lbdj";
            case 1000800:
                return "5rrd.lbdj";
            case 1000900:
                return "20rrd.lbdj";
            case 164001:
                return "5rph.lbdj";
            case 164002:
                return "20rph.lbdj";
            case 164005:
                return "250rph.lbdj";
            case 164006:
                return "zph.lbdj";
            case 164010:
                return "wjzh.lbdj";
            case 164011:
                return "cszh.lbdj";
            default:
                return null;
        }
    }
}
