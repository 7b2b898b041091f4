/*
 * Renders one single-choice question as a title and a row of equal-width answer TextViews, with at
 * most one answer selected, and encodes the chosen answer as a string. setData fills the question,
 * the suggested answer and the answers from a QAEntity, and setEntryMap builds the answer views.
 * updateView syncs the title and the selected state from value. A click stores the answer id in
 * value, refreshes the selection and notifies the OnChooseChangeListener. setEntryMap must run
 * before updateView, because updateView iterates answerViews.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.DimenUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.QAEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选item控件
 *
 */
public class ChooseItemView extends LinearLayout {
    /**
     * Suggested answer id; isSuggest compares against it, and updateView uses it when nothing is
     * chosen.
     */
    private String defaultValue;
    private String showDefaultAnswer;
    /**
     * Id of the chosen answer; null or empty while nothing is chosen.
     */
    private String value;
    private String keyType;
    private TextView titleView;
    private CharSequence titleValue;
    private LinearLayout answerContainer;
    private String key;
    /**
     * answerIds and answerNames are parallel lists in answer order, and index k in each describes
     * answer view k.
     */
    private List<String> answerIds;
    private List<String> answerNames;
    private Context context;
    private OnChooseChangeListener chooseListener;
    /**
     * Holds only the answer TextViews, not the dividers; each view's tag holds its answer id.
     */
    private ArrayList<TextView> answerViews;

    private final String tag = getClass().getSimpleName();
    private QAEntity data;

    public ChooseItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ChooseItemView setmKeyType(String keyType) {
        this.keyType = keyType;
        return this;
    }

    public ChooseItemView setData(QAEntity data) {

        // The suggested answer is preselected only when ShowDefaultAnswer is "1"
        // (case-insensitive); otherwise value starts empty. The title reads like "3.name" for
        // question id 3. Nothing is redrawn until updateView is called.
        setmDefaultValue(data.getSuggestAnswerId()).setShowDefaultAnswer(data.getShowDefaultAnswer())
                .setmValue("1".equalsIgnoreCase(data.getShowDefaultAnswer()) ? data.getSuggestAnswerId() : "")
                .setmKey(data.getQuestionId())
                .setmTitleValue(data.getQuestionId() + "." + data.getQuestionName())
                .setEntryMap(data.getAnswers())
                .setmKeyType(data.getQuestionType())
                ;
        this.data = data;
        return this;
    }

    public QAEntity getData() {
        return data;
    }

    public boolean isSuggest() {
        // Needs defaultValue to be non-null; returns true when the chosen answer is the suggested
        // one.
        return defaultValue.equals(value);
    }

    public ChooseItemView setmDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public String getmValue() {
        return value;
    }

    public ChooseItemView setmValue(String value) {
        this.value = value;
        return this;
    }

    public void setSelect(String answerId) {
        if (this.data != null) {
            this.data.getAnswers();
        }
    }

    public ChooseItemView setmKey(String key) {
        this.key = key;
        return this;
    }

    public ChooseItemView setmTitleValue(CharSequence titleValue) {
        this.titleValue = titleValue;
        return this;
    }

    public ChooseItemView setOnChooseChangeListener(OnChooseChangeListener listener) {
        this.chooseListener = listener;
        return this;
    }

    public boolean isShowDefaultAnswer() {
        return "1".equalsIgnoreCase(showDefaultAnswer);
    }

    public ChooseItemView setShowDefaultAnswer(String showDefaultAnswer) {
        this.showDefaultAnswer = showDefaultAnswer;
        return this;
    }

    public ChooseItemView setEntryMap(List<AnswerEntity> entryMap) {
        if (answerNames == null) {
            answerNames = new ArrayList<String>();
        } else {
            // Both lists and the container are reset, so a repeated call replaces the answers
            // instead of adding to them.
            answerNames.clear();
        }
        if (answerIds == null) {
            answerIds = new ArrayList<String>();
        } else {
            answerIds.clear();
        }
        if (entryMap != null) {
            for (AnswerEntity entry : entryMap) {
                final String answerId = entry.getAnswerId();
                answerIds.add(answerId);
                answerNames.add(entry.getAnswerName());
            }
        }
        answerContainer.removeAllViews();
        if (answerViews != null) {
            answerViews.clear();
        } else {
            answerViews = new ArrayList<TextView>();
        }

        for (int k = 0; k < answerIds.size(); k++) {
            final String answerId = answerIds.get(k);
            final TextView answerView = new TextView(context);
            answerView.setTag(answerId);
            answerView.setText(answerNames.get(k));
            answerView.setTextSize(17);
            answerView.setGravity(Gravity.CENTER_VERTICAL);
            // The view is added before its layout params are read: the container then supplies
            // LinearLayout.LayoutParams, which the cast needs, while before adding getLayoutParams
            // returns null.
            answerContainer.addView(answerView);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) answerView.getLayoutParams();
            // Weight 1 with zero width splits the row evenly among the answers; every answer after
            // the first also gets an 18dp left margin.
            layoutParams.weight = 1;
            layoutParams.width = 0;
            layoutParams.height = com.elveza.android.kaihu.data.DimenUtils.dp2px(context, 55);
            if (k > 0) {
                layoutParams.leftMargin = DensityUtil.dip2px(context, 18);
            }
            answerView.setLayoutParams(layoutParams);
            answerView.setPadding(DensityUtil.dip2px(context, 35f), 0, 0, 0);
            Drawable left = getResources().getDrawable(R.drawable.selector_choose_item_btn);
            if (left != null) {
                left.setBounds(0, 0,
                        left.getMinimumWidth(), left.getMinimumHeight());
                answerView.setCompoundDrawables(left, null, null, null);
                answerView.setCompoundDrawablePadding(30);
            }
            answerView.setTextColor(context.getResources().getColorStateList(R.color.selector_choose_item_text));
            answerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The tag holds answerId, so a click makes that answer the value.
                    setmValue((String) answerView.getTag());
                    updateView();
                    if (chooseListener != null) {
                        chooseListener.onChoose(answerId);
                    }
                }
            });
            answerViews.add(answerView);
            //除最后一个后面添加分隔线
            if (k != answerIds.size() - 1) {
                View view = new View(context);
                LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                view.setBackgroundColor(getResources().getColor(R.color.general_list_divider));
                answerContainer.addView(view);
            }

        }
        return this;
    }

    /**
     * Builds "key_value_keyType_index", where index is the 1-based position of value in answerIds:
     * with ids [A, B, C] and value B the result is "key_B_type_2".
     */
    public String formatContent() {

        StringBuilder stringBuilder = new StringBuilder();

        int index = 1;
        for (String id : answerIds) {
            if (id != null && value != null) {
                if (id.equals(value)) {
                    break;
                }
            }
            index++;
        }
        // When value is null or not among the ids, the loop ends at size+1 and index becomes -1; a
        // null value is appended as "null".
        if (index > answerIds.size()) {
            index = -1;
        }

        stringBuilder.append(key).append("_").append(value).append("_").append(keyType).append("_").append(index);

        return stringBuilder.toString();
    }

    public void showHelpImage(View.OnClickListener onClickListener) {
        // Reads the title text already shown, so updateView must have set the title first;
        // otherwise the method returns without change.
        String msg = titleView.getText().toString();
        if (TextUtils.isEmpty(msg)) return;
        // Two spaces followed by four placeholder characters; the ImageSpan covers the four
        // characters from msg.length()+2 to msg.length()+6, so the icon follows the text after a
        // two-space gap.
        String iconTag = "  temp";
        SpannableString spannableString = new SpannableString(msg + iconTag);
        Drawable d = getResources().getDrawable(R.drawable.ic_kaihu_revisit_question);
        //图片高度与文字大小一致，按基线对齐
        int textSize = com.elveza.android.kaihu.data.DimenUtils.sp2px(context, 16);
        double dSize = textSize;
        /*缩放比例*/
        double multiple =  dSize / d.getIntrinsicHeight();

        d.setBounds(
                (int) (DimenUtils.sp2px(context, 1) * multiple),
                (int) (DimenUtils.sp2px(context, 2) * multiple),
                (int) (d.getIntrinsicWidth() * multiple),
                textSize
        );

        spannableString.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), msg.length() + 2, msg.length() + iconTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (onClickListener != null) {
            // The listener goes on the whole title view, not only on the icon.
            titleView.setOnClickListener(onClickListener);
        }
        setmTitleValue(spannableString);
        updateView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_choose_item_view, this);
        titleView = (TextView) findViewById(R.id.title);
        answerContainer = (LinearLayout) findViewById(R.id.select_item_array);
    }

    /**
     * 选中答案变化回调
     */
    public interface OnChooseChangeListener {
        public void onChoose(String answerId);
    }

    public void updateView() {
        if (titleValue != null) {
            titleView.setText(titleValue);
        }

        // Falls back to the suggested answer when nothing is chosen and defaults are enabled; this
        // writes value, so getmValue returns the suggestion afterwards.
        if (TextUtils.isEmpty(value) && isShowDefaultAnswer() && !TextUtils.isEmpty(defaultValue)) {
            value = defaultValue;
        }

        for (TextView view : answerViews) {
            // Selection is by tag equality with value; an empty value clears every answer.
            if (TextUtils.isEmpty(value) || !value.equals(view.getTag())) {
                view.setSelected(false);
            } else {
                view.setSelected(true);
            }
        }
    }
}
