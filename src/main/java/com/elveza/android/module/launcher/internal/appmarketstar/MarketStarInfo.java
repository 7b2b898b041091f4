/*
 * Holds the title, message and button labels of the rating prompt, chosen once from a numeric type
 * in the constructor. MarketStarActivity reads them back through the getters to fill its views.
 */
package com.elveza.android.module.launcher.internal.appmarketstar;

import com.elveza.android.berlin.R;
import com.elveza.android.util.AppContextHolder;

public class MarketStarInfo {
    private String title;
    private String content;
    private String[] buttons;

    public MarketStarInfo(int marketStarType) {
        // The app name is read from string resources and is inserted into the titles of the types
        // that have one.
        String appName = AppContextHolder.getContext().getResources().getString(
                R.string.app_name);
        // Types 1003 and 1004 share the same texts. Any other type, including the -1 default,
        // leaves all three fields null, which the activity treats as nothing to show.
        switch (marketStarType) {
            case 1000:

                setTitle("喜欢“" + appName + "”吗？");
                setContent("您已经连续登录5天了！5星好评是对我们最大的鼓励");
                // Label order is praise, later, don't ask again, which matches the three views the
                // activity fills by index.
                setButtons(new String[]{"喜欢！去鼓励一下", "下次再评", "不再提示"});
                break;
            case 1001:
                setTitle("喜欢“" + appName + "”吗？");
                setContent("用30秒评分鼓励一下我们 :）");
                setButtons(new String[]{"给个好评", "下次再评", "不再提示"});
                break;
            case 1002:
                setTitle("");
                setContent("程序员们日夜苦干~\n又为您呈现了新功能\n亲~给个鼓励吧~求支持\n");
                setButtons(new String[]{"去鼓励", "下次再评", "不再提示"});
                break;
            case 1003:
            case 1004:
                setTitle("喜欢“" + appName + "”吗？");
                setContent("精彩的内容看没看够？休息一下，给我们个好评吧！");
                setButtons(new String[]{"给个好评", "下次再评", "不再提示"});
                break;
            default:
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getButtons() {
        return buttons;
    }

    public void setButtons(String[] buttons) {
        this.buttons = buttons;
    }
}
