/*
 * Formats portfolio numbers and labels into TextViews. The percent setters and setColoredText use
 * colorForCompare, which maps the sign of PortfolioNumbers.compare to rise, fall or flat skin
 * colours. These colours are read from the SkinManager theme on every call, so a theme change is
 * picked up. The arrow texts build HTML font tags from colorHexForLevel, while the match label,
 * market tag and badge methods set spans, colours or visibility directly.
 */
package com.elveza.android.porfolio.util;

import android.content.Context;
import android.support.annotation.IntRange;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.VPfHoldItem;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class PfTextHelper {

    /**
     * Compares against "0" through colorForCompare's default for a null target.
     */
    public static int colorForValue(String value) {
        return colorForCompare(value, null);
    }

    public static int colorForCompare(String value, String target) {
        // Empty or null inputs count as "0", so a missing value compared with a missing target
        // gets the flat colour.
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        if (TextUtils.isEmpty(target)) {
            target = "0";
        }
        int compare = 0;
        // Any exception from compare leaves the result at 0, so that input shows the flat colour
        // instead of propagating.
        try {
            compare = PortfolioNumbers.compare(value, target);
        } catch (Exception ignored) {
        }
        if (compare > 0) {
            return getRiseColor();
        } else if (compare < 0) {
            return getFallColor();
        } else {
            return getFlatColor();
        }
    }

    public static int getRiseColor() {
        return SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_4);
    }

    public static int getFallColor() {
        return SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1);
    }

    public static int getFlatColor() {
        return SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17);
    }

    public static void setPercentText(TextView view, String prefix, String value) {
        // The colour is judged on the raw value before "%" is appended; the prefix stays
        // uncoloured because the span covers only the value.
        SpannableString span = new SpannableString(value + "%");
        span.setSpan(new ForegroundColorSpan(colorForValue(value)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (TextUtils.isEmpty(prefix)) {
            view.setText(span);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(prefix).append(span);
            view.setText(builder);
        }
    }

    public static void setColoredText(TextView view, String text, String target) {
        // The text is set uncoloured first, then its colour comes from comparing it with target,
        // with empty values treated as "0".
        view.setText(text);
        view.setTextColor(colorForCompare(text, target));
    }

    public static void setPercent(TextView view, String value) {
        setPercentText(view, null, value);
    }

    public static void setPercentLarge(TextView view, String value) {
        // An empty value becomes "0.00", so the size split below always has an integer part and a
        // decimal part.
        if (TextUtils.isEmpty(value)) {
            value = "0.00";
        }
        int color = colorForValue(value);
        value = value + "%";
        // This sets the split point: characters before it are drawn at 24dp and the rest at 12dp.
        // For example, "12.34" becomes "12.34%" with the dot at 2, so "12" is large and ".34%"
        // small; "5" becomes "5%" with a split at 1, so "5" is large and "%" small.
        int highlights = value.length() - 1;
        if (value.contains(".")) {
            highlights = value.indexOf('.');
        }

        SpannableString span = new SpannableString(value);
        span.setSpan(new ForegroundColorSpan(color), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(24.0F)), 0, highlights, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(12.0F)), highlights, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    public static void setArrowText(TextView view, String text, boolean rise) {
        Spanned content;
        try {
            // The arrow always takes the level-0 colour; level 2 or 1 colours the text on either
            // side for rise or fall.
            String grayArrow = "<font color = \"" + colorHexForLevel(0) + "\">→</font>";
            // A null text throws here, and a text without an arrow gives -1, which makes substring
            // throw; both cases land in the catch.
            int arrowIndex = text.indexOf("→");
            if (rise) {
                String color = colorHexForLevel(2);
                content = Html.fromHtml(
                        "<font color = \"" + color + "\">" + text.substring(0, arrowIndex) + "</font>" +
                                grayArrow +
                                "<font color = \"" + color + "\">" + text.substring(arrowIndex + 1, text.length()) + "</font>");
            } else {
                String color = colorHexForLevel(1);
                content = Html.fromHtml("<font color = \"" + color + "\">" + text.substring(0, arrowIndex) + "</font>" +
                        grayArrow +
                        "<font color = \"" + color + "\">" + text.substring(arrowIndex + 1, text.length()) + "</font>");
            }
        } catch (Exception ignored) {
            // Null or empty text shows a dash placeholder; text with no arrow is rendered as HTML
            // with no added colour.
            if (TextUtils.isEmpty(text)) {
                view.setText("——");
                return;
            }
            content = Html.fromHtml(text);
        }

        view.setText(content);
    }

    public static void setArrowPercent(TextView view, String value1, String value2, boolean rise) {
        // Unlike setArrowText, the values are inserted without checks, and each is followed by
        // "%".
        String grayArrow = "<font color = \"" + colorHexForLevel(0) + "\">→</font>";
        Spanned content;
        if (rise) {
            String color = colorHexForLevel(2);
            content = Html.fromHtml("<font color = \"" + color + "\">" + value1 + "%</font>" +
                    grayArrow +
                    "<font color = \"" + color + "\">" + value2 + "%</font>");
        } else {
            String color = colorHexForLevel(1);
            content = Html.fromHtml("<font color = \"" + color + "\">" + value1 + "%</font>" +
                    grayArrow +
                    "<font color = \"" + color + "\">" + value2 + "%</font>");
        }
        view.setText(content);
    }

    /**
     * Level 1 uses the same resource as getFallColor, level 2 uses color_20 rather than the rise
     * colour, and any other level uses the flat colour.
     */
    private static String colorHexForLevel(@IntRange(from = 0, to = 2) int level) {
        int color;
        switch (level) {
            case 1:
                color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1);
                break;
            case 2:
                color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
                break;
            default:
                color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17);
        }

        // Masking with 0xffffff drops the alpha byte so the value can be used as an HTML font
        // colour.
        return "#" + Integer.toHexString(color & 0xffffff);
    }

    public static void setMatchLabel(TextView view, RPfDetailInfo portfolioInfo) {
        Context context = view.getContext();
        // The match tag takes priority over the real tag. Match flags 1 and 2 each pick their own
        // colour and border; any other flag gets the color_21 style that real portfolios also use.
        if (portfolioInfo.isMatch() && !TextUtils.isEmpty(portfolioInfo.getMatchType())) {
            view.setVisibility(View.VISIBLE);
            if (portfolioInfo.getMatchFlag() == 1) {
                view.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_24));
                view.setBackgroundResource(R.drawable.shape_bg_transparent_border_1px_color24_corner_3dp);
            } else if (portfolioInfo.getMatchFlag() == 2) {
                view.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20));
                view.setBackgroundResource(R.drawable.pf_bg_transparent_border_1px_color20_corner_3dp);
            } else {
                view.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21));
                view.setBackgroundResource(R.drawable.pf_bg_transparent_border_1px_color21_corner_3dp);
            }
            view.setText(portfolioInfo.getMatchType());
        } else if (portfolioInfo.isReal()) {
            view.setText(context.getResources().getString(R.string.pf_real));
            view.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21));
            view.setBackgroundResource(R.drawable.pf_bg_transparent_border_1px_color21_corner_3dp);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void setMarketTag(TextView marketTag, int market) {
        if (marketTag == null) {
            return;
        }
        String type = null;
        // Markets 0 and 2 hide the tag, and 1, 3 and 4 get a label. Any other value makes the tag
        // visible but leaves its text unchanged.
        if (market == 0 || market == 2) {
            marketTag.setVisibility(View.GONE);
        } else {
            if (marketTag.getVisibility() != View.VISIBLE) {
                marketTag.setVisibility(View.VISIBLE);
            }
            if (market == 1) {
                type = "实盘";
            } else if (market == 4 || market == 3) {
                type = "大赛";
            }
        }
        if (type != null) {
            setLabels(marketTag, type);
        }
    }

    // Each label is drawn by a span placed over one placeholder character.
    private static void setLabels(TextView marketTag, String... labels) {
        int index = 0;
        List<RoundTagSpan> labelSpans = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (String text : labels) {
            builder.append("Y");
            labelSpans.add(new RoundTagSpan.Builder()
                    .setText(text)
                    .setStroke(true)
                    .setBgColor(R.color.pf_list_label_bg)
                    .setTextColor(R.color.pf_list_label_text)
                    .setMinWidth(16)
                    .setPadding(3)
                    .setTextSize(10)
                    .build()
            );
        }

        SpannableString spannableString = new SpannableString(builder.toString());
        for (RoundTagSpan span : labelSpans) {
            // index advances with each span, so label i covers character i of the placeholder
            // string.
            spannableString.setSpan(span, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
        }
        marketTag.setText(spannableString);
    }

    public static void setMarketBadge(TextView badgeView, int market, int hkColor, int usColor) {
        // Unlike setMarketTag, markets 0 and 1 use INVISIBLE, which keeps the badge's space in the
        // layout. Markets 2 and 4 show HK and 3 shows US; any other value keeps the previous text
        // and colour.
        if (market == 0 || market == 1) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            if (badgeView.getVisibility() != View.VISIBLE) {
                badgeView.setVisibility(View.VISIBLE);
            }

            if (market == 4 || market == 2) {
                badgeView.setBackgroundColor(hkColor);
                badgeView.setText("HK");
            } else if (market == 3) {
                badgeView.setBackgroundColor(usColor);
                badgeView.setText("US");
            }
        }
    }

    /**
     * Applies the same sign-to-colour rule as colorForValue to the hold item's getFdyk, except
     * that a compare exception is printed before falling back to the flat colour.
     */
    public static int colorForFloatingProfit(VPfHoldItem holdItem) {
        int compare = 0;
        try {
            compare = PortfolioNumbers.compare(TextUtils.isEmpty(holdItem.getFdyk()) ? "0" : holdItem.getFdyk(), "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (compare > 0) {
            return PfTextHelper.getRiseColor();
        } else if (compare < 0) {
            return PfTextHelper.getFallColor();
        } else {
            return PfTextHelper.getFlatColor();
        }
    }
}
