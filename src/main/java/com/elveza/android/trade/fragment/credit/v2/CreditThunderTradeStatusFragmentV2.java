/*
 * Shows the state of one MGDailyEntrust order in a status panel and routes the panel's button taps
 * to the inherited listener. initArguments reads the trade type, display flags and first entrust
 * record from the fragment arguments. showEntrust then picks the title icon, row values, button
 * labels and visibility from the record's status code. onClick acts only when the button's current
 * label and that status code agree. currentEntrust and entrustStatus are shared state:
 * initArguments and showEntrust write them and onClick reads them, so a new record must pass
 * through showEntrust before taps act on it.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.v2.thunder.TradeThunderTradeStatusFragmentV2;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.trade.bean.MGDailyEntrust;

public class CreditThunderTradeStatusFragmentV2 extends TradeThunderTradeStatusFragmentV2 {
    /**
     * Latest record shown, from the arguments or the last showEntrust call; it can stay null, so
     * the refresh calls check it before reading mWtbh.
     */
    private MGDailyEntrust currentEntrust;
    @Override
    protected void initArguments(){
        // With no arguments bundle, every inherited field keeps its default.
        Bundle bundle = getArguments();
        if(null != bundle){
            //交易类型，买入、卖出
            tradeType = bundle.getInt("KEY_TRADE_TYPE",0);
            entrustArg = bundle.getSerializable("thunder_common_Entrust");
            failMessage = bundle.getString("thunder_query_entrust_fail_message");
            // Defaults to true, so the entrust price is shown unless the caller passes false; when
            // false, the rows show the entrust-mode label instead.
            showEntrustPrice = bundle.getBoolean("thunder_entrust_dict",true);
            // A missing code or name falls back to the dash placeholder rather than null.
            stockCode = bundle.getString("stock_code",DataFormatter.SYMBOL_DASH);
            stockName = bundle.getString("stock_name",DataFormatter.SYMBOL_DASH);
            // Only an MGDailyEntrust sets the status and current record; any other argument type
            // leaves both as they were.
            if (entrustArg instanceof MGDailyEntrust) {
                entrustStatus = ((MGDailyEntrust) entrustArg).wtztbz;
                currentEntrust = (MGDailyEntrust) entrustArg;
            }
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(final View view) {
        // Without a listener the tap is dropped before the button is disabled.
        if(null == listener){
            return;
        }

        // Blocks the view for 1000 ms so a fast double tap cannot run the same action twice.
        ViewClickUtil.disableClickTemporarily(view, 1000);

        // Each left-button branch requires both the visible label and the current status, so a
        // label left over from an earlier status does nothing.
        switch (view.getId()) {
            //左按钮
            case R.id.btn_thunder_left:
                //撤单
                if (StringResUtil.getString3(R.string.trade_thunder_sell_buy_do_revoke).equals(leftButton.getText().toString())
                        && ("0".equals(entrustStatus) || "1".equals(entrustStatus)||
                        "2".equals(entrustStatus) || "7".equals(entrustStatus)||
                        "".equals(entrustStatus) || "".equals(entrustStatus))) {

                    // Revoke is allowed for status 0, 1, 2 or 7, the same set for which
                    // showEntrust sets this label.
                    listener.onRevokeEntrust(view, currentEntrust);

                    //刷新
                } else if (StringResUtil.getString3(R.string.trade_refresh_button).equals(leftButton.getText().toString())
                        && ("3".equals(entrustStatus) || "4".equals(entrustStatus))) {

                    resetPriceColumns();
                    // Clears the price rows first so stale values are not shown while the query by
                    // entrust number runs.
                    listener.onRefreshEntrust(view, null == currentEntrust?"":currentEntrust.mWtbh);

                    //确定
                } else if (StringResUtil.getString3(R.string.trade_sure).equals(leftButton.getText().toString())
                        && ("5".equals(entrustStatus) ||
                        "6".equals(entrustStatus))) {

                    listener.onConfirm(view);

                    //成交信息
                } else if (StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_deal).equals(leftButton.getText().toString())
                        && "8".equals(entrustStatus)) {

                    // Only status 8 sets this label in showEntrust.
                    listener.onGoDeal(view);

                } else if (StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust).equals(leftButton.getText().toString())){
                    //去委托
                    listener.onGoEntrust(view);
                }
                break;
            //右按钮
            case R.id.btn_thunder_right:
                //去委托
                if (StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust).equals(rightButton.getText().toString())
                        && ("0".equals(entrustStatus) || "1".equals(entrustStatus)||
                        "2".equals(entrustStatus) || "7".equals(entrustStatus)||
                        "".equals(entrustStatus) || "".equals(entrustStatus))) {

                    // Same status set as revoke; showEntrust puts this label on the right button
                    // in that case.
                    listener.onGoEntrust(view);

                    //剩余撤单
                } else if ("5".equals(entrustStatus) ||
                        "6".equals(entrustStatus)) {

                    // Unlike the other branches, the label is not checked: status 5 or 6 alone
                    // sends cancelqty, whether the button reads rebuy or resell.
                    listener.onSellRemaining(view,currentEntrust.cancelqty);
                }
                break;
            //刷新
            case R.id.tv_thunder_refresh:
            // The refresh text and the refresh icon share one path.
            case R.id.iv_thunder_refresh:
                resetPriceColumns();
                startRotateAnimation();
                //稍作延迟后再刷新
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 300 ms after the tap and reads currentEntrust then, so a
                        // showEntrust call in between changes which number is sent.
                        listener.onRefreshEntrust(view,null == currentEntrust?"":currentEntrust.mWtbh);
                    }
                },300);
                break;
            //关闭
            case R.id.tv_thunder_close:
                listener.onClose(view);

                break;
            //返回
            case R.id.iv_thunder_back:
                listener.onBack(view);

                break;

        }
    }
	/**
     * 设置单条委托的文本和按钮等
     * */
    @Override
    protected void showEntrust(Object vtBean){
        // Returns before pausing the rotation, so a refresh spin started in onClick keeps turning
        // for a record of another type.
        if(!(vtBean instanceof MGDailyEntrust)){
            return;
        }

        pauseRotateAnimation();

        currentEntrust = (MGDailyEntrust)vtBean;

        // Status is taken from each new record, so later taps are checked against it rather than
        // the argument's status.
        entrustStatus = currentEntrust.wtztbz;

        // The code comes from the record, but the name still comes from the arguments.
        setStockNameWithCode(stockName, currentEntrust.mZqdm);

        //可撤单，显示刷新按钮
        if ("0".equals(entrustStatus) || "1".equals(entrustStatus)
                || "2".equals(entrustStatus) || "7".equals(entrustStatus)
                || "".equals(entrustStatus) || "".equals(entrustStatus)) {

            // Open order: refresh is shown, left is revoke and right is go-entrust, matching the
            // first branch in each onClick button case.
            setRefreshVisible(true);
            setErrorVisible(false);
            setRightButtonVisible(true);
            setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_do_revoke));
            setRightButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust));
            setTitleWithIcon(currentEntrust.mWtzt, R.drawable.trade_thunder_wtzt_commit);
            setRowValues(getTradeTypeLabel(), showEntrustPrice ? currentEntrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text),
                    currentEntrust.mWtsl, StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, "--"), currentEntrust.mCjjg, currentEntrust.mCjsl);

            //点击刷新按钮
        } else if ("3".equals(entrustStatus)
                || "4".equals(entrustStatus)) {

            // Status 3 or 4 hides the right button and turns the left one into refresh, which
            // onClick accepts only for these two statuses.
            setRefreshVisible(false);
            setErrorVisible(false);
            setRightButtonVisible(false);
            setLeftButtonText(StringResUtil.getString3(R.string.trade_refresh_button));
            setTitleWithIcon(currentEntrust.mWtzt, R.drawable.trade_thunder_wtzt_commit);
            setRowValues(getTradeTypeLabel(), showEntrustPrice ? currentEntrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text),
                    currentEntrust.mWtsl, StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal,"--"), currentEntrust.mCjjg, currentEntrust.mCjsl);

            //显示成交与撤单数量，右按钮再买入或再卖出
        } else if ("5".equals(entrustStatus)
                || "6".equals(entrustStatus)) {

            setRefreshVisible(false);
            setErrorVisible(false);
            setRightButtonVisible(true);
            setLeftButtonText(StringResUtil.getString3(R.string.trade_sure));

            // tradeType 0, also the default from initArguments, gets the rebuy label; any other
            // value gets resell.
            if(this.tradeType == 0){
                setRightButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_rebuy_btn));
            }else{
                setRightButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_resell_btn));
            }
             setTitleWithIcon(currentEntrust.mWtzt, R.drawable.trade_thunder_wtzt_deal);
            // Rows switch to a deal line with the deal price and quantity, then a cancel line with
            // a dash price and cancelqty.
            setRowValues(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal,DataFormatter.SYMBOL_DASH), currentEntrust.mCjjg,
                    currentEntrust.mCjsl, StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_cancel,DataFormatter.SYMBOL_DASH),
                    DataFormatter.SYMBOL_DASH, currentEntrust.cancelqty);

            //全部成交
        } else if ("8".equals(entrustStatus)) {

            // Status 8 leaves one button, go-deal, and uses the deal icon.
            setRefreshVisible(false);
            setErrorVisible(false);
            setRightButtonVisible(false);
            setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_deal));
            setTitleWithIcon(currentEntrust.mWtzt, R.drawable.trade_thunder_wtzt_deal);
            setRowValues(getTradeTypeLabel(), showEntrustPrice ? currentEntrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text),
                    currentEntrust.mWtsl, StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, DataFormatter.SYMBOL_DASH), currentEntrust.mCjjg, currentEntrust.mCjsl);

            //废单
        } else if ("9".equals(entrustStatus)) {

            setRefreshVisible(false);
            // Status 9 shows an error message instead of calling setRowValues, so the rows keep
            // whatever they showed before.
            setErrorVisible(true);
            setRightButtonVisible(false);
            setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust));
            setTitleWithIcon(currentEntrust.mWtzt, R.drawable.trade_thunder_wtzt_default);
            setErrorMessage(StringResUtil.getString3(R.string.trade_thunder_sell_buy_waste_bill));

            //其余状态
        } else {
            // Any other status offers only go-entrust; onClick's last left-button branch matches
            // that label without checking the status.
            setRefreshVisible(false);
            setErrorVisible(false);
            setRightButtonVisible(false);
            setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust));
            setTitleWithIcon(currentEntrust.mWtzt, R.drawable.trade_thunder_wtzt_default);
            setRowValues(getTradeTypeLabel(), showEntrustPrice ? currentEntrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text),
                    currentEntrust.mWtsl, StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, DataFormatter.SYMBOL_DASH), currentEntrust.mCjjg, currentEntrust.mCjsl);

        }

    }

}
