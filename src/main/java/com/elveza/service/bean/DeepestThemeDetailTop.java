/*
 * Parses a delimited tabular response into detail rows that combine category, topic, parent,
 * stock, up/flat/down counts and a news summary. parseToList splits each row by the response's
 * separator and reads each field by the column index mapped to its name. Unlike the AllTheme and
 * Dig parsers, it returns a fresh list instead of storing the rows back on the response. The
 * getters return the stored strings, while isFocused and the two validity checks derive booleans
 * from them.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description: 情报详情top数据
 */
public class DeepestThemeDetailTop {
    /**
     * LogTag
     */
    public static final String TAG = "DeepestThemeDetailTop";
    private String	CategoryCode;       ///概念代码
    private String	CategoryName;       ///概念名称
    private String	ParentCode;         ///父节点概念代码
    private String  ParentName;         ///父节点名称
    private String  Introduction;       ///概念简介
    private String	SecuCode;           ///股票代码
    private String	SecuName;           ///股票名称
    private String  IsFocused;          ///当前用户是否已经关注
    private String  IsImportant;        ///是否是重点关注概念
    private String  Market;              ///市场代码
    private String  UpCount;             ///涨停只数
    private String  FlatCount;           ///平盘只数
    private String  DownCount;           ///跌停只数
    private String  NewsSummary;           ///情报简介
    private int  Importance;           ///情报重要性
    private String  NewsPubTime;           ///情报发布时间

    private String    TopicCode;       ///专题代码
    private String	TopicTitle;       ///专题名称

    /**
     * Returns null when the response or its row array is null, otherwise a list in row order. Any
     * exception in a row is printed and that row dropped, so one bad field loses the whole row,
     * not just the field.
     */
    public static List<DeepestThemeDetailTop> parseToList(InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] _ds = data.getDatas();
        List<DeepestThemeDetailTop> lists = new ArrayList<DeepestThemeDetailTop>(_ds.length);
        Map<String, Integer> fields = data.getFieldNameMap();
        for (String item : _ds) {
            try {
                List<String> _dd = InvestResp.splitBySymbol(item, data.getSplitSymbol());
                DeepestThemeDetailTop resp = new DeepestThemeDetailTop();
                resp.CategoryCode = InvestResp.findValue(_dd, fields.get("CategoryCode"));
                resp.CategoryName = InvestResp.findValue(_dd, fields.get("CategoryName"));
                resp.TopicCode = InvestResp.findValue(_dd, fields.get("TopicCode"));
                resp.TopicTitle = InvestResp.findValue(_dd, fields.get("TopicTitle"));
                resp.ParentCode = InvestResp.findValue(_dd, fields.get("ParentCode"));
                resp.ParentName = InvestResp.findValue(_dd, fields.get("ParentName"));
                resp.Introduction = InvestResp.findValue(_dd, fields.get("Introduction"));
                resp.SecuCode = InvestResp.findValue(_dd, fields.get("SecuCode"));
                resp.SecuName = InvestResp.findValue(_dd, fields.get("SecuName"));
                resp.UpCount = InvestResp.findValue(_dd, fields.get("UpCount"));
                resp.FlatCount = InvestResp.findValue(_dd, fields.get("FlatCount"));
                resp.DownCount = InvestResp.findValue(_dd, fields.get("DownCount"));
                resp.IsImportant = InvestResp.findValue(_dd, fields.get("IsImportant"));
                // Market goes through InvestResp.getMarket, so getCodeWithMarket and the validity
                // checks see the converted value rather than the raw text.
                resp.Market = InvestResp.getMarket(InvestResp.findValue(_dd, fields.get("Market")));
                resp.IsFocused = InvestResp.findValue(_dd, fields.get("IsFocused"));
                resp.NewsSummary = InvestResp.findValue(_dd, fields.get("NewsSummary"));


                String importantNumStr = InvestResp.findValue(_dd, fields.get("Importance"));
                // An empty or null value leaves Importance at its default 0; non-numeric text
                // makes parseInt throw NumberFormatException, which the row catch turns into a
                // dropped row.
                if(!TextUtils.isEmpty(importantNumStr)){
                    resp.Importance = Integer.parseInt(importantNumStr);
                }

               
                // The lookup key is spelled "NewSpubtime", so the response's field-name map must
                // contain that exact spelling for NewsPubTime to be filled.
                resp.NewsPubTime = InvestResp.findValue(_dd, fields.get("NewSpubtime"));
                lists.add(resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lists;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getTopicCode() {
        return TopicCode;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getUpCount() {
        return UpCount;
    }

    public String getFlatCount() {
        return FlatCount;
    }

    public String getDownCount() {
        return DownCount;
    }

    /**
     * Returns the raw flag string, not a boolean, so callers compare it themselves.
     */
    public String getIsImportant() {
        return IsImportant;
    }

    public String getMarket() {
        return Market;
    }

    public boolean isFocused() {
        // Only the exact string "1" means focused; null or any other text returns false.
        return "1".equals(IsFocused);
    }

    public String getNewsSummary() {
        return NewsSummary;
    }

    public int getImportance() {
        return Importance;
    }

    public String getNewsPubTime() {
        return NewsPubTime;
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

    public String getCodeWithMarket() {
        // Concatenates market then code, e.g. Market "X" and SecuCode "123" give "X123".
        return Market + SecuCode;
    }
}
