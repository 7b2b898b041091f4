/*
 * Shows a fund ranking table. initTableView defines nine columns and installs an adapter whose
 * buildRow turns each row's DataMap into cells in that same order, coloured by the theme. The name
 * column also carries KC_FLAG so a row can show a label. fillRequestParams adds the self-stock
 * code list for the T43_BK_ZIXUAN type, and the header comes from the inherited createTableHeader.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.stock.selfstock.manager.SelfStockManager;

public class FundRankingListFragment extends RankingListFragment {
    /**
     * Sent as CODE_LIST by fillRequestParams only for the T43_BK_ZIXUAN stock type.
     */
    String[] selfStockCodes;

    @Override
    protected void initTableView(View contentView) {
        super.initTableView(contentView);

        // The order of these nine columns must match the nine cells appended in buildRow, since
        // the header and the rows are built separately.
        columns = TableBuilder
                .create()
                .add("名称", RankingProtocol.STOCK_NAME,
                        RankingProtocol.STOCK_CODE,
                        RankingProtocol.PRE_CLOSE,
                        RankingProtocol.UP_DOWN_FLAG,
                        RankingProtocol.KC_FLAG)
                .add("最新", RankingProtocol.CURRENT_PRICE)
                .add("涨幅", RankingProtocol.PRICE_RATE)
                .add("涨跌", RankingProtocol.PRICE_CHANGE)
                .add("总手", RankingProtocol.TOTAL_HAND)
                .add("金额", RankingProtocol.TOTAL_MONEY)
                .add("量比", RankingProtocol.VOL_RATE)
                .add("最高", RankingProtocol.HIGH)
                .add("最低", RankingProtocol.LOW);


        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableHeader();
            }

            @Override
            public CellRow buildRow(int index, CellRow rowData) {
                DataMap data = getDataSource().getItem(index);

                Short decimal = data.get(RankingProtocol.DECIMAL);
                int preClose = data.get(RankingProtocol.PRE_CLOSE);
                int currentValue = data.get(RankingProtocol.CURRENT_PRICE); //当前价
                int priceRate = data.get(RankingProtocol.PRICE_RATE); //涨幅
                int priceChange = data.get(RankingProtocol.PRICE_CHANGE); //涨跌
                int totalHand = data.get(RankingProtocol.TOTAL_HAND); //总手
                int totalMoney = data.get(RankingProtocol.TOTAL_MONEY); //金额
                int volRate = data.get(RankingProtocol.VOL_RATE); //量比
                int high = data.get(RankingProtocol.HIGH);
                int low = data.get(RankingProtocol.LOW);

                // A zero current price turns every derived field into a dash, including hand and
                // money, while high and low are formatted regardless.
                boolean haveData = (currentValue != 0);

                String currentValueString = DataFormatter.formatPrice(currentValue, decimal);
                String priceRateString = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(priceRate, 2, 2) + "%";
                String priceChangeString = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.format(priceChange, decimal);
                String totalHandString = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(totalHand);
                String totalMoneyString = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatTotalMoney(totalMoney);
                String volRateString = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWithTwoDecimal(volRate, decimal);
                String highString = DataFormatter.formatPrice(high, decimal);
                String lowString = DataFormatter.formatPrice(low, decimal);

                String code = data.get(RankingProtocol.STOCK_CODE);
                String name = data.get(RankingProtocol.STOCK_NAME);
                boolean upDown;
                Short upDownCode = data.get(RankingProtocol.UP_DOWN_FLAG);
                upDown = (upDownCode != null && upDownCode == 1);

                boolean isSelfStock = SelfStockManager.getInstance().isSelfStock(code);

                // The code is shown without its first two characters, so codes need at least two;
                // self-stocks use the self-stock name colour, and only an up-down flag of exactly
                // 1 sets the mark.
                NameCell nameCell = new NameCell(name, code.substring(2), isSelfStock ? tableTheme.getSelfStockColor() : tableTheme.nameColor(), tableTheme.codeColor(), Cell.Gravity.LEFT);
                nameCell.setMarkType(upDown ? 1 : 0);
                // Rows whose KC_FLAG equals KCFlag.KC get label type 2; anything else, including a
                // missing flag, gets 0.
                nameCell.setLabelType(data.get(RankingProtocol.KC_FLAG) == KCFlag.KC ? 2 : 0); // 科创板标签

                // High and low are coloured by their distance from the previous close, and a zero
                // high or low passes 0 instead. For example, a high of 0 with preClose 1000 uses
                // the no-change colour rather than the colour for -1000.
                return CellRowBuilder.from(rowData).addCell(nameCell)
                        .addCell(new TextCell(currentValueString, tableTheme.getChangeColor(priceChange)))
                        .addCell(new TextCell(priceRateString, tableTheme.getChangeColor(priceChange)))
                        .addCell(new TextCell(priceChangeString, tableTheme.getChangeColor(priceChange)))
                        .addCell(new TextCell(totalHandString, tableTheme.normalColor()))
                        .addCell(new TextCell(totalMoneyString, tableTheme.normalColor()))
                        .addCell(new TextCell(volRateString, tableTheme.normalColor()))
                        .addCell(new TextCell(highString, tableTheme.getChangeColor(high != 0 ? (high - preClose) : 0)))
                        .addCell(new TextCell(lowString, tableTheme.getChangeColor(low != 0 ? (low - preClose) : 0)))
                        .build();
            }
        };
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void fillRequestParams() {
        super.fillRequestParams();
        // Only the self-stock type adds the code list; for other types the base parameters are
        // sent as filled.
        if (stockType == StockType.T43_BK_ZIXUAN) {
            requestParams.put(RankingProtocol.CODE_LIST, selfStockCodes);
        }
    }
}
