package com.elveza.android.trade.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.option.OptionAssetData;

/**
 * 期权首页的资产区: 上方按账户状态显示户名或提示语, 下方显示总资产、可用资金、可取资金和风险度,
 * 右侧是消息入口(带未读数)。提示语下的链接打开期权介绍。
 */
public class TradeOptionAssetView extends LinearLayout {

    /** 期权未开通或登录失败 */
    public static final int STATE_NOT_OPEN = 0;
    /** 交易账户未登录 */
    public static final int STATE_NOT_LOGIN = 1;
    /** 期权账户已登录 */
    public static final int STATE_LOGIN = 2;
    /** 期权账户密码错误 */
    public static final int STATE_PWD_ERROR = 3;

    public interface AssetListener {
        /** 点了消息入口 */
        void onMessageClick();

        /** 点了期权介绍链接 */
        void onPromotionClick();
    }

    private OptionAssetData data;
    private AssetListener listener;

    private TextView userNameView;
    private TextView tipView;
    private TextView promotionView;
    private View assetLayout;
    private TextView totalAssetView;
    private TextView usableAssetView;
    private TextView drawableAssetView;
    private TextView riskRateView;
    private TextView messageCountView;

    public TradeOptionAssetView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_trade_option_asset, this, true);
        userNameView = (TextView) findViewById(R.id.option_asset_user_name);
        tipView = (TextView) findViewById(R.id.option_asset_tip);
        promotionView = (TextView) findViewById(R.id.option_asset_promotion);
        assetLayout = findViewById(R.id.option_asset_layout);
        totalAssetView = (TextView) findViewById(R.id.option_asset_total);
        usableAssetView = (TextView) findViewById(R.id.option_asset_usable);
        drawableAssetView = (TextView) findViewById(R.id.option_asset_drawable);
        riskRateView = (TextView) findViewById(R.id.option_asset_risk_rate);
        messageCountView = (TextView) findViewById(R.id.option_asset_message_count);

        findViewById(R.id.option_asset_message).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });
        promotionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPromotionClick();
                }
            }
        });
        updateTopLayout(STATE_NOT_LOGIN);
    }

    public void setData(OptionAssetData data) {
        this.data = data;
        updateAssetData();
    }

    public void setListener(AssetListener listener) {
        this.listener = listener;
    }

    /**
     * 按账户状态切换上方区域: 已登录显示户名和资产, 其余显示对应提示语和期权介绍链接。
     */
    public void updateTopLayout(int state) {
        boolean login = state == STATE_LOGIN;
        userNameView.setVisibility(login ? VISIBLE : GONE);
        assetLayout.setVisibility(login ? VISIBLE : GONE);
        tipView.setVisibility(login ? GONE : VISIBLE);
        promotionView.setVisibility(login ? GONE : VISIBLE);
        switch (state) {
            case STATE_NOT_LOGIN:
                tipView.setText(R.string.option_asset_tip_not_login);
                break;
            case STATE_PWD_ERROR:
                tipView.setText(R.string.option_asset_tip_pwd_error);
                break;
            case STATE_LOGIN:
                updateAssetData();
                break;
            default:
                tipView.setText(R.string.option_asset_tip_not_open);
                break;
        }
    }

    /**
     * 把 data 里的户名和资产显示出来; 还没查到的项显示 "--"。
     */
    public void updateAssetData() {
        if (data == null) {
            return;
        }
        userNameView.setText(data.getUserName() != null ? data.getUserName() : "");
        totalAssetView.setText(formatAmount(data.getTotalAsset()));
        usableAssetView.setText(formatAmount(data.getUsableAsset()));
        drawableAssetView.setText(formatAmount(data.getDrawAbleAsset()));
        riskRateView.setText(TradeUtils.isDecimal(data.getRiskRate())
                ? OptionsTradeUtil.formatPercent(data.getRiskRate(), 2) : "--");
    }

    /**
     * 未读消息数: 大于 0 时显示在消息入口上, 否则隐藏。
     */
    public void updateMessageCount(int count) {
        if (count > 0) {
            messageCountView.setText(count > 99 ? "99+" : String.valueOf(count));
            messageCountView.setVisibility(VISIBLE);
        } else {
            messageCountView.setVisibility(GONE);
        }
    }

    private static String formatAmount(String s) {
        return TradeUtils.isDecimal(s) ? DecimalMath.setScale2(s, 2) : "--";
    }
}
