/*
 * Edits a question-and-answer reply as an ordered list of QAReplyListData blocks. Each row shows
 * one block's text in an EditText and, when the block has a path, its picture with a delete
 * control. Typing writes straight into the bound block through a TextWatcher, then re-checks
 * whether the joined text is long enough and reports the result to the EditChanged callback.
 * addPic and addPics split the focused block at its cursor and insert picture blocks after it. The
 * picture rows carry the split-off text. mCurrentEdt (set on focus) and mCurrentPosition (set on
 * touch and on insert) are shared between insertion and binding, and binding uses mCurrentPosition
 * to decide which row takes focus again after notifyDataSetChanged.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.PhotoEditActivity;
import com.elveza.android.gubainfo.activity.QAReplyActivity;
import com.elveza.android.gubainfo.network.bean.QAReplyListData;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.impl.QAReplyInputFilter;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class QAReplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "QAReplyListAdapter";
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_END = 2;

    private Activity mActivity;
    private LayoutInflater mInflater = null;
    private ArrayList<QAReplyListData> mList;
    private OnDeletePhotoListener listener;
    /**
     * Receives publish-enable updates and '@' insertions. When it is null, setBtnPublishEnable
     * returns at once.
     */
    private QAReplyActivity.EditChanged editChanged;
    /**
     * Last EditText that gained focus. addPic and addPics read its cursor and its R.id.edtContent
     * tag to find where to insert.
     */
    private EditText mCurrentEdt;
    /**
     * Row that should hold focus on the next bind. It is updated by finger-up touches and after
     * each insert.
     */
    private int mCurrentPosition;
    /**
     * Minimum trimmed length of the joined text, after picture markers are removed, for publishing
     * to be enabled.
     */
    private int answerWordMin = 0;

    public void setParentView(View mParentView) {
        this.mParentView = mParentView;
    }

    /**
     * Scrolling parent whose touches are redirected to the last row's EditText. It only takes
     * effect for binds that happen after setParentView.
     */
    private View mParentView;

    private View.OnTouchListener onTouchListener;

    public QAReplyListAdapter(Activity activity, ArrayList<QAReplyListData> list, int answerMin) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mList = list;
        answerWordMin = answerMin;
    }

    /**
     * Inserts one picture block right after the focused block and moves the text after the cursor
     * into it. Example: with two blocks, row 0 holds "abcdef" and the cursor is at 3. Row 0 keeps
     * "abc", a new block with the image and "def" goes in at index 1, and mCurrentPosition becomes
     * 1. If the focused row is the last one, the split still happens and the new block is
     * appended. With no tagged focused field, the block is appended with no text.
     */
    public void addPic(String path) {
        // When only the starting block exists, the callback is told that publishing is off before
        // the picture is added.
        if (editChanged != null && mList.size() == 1) editChanged.onEditChanged(false);

        int size = mList.size();
        QAReplyListData b = new QAReplyListData();
        b.setImgPath(path);

        EditText displayedEdt = getCurrentEdt();
        int current = -1;
        if (displayedEdt != null) {
            Object tag = displayedEdt.getTag(R.id.edtContent);
            if (tag != null && (tag instanceof Integer)) {
                int tagPosition = (int) tag;
                current = tagPosition + 1;
                int selectionStart = displayedEdt.getSelectionStart();
                int length = displayedEdt.length();

                String str = displayedEdt.getText().toString().substring(selectionStart, length);
                // The split happens only when text follows the cursor. A cursor at the end leaves
                // the focused block unchanged and the new block without text.
                if (!TextUtils.isEmpty(str) && tagPosition < size && tagPosition >= 0) {
                    b.setContent(str);
                    mList.get(tagPosition).setContent(displayedEdt.getText().toString().substring(0, selectionStart));
                }
            }
        }

        // current is at least 1 whenever a tag was found. This test therefore only rejects the
        // untagged case (-1) and an insert position past the last block.
        if (current > 0 && current < size) {
            mList.add(current, b);
            mCurrentPosition = current;
        } else {
            mList.add(b);
            mCurrentPosition = mList.size() - 1;
        }

        notifyDataSetChanged();
    }

    /**
     * Works like addPic but adds several picture blocks in path order. Only the last new block
     * takes the text after the cursor, and focus moves to that last block. The publish state is
     * recomputed before the blocks are inserted.
     */
    public void addPics(List<String> paths) {
        setBtnPublishEnable();

        int size = mList.size();
        ArrayList<QAReplyListData> temp = new ArrayList<QAReplyListData>();
        QAReplyListData b = null;
        for (String path : paths) {
            b = new QAReplyListData();
            b.setImgPath(path);
            temp.add(b);
        }

        EditText displayedEdt = getCurrentEdt();
        int current = -1;
        if (displayedEdt != null) {
            Object tag = displayedEdt.getTag(R.id.edtContent);
            if (tag != null && (tag instanceof Integer)) {
                int tagPosition = (int) tag;
                current = tagPosition + 1;
                int selectionStart = displayedEdt.getSelectionStart();
                int length = displayedEdt.length();

                String str = displayedEdt.getText().toString().substring(selectionStart, length);
                // b is the last block made in the loop, so it is null only when paths is empty.
                if (!TextUtils.isEmpty(str) && b != null && tagPosition < size && tagPosition >= 0) {
                    b.setContent(str);
                    mList.get(tagPosition).setContent(displayedEdt.getText().toString().substring(0, selectionStart));
                }
            }
        }
        if (current > 0 && current < size) {
            mList.addAll(current, temp);
            // Example: focus on row 0 with three paths gives current 1 and new blocks at 1 to 3,
            // so mCurrentPosition becomes 3.
            mCurrentPosition = (current - 1) + temp.size();
        } else {
            mList.addAll(temp);
            mCurrentPosition = mList.size() - 1;
        }

        notifyDataSetChanged();
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;
        if (position == mList.size()) {
            type = TYPE_END;
        } else {
            type = TYPE_NORMAL;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = mInflater.inflate(R.layout.item_gubainfo_qa_reply, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        onBindViewHolderNormal(pos, (ViewHolder) holder);
    }

    /**
     * inJustDecodeBounds reads only the image size without loading its pixels. The caller falls
     * back to an unsized load when either value is not positive.
     */
    public int[] getImgWidthHeight(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Rebinds a row that may be recycled. It detaches the old watcher before setting the text, so
     * that setText does not write into another block. It then attaches text, touch, focus and
     * delete handlers that capture this row's position and block.
     */
    private void onBindViewHolderNormal(final int sectionPosition, final ViewHolder holder) {
        final int position = sectionPosition;
        final QAReplyListData data = mList.get(sectionPosition);

        // The untagged setTag slot holds the row's current TextWatcher, which is stored near the
        // end of this method.
        Object tag = holder.mEditContent.getTag();
        if (tag != null) {
            holder.mEditContent.removeTextChangedListener((TextWatcher) tag);
        }

        holder.mEditContent.setText(SpannableUtil.handFace(data.getContent()));

        //只有第一条内容时显示字数提示
        if (position == 0 && mList.size() < 2) {
            holder.mEditContent.setHint("回答不能少于10个字");
        } else {
            holder.mEditContent.setHint("  ");
        }

        // Only the last row gets five minimum lines and takes over the parent's touch handling.
        // Each bind of a last row replaces the parent listener set before.
        if (position == mList.size() - 1) {
            holder.mEditContent.setMinLines(5);
            if (mParentView != null) {
                mParentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Rect bottomRect = new Rect();
                        holder.itemView.getHitRect(bottomRect);
                        // The hit area starts at the row's bottom edge minus the parent's scroll
                        // and reaches one screen height lower. A tap in the blank space below the
                        // content therefore focuses the last EditText and is passed to it.
                        bottomRect.top = bottomRect.bottom - mParentView.getScrollY();
                        bottomRect.bottom += ScreenUtils.getScreenHeight();
                        if (bottomRect.contains((int) event.getX(), (int) event.getY())) {
                            holder.mEditContent.requestFocus();
                            return holder.mEditContent.onTouchEvent(event);
                        }
                        return false;
                    }
                });
            }
        } else {
            holder.mEditContent.setMinLines(1);
        }

        final String path = data.getImgPath();
        // Hidden first, so a recycled row that showed a picture shows none when this block has no
        // path.
        holder.mRlPic.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(path)) {
            holder.mImgView.setTag(path);
            int scrWidth = ScreenMetrics.getScreenWidth();
            int[] wh = getImgWidthHeight(path);
            int width = wh[0], height = wh[1];
            // An image at least as wide as the screen is stretched to the row width with its
            // height in proportion. A narrower one keeps its own size. Example: on a 1080-pixel
            // screen, an 800x600 image is loaded at pxToDp(800) by pxToDp(600).
            if (width >= scrWidth) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mImgView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.mImgView.setLayoutParams(params);
                holder.mImgView.setAdjustViewBounds(true);
                holder.mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageUtil.loadImage(path, holder.mImgView);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mImgView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.mImgView.setLayoutParams(params);
                holder.mImgView.setAdjustViewBounds(false);
                holder.mImgView.setScaleType(ImageView.ScaleType.FIT_START);
                if (width > 0 && height > 0) {
                    ImageUtil.loadImageSized(path, holder.mImgView, (int) ScreenUtils.pxToDp(width), (int) ScreenUtils.pxToDp(height), 0, 0);
                } else {
                    ImageUtil.loadImage(path, holder.mImgView);
                }
            }
            holder.mRlPic.setVisibility(View.VISIBLE);

            holder.mImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PhotoEditActivity.class);
                    intent.putExtra("path", path);
                    // position is the index captured at bind time. The result returns to the
                    // activity with request code 1000.
                    intent.putExtra("index", position);
                    mActivity.startActivityForResult(intent, 1000);
                }
            });
        }

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when a single character is typed and it is '@'. Pasted text
                // containing '@' does not trigger it.
                if (s != null && s.length() > start && '@' == s.charAt(start) && count == 1 && editChanged != null) {
                    editChanged.onAtInsert();
                }
            }

            @Override
            public void afterTextChanged(Editable str) {
                String val = str.toString();
                // Writes every edit into the bound block at once, so mList holds the text shown on
                // screen.
                data.setContent(val);
                setBtnPublishEnable();
            }
        };

        holder.mEditContent.addTextChangedListener(watcher);
        holder.mEditContent.setTag(watcher);
        // This tag holds the row index that addPic and addPics read from the focused EditText.
        holder.mEditContent.setTag(R.id.edtContent, position);

        holder.mEditContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The row is recorded on finger-up, and the event is then passed to the
                    // external listener if one is set. Returning false lets the EditText handle
                    // the touch as usual.
                    mCurrentPosition = position;
                }
                if (onTouchListener != null) return onTouchListener.onTouch(v, event);
                else return false;
            }
        });

        holder.mEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does not clear mCurrentEdt, so it keeps the last field that was
                // focused.
                if (hasFocus) mCurrentEdt = (EditText) v;
            }
        });

        holder.mTxtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhoto(position);
            }
        });

        // Restores focus after notifyDataSetChanged rebinds the rows, so the field at
        // mCurrentPosition stays the active one.
        if (position == mCurrentPosition) {
            holder.mEditContent.requestFocus();
        } else {
            holder.mEditContent.clearFocus();
        }
    }

    /**
     * Joins the text of every block and removes {[imgN]} markers with one or two digits. Each
     * bracketed face code is replaced by a two-character word, so "[smile]ok" counts as 4.
     * Publishing is enabled only when the trimmed length reaches answerWordMin.
     */
    private void setBtnPublishEnable() {
        if (editChanged == null) return;

        String data = "";
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                QAReplyListData item = mList.get(i);
                String v = item.getContent();
                if (v == null) v = "";
                data = data + v;
            }
        }

        if (!TextUtils.isEmpty(data)) data = data.replaceAll("\\{\\[img[0-9]{1,2}\\]\\}", "");
        if (!TextUtils.isEmpty(data)) data = data.replaceAll("\\[[\\w+!]+]", "表情");

        // The length is measured from the text after it is set in a throwaway EditText, with
        // whitespace trimmed at both ends.
        EditText edt = new EditText(mActivity);
        edt.setText(data);
        int valLen = edt.getText().toString().trim().length();

        if (TextUtils.isEmpty(data) || valLen < answerWordMin) {
            editChanged.onEditChanged(false);
        } else {
            editChanged.onEditChanged(true);
        }
    }

    /**
     * Removes the block at position and appends its text to the block before it, which undoes the
     * split that addPic makes. Example: "abc" followed by a picture block holding "def" become one
     * block "abcdef". Position 0 is ignored, so the first text block is never removed.
     */
    public void deletePhoto(int position) {
        if (position < 1) return;

        QAReplyListData data = mList.remove(position);
        String v = "";

        if (!TextUtils.isEmpty(data.getContent())) {
            v = mList.get(position - 1).getContent();
            if (v == null) v = "";
            mList.get(position - 1).setContent(v + data.getContent());
        }

        setBtnPublishEnable();

        // The listener gets the image path only when the removed block had a picture.
        if (listener != null && !TextUtils.isEmpty(data.getImgPath())) {
            listener.onDeletePhoto(data.getImgPath());
        }

        notifyDataSetChanged();
    }

    public static interface OnDeletePhotoListener {
        public void onDeletePhoto(String path);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    // Provide a reference to the views for each data item
    static class ViewHolder extends RecyclerView.ViewHolder {

        public EditText mEditContent;
        public ImageView mImgView;
        public RelativeLayout mRlPic;
        public TextView mTxtDel;

        public ViewHolder(View view) {
            super(view);
            mEditContent = (EditText) view.findViewById(R.id.edtContent);
            mImgView = (ImageView) view.findViewById(R.id.imgView);
            mRlPic = (RelativeLayout) view.findViewById(R.id.rlPic);
            mTxtDel = (TextView) view.findViewById(R.id.txtDel);

            // The filter is set once when the holder is created and is kept when the row is
            // rebound.
            mEditContent.setFilters(new InputFilter[]{new QAReplyInputFilter()});
        }
    }

    public EditText getCurrentEdt() {
        return mCurrentEdt;
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    public void setOnEditChangedListener(QAReplyActivity.EditChanged editChanged) {
        this.editChanged = editChanged;
    }

    public void setOnDeletePhotoListener(OnDeletePhotoListener l) {
        this.listener = l;
    }
}
