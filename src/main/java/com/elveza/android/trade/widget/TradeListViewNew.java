/*
 * Renders the trade menu from an AccountConfigBean as a vertical list of rows, grouped with
 * dividers and colored by the current skin theme. Attaching registers the view with its
 * BaseSkinActivity and calls reSkin, which loads theme colors and runs relayout. relayout rebuilds
 * every child from config, so setData alone changes nothing on screen. While building, it keeps
 * the rows named messagecenter and newstock, so showMsgCount and updateNewStockCountTips can
 * update them later. Row colors come from getCurrentColor, which picks the config's color set for
 * the active theme suffix.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.network.AccountConfigBean;
import com.elveza.android.trade.network.AccountConfigBean.AccountDetailContent;
import com.elveza.android.trade.network.AccountConfigBean.ColorConfig;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.ImageLoader;

import java.util.ArrayList;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.SkinManager;
import skin.lib.SkinUpdatable;

public class TradeListViewNew extends LinearLayout implements SkinUpdatable {

    private static final String TAG = TradeListViewNew.class.getSimpleName();
    private Context context;
    private AccountConfigBean config;
    /**
     * Receives row clicks, with the clicked row's AccountDetailItem set as the view's tag.
     */
    private OnClickListener itemClickListener;
    /**
     * Found during relayout. It stays null if no row is named messagecenter, and then showMsgCount
     * does nothing.
     */
    private MessageIconView messageIconView;
    /**
     * The newstock row's info view. bindContent leaves its text alone, so updateNewStockCountTips
     * controls it.
     */
    private TextView newStockTipsView;

    private int spacing;

    /**
     * Optional caller-supplied dividers: level1 goes after each group and level2 between rows in a
     * group. When either is null, plain lines are drawn in its place.
     */
    private View level1Divider;
    private View level2Divider;

    private int groupSpacerColor;
    private int dividerColor;

    /**
     * Set by reSkin and read by relayout for row backgrounds, so reSkin must have run before
     * relayout is called.
     */
    private SkinTheme skinTheme;
    private Drawable itemBackground;

    public TradeListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * Only stores the config. The rows are rebuilt on the next relayout, which attaching triggers
     * through reSkin.
     */
    public void setData(AccountConfigBean config) {
        this.config = config;
    }

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void showMsgCount(int count) {
        if (messageIconView != null) {
            messageIconView.setVisibility(VISIBLE);
            messageIconView.setMessageCount(count);
        }
    }

    public void setmLevel1Divider(View level1Divider) {
        this.level1Divider = level1Divider;
    }

    public void setmLevel2Divider(View level2Divider) {
        this.level2Divider = level2Divider;
    }

    public void relayout() {
        // With no config or no groups, this returns without clearing the existing rows.
        // trade_home_listmenu itself must be non-null.
        if (config == null || config.trade_home_listmenu.isEmpty()) {
            return;
        }
        this.removeAllViews();
        for (ArrayList<AccountConfigBean.AccountDetailItem> fGroup : config.trade_home_listmenu) {
            int fGroupChildCnt = 0;
            for (int i = 0, size = fGroup.size(); i < size; i++) {
                final AccountConfigBean.AccountDetailItem item = fGroup.get(i);
                // Hidden items are skipped and not counted in fGroupChildCnt, so no divider is
                // added for them.
                if ("yes".equals(item.mIsHide)) {
                    // 隐藏一级菜单
                    continue;
                }
                // A level-2 divider goes before every visible row except the first in its group.
                // The default divider is a 1px line inset 15dp from the left. Visible rows A, B
                // and C come out as A, line, B, line, C.
                if (fGroupChildCnt != 0) {
                    if (level2Divider != null) {
                        addView(level2Divider);
                    } else {
                        View divider = new View(context);
                        divider.setBackgroundColor(dividerColor);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                        lp.leftMargin = DisplayUtil.dp2px(context, 15);
                        addView(divider, lp);
                    }
                }
                fGroupChildCnt++;
                itemBackground = skinTheme.getDrawable(R.drawable.selector_list_item);
                View actionItem = LayoutInflater.from(context).inflate(
                        R.layout.layout_account_config_item, null);
                ImageView icon = (ImageView) actionItem.findViewById(R.id.icon);
                ImageLoader.displayImage(Uri.parse(item.mIconUrl), icon);
                TextView topText = (TextView) actionItem.findViewById(R.id.text);

                MessageIconView bottomText = (MessageIconView) actionItem.findViewById(R.id.text_extra);
                TextView itemContent = (TextView) actionItem.findViewById(R.id.item_info);
                // These references are set before bindContents, so bindContent can recognize the
                // newstock info view. If several rows share a name, the last one built is kept.
                if ("messagecenter".equals(item.mMenuName)) {
                    messageIconView = bottomText;
                }
                if ("newstock".equals(item.mMenuName)) {
                    newStockTipsView = itemContent;
                }
                bindContents(topText, itemContent, item.mContent);
                actionItem.setBackgroundDrawable(itemBackground);
                actionItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The tag is set only when a listener exists, and the listener reads
                            // the clicked item from it.
                            v.setTag(item);
                            itemClickListener.onClick(v);
                        }
                    }
                });
                this.addView(actionItem, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
            // A group with no visible rows gets no separator. Otherwise the default separator is a
            // 1px line, a 14dp spacer and another 1px line, and it follows the last group too.
            if (fGroupChildCnt != 0) {
                if (level1Divider != null) {
                    addView(level1Divider);
                } else {
                    View divider = new View(context);
                    divider.setBackgroundColor(dividerColor);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    addView(divider, lp);

                    View spacer = new View(context);
                    spacer.setBackgroundColor(groupSpacerColor);
                    LinearLayout.LayoutParams spacerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            DisplayUtil.dp2px(context, 14));
                    addView(spacer, spacerLP);

                    View divider1 = new View(context);
                    divider1.setBackgroundColor(dividerColor);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    addView(divider1, lp1);
                }
            }
        }
    }

    public void updateNewStockCountTips(int newStockCount) {
        if (newStockTipsView != null) {
            ColorConfig color = getCurrentColor();
            SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(context.getResources()
                    .getString(R.string.new_stock_tips), newStockCount));
            // The index comes from the unformatted template. Text before %d doesn't change when
            // formatted, so the index points at the first digit of the count. If %d sits at index
            // 4 and the count is 12, the span covers 4 to 6.
            int placeholderIdx = context.getResources().getString(R.string.new_stock_tips).indexOf("%d");
            // Without a color set for the theme, the text is still shown, just without the
            // highlighted count.
            if (color != null) {
                ForegroundColorSpan f = new ForegroundColorSpan(Color.parseColor(color.color_import));
                ssb.setSpan(f, placeholderIdx, placeholderIdx + String.valueOf(newStockCount).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            newStockTipsView.setText(ssb);
        }
    }

    private void bindContents(TextView topText, TextView bottomText,
                              ArrayList<AccountDetailContent> contents) {
        // A row needs exactly two content entries; with any other count, both text views keep
        // their inflated state.
        if (contents == null || contents.size() != 2) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            AccountDetailContent c = contents.get(i);
            // A left-aligned entry fills the top text with the base color, and any other alignment
            // fills the info view with the description color. If both entries share an alignment,
            // both write the same view and the second wins.
            if (c.mAlign.equals("left")) {
                bindContent(topText, c, true);
            } else {
                bindContent(bottomText, c, false);
            }
        }
    }

    public ColorConfig getCurrentColor() {
        String theme = SkinManager.getSkinTheme().getThemeSuffix();
        // An empty theme suffix stands for the default theme and is looked up under _default.
        if ("".equals(theme)) {
            theme = "_default";
        }
        LogUtil.debug(TAG, "current theme is " + theme);
        ColorConfig currentColor = null;
        // Returns null when there is no config, no color map or no entry for the theme. Callers
        // then leave colors unchanged.
        if (config != null && config.trade_home_listcolor_android != null) {
            currentColor = config.trade_home_listcolor_android.get(theme);
            if (currentColor != null) {
                currentColor.dumpMsg();
            }
        }
        return currentColor;
    }

    private void bindContent(TextView v, AccountDetailContent c, boolean isLeft) {
        ColorConfig currentColor = getCurrentColor();
        if (currentColor != null) {
            if (isLeft) {
                v.setTextColor(Color.parseColor(currentColor.color_base));
            } else {
                v.setTextColor(Color.parseColor(currentColor.color_desc));
            }
        }
        // setTextSize uses its default unit, scaled pixels: 15 for big and 13 otherwise.
        if (c.mFontSize.equals("big")) {
            v.setTextSize(15);
        } else {
            v.setTextSize(13);
        }
        String text = c.mText;
        // Any mHaveRtn other than "0" is a character index where a line separator is inserted.
        // With text AbcDef and mHaveRtn 3, the result is Abc, a line separator, then Def.
        if (!"0".equals(c.mHaveRtn)) {
            text = c.mText.substring(0, Integer.valueOf(c.mHaveRtn))
                    + System.getProperty("line.separator")
                    + c.mText.substring(Integer.valueOf(c.mHaveRtn), c.mText.length());
        }

        // The newstock info view still gets the color and size set above, but its text comes from
        // updateNewStockCountTips.
        if (v != newStockTipsView) {
            if (currentColor != null) {
                ForegroundColorSpan f = new ForegroundColorSpan(Color.parseColor(currentColor.color_import));
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                // The highlight range is applied to the text after the line separator was
                // inserted. Any index past the break counts the separator's characters.
                ssb.setSpan(f, Integer.valueOf(c.mImportStart), Integer.valueOf(c.mImportEnd),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                v.setText(ssb);
            } else {
                v.setText(text);
            }
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        this.skinTheme = skinTheme;
        // 分组间的blank
        groupSpacerColor = skinTheme.getColor(R.color.general_gray4);
        // 分割线
        dividerColor = skinTheme.getColor(R.color.general_gray8);
        // Rebuilding all rows makes the new colors and item background take effect.
        this.relayout();
    }

    @Override
    protected void onAttachedToWindow() {
        // The context must be a BaseSkinActivity. The view registers with it here and is removed
        // on detach. reSkin then applies the current theme and does the first relayout.
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
        reSkin(SkinManager.getSkinTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((BaseSkinActivity) getContext()).removeCustomView(this);
    }

}
