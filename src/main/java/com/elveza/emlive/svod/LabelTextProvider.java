package com.elveza.emlive.svod;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从录播的标题和简介中取出 #关键词# 形式的标签文字
 */
public class LabelTextProvider {

    private static final Pattern LABEL = Pattern.compile("#([^#\\s]{1,20})#");

    private final Context context;

    public LabelTextProvider(Context context) {
        this.context = context;
    }

    public List<String> getLabels(RecordEntity record) {
        List<String> labels = new ArrayList<>();
        if (record == null) {
            return labels;
        }
        addLabels(record.getTitle(), labels);
        addLabels(record.getIntro(), labels);
        return labels;
    }

    private void addLabels(String text, List<String> labels) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Matcher matcher = LABEL.matcher(text);
        while (matcher.find()) {
            String label = matcher.group(1);
            if (!labels.contains(label)) {
                labels.add(label);
            }
        }
    }
}
