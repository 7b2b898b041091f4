/*
 * Gives access to a search box's input view, its text and its hint.
 */
package com.elveza.android.search;

import android.widget.EditText;

/**
 * 搜索框的视图及相关操作
 */
public interface SearchBar {
    EditText getInputView();

    void clearInput();

    void setInputText(String text);

    void setHint2(String hint);
}
