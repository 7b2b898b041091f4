package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 用户主页斗股战绩: re中为斗股次数、收益与胜率
 */
public class DouGuCombatGain implements Serializable {

    private int rc;
    private String me;
    private DouGuCombatGainBean re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public DouGuCombatGainBean getRe() {
        return re;
    }

    public static class DouGuCombatGainBean implements Serializable {

        private int dougu_count;
        private double profit;
        private double win_rate;

        public int getDougu_count() {
            return dougu_count;
        }

        public double getProfit() {
            return profit;
        }

        public double getWin_rate() {
            return win_rate;
        }
    }
}
