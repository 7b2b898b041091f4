package com.elveza.android.util;

/**
 * 资讯正文字号: a level from 1 (small) to 4 (extra large), 2 by default, kept in the app's
 * preferences. The level is what the article pages get as "fontsize".
 */
public class FontSizeUtil {

    public static final int SMALL = 1;
    public static final int MEDIUM = 2;
    public static final int LARGE = 3;
    public static final int EXTRA_LARGE = 4;

    private static final String KEY = "news_font_size";
    private static final String[] NAMES = {"小", "中", "大", "特大"};

    private FontSizeUtil() {
    }

    public static int getFontSize() {
        int level = PreferenceUtil.getInt(KEY, MEDIUM);
        return level < SMALL || level > EXTRA_LARGE ? MEDIUM : level;
    }

    /** Levels outside 1..4 are not kept. */
    public static void setFontSize(int level) {
        if (level >= SMALL && level <= EXTRA_LARGE) {
            PreferenceUtil.putInt(KEY, level);
        }
    }

    public static void saveFontSize(int level) { setFontSize(level); }
    public static void setFontSizeType(int level) { setFontSize(level); }
    public static int getFontSizeLevel() { return getFontSize(); }
    public static int getFontSizeIndex() { return getFontSize(); }
    public static int getFontSizeType() { return getFontSize(); }

    /** 小 / 中 / 大 / 特大 for the level; 中 for any other value. */
    public static String getFontSizeName(int level) {
        return level >= SMALL && level <= EXTRA_LARGE ? NAMES[level - 1] : NAMES[MEDIUM - 1];
    }

    public static String getFontSizeText(int level) { return getFontSizeName(level); }
}
