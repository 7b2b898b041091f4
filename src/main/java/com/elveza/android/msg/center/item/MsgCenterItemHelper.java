/*
 * Builds the ordered list of message-center entries from the configured items and the received
 * message beans, and looks up each message type's config, default config and icon. buildItemList
 * reads the config list from MsgCenterConfig and moves fixed configs to the front. It pairs each
 * config with the first bean whose msgType equals the config's code, and adds blank beans for
 * fixed configs, or for every config when mUseAllItems is set. It then sorts only the entries
 * after the fixed block by time, newest first, using ItemTimeComparator. findItemConfig falls back
 * to createDefaultConfig when a type is not in a loaded config list.
 */
package com.elveza.android.msg.center.item;

import android.text.TextUtils;

import com.elveza.android.content.R;
import com.elveza.android.msg.center.MsgCenterItemData;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.config.MsgCenterConfig;
import com.elveza.home.bean.MsgCenterItemConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MsgCenterItemHelper {

    /**
     * 消息数据进行组装
     */
    public static List<MsgCenterItemData> buildItemList(List<MsgCenterBean> msgCenterBeans) {
        /**
         * 1. 从配置中确定 item 列表
         * 2. 如果 msgCenterBeans 为空, 则填充空的数据,展示需要默认消息
         * 3. 判断当前 item 在 msgCenterBeans 是否存在, 存在则组合到一起, 否则为该 item 创建空白的 bean
         * 4. 根据时间大小进行排序
         */
        List<MsgCenterItemConfig> msgCenterItemConfigs = MsgCenterConfig.msgCenterItems.get();
        // Every entry is built from a config, so with no configs the list stays empty and is
        // returned as is.
        List<MsgCenterItemData> items = new ArrayList<>();
        if (msgCenterItemConfigs == null || msgCenterItemConfigs.size() == 0) {
            /**
             * 没有配置项则返回空列表, 不展示任何条目
             */
            return items;
        }
        // With no beans there is nothing to match or sort, so entries come out in plain config
        // order, each holding an empty MsgCenterBean rather than null.
        if (msgCenterBeans == null || msgCenterBeans.size() <= 0) {
            /**
             * 为空时填充空白的数据
             */
            for (MsgCenterItemConfig config : msgCenterItemConfigs) {
                // mUseAllItems shows every configured entry, not only fixed ones; configs that
                // fail this test are left out entirely.
                if (config.isFixed() || MsgCenterConfig.mUseAllItems.get()) {
                    //固定位展示
                    MsgCenterItemData data = new MsgCenterItemData();
                    data.setConfig(config);
                    data.setBean(new MsgCenterBean());
                    items.add(data);
                }
            }
            return items;
        }

        // 固定位置需要固定展示, 需要把 config 中的固定位往前移动
        int fixIndex = 0;
        // Moves fixed configs to the front in place, keeping their order, and leaves fixIndex as
        // the number of fixed configs. Example with * marking fixed, [A, B*, C, D*]: at i=1, B
        // swaps with index 0, giving [B, A, C, D] and fixIndex 1. At i=3 the previous entry C is
        // not fixed, so D swaps with index 1, giving [B, D, C, A] and fixIndex 2. The swap
        // reorders the list object returned by msgCenterItems.get().
        for (int i = 0; i < msgCenterItemConfigs.size(); i++) {
            MsgCenterItemConfig config = msgCenterItemConfigs.get(i);
            if (config.isFixed()) {
                // 确认固定位置
                if (i > 0 && !msgCenterItemConfigs.get(i - 1).isFixed()) {
                    Collections.swap(msgCenterItemConfigs, fixIndex, i);
                }
                fixIndex++;
            }
        }

        // 统计和排序中加入固定配置中的默认条目
        for (MsgCenterItemConfig config : msgCenterItemConfigs) {
            MsgCenterItemData data = new MsgCenterItemData();
            data.setConfig(config);
            // Takes the first bean whose non-empty msgType equals the config code. Later beans of
            // the same type are ignored, and beans whose type matches no config never reach the
            // list.
            for (MsgCenterBean bean : msgCenterBeans) {
                if (!TextUtils.isEmpty(bean.getMsgType())) {
                    if (bean.getMsgType().equals(config.getCode())) {
                        data.setBean(bean);
                        items.add(data);
                        break;
                    }
                }
            }
            // A config with no matching bean still gets an entry when it is fixed or mUseAllItems
            // is on, holding an empty bean so getBean() is non-null. A fixed config therefore
            // always yields exactly one entry, which keeps the first fixIndex entries equal to the
            // fixed block.
            if (data.getBean() == null && (config.isFixed() || MsgCenterConfig.mUseAllItems.get())) {
                //固定位展示
                data.setBean(new MsgCenterBean());
                items.add(data);
            }

        }

        // 配置中默认展示的条目在前面, 后面加入的条目进行排序
        // 排序, items.size() > 1 防止条目数量不够的情况
        if (fixIndex < items.size() && items.size() > 1) {
            List<MsgCenterItemData> subItems = items.subList(fixIndex, items.size());
            // Sorting the subList view reorders that range of items itself.
            Collections.sort(subItems, new ItemTimeComparator());
            int subSize = subItems.size() - fixIndex;
            for (int i = 0; i < subSize; i++, fixIndex++) {
                items.set(fixIndex, subItems.get(i));
            }
        }
        return items;
    }

    /**
     * Returns the config whose code equals msgType. A null config list or an empty msgType yields
     * a blank config, not the per-type default; a type missing from a loaded list yields
     * createDefaultConfig(msgType).
     */
    public static MsgCenterItemConfig findItemConfig(String msgType) {
        List<MsgCenterItemConfig> msgCenterItemConfigs = MsgCenterConfig.msgCenterItems.get();
        if (msgCenterItemConfigs == null || TextUtils.isEmpty(msgType)) {
            return new MsgCenterItemConfig();
        }
        for (MsgCenterItemConfig config : msgCenterItemConfigs) {
            if (config.getCode().equals(msgType)) {
                return config;
            }
        }
        // 如果没有配置项则返回默认值
        return createDefaultConfig(msgType);
    }

    /**
     * Builds a fallback config holding only the two login flags and the tracking key that
     * getBurriedPoint returns. Unlisted types get the same values as stock_info. msgType must not
     * be null, because a switch on a null String throws NullPointerException.
     */
    public static MsgCenterItemConfig createDefaultConfig(String msgType) {
        MsgCenterItemConfig config = new MsgCenterItemConfig();
        switch (msgType) {
            case "stock_info":
                config.setLoginPassport("1");
                config.setLoginAccount("0");
                config.setBurriedPoint("zxtx");
                break;
            case "group":
                config.setLoginPassport("1");
                config.setLoginAccount("0");
                config.setBurriedPoint("zhtc");
                break;
            case "bignews":
                config.setLoginPassport("0");
                config.setLoginAccount("0");
                config.setBurriedPoint("zdxw");
                break;
            case "activity":
                config.setLoginPassport("1");
                config.setLoginAccount("0");
                config.setBurriedPoint("rmhd");
                break;
            // trade is the only type with loginAccount "1" and loginPassport "0"; bignews is the
            // only one with both set to "0".
            case "trade":
                config.setLoginPassport("0");
                config.setLoginAccount("1");
                config.setBurriedPoint("jy");
                break;
            case "guba_pl":
                config.setLoginPassport("1");
                config.setLoginAccount("0");
                config.setBurriedPoint("plwd");
                break;
            case "guba_praiseme":
                config.setLoginPassport("1");
                config.setLoginAccount("0");
                config.setBurriedPoint("zwd");
                break;
            case "guba_atme_zt":
                config.setLoginPassport("1");
                config.setLoginAccount("0");
                config.setBurriedPoint("atwd");
                break;
            default:
                config.setLoginPassport("1");
                config.setLoginAccount("0");
                config.setBurriedPoint("zxtx");
                break;
        }
        return config;
    }

    /**
     * 判断当前字符串是否为正整数
     */
    public static boolean isPositiveNumber(String text) {
        // Accepts only text that parses as an int above zero. "12" gives true. Null or empty gives
        // false. "0", "-3", "abc" and out-of-range text such as "3000000000" also give false, the
        // last two through NumberFormatException.
        try {
            if (!TextUtils.isEmpty(text)) {
                int number = Integer.valueOf(text);
                return number > 0;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * 根据 msgType 获取对应的图标
     */
    public static int getItemIconRes(String msgType) {
        // msgType must not be null, for the same switch reason as in createDefaultConfig.
        // askanswer, activity and every unknown type share one icon.
        switch (msgType) {
            case "stock_info":
                return R.drawable.ic_msg_center_zxzx;
            case "group":
                return R.drawable.ic_msg_center_zhtc;
            case "intelligent_staring":
                return R.drawable.ic_msg_center_zndp;
            case "askanswer":
                return R.drawable.ic_msg_center_rmhd;
            case "activity":
                return R.drawable.ic_msg_center_rmhd;
            case "trade":
                return R.drawable.ic_msg_center_trade;
            case "guba_pl":
                return R.drawable.ic_msg_center_plwd;
            case "guba_praiseme":
                return R.drawable.ic_msg_center_zwd;
            case "bignews":
                return R.drawable.ic_msg_center_zdxw;
            case "guba_atme_zt":
                return R.drawable.ic_msg_center_at_me;
            default:
                return R.drawable.ic_msg_center_rmhd;
        }
    }

    /**
     * Orders entries newest first by parsing each bean's time as a long. It is a raw Comparator,
     * so compare casts both arguments and throws ClassCastException for anything other than
     * MsgCenterItemData.
     */
    private static class ItemTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            MsgCenterItemData data1 = (MsgCenterItemData) o1;
            MsgCenterItemData data2 = (MsgCenterItemData) o2;
            return compareByTime(data1, data2);
        }

        public int compareByTime(MsgCenterItemData data1, MsgCenterItemData data2) {
            // An entry with a null bean or an empty time sorts after one that has a time.
            if (data1.getBean() == null || TextUtils.isEmpty(data1.getBean().getTime())) {
                return 1;
            }
            if (data2.getBean() == null || TextUtils.isEmpty(data2.getBean().getTime())) {
                return -1;
            }
            try {
                // The larger time comes first: times 1700 and 1600 return -1, which places the
                // 1700 entry ahead.
                if (Long.valueOf(data1.getBean().getTime()) < Long.valueOf(data2.getBean().getTime())) {
                    return 1;
                }
                if (Long.valueOf(data1.getBean().getTime()) > Long.valueOf(data2.getBean().getTime())) {
                    return -1;
                }
            } catch (NumberFormatException e) {
                // If either time fails to parse as a long, the first argument is placed ahead.
                return -1;
            }
            return 0;
        }
    }
}
