/*
 * Drives the long-post editor list, in which each BlogPostListData block holds text and an
 * optional image. When a header view is set, adapter positions are shifted by one and that header
 * holds the title EditText. The adapter remembers the last focused content field and the current
 * block index, so addPic and addPics can split text at the cursor and insert images after it, and
 * deletePhoto merges a removed block's text back into the block before it. Per-row TextWatchers
 * write edits straight into the shared list, and EditChanged is told when a single-block post
 * turns empty or non-empty.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.elveza.android.gubainfo.fragment.BlogPostFragment;
import com.elveza.android.gubainfo.network.bean.BlogPostListData;
import com.elveza.android.gubainfo.photo.BitmapCache;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.impl.BlogContentInputFilter;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 博文编辑列表的adapter
 */
public class BlogPostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BlogPostListAdapter";
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_END = 2;
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * The caller's list instance is changed in place by the inserts, by deletePhoto and by the
     * text watchers.
     */
    private ArrayList<BlogPostListData> mList;
    private BitmapCache mCache;
    private EditText mCurrentEdt;//当前正在编辑的文本输入区
    private BlogPostFragment.EditChanged editChanged;//内容变化监听
    /**
     * List index, not adapter position, of the block that should take focus at the next bind;
     * inserts and a touch-up on a content field set it.
     */
    private int mCurrentPosition;
    private View mParentView;
    private View mHeadView;
    private EditText mEdtTitle;
    /**
     * Starts true, so the title keeps focus until a content field is touched; while it is true,
     * every content bind clears focus.
     */
    private boolean mTitleIsTouched = true; //标题是否拥有焦点
    private View.OnTouchListener onTouchListener;
    private GubaInfoInputView gubaInfoInputView;
    private OnDeletePhotoListener listener;

    public BlogPostListAdapter(Activity activity, ArrayList<BlogPostListData> list) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        this.mList = list;
        mCache = new BitmapCache();
        // Decoded bitmaps are bounded to the screen width by 300dp.
        mCache.setMaxSize(ScreenUtils.getScreenWidth(), ScreenUtils.dpToPx(300.0F));
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    public void setHeadView(View headView) {
        mHeadView = headView;
    }

    /**
     * true makes the next bind focus the title; false makes it focus the block at
     * mCurrentPosition.
     */
    public void setTitleIsfocus(boolean b) {
        mTitleIsTouched = b;
    }

    public void setGubaInfoInputView(GubaInfoInputView gubaInfoInputView) {
        this.gubaInfoInputView = gubaInfoInputView;
    }

    /**
     * Inserts one image block right after the block of the last focused field and moves the text
     * after the cursor into the new block. Example: block 2 holds "abcdef" with the cursor at 3;
     * block 2 keeps "abc", a new block at index 3 gets the image and "def", and focus moves to
     * index 3.
     */
    public void addPic(String url) {
        // A one-block list is the plain-text state, so adding an image is reported as the post now
        // having content.
        if (editChanged != null && mList.size() == 1) {
            editChanged.onEditChanged(true);
        }
        int size = mList.size();
        BlogPostListData data = new BlogPostListData();
        data.setImgPath(url);
        EditText cureEdt = getCurrentEdt();
        int index = -1;
        if (cureEdt != null) {
            // This keyed tag holds the list index that onBindViewHolderNormal stored for the
            // field.
            Object index_or = cureEdt.getTag(R.id.edtContent);
            if (index_or != null && index_or instanceof Integer) {
                int idx = (int) index_or;
                index = idx + 1;//下一张图定位
                int sp = cureEdt.getSelectionStart();
                int length = cureEdt.length();
                String content = cureEdt.getText().toString().substring(sp, length);
                if (!TextUtils.isEmpty(content)) {
                    // The split is skipped when the cursor is at the end or the stored index is
                    // outside the list.
                    if (idx < size && idx >= 0) {
                        data.setContent(content);
                        mList.get(idx).setContent(cureEdt.getText().toString().substring(0, sp));
                    }
                }
            }
        }
        // index equals size when the focused block is the last one, and with no focused field it
        // stays -1; both cases fall through to appending at the end.
        if (index > 0 && index < size) {
            mList.add(index, data);
            mCurrentPosition = index;
        } else {
            mList.add(data);
            mCurrentPosition = mList.size() - 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Does the same cursor split and insert as addPic, but for several images placed together.
     * Only the last new block receives the text after the cursor, and focus moves to that last
     * image.
     */
    public void addPics(List<String> urls) {
        if (editChanged != null && mList.size() == 1) {
            editChanged.onEditChanged(true);
        }
        int size = mList.size();
        ArrayList<BlogPostListData> tempList = new ArrayList<>();
        BlogPostListData data = null;
        for (String url : urls) {
            data = new BlogPostListData();
            data.setImgPath(url);
            tempList.add(data);
        }

        EditText cureEdt = getCurrentEdt();
        int index = -1;
        if (cureEdt != null) {
            Object index_or = cureEdt.getTag(R.id.edtContent);
            if (index_or != null && index_or instanceof Integer) {
                int idx = (int) index_or;
                index = idx + 1;
                int sp = cureEdt.getSelectionStart();
                int length = cureEdt.length();
                String content = cureEdt.getText().toString().substring(sp, length);
                if (!TextUtils.isEmpty(content)) {
                    // data is the last block built by the loop; it stays null when urls is empty,
                    // and then no text is moved.
                    if (data != null) {
                        if (idx < size && idx >= 0) {
                            data.setContent(content);
                            mList.get(idx).setContent(cureEdt.getText().toString().substring(0, sp));
                        }
                    }
                }
            }
        }
        if (index > 0 && index < size) {
            mList.addAll(index, tempList);
            // Example: three images inserted at index 2 occupy indexes 2 to 4, so mCurrentPosition
            // becomes 4.
            mCurrentPosition = index + tempList.size() - 1;//最后一张图的位置
        } else {
            mList.addAll(tempList);
            mCurrentPosition = mList.size() - 1;//最后一张图的位置
        }
        notifyDataSetChanged();
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * With a header, position mList.size() is the last content row and gets TYPE_END; without one
     * that position never occurs. onCreateViewHolder and onBindViewHolder treat TYPE_END like a
     * normal row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeadView != null && position == 0) {//第一个是标题
            return TYPE_HEAD;
        }
        if (position == mList.size()) {
            return TYPE_END;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header row reuses the single externally supplied view rather than inflating one.
        if (viewType == TYPE_HEAD) {
            return new HeaderHolder(mHeadView);
        }
        View view = mInflater.inflate(R.layout.item_gubainfo_blog_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // A header bind only hands focus back to the title; the title's text is not touched
            // here.
            if (mTitleIsTouched) {//只要是有焦点则要等于标题获取焦点
                headerHolder.mEdtTitle.requestFocus();
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            int pos = position;
            if (mHeadView != null) {//如果有头部标题的时候，position统一减去1
                pos = position - 1;
            }
            onBindViewHolderNormal(pos, viewHolder);
        }
    }

    /**
     * Binds block data at list index position. Every listener captures that index, which is why
     * list changes rebind the whole list.
     */
    private void onBindViewHolderNormal(final int position, final ViewHolder holder) {
        final BlogPostListData data = mList.get(position);
        // The previous watcher sits in the view's plain tag, and removing it before setText stops
        // the new text from being written into the block this recycled view showed before.
        TextWatcher oldTextWatcher = (TextWatcher) holder.mEditContent.getTag();
        if (oldTextWatcher != null) {
            holder.mEditContent.removeTextChangedListener(oldTextWatcher);
        }
        holder.mEditContent.setText(SpannableUtil.handFace(data.getContent()));

        // The hint appears only while the post is a single block.
        if (position == 0 && mList.size() < 2) {
            holder.mEditContent.setHint("长博文帖子，可以在原文上增加内容，但不能对原文进行编辑");
        } else {
            holder.mEditContent.setHint("  ");
        }
        //最后一项
        if (position == mList.size() - 1) {
            // The last block is at least five lines tall so there is room to tap below the text.
            holder.mEditContent.setMinLines(5);
            if (mParentView != null) {
                // Touches on the parent in the area below the last row are sent to the last
                // content field, so tapping empty space continues typing there; each bind of the
                // last row replaces this listener.
                mParentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Rect r = new Rect();
                        holder.itemView.getHitRect(r);
                        // The hit area starts at the row's bottom minus the parent's scroll offset
                        // and reaches one screen height further down.
                        r.top = r.bottom - mParentView.getScrollY();
                        r.bottom += ScreenUtils.getScreenHeight();
                        if (r.contains((int) event.getX(), (int) event.getY())) {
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
        // The picture area is hidden first so a recycled row does not keep an image this block
        // lacks.
        holder.mRlPic.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(path)) {
            // The path tag lets the load callback drop bitmaps meant for a path this view no
            // longer shows.
            holder.mImgView.setTag(path);
            mCache.displayBmp(holder.mImgView, null, path, callback);
            holder.mRlPic.setVisibility(View.VISIBLE);
            holder.mImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PhotoEditActivity.class);
                    intent.putExtra("path", path);
                    // index is the list index, and the result comes back under request code 100.
                    intent.putExtra("index", position);
                    mActivity.startActivityForResult(intent, 100);
                }
            });
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start points at the first inserted character, so only an @ typed as a single
                // character (count 1) triggers onAtInsert; a paste that begins with @ does not.
                if (s != null && s.length() > start) {
                    char newChar = s.charAt(start);
                    if ('@' == newChar) {
                        if (count == 1 && editChanged != null) {
                            editChanged.onAtInsert();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                data.setContent(text);
                // Only a single-block post reports empty or non-empty, in line with the checks in
                // addPic, addPics and deletePhoto.
                if (editChanged != null && position == 0 && mList.size() == 1) {
                    if (TextUtils.isEmpty(s)) {
                        editChanged.onEditChanged(false);
                    } else {
                        editChanged.onEditChanged(true);
                    }
                }
            }
        };
        holder.mEditContent.addTextChangedListener(textWatcher);
        // The plain tag keeps this watcher so the next bind can remove it, and the keyed tag keeps
        // the list index that the inserts read.
        holder.mEditContent.setTag(textWatcher);
        holder.mEditContent.setTag(R.id.edtContent, position);
        holder.mEditContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP moves focus ownership to this block, so later rebinds keep focus
                // here rather than on the title.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCurrentPosition = position;
                    mTitleIsTouched = false;
                }
                if (onTouchListener != null) {
                    return onTouchListener.onTouch(v, event);
                } else {
                    return false;
                }
            }
        });
        holder.mEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The field is remembered until another field gains focus; losing focus does
                    // not clear it, so later inserts still split here.
                    mCurrentEdt = (EditText) v;
                    if (gubaInfoInputView != null) {
                        gubaInfoInputView.setAllShow();
                    }
                }
            }
        });
        holder.mTxtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhoto(position);
            }
        });

        // After notifyDataSetChanged this returns focus to the block just inserted or touched.
        if (position == mCurrentPosition && !mTitleIsTouched) {
            holder.mEditContent.requestFocus();
        } else {
            holder.mEditContent.clearFocus();
        }
    }

    /**
     * Removes the block at list index position and appends its text to the block before it; index
     * 0, the first text block, is never removed. Example: ["intro", image+"tail"] with position 1
     * becomes ["introtail"].
     */
    public void deletePhoto(int position) {
        if (position < 1) {
            return;
        }
        BlogPostListData current = mList.remove(position);
        if (!TextUtils.isEmpty(current.getContent())) {
            // A null previous text is treated as empty so the merge does not produce "null".
            String pre = mList.get(position - 1).getContent();
            if (pre == null) {
                pre = "";
            }
            mList.get(position - 1).setContent(pre + current.getContent());
        }
        // Deleting back to a single empty block reports the post as empty.
        if (editChanged != null && mList.size() == 1 && TextUtils.isEmpty(mList.get(0).getContent())) {
            editChanged.onEditChanged(false);
        }
        if (listener!=null&& !TextUtils.isEmpty(current.getImgPath())){
            listener.onDeletePhoto(current.getImgPath());
        }
        // Every later block's index shifts and the listeners captured the old indexes, so all rows
        // rebind.
        this.notifyDataSetChanged();

    }

    /**
     * 回调监听
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
            // A null view or bitmap is logged and ignored.
            if (imageView == null || bitmap == null) {
                Logger2.e(TAG, "callback, bmp null");
                return;
            }
            // The first param is compared with the path tag set at bind time, so a row rebound
            // during loading keeps its own picture.
            String path = (String) params[0];
            if (path == null || !path.equals((String) imageView.getTag())) {
                Logger2.e(TAG, "callback, bmp not match");
                return;
            }
            imageView.setImageBitmap(bitmap);
        }
    };

    @Override
    public int getItemCount() {
        // Adds one row for the header when there is one.
        if (mHeadView != null) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    /**
     * 获取当前聚焦的EditText
     *
     * @return 当前EditText
     */
    public EditText getCurrentEdt() {
        return mCurrentEdt;
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    public void setOnEditChangedListener(BlogPostFragment.EditChanged editChanged) {
        this.editChanged = editChanged;

    }

    public void setOnDeletePhotoListener(OnDeletePhotoListener listener) {
        this.listener = listener;
    }

    public void destroy() {

    }
    public interface OnDeletePhotoListener {
        void onDeletePhoto(String url);
    }

    /**
     * content viewholder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText mEditContent;
        public ImageView mImgView;
        public RelativeLayout mRlPic;
        public TextView mTxtDel;

        public ViewHolder(View root) {
            super(root);
            mEditContent = (EditText) root.findViewById(R.id.edtContent);
            mImgView = (ImageView) root.findViewById(R.id.imgView);
            mRlPic = (RelativeLayout) root.findViewById(R.id.rlPic);
            mTxtDel = (TextView) root.findViewById(R.id.txtDel);
            // setFilters replaces any filters from the layout with the blog content filter.
            mEditContent.setFilters(new InputFilter[]{new BlogContentInputFilter()});
        }
    }

    /**
     * header viewholder
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        public EditText mEdtTitle;

        public HeaderHolder(View root) {
            super(root);
            // The title field is looked up inside the supplied head view, so that view is expected
            // to contain R.id.edtTitle.
            mEdtTitle = (EditText) root.findViewById(R.id.edtTitle);
        }
    }
}
