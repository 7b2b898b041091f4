package com.elveza.keyboard.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易键盘的按键布局, 从res/xml中的键盘文件读出:
 * &lt;Keyboard&gt; 下为 &lt;Row&gt;(可放在 &lt;Section&gt; 中), 行内为 &lt;Key&gt;。
 * 属性不带命名空间: codes(逗号分隔)、keyLabel、keyOutputText、keyWidth(如"25%p"或"48dp")、
 * keyHeight、horizontalGap、verticalGap、isEnable、isRepeatable、keybackground、keyboardMode(行)。
 */
public class EmTradeKeyboard {

    /**
     * 一个按键: 位置、尺寸、键值与显示文字
     */
    public static class Key {
        public int[] codes;
        public CharSequence label;
        public CharSequence text;
        public int x;
        public int y;
        public int width;
        public int height;
        public int gap;
        public boolean enabled = true;
        public boolean visible = true;
        public boolean repeatable;
        public boolean pressed;
        /** 按键背景的资源id, 0为默认背景 */
        public int backgroundRes;

        public int getCode() {
            return codes == null || codes.length == 0 ? 0 : codes[0];
        }

        public boolean isInside(int px, int py) {
            return px >= x && px < x + width && py >= y && py < y + height;
        }
    }

    private static final int DEFAULT_KEY_HEIGHT_DP = 50;

    protected final Context context;
    private final int xmlLayoutResId;
    private final List<Key> keys = new ArrayList<Key>();
    private int totalWidth;
    private int height;
    private int keyboardMode = 0;
    private boolean shifted = false;

    public EmTradeKeyboard(Context context, int xmlLayoutResId) {
        this.context = context;
        this.xmlLayoutResId = xmlLayoutResId;
        this.totalWidth = context.getResources().getDisplayMetrics().widthPixels;
        loadKeyboard();
    }

    /**
     * 创建按键, 子类可创建带更多属性的按键
     */
    protected Key createKey(XmlResourceParser parser) {
        return new Key();
    }

    public List<Key> getKeys() {
        return keys;
    }

    public int getHeight() {
        return height;
    }

    public int getMinWidth() {
        return totalWidth;
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    /**
     * 只保留没有keyboardMode或keyboardMode与之相同的行
     */
    public void setKeyboardMode(int keyboardMode) {
        this.keyboardMode = keyboardMode;
        loadKeyboard();
    }

    public boolean isShifted() {
        return shifted;
    }

    public boolean setShifted(boolean shifted) {
        boolean changed = this.shifted != shifted;
        this.shifted = shifted;
        return changed;
    }

    /**
     * 按新的宽度重新排布按键
     */
    public void resize(int width) {
        if (width > 0 && width != totalWidth) {
            totalWidth = width;
            loadKeyboard();
        }
    }

    private void loadKeyboard() {
        keys.clear();
        height = 0;
        if (xmlLayoutResId == -1 || xmlLayoutResId == 0) {
            return;
        }
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int defaultKeyWidth = totalWidth / 10;
        int defaultKeyHeight = (int) (DEFAULT_KEY_HEIGHT_DP * dm.density + 0.5f);
        int defaultHGap = 0;
        int verticalGap = 0;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        boolean inRow = false;
        boolean skipRow = false;
        int rowKeyWidth = defaultKeyWidth;
        int rowKeyHeight = defaultKeyHeight;
        int rowHGap = defaultHGap;
        XmlResourceParser parser = null;
        try {
            parser = res.getXml(xmlLayoutResId);
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Keyboard".equals(tag)) {
                        defaultKeyWidth = dimen(parser, "keyWidth", totalWidth, defaultKeyWidth);
                        defaultKeyHeight = dimen(parser, "keyHeight", totalWidth, defaultKeyHeight);
                        defaultHGap = dimen(parser, "horizontalGap", totalWidth, 0);
                        verticalGap = dimen(parser, "verticalGap", totalWidth, 0);
                    } else if ("Row".equals(tag)) {
                        inRow = true;
                        x = 0;
                        rowHeight = 0;
                        int mode = parser.getAttributeIntValue(null, "keyboardMode", 0);
                        skipRow = mode != 0 && mode != keyboardMode;
                        rowKeyWidth = dimen(parser, "keyWidth", totalWidth, defaultKeyWidth);
                        rowKeyHeight = dimen(parser, "keyHeight", totalWidth, defaultKeyHeight);
                        rowHGap = dimen(parser, "horizontalGap", totalWidth, defaultHGap);
                    } else if ("Key".equals(tag) && inRow && !skipRow) {
                        Key key = createKey(parser);
                        key.gap = dimen(parser, "horizontalGap", totalWidth, rowHGap);
                        key.width = dimen(parser, "keyWidth", totalWidth, rowKeyWidth);
                        key.height = dimen(parser, "keyHeight", totalWidth, rowKeyHeight);
                        x += key.gap;
                        key.x = x;
                        key.y = y;
                        key.codes = parseCodes(parser.getAttributeValue(null, "codes"));
                        key.label = parser.getAttributeValue(null, "keyLabel");
                        key.text = parser.getAttributeValue(null, "keyOutputText");
                        key.enabled = parser.getAttributeBooleanValue(null, "isEnable", true);
                        key.repeatable = parser.getAttributeBooleanValue(null, "isRepeatable", false);
                        key.backgroundRes = parser.getAttributeResourceValue(null, "keybackground", 0);
                        if (key.codes.length == 0 && key.label != null && key.label.length() > 0) {
                            key.codes = new int[]{key.label.charAt(0)};
                        }
                        x += key.width;
                        rowHeight = Math.max(rowHeight, key.height);
                        keys.add(key);
                    }
                } else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName())) {
                    if (!skipRow) {
                        y += rowHeight + verticalGap;
                    }
                    inRow = false;
                }
            }
            height = Math.max(0, y - verticalGap);
        } catch (Exception e) {
            keys.clear();
            height = 0;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * "25%p" 为总宽的百分比, 其它按尺寸解析("48dp"、"20px")
     */
    private int dimen(XmlResourceParser parser, String name, int base, int defValue) {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.length() == 0) {
            return defValue;
        }
        try {
            if (value.endsWith("%p")) {
                return (int) (base * Float.parseFloat(value.substring(0, value.length() - 2)) / 100f);
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (value.endsWith("dp") || value.endsWith("dip")) {
                float v = Float.parseFloat(value.substring(0, value.length() - (value.endsWith("dp") ? 2 : 3)));
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, dm);
            }
            if (value.endsWith("px")) {
                return (int) Float.parseFloat(value.substring(0, value.length() - 2));
            }
            return (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static int[] parseCodes(String value) {
        if (value == null || value.trim().length() == 0) {
            return new int[0];
        }
        String[] parts = value.split(",");
        int[] codes = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                codes[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                codes[i] = 0;
            }
        }
        return codes;
    }
}
