/*
 * Single-choice adapter for strings: each string is its own row label, and preselection matches by
 * equals, never on null.
 */
package com.elveza.android.porfolio.app.base.choice;

/**
 * Description : 基于文本的适配器
 *
 */

public class TextChoiceAdapter extends SingleChoiceAdapter<String> {

    @Override
    protected String getItemText(int position) {
        return getItem(position);
    }

    @Override
    protected boolean isSameItem(String item1, String item2) {
        return item1 != null && item2 != null && item1.equals(item2);
    }
}
