/*
 * Header bar for the trade screen with a title, a login button and an account-opening entry. The
 * account-opening entry is either a text button or a remote ad image. The constructor's type picks
 * the layout: TYPE_A uses the default layout, while TYPE_HK and TYPE_USA share the HK layout, and
 * TYPE_USA changes its title. inflateLayout looks the child views up once, and the public methods
 * then change their text, click handlers and visibility.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.trade.R;
import com.elveza.home.config.TradeGlobalConfigManager;

/**
 * description: 交易导航条，包括登录和开户入口
 */

public class TradeEntryHeadView extends RelativeLayout {
    public static final int TYPE_A = 0;
    public static final int TYPE_HK = 1;
    public static final int TYPE_USA = 2;
    private TextView titleView, loginButton, openAccButton;
    private ImageView adImage;

    private Context context;

    public TradeEntryHeadView(Context context) {
        super(context);
        this.context = context;
        inflateLayout(TYPE_A);

    }

    public TradeEntryHeadView(Context context, int type) {
        super(context);
        this.context = context;
        inflateLayout(type);
    }

    public TradeEntryHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(TYPE_A);
    }

    /**
     * root stays null for any type other than the three constants, and the lookups that follow
     * would then fail, so type must be one of them.
     */
    private void inflateLayout(int type) {
        RelativeLayout root = null;
        switch (type) {
            case TYPE_A:
                // With this as the root, inflate attaches the layout's views to this view and
                // returns this, which is why the cast to RelativeLayout works.
                root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_trade_entry_head_view, this);
                break;
            case TYPE_HK:
                root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_trade_entry_hk_head_view, this);
                break;
            case TYPE_USA:
                root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_trade_entry_hk_head_view, this);
                break;
        }
        titleView = (TextView) root.findViewById(R.id.text);
        loginButton = (TextView) root.findViewById(R.id.note);
        openAccButton = (TextView) root.findViewById(R.id.oepnacc);
        adImage = (ImageView) root.findViewById(R.id.iv_ad_head);
        // US stocks reuse the HK layout, and only the title text differs.
        if (type == TYPE_USA){
            titleView.setText("美股交易");
        }

    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * 设置登录按钮的点击事件
     */
    public void showTradeLoginButton(View.OnClickListener onClickListener) {
        // Only sets the listener; visibility is left alone, so a button hidden by
        // hideTradeLoginButton stays hidden.
        loginButton.setOnClickListener(onClickListener);
    }

    public void showTradeLoginButton(String text, View.OnClickListener onClickListener) {
        loginButton.setText(text);
        loginButton.setOnClickListener(onClickListener);
    }

    /**
     * 隐藏登录按钮
     */
    public void hideTradeLoginButton() {
        loginButton.setVisibility(View.GONE);
    }


    /**
     * 设置开户按钮的点击事件
     */
    public void showTradeOpenaccButton(View.OnClickListener onClickListener) {
        openAccButton.setOnClickListener(onClickListener);
    }

    /**
     *
     * @param text 开户的文字
     */
    public void showTradeOpenaccButton(String text, View.OnClickListener onClickListener) {
        // The text variant always shows the button and hides the ad image, undoing the image
        // variant.
        openAccButton.setText(text);
        openAccButton.setOnClickListener(onClickListener);
        openAccButton.setVisibility(VISIBLE);
        adImage.setVisibility(GONE);
    }
    public void showTradeOpenaccButton(final String text, String imageUrl, View.OnClickListener onClickListener) {
        // A non-empty imageUrl is a path appended to the configured base resource URL. The text
        // button becomes INVISIBLE, which keeps its layout space, and loses its click handler, so
        // that only the image responds. A null or empty imageUrl falls back to the text variant.
        if (!TextUtils.isEmpty(imageUrl)) {
            openAccButton.setVisibility(INVISIBLE);
            openAccButton.setOnClickListener(null);
            adImage.setVisibility(VISIBLE);
            ImageLoader.with(context).load(TradeGlobalConfigManager.tradeBaseResourceUrl + imageUrl).into(
                    adImage
            );
            adImage.setOnClickListener(onClickListener);
        } else {
            showTradeOpenaccButton(text, onClickListener);
        }
    }

    /**
     * 隐藏开户按钮
     */
    public void hideTradeOpenaccButton() {
        // Hides the text button and any image shown by the image variant.
        openAccButton.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
    }


}
