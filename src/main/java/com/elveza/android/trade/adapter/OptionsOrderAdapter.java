/*
 * Base adapter for option trade list rows. getView inflates a single row layout, caches its child
 * views in a ViewHolder2 stored in the view tag, and passes the holder and position to the
 * subclass's bindItem. A subclass builds TabItem columns, calls styleTabs, and then shows the
 * columns on the holder's tab layout. styleTabs applies shared defaults first and then the
 * styleTabs2 hook. The remaining helpers turn code strings into display labels and skin colors,
 * split strings, divide decimal strings and set the tab row margins.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.fields.AccountFields;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.android.util.DensityUtil2;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 期权订单适配器基类
 *
 * @param <T> 订单数据类型
 */
public abstract class OptionsOrderAdapter<T> extends BaseTradeAdapter<T> {

    public OptionsOrderAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View result;
        // A row is inflated only when the list offers no view to recycle. The holder kept in its
        // tag lets later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_option, null);

            holder.leftText = convertView.findViewById(R.id.text_option_item_ext_left);
            holder.rightText = convertView.findViewById(R.id.text_option_item_ext_right);

            holder.tabLayout = convertView.findViewById(R.id.view_option_simple_tab);

            holder.bottomImage1 = convertView.findViewById(R.id.img_option_item_bottom_1);
            holder.bottomText1 = convertView.findViewById(R.id.text_option_item_bottom_1);
            holder.bottomText2 = convertView.findViewById(R.id.text_option_item_bottom_2);
            holder.bottomText3 = convertView.findViewById(R.id.text_option_item_bottom_3);
            holder.bottomLayout = convertView.findViewById(R.id.layout_option_item_bottom);
            holder.bottomChild1Layout = convertView.findViewById(R.id.layout_option_item_bottom_child_1);
            holder.bottomChild2Layout = convertView.findViewById(R.id.layout_option_item_bottom_child_2);
            holder.actionButton = convertView.findViewById(R.id.btn_option_item_bottom_1);

            convertView.setTag(holder);
            result = convertView;
        } else {
            // Recycled rows reuse the holder from the tag, so every view passed back here must
            // have been inflated by this method.
            holder = (ViewHolder2) convertView.getTag();
            result = convertView;
        }
        // Runs for new and recycled rows alike. A recycled row keeps whatever an earlier bind set
        // until this bind overwrites it.
        bindItem(holder, position);

        return result;
    }

    /**
     * 子类实现具体的数据绑定逻辑
     *
     * @param holder   ViewHolder对象
     * @param position 位置
     */
    protected abstract void bindItem(ViewHolder2 holder, int position);

    /**
     * 默认样式处理 - 设置通用样式并调用styleTabs2
     */
    @Override
    protected void styleTabs(List<TabItem> tabItems) {
        // 默认设置：第一个左对齐，其余右对齐，统一设置间距和字体大小
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            // 第一个居左对齐
            if (i == 0) {
                item.gravity = Gravity.LEFT;
            } else {
                item.gravity = Gravity.RIGHT;
            }
            tabItems.get(i).contentBold = true;
            tabItems.get(i).titleBold = true;
            // The 13dp size is converted to pixels for both the title and the content text of
            // every item.
            tabItems.get(i).contentTextSize = DensityUtil2.dp2px(13.0F);
            tabItems.get(i).titleTextSize = DensityUtil2.dp2px(13.0F);
        }
        // Needs a non-empty list, since get(0) throws IndexOutOfBoundsException on an empty one.
        tabItems.get(0).contentTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_16);

        // The hook runs last, so a subclass's styleTabs2 overrides any default set above,
        // including this first-column content color.
        styleTabs2(tabItems);
    }

    /**
     * 二次样式处理 - 子类可重写此方法处理特殊样式
     */
    protected void styleTabs2(List<TabItem> tabItems) {
        // 默认实现为空，子类重写此方法处理特殊样式
    }

    protected void setItemListener(ViewHolder2 holder) {
        // Sets only the tab row margins, 12dp above and below. Subclasses call it after showData.
        setMargins(holder, 12, 12);
    }

    protected void setMargins(ViewHolder2 holder, int top, int bottom) {
        if (holder != null && holder.tabLayout != null) {
            // The cast requires the tab layout to sit directly in a RelativeLayout. Margins are
            // given in dp and converted to pixels.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tabLayout.getLayoutParams();
            params.topMargin = DensityUtil2.dp2px(top);
            params.bottomMargin = DensityUtil2.dp2px(bottom);
        }
    }

    protected String calcAmount(String priceStr, String qtyStr, int scale) {
        // Divides the first value by the second at the given scale; for example, 5000 and 2 at
        // scale 4 ask DecimalMath for 5000 / 2 with 4 decimals. It returns "0" when either value
        // is not numeric or the second is exactly the string "0".
        if (TradeUtils.isNumber(priceStr) && TradeUtils.isNumber(qtyStr) && !"0".equals(qtyStr)) {
            return DecimalMath.divide(priceStr, qtyStr, scale);
        }
        return "0";
    }

    /**
     * 分割字符串为两部分
     *
     * @param str         待分割字符串
     * @param spitSymbolA 分隔符
     * @return 分割后的两部分数组
     */
    protected String[] splitPair(String str, String spitSymbolA) {
        // Starts as two empty strings, which is what a null or empty input, or an empty separator,
        // returns.
        String[] result = new String[]{"", ""};
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(spitSymbolA)) {
            // The separator is a regular expression, so callers pass "\\." to cut at a dot.
            // String.split drops trailing empty parts, so an input made only of separators gives
            // length zero.
            String[] arrA = str.split(spitSymbolA);
            if (arrA.length == 0) {
                return result;
            }
            if (arrA.length == 1) {
                result[0] = arrA[0];
                return result;
            }
            // Parts past the second are discarded: "a b c" split on a space gives "a" and "b".
            result[0] = arrA[0];
            result[1] = arrA[1];
            return result;
        }
        return result;
    }

    /**
     * 根据status获取状态文本
     */
    protected String getOrderStatusText(String status) {
        // Codes are matched exactly and case-sensitively. Null and any code outside 0 to 9, A and
        // B give an empty string.
        if (status == null) {
            return "";
        }
        switch (status) {
            case "0":
                return "未报";
            case "1":
                return "正报";
            case "2":
                return "已报";
            case "3":
                return "已报待撤";
            case "4":
                return "部成待撤";
            case "5":
                return "部撤";
            case "6":
                return "已撤";
            case "7":
                return "部成已撤";
            case "8":
                return "已成";
            case "9":
                return "废单";
            case "A":
                return "待报";
            case "B":
                return "报盘确认";
            default:
                return "";
        }
    }

    /**
     * 判断是否为是
     *
     * @param yesNo 是否标识，"1"表示是
     * @return 是否为是
     */
    protected boolean isYes(String yesNo) {
        if (yesNo == null) {
            return false;
        } else {
            // Only "1" counts as yes; null and every other value give false.
            return "1".equalsIgnoreCase(yesNo);
        }
    }


    /**
     * 根据业务类型获取第一列展示的名称
     *
     * @param accountFields AccountFields
     * @return 展示名称
     */
    protected String getAccountDisplay(AccountFields accountFields) {
        // Defaults to the account name. Switching on a null business type throws
        // NullPointerException, so callers need a non-null type.
        String accountNo = accountFields.getName();
        switch (accountFields.getBusinessType()) {
            case "408"://证券锁定
            case "409"://证券解锁
                accountNo = accountFields.getSecurityName();
                break;
            case "435"://构建组合
            case "436"://解除组合
                // Combination build and release rows show the strategy label for the combination
                // code instead of a name.
                accountNo = OptionsTradeUtil.getCombineStrategyLabel(accountFields.getCombinationCode());
                break;
        }
        return accountNo;
    }

    /**
     * 获取业务类型名称
     *
     * @param businessType 业务类型代码
     * @return 业务类型名称
     */
    protected String getBusinessTypeName(String businessType) {
        // Null and unlisted codes, such as 415 or 430, give an empty string, so the column stays
        // blank.
        if (businessType == null) {
            return "";
        }
        switch (businessType) {
            case "400":
                return "买入开仓";
            case "401":
                return "卖出平仓";
            case "402":
                return "卖出开仓";
            case "403":
                return "买入平仓";
            case "404":
                return "备兑开仓";
            case "405":
                return "备兑平仓";
            case "406":
                return "认购行权";
            case "407":
                return "认沽行权";
            case "408":
                return "证券锁定";
            case "409":
                return "证券解锁";
            case "410":
                return "合约对冲";
            case "411":
                return "标的净额实收";
            case "412":
                return "标的净额实付";
            case "413":
                return "现金结算实收";
            case "414":
                return "现金结算实付";
            case "417":
                return "期权行权处置申报";
            case "418":
                return "期权处置申报返还";
            case "420":
                return "划入处置";
            case "421":
                return "划出处置";
            case "422":
                return "认购自动行权";
            case "423":
                return "认沽自动行权";
            case "424":
                return "保证金查询";
            case "425":
                return "垫券";
            case "426":
                return "还券";
            case "427":
                return "待清偿扣划客户";
            case "428":
                return "待清偿扣划自营";
            case "429":
                return "行权指令合并申报";
            case "435":
                return "构建组合";
            case "436":
                return "解除组合";
            case "437":
                return "普通询价";
            case "439":
                return "累积持仓盈亏";
            case "440":
                return "行权平仓盈亏";
            case "441":
                return "证券交收";
            default:
                return "";
        }

    }


    /**
     * 获取方向名称
     *
     * @param direction 方向代码
     * @return 方向名称
     */
    protected String getDirectionName(String direction) {
        // B gives the exercising side and S the assigned side. Matching is case-sensitive, and
        // anything else, including null, gives an empty string.
        if (direction == null) {
            return "";
        }
        switch (direction) {
            case "B":
                return "行权方";
            case "S":
                return "被行权方";
            default:
                return "";
        }
    }

    /**
     * 根据业务类型获取颜色
     *
     * @param businessType 业务类型代码
     * @return 颜色值
     */
    protected int getColorForStatus(String businessType) {
        // Groups codes into four skin colors: 400 alone, closing codes 401, 403 and 405, opening
        // codes 402 and 404, and a fallback color for null and every other code.
        if (businessType == null) {
            return SkinManager.getResources().getColor(R.color.em_skin_color_13);
        }
        switch (businessType) {
            case "400": // 买入开仓
                return SkinManager.getResources().getColor(R.color.em_skin_color_20);

            case "401": // 卖出平仓
            case "403": // 买入平仓
            case "405": // 备兑平仓
                return SkinManager.getResources().getColor(R.color.em_skin_color_23);
            case "402": // 卖出开仓
            case "404": // 备兑开仓
                return SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
            default:
                return SkinManager.getResources().getColor(R.color.em_skin_color_13);
        }

    }

    /**
     * ViewHolder类
     */
    class ViewHolder2 {
        TextView leftText;  // R.id.text_option_item_ext_left
        TextView rightText; // R.id.text_option_item_ext_right

        SimpleTabLayout tabLayout; // R.id.view_option_simple_tab

        ImageView bottomImage1; // R.id.img_option_item_bottom_1, the mark before the first bottom text
        TextView bottomText1; // R.id.text_option_item_bottom_1
        TextView bottomText2; // R.id.text_option_item_bottom_2
        TextView bottomText3; // R.id.text_option_item_bottom_3
        View bottomLayout;    // R.id.layout_option_item_bottom
        View bottomChild1Layout; // R.id.layout_option_item_bottom_child_1
        View bottomChild2Layout; // R.id.layout_option_item_bottom_child_2
        TouchChangeAlphaButton actionButton; // R.id.btn_option_item_bottom_1, shown by the rows that offer an action
    }
}
