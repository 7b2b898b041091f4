/*
 * Backs an editable list of vote options. It shows one row per option plus a trailing "add" row
 * until the limit is reached. mOptions holds the text of each option and always has count entries.
 * Add and delete change both together and then rebind every row. Typed text reaches mOptions
 * through a per-position TextWatcher attached only while the row's field has focus. The listener
 * is told whether at least two options are filled in, and getVoteData exports the non-empty
 * options as a JSON array.
 */
package com.elveza.android.gubainfo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class VoteOptionAdapter extends RecyclerView.Adapter<VoteOptionAdapter.ViewHolder> {

    private ArrayList<String> mOptions = new ArrayList<>();
    private int count = 2; //默认2行
    private onTextWatcher listener;
    /**
     * Upper limit on options. When count reaches it, the add row disappears and the last row
     * becomes option 30.
     */
    private static final int MAX_COUNT = 30;

    public VoteOptionAdapter() {
        //默认添加两个选项
        mOptions.add("");
        mOptions.add("");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vote_option_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {

        // A fresh watcher is bound to this row's position. The previous watcher is removed first,
        // so the setText calls below cannot write this row's text into the old position.
        final VoteTextWatcher textWatcher = new VoteTextWatcher(i);
        if (holder.watcher != null) {
            holder.content.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = textWatcher;

        //选项行的设置
        if (i < getItemCount() - 1) {
            holder.addItem.setVisibility(View.GONE);
            holder.item.setVisibility(View.VISIBLE);
            holder.title.setText((i + 1) + ".");
            //设置删除按钮显隐 两个选项时不允许删除
            if (count > 2) {
                holder.mDelete.setVisibility(View.VISIBLE);
            } else {
                holder.mDelete.setVisibility(View.INVISIBLE);
            }
            holder.content.setText(mOptions.get(i));
        } else {                //进行新增行的设置
            if (count != MAX_COUNT) {
                holder.addItem.setVisibility(View.VISIBLE);
                holder.item.setVisibility(View.GONE);
            } else {
                holder.addItem.setVisibility(View.GONE);
                holder.item.setVisibility(View.VISIBLE);
                holder.title.setText(MAX_COUNT + ".");
                holder.content.setText(mOptions.get(i));
            }
        }

        //编辑输入框
        holder.content.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点获取时增加监听
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The watcher is attached only while the field has focus, so text set during
                // binding does not overwrite mOptions.
                if (hasFocus) {
                    holder.content.addTextChangedListener(textWatcher);
                } else {
                    holder.content.removeTextChangedListener(textWatcher);
                }

            }
        });
        // A recycled row that already has focus gets no new focus event, so its watcher is
        // attached here directly.
        if (holder.content.hasFocus()) {
            holder.content.addTextChangedListener(textWatcher);
        }

        //新增
        holder.addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An option is added as an empty string, which keeps mOptions.size() equal to
                // count. notifyDataSetChanged then rebinds all rows, so the numbers and the add
                // row refresh.
                count++;
                mOptions.add("");
                notifyDataSetChanged();
            }
        });

        //删除
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count > 2) {
                    // The position is read at click time, not bind time. The bounds check ignores
                    // a row that is no longer in the adapter.
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < mOptions.size()) {
                        count--;
                        mOptions.remove(pos);
                    }

                    if (listener != null) {
                        listener.onListener(canVote());
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    public boolean canVote() {
        // Counts the options with non-empty text. For example, ["a", "", "b"] gives 2, which is
        // true, while ["a", ""] gives false.
        int count = 0;
        for (String s : mOptions) {
            if (!TextUtils.isEmpty(s)) {
                count++;
            }
        }

        if (count >= 2) {
            return true;
        } else {
            return false;
        }
    }

    public String getVoteData() {
        // Only non-empty options are exported, in list order. For example, ["a", "", "b"] gives
        // ["a","b"].
        JSONArray array = new JSONArray();
        for (String s : mOptions) {
            if (!TextUtils.isEmpty(s)) {
                array.put(s);
            }
        }
        return array.toString();
    }

    @Override
    public int getItemCount() {
        // While below the limit, one extra row is shown for adding an option. For example, count 2
        // gives 3 rows and count 30 gives 30 rows.
        return count < MAX_COUNT ? count + 1 : count;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private EditText content;
        private TextView addItem;
        private RelativeLayout item;
        private ImageView mDelete;
        private VoteTextWatcher watcher;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            addItem = view.findViewById(R.id.add);
            item = view.findViewById(R.id.rl_item);
            mDelete = view.findViewById(R.id.delete);
        }
    }

    private class VoteTextWatcher implements TextWatcher {
        /**
         * The position is fixed when the watcher is created. Rows rebound after an add or delete
         * get new watchers with updated positions.
         */
        private int position;

        public VoteTextWatcher(int p) {
            this.position = p;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit writes the full current text into the slot for this row and re-reports
            // whether a vote can be made.
            mOptions.set(position, s.toString());
            if (listener != null) {
                listener.onListener(canVote());
            }
        }
    }

    public interface onTextWatcher{
        void onListener(boolean canVote);
    }

    public void setListener(onTextWatcher listener) {
        this.listener = listener;
    }
}
