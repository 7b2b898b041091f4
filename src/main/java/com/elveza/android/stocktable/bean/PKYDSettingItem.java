package com.elveza.android.stocktable.bean;

import com.elveza.android.util.ColorUtils2;

/**
 * One 盘口异动 (order book move) type of the settings list: the message type code that the 5078 /
 * 5301 protocols carry, whether it needs Level-2 data, and whether the user has it switched on.
 * The codes 1..512 are the Level-1 moves, 8193..8206 the Level-2 ones, 8207..8216 the price moves.
 */
public class PKYDSettingItem {

    /** Names in code order, paired with CODES by index. */
    private static final String[] NAMES = {
            "大笔买入", "大笔卖出", "火箭发射", "快速反弹", "高台跳水", "加速下跌",
            "封涨停板", "封跌停板", "打开涨停", "打开跌停",
            "机构买单", "机构卖单", "拖拉机买", "拖拉机卖",
            "顶级买单", "顶级卖单", "有大买盘", "有大卖盘", "买入撤单", "卖出撤单",
            "竞价上涨", "竞价下跌", "高开5日线", "低开5日线", "向上缺口", "向下缺口",
            "60日新高", "60日新低", "大幅上涨", "大幅下跌"
    };

    private static final long[] CODES = {
            1, 2, 4, 8, 16, 32,
            64, 128, 256, 512,
            8193, 8194, 8195, 8196,
            8201, 8202, 8203, 8204, 8205, 8206,
            8207, 8208, 8209, 8210, 8211, 8212,
            8213, 8214, 8215, 8216
    };

    /** Moves that read as rising (shown in the rise colour); the others read as falling. */
    private static final String RISE_NAMES = "大笔买入,火箭发射,快速反弹,封涨停板,打开跌停,机构买单,拖拉机买,顶级买单,"
            + "有大买盘,卖出撤单,竞价上涨,高开5日线,向上缺口,60日新高,大幅上涨";

    private long msgType;
    private boolean level2;
    private boolean on = true;

    public long getMsgType() {
        return msgType;
    }

    public void setMsgType(long msgType) {
        this.msgType = msgType;
    }

    public boolean isLevel2() {
        return level2;
    }

    public void setLevel2(boolean level2) {
        this.level2 = level2;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    /**
     * The message type code of a move name, or 0 for an unknown name.
     */
    public static long getMsgTypeByMsg(String msg) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(msg)) {
                return CODES[i];
            }
        }
        return 0;
    }

    /**
     * The move name of a message type code, or "" for an unknown code.
     */
    public static String getMsgByMsgType(long msgType) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == msgType) {
                return NAMES[i];
            }
        }
        return "";
    }

    /**
     * Level-2 moves (institution, top-level, tractor, large book and cancel orders) need the
     * Level-2 permission.
     */
    public static boolean isLevel2(String msg) {
        long code = getMsgTypeByMsg(msg);
        return code >= 8193 && code <= 8206;
    }

    /**
     * Rise colour for a rising move, fall colour for a falling one.
     */
    public static int getColorByMsgType(long msgType) {
        String msg = getMsgByMsgType(msgType);
        if (msg.length() == 0) {
            return ColorUtils2.getChangeColor(0);
        }
        return ColorUtils2.getChangeColor(("," + RISE_NAMES + ",").contains("," + msg + ",") ? 1 : -1);
    }
}
