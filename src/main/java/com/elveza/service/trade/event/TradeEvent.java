package com.elveza.service.trade.event;

/**
 * 期权持仓里选中一条合约时发出的事件(EventBus): 事件类型("type_item" 或 "type_trade_btn")、
 * 合约代码、合约名称和交易板块, 下单页据此打开该合约
 */
public class TradeEvent {
    public String eventType;
    public String stockCode;
    public String stockName;
    public String market;
}
