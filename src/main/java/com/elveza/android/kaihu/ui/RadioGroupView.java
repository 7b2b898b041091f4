/*
 * Shows one question as a title plus a ListView of answers, and records which answers the user
 * picked in single- or multi-choice mode. Selection lives in two fields shared with the inner
 * AnswerAdapter: checkedListIndexes, which decides each row's option image, and checkedIndex, the
 * latest tapped position or -1. A row tap updates both and redraws the list. After that, the
 * OnItemClickListener may claim the tap; if it does not, single mode with a ScrollView supplied
 * animates that scroller down toward this view's bottom. Answers are attached with
 * setmAnswerEntities followed by updateView, and the getFormat methods turn the selection into
 * comma-separated strings.
 */
package com.elveza.android.kaihu.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.server.kaihu.bean.AnswerEntity;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupView extends LinearLayout {

	private Context context;
	private TextView titleView;
	private TextView questionNumView;
	private ListView listView;
	private AnswerAdapter adapter;
	private List<Integer> checkedListIndexes; // 用来储存点击过的position

	private String titleValue;
	private String key;
	private String value;
	private CharSequence[] entries;
	private CharSequence[] entryValues;
	/**
	 * -1 means nothing chosen; hadChecked tests for a non-negative value.
	 */
	private int checkedIndex = -1;
	private boolean needWrite;

	private boolean answerEnable = true; // 是否允许选择答案

	private OnItemClickListener onItemClickListener;

	private final String logTag = RadioGroupView.class.getSimpleName();
	private boolean multiSelect = false; // 单选还是多选

	/**
	 * Null unless the two-argument constructor was used; without it a tap never scrolls.
	 */
	private ScrollView scrollView;

	public RadioGroupView(Context context, ScrollView scrollView) {
		super(context);
		this.context = context;
		this.scrollView = scrollView;
		initView();
	}

	public RadioGroupView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * updateView runs here while no answers are attached, so only the title from the attributes
	 * appears until answers are set.
	 */
	public RadioGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RadioGroupView);
		key = array.getString(R.styleable.RadioGroupView_Key);
		entries = array.getTextArray(R.styleable.RadioGroupView_Entries);
		entryValues = array.getTextArray(R.styleable.RadioGroupView_EntryValues);
		titleValue = array.getString(R.styleable.RadioGroupView_Title);
		initView();
		updateView();
		array.recycle();
	}

	private List<AnswerEntity> answerEntities;

	public void setAnswerEnable(boolean answerEnable) {
		this.answerEnable = answerEnable;
	}

	public List<AnswerEntity> getmAnswerEntities() {
		return answerEntities;
	}

	/**
	 * Only stores the list; the adapter keeps its own reference, so updateView must follow for the
	 * rows to change.
	 */
	public void setmAnswerEntities(List<AnswerEntity> mAnswerEntities) {
		this.answerEntities = mAnswerEntities;
	}

	public void setmCheckedIndex(int mCheckedIndex) {
		checkedIndex = mCheckedIndex;
	}

	public int getmCheckedIndex() {
		return checkedIndex;
	}

	public void setmCheckedListIndex(List<Integer> mCheckedIndex) {
		checkedListIndexes = mCheckedIndex;
	}

	public List<Integer> getmCheckedListIndex() {
		return checkedListIndexes;
	}

	public void setCanSelectMore(boolean canMore) {
		multiSelect = canMore;
	}

	public boolean canSelectMore() {
		return multiSelect;
	}

	public String getmValue() {
		return value;
	}

	public void setmKey(String mKey) {
		this.key = mKey;
	}

	public void setmTitleValue(String mTitleValue) {
		this.titleValue = mTitleValue;
	}

	public void setmEntries(CharSequence[] mEntries) {
		this.entries = mEntries;
	}

	public void setmEntryValues(CharSequence[] mEntryValues) {
		this.entryValues = mEntryValues;
	}

	public boolean isNeedWrite() {
		return needWrite;
	}

	public void setNeedWrite(boolean needWrite) {
		this.needWrite = needWrite;
	}

	/**
	 * getCount turns a null list into zero rows, so passing null simply empties the list.
	 */
	public void updateView() {
		if (this.answerEntities == null) {
			adapter.setAnswers(null);
		} else {
			adapter.setAnswers(this.answerEntities);
		}
		adapter.notifyDataSetChanged();
		titleView.setText(titleValue);
	}

	/**
	 * Changes only checkedIndex; the option images follow checkedListIndexes, so they stay as
	 * drawn.
	 */
	public void setChecked(int selection) {
		setmCheckedIndex(selection);
		adapter.notifyDataSetChanged();

	}

	/**
	 * The direct reset hits only the first view with the option id found in this hierarchy; the
	 * notify call then redraws every row from the emptied list. The clear call needs a non-null
	 * list, which initView creates unless setmCheckedListIndex replaced it with null.
	 */
	public void clearCheckStatus() {
		setmCheckedIndex(-1);
		checkedListIndexes.clear();
		findViewById(R.id.option).setBackgroundResource(R.drawable.ic_kaihu_radio_simple_un_selected);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回是否有选中项
	 */
	public boolean hadChecked() {
		return checkedIndex < 0 ? false : true;
	}

	/**
	 * 获取系统题选项索引 1,3
	 */
	public String getFormatCheckedId() {
		// Positions are zero-based but the result is one-based: in multi mode with
		// checkedListIndexes [0, 2] the loop builds "1,3," and the trailing comma is cut, giving
		// "1,3". Multi mode with nothing picked gives an empty string; single mode returns
		// checkedIndex + 1, so "0" when nothing is chosen.
		if (multiSelect && this.checkedListIndexes != null && !this.checkedListIndexes.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (Integer checkedIndex : this.checkedListIndexes) {
				int index = checkedIndex + 1;
				builder.append(index);
				builder.append(",");
			}
			return builder.toString().substring(0, builder.length() - 1);
		} else if (multiSelect && (this.checkedListIndexes == null || this.checkedListIndexes.isEmpty())) {
			return "";
		}
		return "" + (this.checkedIndex + 1);
	}

	/**
	 * 返回选中答案的ID，以逗号分隔
	 */
	public String getFormatCheckedAnsId() {
		// Ids come out in the order the answers were picked. In single mode it reads
		// answerEntities at checkedIndex, so a selection and an attached list must exist or the
		// get call throws.
		if (multiSelect && this.checkedListIndexes != null && !this.checkedListIndexes.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (Integer checkedIndex : this.checkedListIndexes) {
				builder.append(answerEntities.get(checkedIndex).getAnswerId());
				builder.append(",");
			}
			return builder.toString().substring(0, builder.length() - 1);
		} else if (multiSelect && (this.checkedListIndexes == null || this.checkedListIndexes.isEmpty())) {
			return "";
		}

		return this.answerEntities.get(checkedIndex).getAnswerId();
	}

	/**
	 * 设置题目序号
	 */
	public void setQuestionNum(String number) {
		if (questionNumView == null) {
			return;
		}
		questionNumView.setText(number);
	}

	/**
	 * 清空所有选项
	 */
	public void clearAllSelection() {
		// Unlike clearCheckStatus, checkedIndex keeps its old value here, so hadChecked can still
		// report true.
		checkedListIndexes.clear();
		this.updateView();
	}

	/**
	 * Inflating with this as root adds the layout's views as children of this LinearLayout. Every
	 * constructor reaches here before any setter, so answerEntities is null and the adapter starts
	 * empty.
	 */
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_radio_group_view, this);
		listView = (ListView) findViewById(R.id.radio_group);
		titleView = (TextView) findViewById(R.id.title);
		questionNumView = (TextView) findViewById(R.id.text_kaihu_risk_ques_number);
		checkedListIndexes = new ArrayList<Integer>();
		if (answerEntities == null) {
			adapter = new AnswerAdapter(context, null);
		} else {
			adapter = new AnswerAdapter(context, answerEntities);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Non-static inner class, so getView and its click handlers read and write the outer view's
	 * selection fields and flags directly.
	 */
	private class AnswerAdapter extends BaseAdapter {

		private Context context;
		private List<AnswerEntity> answerEntities;

		class ViewHolder2 {
			RelativeLayout itemContent;
			ImageView optionImage;
			ImageView radioImage;
			TextView contentText;
		}

		public AnswerAdapter(Context context, List<AnswerEntity> answerEntities) {
			this.context = context;
			this.answerEntities = answerEntities;
		}

		public void setAnswers(List<AnswerEntity> answerEntities) {
			this.answerEntities = answerEntities;
		}

		/**
		 * 必须要重写的四个方法 getCount getItem getItemId getView
		 */
		@Override
		public int getCount() {
			return this.answerEntities != null ? this.answerEntities.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read by position from answerEntities, so getItem and getItemId carry no
			// data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder2 vh = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_radio, null);
				vh = new ViewHolder2();
				vh.itemContent = (RelativeLayout) convertView.findViewById(R.id.item_content);
				vh.optionImage = (ImageView) convertView.findViewById(R.id.option);
				vh.radioImage = (ImageView) convertView.findViewById(R.id.radio);
				vh.contentText = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}

			// All spaces are stripped from the answer name before display, e.g. "A  yes" shows as
			// "Ayes".
			String content = this.answerEntities.get(position).getAnswerName().replace(" ", "");
			String value = this.answerEntities.get(position).getAnswerId();

			vh.contentText.setText(content);

			if (checkedListIndexes.contains(position)) {// 从存放点击过的list中查询当前的position是否存在,没有的话,把图片设置成未选中
				if (multiSelect) {
					setItemBackground(vh.optionImage, R.drawable.ic_kaihu_radio_more_selected);
				} else {
					setItemBackground(vh.optionImage, R.drawable.ic_kaihu_radio_simple_selected);
				}
			} else {
				if (multiSelect) {
					vh.optionImage.setBackgroundResource(R.drawable.ic_kaihu_radio_more_un_selected);
				} else {
					vh.optionImage.setBackgroundResource(R.drawable.ic_kaihu_radio_simple_un_selected);
				}
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// While answers are locked the tap is ignored entirely, including the listener
					// and the scroll.
					if (!answerEnable) {
						return;
					}

					Log.d(logTag, "convertView onClick position=" + position + ",mCheckedIndex=" + checkedIndex);

					// Single mode: tapping the row already chosen does nothing; any other row
					// replaces the one stored index.
					if (!multiSelect) {
						if (!checkedListIndexes.contains(position)) {// 当用户点击过一个view之后,会把当前的position记录下来.
							checkedListIndexes.clear();
							checkedListIndexes.add(position);

							checkedIndex = position;
							notifyDataSetChanged();
						}
					} else {
						if (checkedListIndexes.contains(position)) {
							// The Integer cast selects remove(Object), deleting by value; an int
							// would call remove(int) and delete by list index.
							checkedListIndexes.remove((Integer) position);
						} else {
							checkedListIndexes.add(position);
						}

						// checkedIndex follows the last tapped row, not the list: picking 1, then
						// 3, then unpicking 3 leaves [1] with checkedIndex 3.
						if (checkedListIndexes.size() == 0) {
							checkedIndex = -1;
						} else {
							checkedIndex = position;
						}
						notifyDataSetChanged();
					}

					// 监听器返回true时拦截默认的滚动动作
					if (onItemClickListener != null && onItemClickListener.onItemClick(position)) {
						return;
					}

					if (!multiSelect && scrollView != null) {
						if (!multiSelect && scrollView != null) {
							// No scroll when the scroller is already at its end, that is when the
							// child's height is at most the viewport height plus scrollY.
							if ((scrollView.getChildAt(0).getMeasuredHeight() <= (scrollView.getHeight() + scrollView.getScrollY()))) {

							} else {
								// Animates from the current offset to this view's bottom edge, in
								// the scroller's coordinates, over 400 ms.
								int scrollY = scrollView.getScrollY();
								int bottom = RadioGroupView.this.getBottom();
								ObjectAnimator scrollAnomator = ObjectAnimator.ofFloat(scrollView, "scroll", scrollY, bottom);
								scrollAnomator.setDuration(400);
								scrollAnomator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(ValueAnimator animation) {
										// Each frame rounds the animated float to whole pixels and
										// scrolls there; a KaihuScrollView is also told through
										// sendScrollMessage.
										int value = Math.round((Float) animation.getAnimatedValue());

										scrollView.scrollTo(0, value);
										if (scrollView instanceof KaihuScrollView) {
											((KaihuScrollView) scrollView).sendScrollMessage();
										}
									}
								});
								scrollAnomator.start();
							}
						}
					}
				}
			});

			// This handler only moves checkedIndex; it skips the answerEnable check,
			// checkedListIndexes and the listener.
			vh.radioImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(logTag, "vh.mBtn onClick position=" + position + ",mCheckedIndex=" + checkedIndex);
					if (position != checkedIndex) {
						checkedIndex = position;

						notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		/**
		 * While answers are locked, selected rows show the disabled-style image in both modes in
		 * place of the mode's selected image.
		 */
		private void setItemBackground(View view, int bgId) {
			if (answerEnable) {
				view.setBackgroundResource(bgId);
			} else {
				view.setBackgroundResource(R.drawable.ic_kaihu_radio_simple_enable);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * @return true to be intercept otherwise false
		 */
		boolean onItemClick(int position);
	}

}
