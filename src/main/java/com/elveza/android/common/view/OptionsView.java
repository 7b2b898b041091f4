/*
 * Options page view that also takes a title, subtitle and button text through TitledView. It shows
 * contract lists, optionally scrolled to a position, contract details, and account, table and
 * query results typed by the option socket protocol models, plus messages carrying an error number
 * and an empty state.
 */
package com.elveza.android.common.view;

import com.elveza.service.trade.bean.option.OptionsInfo;
import com.elveza.stock.bean.Stock;

import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryResult;
import com.elveza.android.trade.socket.protocol.option.model.OptionRequestResult;
import com.elveza.android.trade.socket.protocol.option30091.record.Option30091Record;
import com.elveza.android.trade.socket.protocol.optionlist2.model.OptionAccountResponse;

import java.util.List;

public interface OptionsView extends TitledView {

    /**
     * 显示合约列表
     */
    void showStocks(List<Stock> list);

    /**
     * 显示合约列表
     */
    void showStocks(List<Stock> list, int position);

    /**
     * 显示合约详情
     */
    void showOptionInfo(OptionsInfo info, String wtrq);

    /**
     * 显示账户查询结果
     */
    void showXResult(OptionAccountResponse entity, String message);

    /**
     * 显示表格数据
     */
    void showAeResult(OptionRequestResult entity);

    /**
     * 显示查询结果列表
     */
    void showAfList(List<OptionQueryResult> list, String wtrq);

    /**
     * 显示30091查询结果列表
     */
    void showAcList(List<Option30091Record> list, String wtrq);

    /**
     * 显示提示
     */
    void showOptionMessage(String message, String errorNo);

    /**
     * 显示空状态
     */
    void showEmpty();
}
