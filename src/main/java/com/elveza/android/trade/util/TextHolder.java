/*
 * Holds either a fixed string or a TextProvider and returns the text from whichever was given,
 * asking the provider afresh on every getText call.
 */
package com.elveza.android.trade.util;

public class TextHolder {

    private TextProvider provider;
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public TextHolder(TextProvider provider) {
        this.provider = provider;
    }

    public String getText() {
        if (provider != null) {
            return provider.getText();
        } else {
            return text;
        }
    }

    public static interface TextProvider {

        String getText();
    }
}
