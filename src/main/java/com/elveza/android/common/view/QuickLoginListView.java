package com.elveza.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The trade accounts of one market as rows, each tagged with its {@link User}: the A-share
 * accounts for source type "agu" (the default), the HK accounts for any other. A show type keeps
 * only the accounts with quick login open, or only those without; none keeps all.
 */
public class QuickLoginListView extends LinearLayout {

    public enum ShowType {
        already_open,
        not_open
    }

    private String sourceType = "agu";
    private ShowType showType;
    private View.OnClickListener onItemClickListener;
    private CommonItemView.ItemActionListener onCommonClickListener;

    public QuickLoginListView(Context context) {
        this(context, null);
    }

    public QuickLoginListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /**
     * Told of a click on a row; the row's tag is its user.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Told of a click on a row as a {@link CommonItemView}; taken before the item click listener.
     */
    public void setOnCommonClickListener(CommonItemView.ItemActionListener listener) {
        this.onCommonClickListener = listener;
    }

    /**
     * Builds the rows again from the accounts stored now.
     */
    public void show() {
        removeAllViews();
        for (User user : getUsers()) {
            if (showType == ShowType.already_open && !user.isQuickLoginOpen()
                    || showType == ShowType.not_open && user.isQuickLoginOpen()) {
                continue;
            }
            final CommonItemView item = new CommonItemView(getContext());
            item.setTitle(TextUtils.isEmpty(user.getDisplayName()) ? user.getUserId() : user.getDisplayName());
            item.setRightText(user.isQuickLoginOpen() ? "已开启" : "未开启");
            item.setTag(user);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommonClickListener != null) {
                        onCommonClickListener.onItemClick(item);
                    } else if (onItemClickListener != null) {
                        onItemClickListener.onClick(v);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private List<User> getUsers() {
        Collection<? extends User> users = "agu".equals(sourceType)
                ? UserInfo.getInstance().getUserHashMap().values()
                : HkTradeAccountManager.getInstance().getUserHashMap().values();
        return new ArrayList<User>(users);
    }
}
