package com.elveza.live.ui;

/**
 * 用户等级对应的等级图标: 每10级一档(1-10, 11-20 ... 41级及以上), 每档一个图标
 */
public final class LevelIconMap {

    private static final int LEVELS_PER_TIER = 10;

    private static final int[] TIER_ICONS = {
            R.drawable.icon_level_tier_1,
            R.drawable.icon_level_tier_2,
            R.drawable.icon_level_tier_3,
            R.drawable.icon_level_tier_4,
            R.drawable.icon_level_tier_5,
    };

    private LevelIconMap() {
    }

    public static int getLevelIcon(int level) {
        int tier = Math.max(0, level - 1) / LEVELS_PER_TIER;
        return TIER_ICONS[Math.min(tier, TIER_ICONS.length - 1)];
    }
}
