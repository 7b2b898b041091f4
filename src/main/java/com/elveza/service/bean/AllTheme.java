/*
 * Turns a delimited tabular response into theme and stock rows. parseToList splits each raw row
 * with the response's separator and reads every field by the column index that the response maps
 * to its name. It then stores the resulting list back on the same response object. The getters
 * return the stored strings, and the predicates derive flags from them.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllTheme {
    /**
     * LogTag
     */
    public static final String TAG = "AllTheme";
    private String	CategoryCode;       ///概念代码
    private String	CategoryName;       ///概念名称
    private String	ParentCode;         ///父节点概念代码
    private String  ParentName;         ///父节点名称
    private String	CategoryPchg;       ///板块涨跌
    private String	SecuCode;           ///股票代码
    private String	SecuName;           ///股票名称
    private String  IsImportant;        ///是否是重点关注概念
    private String Market;              ///市场代码

    /**
     * Returns null when there is no response or no row array; otherwise returns the same Data
     * instance it received, now carrying the parsed rows via setTData. A row that throws while
     * being split or read is printed and skipped, so the output can be shorter than the input but
     * keeps row order.
     */
    public static InvestResp.Data parseToList(InvestResp.Data<?> data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] _ds = data.getDatas();
        List lists = new ArrayList<>(_ds.length);
        Map<String, Integer> fields = data.getFieldNameMap();
        for (String item : _ds) {
            try {
                List<String> _dd = InvestResp.splitBySymbol(item, data.getSplitSymbol());
                AllTheme resp = new AllTheme();
                resp.CategoryCode = InvestResp.findValue(_dd, fields.get("CategoryCode"));
                resp.CategoryName = InvestResp.findValue(_dd, fields.get("CategoryName"));
                resp.ParentCode = InvestResp.findValue(_dd, fields.get("ParentCode"));
	            resp.ParentName = InvestResp.findValue(_dd, fields.get("ParentName"));
                resp.CategoryPchg = InvestResp.findValue(_dd, fields.get("CategoryPchg"));
                resp.SecuCode = InvestResp.findValue(_dd, fields.get("SecuCode"));
                resp.SecuName = InvestResp.findValue(_dd, fields.get("SecuName"));
	            resp.IsImportant = InvestResp.findValue(_dd, fields.get("IsImportant"));
              	// Market is passed through InvestResp.getMarket rather than stored as read, so
              	// getCodeWithMarket and the validity checks see that converted value.
              	resp.Market = InvestResp.getMarket(InvestResp.findValue(_dd, fields.get("Market")));
                lists.add(resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        data.setTData(lists);
        return data;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getParentCode() {
        return ParentCode;
    }

	public String getParentName() {
		return ParentName;
	}

	public String getCategoryPchg() {
        return CategoryPchg;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

	public String getMarket() {
		return Market;
	}

	public String getCodeWithMarket() {
		// Plain string concatenation: Market "X" with SecuCode "123" gives "X123"; a null part
		// appears as the text "null".
		return Market + SecuCode;
	}

    public boolean isTopTheme() {
        // Only the exact string "1" counts; null, "0" or a padded "1 " all return false.
        return "1".equals(IsImportant);
    }

    /**
     * SecuCode, SecuName, Market 均不为空时股票数据有效.
     *
     * @return true 股票数据有效
     */
    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
    }

    /**
     * 获取实时行情 SecuCode, Market 决定是否可以展示实时行情数据
     *
     * @return true 股票数据有效
     */
    public boolean isSendHQStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(Market);
    }
}
